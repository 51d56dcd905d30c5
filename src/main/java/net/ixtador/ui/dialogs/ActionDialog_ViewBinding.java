/*
 * Connects ActionDialog to its layout: it stores five views on the dialog and routes taps on five
 * buttons to the dialog's handlers. The button views are also kept here, so unbind can detach
 * their listeners as well as null the dialog's fields.
 */
package net.ixtador.ui.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

public class ActionDialog_ViewBinding implements Unbinder {
  private ActionDialog target;

  /**
   * Button views are held here only so unbind can remove their click listeners; move, rename,
   * share and delete have no field on the dialog.
   */
  private View downloadButtonView;

  private View moveButtonView;

  private View renameButtonView;

  private View shareLinkButtonView;

  private View deleteButtonView;

  @UiThread
  public ActionDialog_ViewBinding(final ActionDialog target, View source) {
    this.target = target;

    View view;
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.dialog_item_icon, "field 'itemIcon'", ImageView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.dialog_item_title, "field 'itemTitle'", TextView.class);
    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.dialog_item_description, "field 'itemDescription'", TextView.class);
    // The download button is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.dialog_download_button, "field 'downloadButton' and method 'onDownloadClick'");
    target.downloadButton = view;
    downloadButtonView = view;
    // DebouncingOnClickListener drops further taps until its posted re-enable runs on the main
    // thread, so a quick double tap cannot fire two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    // This view is optional: plain findViewById returns null when the layout lacks the id, and
    // ActionDialog checks for that before hiding it.
    target.emptyButton = source.findViewById(R.id.dialog_empty_button);
    view = Utils.findRequiredView(source, R.id.dialog_move_button, "method 'onMoveClick'");
    moveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_rename_button, "method 'onRenameClick'");
    renameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_share_link_button, "method 'onShareLinkClick'");
    shareLinkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_delete_button, "method 'onDeleteClick'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionDialog target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemTitle = null;
    target.itemDescription = null;
    target.downloadButton = null;
    target.emptyButton = null;

    // Clearing the listeners keeps the anonymous classes, which hold the dialog, from keeping it
    // reachable through the views.
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    moveButtonView.setOnClickListener(null);
    moveButtonView = null;
    renameButtonView.setOnClickListener(null);
    renameButtonView = null;
    shareLinkButtonView.setOnClickListener(null);
    shareLinkButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
