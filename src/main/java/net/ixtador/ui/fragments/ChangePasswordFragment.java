/*
 * Gives ChangeSettingFragment the password layout and the OK broadcast action, and passes the
 * trimmed, non-empty value to the presenter's changePassword.
 */
package net.ixtador.ui.fragments;

import net.ixtador.R;

/**
 * Takes a new password.
 */
public class ChangePasswordFragment extends ChangeSettingFragment {
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected String getOkAction() {
        return "net.ixtador.ui.fragments.ACTION_CHANGE_PASSWORD";
    }

    @Override
    protected void send(String password) {
        presenter.changePassword(password);
    }
}
