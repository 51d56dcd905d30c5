package net.ixtador.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.presenters.SettingsPresenter;

/**
 * Takes a new password. FilesActivity's toolbar OK button broadcasts ACTION_CHANGE_PASSWORD,
 * and a non-empty password then goes to the server through SettingsPresenter.
 */
public class ChangePasswordFragment extends Fragment implements SettingsPresenter.MvpView {
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    private static final String ACTION_CHANGE_PASSWORD = "net.ixtador.ui.fragments.ACTION_CHANGE_PASSWORD";

    @BindView(R.id.change_password_field)
    EditText passwordField;

    @Inject
    SettingsPresenter presenter;

    private final BroadcastReceiver okReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String password = passwordField.getText().toString().trim();
            if (!TextUtils.isEmpty(password)) {
                presenter.changePassword(password);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        RapidApplication.getComponent(getContext()).inject(this);
        presenter.onAttachView(this, this, view);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(okReceiver, new IntentFilter(ACTION_CHANGE_PASSWORD));
        return view;
    }

    @Override
    public void setValues(String email, boolean isNoticeTerminationOnFileStorage, boolean isNoticeDeletionOfFilesStorage, boolean isAllowCopyingToFileStorage, boolean premiumAutorenewSwitch, boolean subscriptionAutorenewSwitch) {
        // The field keeps what was typed; this screen shows no stored values.
    }

    @Override
    public void showMessageInDialog(int message) {
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(R.string.app_ok, null).create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(okReceiver);
        presenter.onDetachView();
    }
}
