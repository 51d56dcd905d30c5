/*
 * Finds the form, registration panel and both text fields under the given root. It attaches
 * debounced click handlers to the sign-in, create-account and back buttons, keeping each button in
 * a private field. unbind nulls the activity's fields and removes every listener through those
 * saved buttons.
 */
package net.ixtador.ui.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Connects InitialProfileActivity's form, registration panel and their buttons to its layout.
 * Every id is required, and a missing one throws.
 */
public class InitialProfileActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what makes a second unbind throw.
   */
  private InitialProfileActivity target;

  private View signInButtonView;

  private View createAccountButtonView;

  private View backButtonView;

  @UiThread
  public InitialProfileActivity_ViewBinding(InitialProfileActivity target) {
    // The decor view is the root, so setContentView must already have run. InitialProfileActivity
    // calls ButterKnife.bind only after setting its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitialProfileActivity_ViewBinding(final InitialProfileActivity target, View source) {
    this.target = target;

    View view;
    // form and registration stay plain View fields, because the activity only changes their
    // visibility.
    target.form = Utils.findRequiredView(source, R.id.initial_profile_form, "field 'form'");
    target.registration = Utils.findRequiredView(source, R.id.initial_profile_registration, "field 'registration'");
    // These lookups throw if the id belongs to a view that is not an EditText.
    target.emailField = Utils.findRequiredViewAsType(source, R.id.initial_profile_email, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.initial_profile_password, "field 'passwordField'", EditText.class);
    // The three buttons have handlers but no fields.
    view = Utils.findRequiredView(source, R.id.initial_profile_sign_in, "method 'onSignInClick'");
    signInButtonView = view;
    // The debounced listener ignores rapid repeat taps, so one burst of taps starts only one login
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.initial_profile_create_account, "method 'onCreateAccountClick'");
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.initial_profile_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InitialProfileActivity target = this.target;
    // Unbind is single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.form = null;
    target.registration = null;
    target.emailField = null;
    target.passwordField = null;

    // The saved copies are the only way to reach these listeners, because the activity has no
    // fields for the three buttons.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
