package net.ixtador.ui.fragments;

import net.ixtador.R;

/**
 * Takes a new e-mail address; the server sends an activation link to it.
 */
public class ChangeEmailFragment extends ChangeSettingFragment {
    public static final String TAG = ChangeEmailFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_email;
    }

    @Override
    protected String getOkAction() {
        return "net.ixtador.ui.fragments.ACTION_CHANGE_EMAIL";
    }

    @Override
    protected void send(String email) {
        presenter.changeEmail(email);
    }
}
