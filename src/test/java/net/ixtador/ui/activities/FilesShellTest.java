/*
 * Tests FilesActivity's shell: the profile screen, the drawer, the about screen, logout, an
 * expired session and Back. Each test signs in through the base class and then builds
 * FilesActivity with Robolectric. Nothing advances the main looper unless the test does it: idle
 * runs one second of queued work, settle steps the drawer's slide, and the base class's waitUntil
 * polls for the server's asynchronous answers. Drawer positions are passed as plain indices, which
 * the tests show run Profile, My files, Downloaded, Premium, Settings, then logout at 5.
 */
package net.ixtador.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.stub.server.StubServer;
import net.ixtador.ui.fragments.DownloadedFragment;
import net.ixtador.ui.fragments.MyFilesFragment;
import net.ixtador.ui.fragments.PremiumFragment;
import net.ixtador.ui.fragments.ProfileFragment;
import net.ixtador.ui.fragments.SettingsFragment;
import net.ixtador.utils.DateUtils;
import net.ixtador.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 4-9: profile, drawer, about, logout, expired session and Back in FilesActivity. */
public class FilesShellTest extends ServerTestBase {

    /**
     * Holds what signIn returned, so the logout test can check the saved token.
     */
    private LocalStorage storage;

    private FilesActivity launch() {
        // Sign-in runs before the activity is built, so its result is already in place when
        // onCreate runs.
        storage = signIn();
        return Robolectric.buildActivity(FilesActivity.class).setup().get();
    }

    private static void idle() {
        // idleFor moves the looper clock one second forward and runs every task that falls due in
        // that window, delayed tasks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    private static void settle(FilesActivity activity) {
        // Fifty steps of 20 ms cover one simulated second. computeScroll moves the drawer's
        // scroller one step per pass.
        for (int i = 0; i < 50; i++) {
            activity.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void tapDrawerItem(FilesActivity activity, int position) {
        // The view argument may be null. The position doubles as the item id.
        activity.navigationList.performItemClick(null, position, position);
        idle();
    }

    private static String text(FilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String size(FilesActivity activity, long bytes) {
        // Expected sizes go through the same Android formatter and context, so units and rounding
        // match what the screen shows.
        return Formatter.formatShortFileSize(activity, bytes);
    }

    @Test
    public void profileShowsUserInfoAndSubtitle() {
        // Thirty days is 2,592,000,000 ms, which is more than an int can hold. The 30L keeps the
        // product in long arithmetic.
        long end = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
        account.premium = true;
        account.premiumEnd = end;
        // Leaving a quarter of the traffic gives the expected progress of 75: (total - total/4) /
        // total = 75%.
        account.trafficLeft = StubServer.DEFAULT_TRAFFIC_TOTAL / 4;
        // One 2000-byte file in the root is what the "Used" line is expected to show.
        account.addFile(null, "a.bin", new byte[2000]);
        FilesActivity activity = launch();
        // Profile data arrives asynchronously. The e-mail appearing marks the point where the
        // other fields are filled.
        waitUntil(() -> text(activity, R.id.profile_email).equals(EMAIL));

        assertEquals("Account type: Premium", text(activity, R.id.profile_account_type));
        assertEquals("Account type: Premium", activity.drawerSubtitle.getText().toString());
        assertEquals("Premium till: " + DateUtils.getInstance().toSimpleDate(end), text(activity, R.id.profile_premium_till));
        assertEquals("Used: " + size(activity, 2000), text(activity, R.id.profile_storage_used));
        assertEquals("Total: " + size(activity, StubServer.DEFAULT_STORAGE_TOTAL), text(activity, R.id.profile_storage_available));
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.profile_bandwidth_chart)).getProgress());
        assertEquals(size(activity, StubServer.DEFAULT_TRAFFIC_TOTAL / 4) + " of "
                + size(activity, StubServer.DEFAULT_TRAFFIC_TOTAL) + " left", text(activity, R.id.profile_bandwidth_available));
        // The buy button is gone for a premium account.
        assertEquals(View.GONE, activity.findViewById(R.id.profile_buy_premium).getVisibility());
    }

    @Test
    public void buyPremiumOpensPremium() {
        FilesActivity activity = launch();
        waitUntil(() -> text(activity, R.id.profile_email).equals(EMAIL));
        assertEquals("Account type: Free", activity.drawerSubtitle.getText().toString());
        activity.findViewById(R.id.profile_buy_premium).performClick();
        idle();
        assertEquals("Premium", activity.toolbarTitle.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PremiumFragment.TAG));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        FilesActivity activity = launch();
        String[] titles = {"Profile", "My files", "Downloaded", "Premium", "Settings"};
        String[] tags = {ProfileFragment.TAG, MyFilesFragment.TAG, DownloadedFragment.TAG, PremiumFragment.TAG, SettingsFragment.TAG};
        // Screens are visited from last to first, so the loop ends on Profile, which the drawer
        // check below relies on.
        for (int i = titles.length - 1; i >= 0; i--) {
            tapDrawerItem(activity, i);
            if (i == FilesActivity.FRAGMENT_MY_FILES) {
                // The folder's answer sets the title too; it must not land on the next screen.
                waitUntil(() -> activity.findViewById(R.id.my_files_empty_view).isShown());
            }
            assertEquals(titles[i], activity.toolbarTitle.getText().toString());
            assertNotNull(tags[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
        }

        // The menu button opens the drawer. settle must run before isDrawerOpen reports the
        // finished slide.
        activity.toolbarMenuButton.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
        tapDrawerItem(activity, 0);
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // Tapping the screen already shown closes the drawer and keeps the same fragment instance.
        assertSame(profile, activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG));
    }

    @Test
    public void aboutShowsNameAndVersionAndBackReturnsToSettings() {
        FilesActivity activity = launch();
        // Position 4 is Settings.
        tapDrawerItem(activity, 4);
        activity.findViewById(R.id.settings_about_application_button).performClick();
        idle();
        assertEquals("About application", activity.toolbarTitle.getText().toString());
        assertEquals("Ixtador", text(activity, R.id.about_app_name));
        assertEquals("Version 1.0", text(activity, R.id.about_version));

        activity.onBackPressed();
        idle();
        assertEquals("Settings", activity.toolbarTitle.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG));
    }

    @Test
    public void logoutAsksAndClearsTheToken() {
        FilesActivity activity = launch();
        // Position 5 asks before logging out. The negative button leaves the activity running and
        // the token stored.
        tapDrawerItem(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertNotNull(storage.getToken());

        tapDrawerItem(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(storage.getToken());
        // The activity started on logout is built from its intent, to show that it stays open on
        // its e-mail field.
        Intent next = shadowOf(activity).getNextStartedActivity();
        InitialProfileActivity signIn = Robolectric.buildActivity(InitialProfileActivity.class, next).setup().get();
        assertFalse(signIn.isFinishing());
        assertTrue(signIn.emailField.isShown());
    }

    @Test
    public void expiredSessionSignsInAgain() {
        // The session is expired before launch. The profile still loading shows that the app got a
        // valid session again.
        server.expireSession(EMAIL);
        FilesActivity activity = launch();
        waitUntil(() -> text(activity, R.id.profile_email).equals(EMAIL));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerThenNeedsASecondTap() {
        FilesActivity activity = launch();
        activity.toolbarMenuButton.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // The first Back only closes the drawer and shows no toast.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(0, ShadowToast.shownToastCount());

        // With the drawer closed, one Back shows the toast and a second Back finishes the
        // activity. No idle runs between the two taps.
        activity.onBackPressed();
        assertEquals("Tap Back again to close the app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
