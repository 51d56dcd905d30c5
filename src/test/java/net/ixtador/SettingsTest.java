/*
 * Robolectric tests for the Settings screen, which index 4 of FilesActivity's navigation drawer
 * opens, and for its sub-screens: the two renewal switches, the cancel button, change email,
 * change password, the IP whitelist, back navigation and restoring after recreation. Each test
 * first sets state on `account`, then starts the app through `launch()`. It taps views and runs
 * the main looper, then waits with `waitUntil` until both the screen and the account show the
 * expected result. `launch()` must run before any other helper, because it sets `storage` and
 * `controller`. `progressShows()` checks that blank input sends no request: when nothing is sent,
 * no new progress dialog appears.
 */
package net.ixtador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixtador.ui.activities.FilesActivity;
import net.ixtador.ui.dialogs.AddWhiteIpDialog;
import net.ixtador.ui.fragments.ChangeEmailFragment;
import net.ixtador.ui.fragments.ChangePasswordFragment;
import net.ixtador.ui.fragments.SettingsFragment;
import net.ixtador.ui.fragments.WhiteListIpsFragment;
import net.ixtador.utils.IpUtils;
import net.ixtador.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4: Settings and its sub-screens, driven through FilesActivity against the server stand-in.
 */
public class SettingsTest extends ServerTestBase {
    /**
     * The LocalStorage that `signIn()` returns inside `launch()`; it is null until then. Tests
     * read it to check what the app saved on the device.
     */
    private LocalStorage storage;
    /**
     * Kept so the recreation test can save the state of the same activity that `launch()` built,
     * then destroy it.
     */
    private ActivityController<FilesActivity> controller;

    @Test
    public void settingsShowServerValuesAndSendEachSwitch() {
        account.setProperty("subscription_bandwidth_auto_renew", "true");
        account.setProperty("subscription_renew", "true");
        FilesActivity activity = launch();
        // Counted before Settings opens, so the `+ 1` below counts only the requests Settings
        // itself makes.
        long shows = progressShows();
        // Index 4 of the drawer is the Settings entry; the settings views looked up next depend on
        // it.
        openDrawerItem(activity, 4);
        SwitchCompat autorenew = activity.findViewById(R.id.settings_autorenew_of_premium_switch);
        SwitchCompat subscription = activity.findViewById(R.id.settings_subscription_switch);
        // Both flags were set to "true" before launch, so both switches become checked only once
        // the fetched values have been applied.
        waitUntil(() -> autorenew.isChecked() && subscription.isChecked());
        assertEquals(EMAIL, text(activity, R.id.settings_change_email_value));
        // Only the fetch was sent.
        assertEquals(shows + 1, progressShows());

        autorenew.performClick();
        // The server's answer, not only its change, before the next tap.
        waitUntil(() -> "false".equals(account.getProperty("subscription_bandwidth_auto_renew"))
                && !storage.isAutorenewOfPremiumSwitch());
        // The last check also needs auto-renew still off in storage, so this second request must
        // not restore the first switch.
        subscription.performClick();
        String warning = activity.getString(R.string.settings_cancel_subscription_warning);
        // `warning.equals(...)` is written this way round because `dialogMessage()` returns null
        // while no dialog is showing.
        waitUntil(() -> warning.equals(dialogMessage()));
        assertEquals("false", account.getProperty("subscription_renew"));
        assertTrue(!storage.isAutorenewOfPremiumSwitch() && !storage.isSubscriptionEnabled());
    }

    @Test
    public void cancelCurrentSubscriptionTurnsRenewalOff() {
        account.setProperty("subscription_renew", "true");
        FilesActivity activity = launch();
        openDrawerItem(activity, 4);
        SwitchCompat subscription = activity.findViewById(R.id.settings_subscription_switch);
        waitUntil(subscription::isChecked);

        // The button must reach the same end state as turning the switch off. The assertion below
        // also checks that the switch view unchecks itself.
        click(activity, R.id.settings_cancel_current_subscription_button);
        String warning = activity.getString(R.string.settings_cancel_subscription_warning);
        waitUntil(() -> warning.equals(dialogMessage()));
        assertEquals("false", account.getProperty("subscription_renew"));
        assertTrue(!subscription.isChecked() && !storage.isSubscriptionEnabled());
    }

    @Test
    public void changeEmailSendsTheAddressAndShowsTheActivationDialog() {
        FilesActivity activity = openFromSettings(R.id.settings_change_email_button);
        long shows = progressShows();
        // Spaces only: the progress count stays the same, so no request is sent.
        typeAndOk(activity, R.id.change_setting_field, "   ");
        assertEquals(shows, progressShows());

        typeAndOk(activity, R.id.change_setting_field, " new@example.com ");
        String sent = activity.getString(R.string.settings_activation_link_sent);
        waitUntil(() -> sent.equals(dialogMessage()));
        assertEquals("new@example.com", account.getProperty("change_email"));
    }

    @Test
    public void changePasswordIsStoredAndUsedByTheNextReLogin() {
        FilesActivity activity = openFromSettings(R.id.settings_change_password_button);
        long shows = progressShows();
        // An empty password sends nothing, the same as the blank email above.
        typeAndOk(activity, R.id.change_setting_field, "");
        assertEquals(shows, progressShows());

        typeAndOk(activity, R.id.change_setting_field, "secret2");
        // Both the server's password and the locally stored one must change, because the re-login
        // below uses the stored one.
        waitUntil(() -> "secret2".equals(account.password) && "secret2".equals(storage.getPassword()));

        // Settings, opened after the session expired, fills itself only if signing in again works.
        server.expireSession(EMAIL);
        // Back returns to Settings, which fetches again. Its first request gets a 401, and only a
        // login with "secret2" gives a new token, so the email appears only if the stored password
        // was updated.
        activity.onBackPressed();
        waitUntil(() -> EMAIL.equals(text(activity, R.id.settings_change_email_value)));
    }

    @Test
    public void whitelistListsAddsAndDeletes() {
        account.addIp("10.0.0.1");
        account.addIp("10.0.0.2");
        FilesActivity activity = openFromSettings(R.id.settings_whitelisted_ip_addresses_button);
        RecyclerView list = activity.findViewById(R.id.white_ip_list);
        // The rows keep the order in which the addresses were added on the account.
        waitUntil(() -> rows(list).equals(Arrays.asList("10.0.0.1", "10.0.0.2")));

        EditText field = openAddDialog(activity);
        // The add dialog is pre-filled with the device's own address.
        assertEquals(IpUtils.getIPAddress(true), field.getText().toString());
        long shows = progressShows();
        // A blank address: the progress count stays the same, so no request is sent.
        field.setText(" ");
        clickAdd(activity);
        assertEquals(shows, progressShows());

        // The server refuses what is not an address, and the screen says so.
        openAddDialog(activity).setText("ten");
        clickAdd(activity);
        String refused = activity.getString(R.string.white_list_ips_error_adding);
        waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        openAddDialog(activity).setText("10.0.0.3");
        clickAdd(activity);
        waitUntil(() -> rows(list).equals(Arrays.asList("10.0.0.1", "10.0.0.2", "10.0.0.3")));
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2", "10.0.0.3"), account.getIps());

        list.getChildAt(0).findViewById(R.id.white_list_item_delete).performClick();
        waitUntil(() -> rows(list).equals(Arrays.asList("10.0.0.2", "10.0.0.3")));
        // A double tap deletes the row once; the server refuses the second delete.
        list.getChildAt(0).findViewById(R.id.white_list_item_delete).performClick();
        list.getChildAt(0).findViewById(R.id.white_list_item_delete).performClick();
        String error = activity.getString(R.string.white_list_ips_error_deleting);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast())
                && rows(list).equals(Arrays.asList("10.0.0.3")));
        assertEquals(Arrays.asList("10.0.0.3"), account.getIps());
    }

    @Test
    public void backReturnsToSettingsAndTheWhitelistSurvivesRecreation() {
        account.addIp("10.0.0.1");
        // Starts on Change email. The loop goes back each time and taps the next entry in `next`:
        // password, then the whitelist, then the whitelist again. After the loop the whitelist is
        // showing.
        FilesActivity activity = openFromSettings(R.id.settings_change_email_button);
        // Each screen in turn, then the whitelist once more for the recreation.
        int[] next = {R.id.settings_change_password_button, R.id.settings_whitelisted_ip_addresses_button,
                R.id.settings_whitelisted_ip_addresses_button};
        Class<?>[] screens = {ChangeEmailFragment.class, ChangePasswordFragment.class, WhiteListIpsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], shownFragment(activity).getClass());
            // System Back on the first two, the toolbar's back button on the last.
            if (i < 2) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.files_toolbar_back_button).performClick();
            }
            // Runs the fragment transaction that the back action posted, so the check below sees
            // Settings.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shownFragment(activity) instanceof SettingsFragment);
            // The toolbar title must switch back to Settings, and not keep the sub-screen's title.
            assertEquals(activity.getString(R.string.files_settings), text(activity, R.id.files_toolbar_title));
            click(activity, next[i]);
        }

        RecyclerView list = activity.findViewById(R.id.white_ip_list);
        waitUntil(() -> rows(list).equals(Arrays.asList("10.0.0.1")));
        // The saved state goes through a Parcel, as when the system kills and restores the app.
        Bundle saved = new Bundle();
        // The state is saved before the activity stops and is destroyed, as the system does.
        controller.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // The test's class loader is given so that Parcelable values in the bundle can be rebuilt.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        // A new controller, not `controller`, so the activity rebuilds itself only from the
        // restored bundle.
        FilesActivity again = Robolectric.buildActivity(FilesActivity.class).setup(restored).get();
        RecyclerView restoredList = again.findViewById(R.id.white_ip_list);
        waitUntil(() -> rows(restoredList).equals(Arrays.asList("10.0.0.1")));
        // The restored activity must show the whitelist's title, not the Settings title.
        assertEquals(again.getString(R.string.white_list_ips_title), text(again, R.id.files_toolbar_title));
    }

    private FilesActivity launch() {
        // Signing in first means FilesActivity starts with a stored session.
        storage = signIn();
        controller = Robolectric.buildActivity(FilesActivity.class).setup();
        return controller.get();
    }

    private static void openDrawerItem(FilesActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.files_navigation_list);
        // `getView(position, null, drawer)` builds a fresh row to pass to the click.
        // `performItemClick` runs the list's item listener, and `idle()` then runs the fragment
        // work that was posted.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Settings, waits until it has filled itself, then taps one of its entries. */
    private FilesActivity openFromSettings(int button) {
        // Waiting for the email means Settings has finished its fetch before the entry is tapped,
        // so the fetch's progress dialog is not counted later.
        FilesActivity activity = launch();
        openDrawerItem(activity, 4);
        waitUntil(() -> EMAIL.equals(text(activity, R.id.settings_change_email_value)));
        click(activity, button);
        return activity;
    }

    private static void click(FilesActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeAndOk(FilesActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.files_toolbar_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText openAddDialog(FilesActivity activity) {
        activity.findViewById(R.id.files_toolbar_add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The address field uses the id `rename_folder_name`.
        return addDialog(activity).findViewById(R.id.rename_folder_name);
    }

    private static void clickAdd(FilesActivity activity) {
        // Requires the add dialog to be open, as it is after `openAddDialog`.
        addDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog addDialog(FilesActivity activity) {
        // The dialog is found by its fragment tag and is not kept between calls, so each lookup
        // returns the dialog open at that moment.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(AddWhiteIpDialog.TAG);
        return (AlertDialog) ((DialogFragment) dialog).getDialog();
    }

    private static Fragment shownFragment(FilesActivity activity) {
        // The fragment currently in the container, read again after each navigation step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.files_fragment_container);
    }

    private static String text(FilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, while it shows. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the last one is dismissed. Callers therefore
        // compare with the expected string on the left.
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : null;
    }

    /** Every request a screen sends shows its presenter's progress dialog first. */
    private static long progressShows() {
        // The count adds up over the whole test, so callers compare a value taken before an action
        // with one taken after.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** The list's row titles once it has been laid out. */
    private static List<String> rows(RecyclerView list) {
        // 20 ms on the looper lets the adapter's changes be laid out before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so the result holds only the rows that are laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.white_list_item_title)).getText().toString());
        }
        return rows;
    }
}
