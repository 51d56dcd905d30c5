/*
 * Shows the server's premium tariffs in a RecyclerView. onCreateView injects dependencies, binds
 * the list and starts load(). A validated response fills a PremiumAdapter whose item taps open
 * PremiumDialog for that tariff. Any other status goes to the hosting activity's checkSession,
 * with load passed as the retry. onDestroyView cancels the request and then unbinds the views.
 */
package net.ixtador.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.server.AppServerApi;
import net.ixtador.ui.adapters.PremiumAdapter;
import net.ixtador.ui.dialogs.PremiumDialog;
import net.ixtador.ui.interfaces.FilesListener;
import net.ixtador.utils.LocalStorage;

import rx.Subscription;

/**
 * Lists the server's premium tariffs. A tap opens PremiumDialog, whose Purchase button the
 * activity's presenter handles.
 */
public class PremiumFragment extends Fragment {
    public static final String TAG = PremiumFragment.class.getSimpleName();

    @BindView(R.id.premium_list)
    RecyclerView list;

    @Inject
    AppServerApi serverApi;
    @Inject
    LocalStorage localStorage;

    private Unbinder unbinder;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        // Injection must come before load(), which uses serverApi and localStorage.
        RapidApplication.getComponent(getContext()).inject(this);
        // Binding must come before setLayoutManager and load(), because both use list.
        unbinder = ButterKnife.bind(this, view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is cancelled before unbinding, so a late response cannot reach a list that
        // has been set to null.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        unbinder.unbind();
    }

    private void load() {
        // The hosting activity must implement FilesListener, and this cast throws if it does not.
        FilesListener filesListener = (FilesListener) getActivity();
        // The subscription is kept so onDestroyView can cancel it; a retry through load() replaces
        // it.
        subscription = serverApi.getPremiumTariffs()
                .subscribe(tariffsObject -> {
                    if (AppServerApi.isValidatedStatus(tariffsObject.getStatus())) {
                        PremiumAdapter adapter = new PremiumAdapter(getContext(),
                                tariffsObject.getTariffs(), localStorage.isSubscriptionEnabled());
                        adapter.setOnItemClickListener(tariff -> PremiumDialog.newInstance(tariff)
                                .show(getParentFragmentManager(), PremiumDialog.TAG));
                        list.setAdapter(adapter);
                    } else {
                        // Passing load as the action refetches the whole tariff list once
                        // checkSession has renewed the session.
                        filesListener.checkSession(tariffsObject.getStatus(), this::load);
                    }
                }, filesListener::showServerErrorDialog);
    }
}
