/*
 * Binds a RegistrationFragment to its layout. It stores the three text fields in the fragment and
 * sends clicks on the create-account button to onCreateAccountClick through a debouncing listener.
 * unbind sets the fragment's fields to null and detaches that listener, and it may run only once.
 */
package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

public class RegistrationFragment_ViewBinding implements Unbinder {

    private RegistrationFragment target;

    /**
     * The create-account button has no fragment field, so this reference is the only way unbind
     * can reach it.
     */
    private View view7f090130;

    public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
        this.target = target;

        View view;
        target.emailField = Utils.findRequiredViewAsType(source, R.id.registration_email, "field 'emailField'", EditText.class);
        target.passwordField = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'passwordField'", EditText.class);
        target.passwordAgainField = Utils.findRequiredViewAsType(source, R.id.registration_password_again, "field 'passwordAgainField'", EditText.class);
        // Only a click method uses this view, so it is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.registration_create_account, "method 'onCreateAccountClick'");
        view7f090130 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateAccountClick();
            }
        });
    }

    @Override
    public void unbind() {
        RegistrationFragment target = this.target;
        // The target was already cleared by an earlier unbind, so this call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailField = null;
        target.passwordField = null;
        target.passwordAgainField = null;

        // Removing the listener drops the anonymous class's hold on the fragment.
        view7f090130.setOnClickListener(null);
        view7f090130 = null;
    }
}
