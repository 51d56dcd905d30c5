/*
 * Settings screen that shows the account email and two renewal switches. Actions go to an injected
 * SettingsPresenter. In onActivityCreated the presenter either restores earlier state from the
 * saved Bundle or loads fresh values with settingsList, and it pushes values back through
 * setValues. The navigation buttons ask the presenter to swap in another fragment, under that
 * fragment's TAG and a FilesActivity key, and then set the title.
 */
package net.ixtador.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.presenters.SettingsPresenter;

public class SettingsFragment extends Fragment implements SettingsPresenter.MvpView {
    /**
     * Simple class name, "SettingsFragment".
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();

    @BindView(R.id.settings_change_email_value)
    TextView emailValue;
    @BindView(R.id.settings_autorenew_of_premium_switch)
    SwitchCompat autorenewOfPremiumSwitch;
    @BindView(R.id.settings_subscription_switch)
    SwitchCompat subscriptionSwitch;

    @Inject
    SettingsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        RapidApplication.getComponent(getContext()).inject(this);
        presenter.onAttachView(this, this, view);

        // These listeners also fire when setValues calls setChecked with a state that differs from
        // the current one, so loaded values reach the presenter's change methods as well as user
        // toggles.
        autorenewOfPremiumSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.changeAutorenweOfPremium(isChecked);
        });

        subscriptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            presenter.changeSubscription(isChecked);
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-null Bundle means the fragment is being re-created, so saved state is restored
        // instead of reloaded.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        } else {
            // A first start has nothing saved, so the settings are requested, and they arrive
            // later through setValues.
            presenter.settingsList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    /**
     * Only the email and the last two flags are shown; the three storage flags are accepted and
     * not used here.
     */
    @Override
    public void setValues(String email, boolean isNoticeTerminationOnFileStorage, boolean isNoticeDeletionOfFilesStorage, boolean isAllowCopyingToFileStorage, boolean premiumAutorenewSwitch, boolean subscriptionAutorenewSwitch) {
        emailValue.setText(email);
        autorenewOfPremiumSwitch.setChecked(premiumAutorenewSwitch);
        subscriptionSwitch.setChecked(subscriptionAutorenewSwitch);
    }

    @Override
    public void showMessageInDialog(int message) {
        // A null positive-button listener means OK only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(R.string.app_ok, null).create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDetachView();
    }

    @OnClick(R.id.settings_change_email_button)
    void onChangeEmailClick() {
        // The replacement is requested before the title is changed, and the same order holds in
        // each navigation handler below.
        presenter.replaceFragment(new ChangeEmailFragment(), ChangeEmailFragment.TAG, FilesActivity.FRAGMENT_CHANGE_EMAIL);
        presenter.setTitle(R.string.change_email_change_email);
    }

    @OnClick(R.id.settings_change_password_button)
    void onChangePasswordClick() {
        presenter.replaceFragment(new ChangePasswordFragment(), ChangePasswordFragment.TAG, FilesActivity.FRAGMENT_CHANGE_PASSWORD);
        presenter.setTitle(R.string.change_password_change_password);
    }

    @OnClick(R.id.settings_whitelisted_ip_addresses_button)
    void onWhitelistedIpAddressesClick() {
        presenter.replaceFragment(new WhiteListIpsFragment(), WhiteListIpsFragment.TAG, FilesActivity.FRAGMENT_WHITE_LIST_IPS);
        presenter.setTitle(R.string.white_list_ips_title);
    }

    @OnClick(R.id.settings_cancel_current_subscription_button)
    void onCancelCurrentSubscriptionClick() {
        // This goes down the same path as switching subscription off, but it does not uncheck
        // subscriptionSwitch itself.
        presenter.changeSubscription(false);
    }

    @OnClick(R.id.settings_about_application_button)
    void onAboutApplicationClick() {
        presenter.replaceFragment(new AboutFragment(), AboutFragment.TAG, FilesActivity.FRAGMENT_ABOUT);
        presenter.setTitle(R.string.about_application);
    }
}
