/*
 * The launcher flow. onCreate injects dependencies; if a token is stored, it starts FilesActivity
 * and finishes without ever setting a layout. Otherwise it binds the views and shows the form, or
 * shows the registration panel when the fragment survived recreation. Sign in sends the trimmed
 * email and password to the server and either moves on or shows ServerErrorDialog. Create account
 * and back add or remove RegistrationFragment in the container, and showRegistration hides one
 * panel and shows the other.
 */
package net.ixtador.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.server.AppServerApi;
import net.ixtador.ui.dialogs.ServerErrorDialog;
import net.ixtador.ui.fragments.RegistrationFragment;
import net.ixtador.utils.LocalStorage;

import rx.Subscription;

/**
 * The launcher: the sign-in form, or RegistrationFragment in place of it for a new account. With
 * a stored token it goes straight on to FilesActivity.
 */
public class InitialProfileActivity extends AppCompatActivity {

    /**
     * The simple class name is the tag used to find the fragment again in onCreate and
     * onBackClick.
     */
    private static final String TAG_REGISTRATION = RegistrationFragment.class.getSimpleName();

    @Inject
    AppServerApi serverApi;

    @Inject
    LocalStorage localStorage;

    @BindView(R.id.initial_profile_form)
    View form;
    @BindView(R.id.initial_profile_registration)
    View registration;
    @BindView(R.id.initial_profile_email)
    EditText emailField;
    @BindView(R.id.initial_profile_password)
    EditText passwordField;

    /**
     * Holds the sign-in request so onDestroy can unsubscribe it and its result does not reach a
     * destroyed activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the token check below reads the injected
        // localStorage.
        RapidApplication.getComponent(this).inject(this);
        // The early return leaves the views unbound, and that is acceptable only because finish
        // follows at once.
        if (!TextUtils.isEmpty(localStorage.getToken())) {
            startFilesActivity();
            return;
        }
        setContentView(R.layout.activity_initial_profile);
        ButterKnife.bind(this);
        // After recreation the fragment manager has put RegistrationFragment back.
        if (getSupportFragmentManager().findFragmentByTag(TAG_REGISTRATION) != null) {
            showRegistration(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is null when sign-in was never clicked.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // While the registration panel is visible, back closes it and returns to the form instead
        // of leaving the activity.
        if (registration.getVisibility() == View.VISIBLE) {
            onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.initial_profile_sign_in)
    void onSignInClick() {
        // Both values are trimmed, so spaces around the password are dropped as well.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        subscription = serverApi.userLogin(email, password)
                .subscribe(user -> {
                    if (AppServerApi.isValidatedStatus(user.getStatus())) {
                        startFilesActivity();
                    } else {
                        // A rejected login shows the server's details text. An error raised by the
                        // request itself goes to the other newInstance overload.
                        ServerErrorDialog.newInstance(user.getDetails())
                                .show(getSupportFragmentManager(), ServerErrorDialog.TAG);
                    }
                }, throwable -> ServerErrorDialog.newInstance(throwable)
                        .show(getSupportFragmentManager(), ServerErrorDialog.TAG));
    }

    @OnClick(R.id.initial_profile_create_account)
    void onCreateAccountClick() {
        // replace removes any fragment the container already holds, and the tag lets the fragment
        // be found again later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.initial_profile_container, new RegistrationFragment(), TAG_REGISTRATION)
                .commit();
        showRegistration(true);
    }

    @OnClick(R.id.initial_profile_back)
    void onBackClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_REGISTRATION);
        // The null check lets back work even when no registration fragment is found.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        showRegistration(false);
    }

    private void showRegistration(boolean show) {
        form.setVisibility(show ? View.GONE : View.VISIBLE);
        registration.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void startFilesActivity() {
        startActivity(new Intent(this, FilesActivity.class));
        // finish removes this screen from the back stack, so back from FilesActivity does not
        // return to sign-in.
        finish();
    }
}
