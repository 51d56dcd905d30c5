/*
 * Base for settings screens with one field, where a subclass supplies the layout, the OK action
 * and send. onCreateView inflates the layout, injects the presenter, attaches the view to it and
 * registers okReceiver for the subclass's action. When that broadcast arrives, the trimmed text
 * goes to send unless it is empty. onDestroyView unregisters the receiver and detaches the
 * presenter, in step with onCreateView.
 */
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

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.presenters.SettingsPresenter;

/**
 * A settings sub-screen with one field. FilesActivity's toolbar OK button broadcasts the screen's
 * action, and a non-empty value then goes to the server through SettingsPresenter.
 */
public abstract class ChangeSettingFragment extends Fragment implements SettingsPresenter.MvpView {

    @BindView(R.id.change_setting_field)
    EditText field;

    @Inject
    SettingsPresenter presenter;

    private final BroadcastReceiver okReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trimming drops surrounding spaces, so a field of only spaces sends nothing.
            String value = field.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                send(value);
            }
        }
    };

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract String getOkAction();

    protected abstract void send(String value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Injection has to come first, because the next line uses presenter.
        RapidApplication.getComponent(getContext()).inject(this);
        presenter.onAttachView(this, this, view);
        // Registered after the presenter is attached, so a broadcast never reaches send before the
        // presenter has a view.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(okReceiver, new IntentFilter(getOkAction()));
        return view;
    }

    @Override
    public void setValues(String email, boolean isNoticeTerminationOnFileStorage, boolean isNoticeDeletionOfFilesStorage, boolean isAllowCopyingToFileStorage, boolean premiumAutorenewSwitch, boolean subscriptionAutorenewSwitch) {
        // The field keeps what was typed; this screen shows no stored values.
    }

    @Override
    public void showMessageInDialog(int message) {
        // message is a string resource id; the dialog has only an OK button, with no action.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(R.string.app_ok, null).create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it, a later OK broadcast would
        // reach this fragment after its view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(okReceiver);
        presenter.onDetachView();
    }
}
