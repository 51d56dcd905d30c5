/*
 * Sets PremiumFragment.list from the premium_list view in source and throws if that id is missing.
 * unbind() nulls the field and drops the fragment reference.
 */
package net.ixtador.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtador.R;

public class PremiumFragment_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind().
     */
    private PremiumFragment target;

    public PremiumFragment_ViewBinding(PremiumFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.premium_list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PremiumFragment target = this.target;
        // A second unbind() throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
