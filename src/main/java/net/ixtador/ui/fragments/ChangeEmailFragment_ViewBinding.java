package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Binds ChangeEmailFragment's field. change_email_field is required, and binding throws if the
 * layout lacks it.
 */
public class ChangeEmailFragment_ViewBinding implements Unbinder {

    private ChangeEmailFragment target;

    public ChangeEmailFragment_ViewBinding(ChangeEmailFragment target, View source) {
        this.target = target;

        target.emailField = Utils.findRequiredViewAsType(source, R.id.change_email_field, "field 'emailField'", EditText.class);
    }

    @Override
    public void unbind() {
        ChangeEmailFragment target = this.target;
        // Calling unbind() twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailField = null;
    }
}
