package net.ixtador.ui.presenters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.ixtador.ui.interfaces.FilesListener;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the fragments' presenters. onAttachView binds the fragment's views, so the fragment's
 * bound fields are usable right after it; onDetachView unbinds them and cancels every request
 * the presenter still runs.
 */
public abstract class FragmentPresenter<V> {

    protected final Context context;
    protected V mvpView;
    /**
     * The hosting activity when it is a FilesListener, otherwise null (the sign-in screen).
     */
    protected FilesListener filesListener;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Fragment fragment;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    public FragmentPresenter(Context context) {
        this.context = context;
    }

    public void onAttachView(V mvpView, Fragment fragment, View rootView) {
        this.mvpView = mvpView;
        this.fragment = fragment;
        if (fragment.getActivity() instanceof FilesListener) {
            filesListener = (FilesListener) fragment.getActivity();
        }
        unbinder = ButterKnife.bind(fragment, rootView);
    }

    public void onDetachView() {
        hideProgress();
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes it as well. A null subscription is ignored.
     */
    protected void removeSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.remove(subscription);
        }
    }

    protected <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One dialog serves every call, so repeated calls show it once.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(fragment.getActivity());
        }
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
