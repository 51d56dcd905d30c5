package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Binds ChangePasswordFragment's field. change_password_field is required, and binding throws if the
 * layout lacks it.
 */
public class ChangePasswordFragment_ViewBinding implements Unbinder {

    private ChangePasswordFragment target;

    public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
        this.target = target;

        target.passwordField = Utils.findRequiredViewAsType(source, R.id.change_password_field, "field 'passwordField'", EditText.class);
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // Calling unbind() twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordField = null;
    }
}
