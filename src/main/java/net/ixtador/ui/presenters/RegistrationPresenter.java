/*
 * Checks sign-up input and shows a toast for each problem: the login must match Android's email
 * address pattern, and the password must be non-empty and equal its repeat.
 */
package net.ixtador.ui.presenters;

import android.content.Context;
import android.util.Patterns;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

public class RegistrationPresenter extends FragmentPresenter<RegistrationPresenter.MvpView> {

    public interface MvpView {

    }

    private final AppServerApi serverApi;
    private final LocalStorage localStorage;

    @Inject
    public RegistrationPresenter(Context context, AppServerApi serverApi, LocalStorage localStorage) {
        super(context);
        this.serverApi = serverApi;
        this.localStorage = localStorage;
    }

    /**
     * The two checks are independent, so a bad email and mismatched passwords give two toasts;
     * when both pass the method simply returns.
     */
    public void createAccount(String login, String pass, String repeatPass) {
        if (!Patterns.EMAIL_ADDRESS.matcher(login).matches()) {
            showToast(R.string.registration_incorrect_email);
        }
        if (pass.equals("") || !pass.equals(repeatPass)) {
            showToast(R.string.registration_incorrect_passwords);
        }
    }

}
