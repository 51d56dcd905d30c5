/*
 * Shows the account settings (email and several switches) and sends each user change to the server
 * as a property name and string value. settingsList fills the view from LocalStorage straight away
 * when data was already fetched or the device is offline, and otherwise fetches first while a
 * progress indicator is shown. Changes go through updateValue, which does nothing while
 * isProgrammaticalyCalled is set, and a confirmed change refills the view through loadData. Some
 * properties also open a dialog after they are confirmed.
 */
package net.ixtador.ui.presenters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.database.models.Property;
import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.Value;

import timber.log.Timber;

public class SettingsPresenter extends FragmentPresenter<SettingsPresenter.MvpView> {

    /**
     * Bundle key for isGotInfo; the same string as ProfilePresenter's constant, used in this
     * presenter's own Bundle.
     */
    public static final String ARG_IS_GOT_INFO =
            "net.ixtador.ui.fragments.ARG_IS_GOT_INFO";

    private final AppServerApi serverApi;
    private final LocalStorage localStorage;

    // Set while the view is filled from stored values, so that switch callbacks send no updates
    private boolean isProgrammaticalyCalled = false;

    /**
     * Set after a validated settings reply; saved and restored through ARG_IS_GOT_INFO.
     */
    private boolean isGotInfo;

    @Inject
    public SettingsPresenter(Context context, AppServerApi serverApi, LocalStorage localStorage) {
        super(context);
        this.serverApi = serverApi;
        this.localStorage = localStorage;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        isGotInfo = savedInstanceState.getBoolean(ARG_IS_GOT_INFO);
        settingsList();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ARG_IS_GOT_INFO, isGotInfo);
    }

    public void settingsList() {
        // When offline the view shows the last stored values without a request and isGotInfo stays
        // false, so a later call while online fetches.
        if (isGotInfo || !serverApi.isOnline()) {
            loadData();
        } else {
            showProgress();
            addSubscription(serverApi.settingsList()
                    .subscribe(settingsListObject -> {
                        Timber.i("finished loading settings");
                        if (AppServerApi.isValidatedStatus(settingsListObject.getStatus())) {
                            isGotInfo = true;
                            loadData();
                            hideProgress();
                        } else {
                            // settingsList is the retry; since isGotInfo is still false it sends a
                            // fresh request.
                            filesListener.checkSession(
                                    settingsListObject.getStatus(),
                                    this::settingsList
                            );
                        }
                    },
                    throwable -> {
                        Timber.e("Cannot load settings", throwable.getMessage());
                        hideProgress();
                        filesListener.showServerErrorDialog(throwable);
                    })
            );
        }
    }

    /**
     * The flag guards only callbacks that run inside setValues; a callback that fires after this
     * method returns finds it false and sends an update.
     */
    private void loadData() {
        isProgrammaticalyCalled = true;
        mvpView.setValues(localStorage.getEmail(),
                localStorage.isNoticeTerminationOnFileStorage(),
                localStorage.isNoticeFilesDeletion(),
                localStorage.isEnableCopyToMyFiles(),
                localStorage.isAutorenewOfPremiumSwitch(),
                localStorage.isSubscriptionEnabled());
        isProgrammaticalyCalled = false;
    }

    /**
     * Converts the boolean with Value.getStringValue and sends it through the String overload.
     */
    private void updateValue(String property, boolean value) {
        updateValue(property, Value.getStringValue(value));
    }

    /**
     * Skipped entirely while loadData is filling the view. On a validated reply the dialog check
     * gets the value sent, not the one returned, and loadData then refreshes the switches; the
     * retry lambda resends the same property and value.
     */
    private void updateValue(String property, String value) {
        if (!isProgrammaticalyCalled) {
            showProgress();
            addSubscription(serverApi
                    .settingsUpdate(property, value)
                    .subscribe(settingsListObject -> {
                                if (AppServerApi.isValidatedStatus(settingsListObject.getStatus())) {
                                    Timber.i(settingsListObject.getProperty().getValue());
                                    hideProgress();
                                    handleValueUpdated(settingsListObject.getProperty(), value);
                                    loadData();
                                } else {
                                    filesListener.checkSession(
                                            settingsListObject.getStatus(),
                                            () -> updateValue(property, value)
                                    );
                                }
                            },
                            throwable -> {
                                Timber.e("Cannot update value", throwable.getMessage());
                                hideProgress();
                                filesListener.showServerErrorDialog(throwable);
                            })
            );
        }
    }

    /**
     * change_email always opens the activation-link dialog. For subscription_renew,
     * Boolean.valueOf is true only for the text "true" in any letter case, so any other value
     * opens the cancel warning. Other properties open no dialog.
     */
    private void handleValueUpdated(Property property, String value) {
        if ("change_email".equals(property.getProperty())) {
            mvpView.showMessageInDialog(R.string.settings_activation_link_sent);
        } else if ("subscription_renew".equals(property.getProperty())) {
            if (!Boolean.valueOf(value)) {
                mvpView.showMessageInDialog(R.string.settings_cancel_subscription_warning);
            }
        }
    }

    /**
     * Each change method maps one control to a fixed server property name; the boolean ones pass
     * through the conversion overload.
     */
    public void changeAutorenweOfPremium(boolean isChecked) {
        updateValue("subscription_bandwidth_auto_renew", isChecked);
    }

    public void changeSubscription(boolean isChecked) {
        updateValue("subscription_renew", isChecked);
    }

    public void changeEmail(String email) {
        updateValue("change_email", email);
    }

    public void changePassword(String password) {
        updateValue("change_password", password);
    }

    /**
     * Forwards to the listener; no state of this presenter changes.
     */
    public void replaceFragment(Fragment fragment, String tag, int currentFragment) {
        filesListener.replaceFragment(fragment, tag, currentFragment);
    }

    public void setTitle(int stringId) {
        filesListener.setToolbarTitle(stringId);
    }

    /**
     * setValues takes its arguments in the same order as loadData's LocalStorage getters, so the
     * two must be changed together.
     */
    public interface MvpView {
        void setValues(String email,
                       boolean isNoticeTerminationOnFileStorage,
                       boolean isNoticeDeletionOfFilesStorage,
                       boolean isAllowCopyingToFileStorage,
                       boolean premiumAutorenewSwitch,
                       boolean subscriptionAutorenewSwitch);
        void showMessageInDialog(int message);
    }

}
