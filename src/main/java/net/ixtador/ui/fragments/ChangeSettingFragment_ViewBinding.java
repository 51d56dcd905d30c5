/*
 * Copies the fragment's EditText into its field when constructed and clears it in unbind, after
 * which the binding holds no reference to the fragment.
 */
package net.ixtador.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Binds ChangeSettingFragment's field. change_setting_field is required, and binding throws if the
 * layout lacks it.
 */
public class ChangeSettingFragment_ViewBinding implements Unbinder {

    private ChangeSettingFragment target;

    public ChangeSettingFragment_ViewBinding(ChangeSettingFragment target, View source) {
        this.target = target;

        target.field = Utils.findRequiredViewAsType(source, R.id.change_setting_field, "field 'field'", EditText.class);
    }

    @Override
    public void unbind() {
        ChangeSettingFragment target = this.target;
        // unbind works only once; after it target is null and any further call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.field = null;
    }
}
