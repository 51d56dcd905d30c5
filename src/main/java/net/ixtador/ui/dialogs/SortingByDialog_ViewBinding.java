/*
 * Connects SortingByDialog's four sort rows, their labels and their arrows to views in the dialog,
 * and routes each row's click to the dialog method for that row. The constructor fills the twelve
 * target fields and keeps a private reference to each clickable row. unbind nulls the target
 * fields first, then uses those private references to remove the listeners. The constructor must
 * run before unbind, and unbind may run once.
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

/**
 * Wires the four sort rows, their labels and arrows. Each row is both a field and a click target,
 * and every id is required: a missing one throws.
 */
public class SortingByDialog_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; it marks the bindings as cleared.
   */
  private SortingByDialog target;

  /**
   * Kept apart from target.nameButton, because unbind nulls that field before it removes the
   * listener.
   */
  private View nameButtonView;

  private View createdDateButtonView;

  private View sizeButtonView;

  private View downloadsButtonView;

  @UiThread
  public SortingByDialog_ViewBinding(final SortingByDialog target, View source) {
    this.target = target;

    // One local is reused for each clickable row in turn.
    View view;
    view = Utils.findRequiredView(source, R.id.sorting_by_name, "field 'nameButton' and method 'onNameClick'");
    target.nameButton = view;
    nameButtonView = view;
    // ButterKnife's debouncing listener ignores a second click in the same frame, so a quick
    // double tap calls onNameClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter, captured here, so the listener keeps the
        // dialog reachable until it is removed.
        target.onNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_by_created_date, "field 'createdDateButton' and method 'onCreatedDateClick'");
    target.createdDateButton = view;
    createdDateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreatedDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_by_size, "field 'sizeButton' and method 'onSizeClick'");
    target.sizeButton = view;
    sizeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sorting_by_downloads, "field 'downloadsButton' and method 'onDownloadsClick'");
    target.downloadsButton = view;
    downloadsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadsClick();
      }
    });
    // Labels and arrows are bound as fields only and get no listeners.
    target.nameLabel = Utils.findRequiredViewAsType(source, R.id.sorting_by_name_text, "field 'nameLabel'", TextView.class);
    target.createdDateLabel = Utils.findRequiredViewAsType(source, R.id.sorting_by_created_date_text, "field 'createdDateLabel'", TextView.class);
    target.sizeLabel = Utils.findRequiredViewAsType(source, R.id.sorting_by_size_text, "field 'sizeLabel'", TextView.class);
    target.downloadsLabel = Utils.findRequiredViewAsType(source, R.id.sorting_by_downloads_text, "field 'downloadsLabel'", TextView.class);
    target.nameArrow = Utils.findRequiredViewAsType(source, R.id.sorting_by_name_arrow, "field 'nameArrow'", ImageView.class);
    target.createdDateArrow = Utils.findRequiredViewAsType(source, R.id.sorting_by_created_date_arrow, "field 'createdDateArrow'", ImageView.class);
    target.sizeArrow = Utils.findRequiredViewAsType(source, R.id.sorting_by_size_arrow, "field 'sizeArrow'", ImageView.class);
    target.downloadsArrow = Utils.findRequiredViewAsType(source, R.id.sorting_by_downloads_arrow, "field 'downloadsArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled below while its view fields still need
    // clearing.
    SortingByDialog target = this.target;
    // Each binding can be cleared once; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameButton = null;
    target.createdDateButton = null;
    target.sizeButton = null;
    target.downloadsButton = null;
    target.nameLabel = null;
    target.createdDateLabel = null;
    target.sizeLabel = null;
    target.downloadsLabel = null;
    target.nameArrow = null;
    target.createdDateArrow = null;
    target.sizeArrow = null;
    target.downloadsArrow = null;

    // Removing listeners stops the views from holding the dialog through target.
    nameButtonView.setOnClickListener(null);
    nameButtonView = null;
    createdDateButtonView.setOnClickListener(null);
    createdDateButtonView = null;
    sizeButtonView.setOnClickListener(null);
    sizeButtonView = null;
    downloadsButtonView.setOnClickListener(null);
    downloadsButtonView = null;
  }
}
