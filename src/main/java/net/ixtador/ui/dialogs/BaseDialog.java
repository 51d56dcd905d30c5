package net.ixtador.ui.dialogs;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs. A dialog that inflates its own view binds it in onCreateView and
 * sets unbinder; a dialog built with AlertDialog.Builder.setView has its views only once the
 * dialog is shown, so onStart binds it after super.onStart(). Either binding is undone in
 * onDestroyView.
 */
public abstract class BaseDialog extends DialogFragment {

    protected Unbinder unbinder;

    @Override
    public void onStart() {
        super.onStart();
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, getDialog());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected String getText(EditText field) {
        return field.getText().toString().trim();
    }
}
