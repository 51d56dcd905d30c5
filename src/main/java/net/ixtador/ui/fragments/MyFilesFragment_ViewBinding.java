/*
 * Connects a MyFilesFragment to its inflated layout. The constructor looks up each required view
 * in source and stores five of them in the fragment's fields. It also attaches debounced click
 * listeners that forward reload, copy and move taps to the fragment's methods. The three clickable
 * views are kept in this binding too, so unbind() can detach their listeners after clearing the
 * fragment's fields.
 */
package net.ixtador.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Binds MyFilesFragment's list, empty view, progress, reload button and copy/move panel, and
 * routes the reload, copy and move buttons to its click methods.
 */
public class MyFilesFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); the null value is how a second unbind() is
   * detected.
   */
  private MyFilesFragment target;

  private View reloadButtonView;

  private View copyButtonView;

  private View moveButtonView;

  @UiThread
  public MyFilesFragment_ViewBinding(final MyFilesFragment target, View source) {
    this.target = target;

    // A single local is reused for the three clickable views, and each one is also copied into its
    // own field for unbind().
    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is absent from source, and the
    // quoted text names the field or method in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.my_files_list, "field 'listView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.my_files_empty_view, "field 'emptyView'");
    target.progressBar = Utils.findRequiredView(source, R.id.my_files_progress, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.my_files_reload_button, "field 'reloadButton' and method 'onReloadClick'");
    target.reloadButton = view;
    reloadButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a double
    // tap does not reload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
    target.copyMovePanel = Utils.findRequiredView(source, R.id.my_files_copy_move_panel, "field 'copyMovePanel'");
    // The copy button has no field in the fragment, so only this binding holds a reference to it.
    view = Utils.findRequiredView(source, R.id.my_files_copy_button, "method 'onCopyClick'");
    copyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_files_move_button, "method 'onMoveClick'");
    moveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFilesFragment target = this.target;
    // Each binding can be cleared once; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;
    target.progressBar = null;
    target.reloadButton = null;
    target.copyMovePanel = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it reachable after unbinding.
    reloadButtonView.setOnClickListener(null);
    reloadButtonView = null;
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;
    moveButtonView.setOnClickListener(null);
    moveButtonView = null;
  }
}
