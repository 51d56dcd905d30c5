/*
 * Hosts the file list and passes user actions and presenter callbacks between the layout and
 * MyFilesPresenter. onCreateView injects and attaches the presenter before touching listView.
 * onActivityCreated then loads either the saved folder or the current one. onSaveInstanceState and
 * onDestroyView pass state saving and detaching on to the presenter. The show methods choose which
 * of progress, empty view and reload button is visible, and the three clicks map to reload, copy
 * and move.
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
import butterknife.OnClick;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.dialogs.DeleteMultiSelectDialog;
import net.ixtador.ui.dialogs.SortingByDialog;
import net.ixtador.ui.presenters.MyFilesPresenter;

/**
 * The file browser. The presenter owns the list adapter and drives the empty view, the progress,
 * the reload button and the copy/move panel.
 */
public class MyFilesFragment extends Fragment implements MyFilesPresenter.MvpView {
    public static final String TAG = MyFilesFragment.class.getSimpleName();

    @BindView(R.id.my_files_list)
    RecyclerView listView;
    @BindView(R.id.my_files_empty_view)
    View emptyView;
    @BindView(R.id.my_files_progress)
    View progressBar;
    @BindView(R.id.my_files_reload_button)
    View reloadButton;
    @BindView(R.id.my_files_copy_move_panel)
    View copyMovePanel;

    @Inject
    MyFilesPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_files, container, false);
        // Must precede onAttachView, which uses the injected presenter.
        RapidApplication.getComponent(getContext()).inject(this);
        // Binds the fields and creates the adapter, so both are used only after this call.
        presenter.onAttachView(this, this, view);

        // Lays the rows out in a vertical list.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(presenter.getAdapter());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated screen shows the folder it had; a fresh one starts at the root.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        } else {
            presenter.getCurrentFolder();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter store what onRestoreInstanceState reads back after recreation.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached after super so the presenter stops calling show methods on views that are being
        // destroyed.
        presenter.onDetachView();
    }

    @Override
    public void showSortingByDialog(String direction, String column) {
        // Shown through the activity's fragment manager, so the dialog is attached to the activity
        // rather than to this fragment.
        SortingByDialog.newInstance(direction, column)
                .show(getActivity().getSupportFragmentManager(), SortingByDialog.TAG);
    }

    @Override
    public void showDeleteMultiSelectDialog() {
        DeleteMultiSelectDialog.newInstance()
                .show(getActivity().getSupportFragmentManager(), DeleteMultiSelectDialog.TAG);
    }

    @Override
    public void showCopyMovePanel(boolean isON) {
        copyMovePanel.setVisibility(isON ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides both progress and reload in either case; with false, all three views are left hidden.
     */
    @Override
    public void showEmptyView(boolean isON) {
        progressBar.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        emptyView.setVisibility(isON ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        // Hides the other two views, so only the spinner shows while loading.
        reloadButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReloadButton() {
        // Leaves emptyView as it was.
        progressBar.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.my_files_reload_button)
    void onReloadClick() {
        // Retries by asking again for the current folder.
        presenter.getCurrentFolder();
    }

    @OnClick(R.id.my_files_copy_button)
    void onCopyClick() {
        // Copy and move act on items the presenter already holds, shown by the copy/move panel.
        presenter.copyItems();
    }

    @OnClick(R.id.my_files_move_button)
    void onMoveClick() {
        presenter.moveItems();
    }
}
