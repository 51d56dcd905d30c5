/*
 * Exercises InitialProfileActivity as the app's launcher. launch() checks that the package's
 * launch intent resolves to this activity and then builds it; type() fills the sign-in form and
 * submits it. The tests cover a refused sign-in followed by an accepted one, the direct jump to
 * FilesActivity when a session is already stored, and the create-account form's checks and back
 * navigation. Dialogs are looked up by tag, and started activities through Robolectric's activity
 * shadow.
 */
package net.ixtador.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.ui.dialogs.ServerErrorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 1-3: the launcher, signing in and the create-account form. */
public class SignInTest extends ServerTestBase {

    private static InitialProfileActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // This fails if the launch intent resolves to any other activity, so each test starts
        // where a user would.
        assertEquals(InitialProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InitialProfileActivity.class, intent).setup().get();
    }

    private static void type(InitialProfileActivity activity, String email, String password) {
        activity.emailField.setText(email);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.initial_profile_sign_in).performClick();
    }

    @Test
    public void launcherShowsSignInForm() {
        InitialProfileActivity activity = launch();
        assertFalse(activity.isFinishing());
        assertTrue(activity.emailField.isShown());
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.initial_profile_sign_in)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneOpensProfile() {
        InitialProfileActivity activity = launch();
        type(activity, EMAIL, "wrong");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ServerErrorDialog.TAG) != null);
        ServerErrorDialog dialog = (ServerErrorDialog) activity.getSupportFragmentManager().findFragmentByTag(ServerErrorDialog.TAG);
        assertEquals("Wrong login or password",
                ((TextView) dialog.requireView().findViewById(R.id.dialog_error_message)).getText().toString());
        assertTrue(activity.emailField.isShown());
        // Nothing is started after a refusal: the user stays on the form.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.dismiss();
        type(activity, EMAIL, PASSWORD);
        // On success the activity finishes and hands over an intent; a FilesActivity built from
        // that intent shows the profile screen with the signed-in e-mail in the drawer.
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, next).setup().get();
        assertEquals("Profile", files.toolbarTitle.getText().toString());
        assertEquals(EMAIL, files.drawerTitle.getText().toString());
    }

    @Test
    public void storedTokenGoesStraightToFiles() {
        // signIn() runs before launch, so the launcher finishes at once and starts FilesActivity
        // without showing the form.
        signIn();
        InitialProfileActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(FilesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAccountChecksEmailAndPasswords() {
        InitialProfileActivity activity = launch();
        activity.findViewById(R.id.initial_profile_create_account).performClick();
        // Running the queued main-thread work applies the switch to the registration form before
        // its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.emailField.isShown());

        EditText email = activity.findViewById(R.id.registration_email);
        EditText password = activity.findViewById(R.id.registration_password);
        EditText again = activity.findViewById(R.id.registration_password_again);
        email.setText("not-an-email");
        password.setText("pass1");
        again.setText("pass1");
        // Validation runs on the click itself, so the toast count is checked immediately, with no
        // wait.
        activity.findViewById(R.id.registration_create_account).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Enter a valid e-mail address", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        email.setText("new@example.com");
        // Only the repeat field changes, so with a valid address the failing check is now the
        // password match (pass1 against pass2), giving a second toast.
        again.setText("pass2");
        activity.findViewById(R.id.registration_create_account).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("The passwords are empty or do not match", ShadowToast.getTextOfLatestToast());

        // Back leaves the registration form: the sign-in field shows again and the registration
        // views are gone from the hierarchy.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.emailField.isShown());
        assertNull(activity.findViewById(R.id.registration_email));
    }
}
