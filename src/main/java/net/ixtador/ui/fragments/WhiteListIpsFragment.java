/*
 * Screen that lists whitelisted IP addresses in a vertical RecyclerView. The fragment sets up the
 * layout manager, and an injected WhiteListIpsPresenter supplies the adapter through setAdapter.
 * In onActivityCreated the presenter either restores a saved Bundle or fetches the list, and it is
 * detached in onDestroyView.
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

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.adapters.WhiteListIpAdapter;
import net.ixtador.ui.presenters.WhiteListIpsPresenter;

public class WhiteListIpsFragment extends Fragment implements WhiteListIpsPresenter.MvpView {
    public static final String TAG = WhiteListIpsFragment.class.getSimpleName();

    @BindView(R.id.white_ip_list)
    RecyclerView listView;

    @Inject
    WhiteListIpsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_white_list_ips, container, false);
        RapidApplication.getComponent(getContext()).inject(this);
        presenter.onAttachView(this, this, view);

        // The layout manager is set before the presenter loads data in onActivityCreated, because
        // RecyclerView cannot lay out items without one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the Bundle is non-null the fragment is being re-created, so the presenter restores
        // state instead of calling list again.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        } else {
            presenter.list();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    /**
     * Called by the presenter; listView exists only between onCreateView and onDestroyView, so
     * calls are expected only in that window.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter<WhiteListIpAdapter.ViewHolderItem> adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached after the fragment's own view teardown.
        presenter.onDetachView();
    }
}
