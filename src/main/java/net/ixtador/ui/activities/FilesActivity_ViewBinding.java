/*
 * Finds FilesActivity's views under a root view by id, assigns them to the activity's fields and
 * attaches click handlers. Each view that gets a handler is also kept in a private field, so
 * unbind can detach its listener after the activity's fields are nulled. Both the constructor and
 * unbind are marked for the UI thread. After unbind, the binding holds no reference to the
 * activity and no view here holds a listener that calls it.
 */
package net.ixtador.ui.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtador.R;

/**
 * Connects FilesActivity's drawer, toolbar and search views, the popup width and the toolbar and
 * drawer-list handlers to its layout. Every id is required, and a missing one throws.
 */
public class FilesActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this field and unbind clears it, and null marks a binding that is already
   * unbound.
   */
  private FilesActivity target;

  /**
   * Private copies of the views that have handlers. unbind uses them to remove each listener,
   * because by then the activity's own fields are null and two of these views have no field at
   * all.
   */
  private View navigationListView;

  private View menuButtonView;

  private View backButtonView;

  private View cancelButtonView;

  private View addButtonView;

  private View searchButtonView;

  private View popupButtonView;

  private View okButtonView;

  private View searchBackButtonView;

  private View searchClearButtonView;

  @UiThread
  public FilesActivity_ViewBinding(FilesActivity target) {
    // The window's decor view is the root, so the activity's content view must already be set, or
    // every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilesActivity_ViewBinding(final FilesActivity target, View source) {
    this.target = target;

    // This variable is reused for each view that both fills a field and gets a handler.
    View view;
    // findRequiredViewAsType looks up the id under source and casts the view. The quoted text
    // names the field in the exception thrown when the view is missing or has the wrong type.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.files_drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerTitle = Utils.findRequiredViewAsType(source, R.id.management_drawer_title_label, "field 'drawerTitle'", TextView.class);
    target.drawerSubtitle = Utils.findRequiredViewAsType(source, R.id.management_drawer_subtitle_label, "field 'drawerSubtitle'", TextView.class);
    // The view is found untyped first, because the same view is cast to ListView for the field and
    // to AdapterView for the listener.
    view = Utils.findRequiredView(source, R.id.files_navigation_list, "field 'navigationList' and method 'setNavigationListClick'");
    target.navigationList = Utils.castView(view, R.id.files_navigation_list, "field 'navigationList'", ListView.class);
    navigationListView = view;
    // The drawer entry's position goes to the handler as the screen to open.
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.setNavigationListClick(p2);
      }
    });
    // toolbarDefault and toolbarSearch stay plain View fields, with no cast and no handler.
    target.toolbarDefault = Utils.findRequiredView(source, R.id.files_toolbar_default, "field 'toolbarDefault'");
    view = Utils.findRequiredView(source, R.id.files_toolbar_menu_button, "field 'toolbarMenuButton' and method 'onToolbarMenuButtonClick'");
    target.toolbarMenuButton = view;
    menuButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarMenuButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.files_toolbar_back_button, "field 'toolbarBackButton' and method 'onToolbarBackButtonClick'");
    target.toolbarBackButton = view;
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarBackButtonClick();
      }
    });
    target.toolbarSearch = Utils.findRequiredView(source, R.id.files_toolbar_search, "field 'toolbarSearch'");
    view = Utils.findRequiredView(source, R.id.files_toolbar_cancel_button, "field 'toolbarCancelButton' and method 'onToolbarCancelButtonClick'");
    target.toolbarCancelButton = view;
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarCancelButtonClick();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.files_toolbar_title, "field 'toolbarTitle'", TextView.class);
    // The add and popup handlers take the ImageButton as the popup's anchor, so the clicked view is
    // cast for them.
    view = Utils.findRequiredView(source, R.id.files_toolbar_add_button, "field 'toolbarAddButton' and method 'onToolbarAddButtonClick'");
    target.toolbarAddButton = view;
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the clicked view is not an ImageButton. Its message names doClick
        // and the handler.
        target.onToolbarAddButtonClick(Utils.castParam(p0, "doClick", 0, "onToolbarAddButtonClick", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.files_toolbar_search_button, "field 'toolbarSearchButton' and method 'onToolbarSearchButtonClick'");
    target.toolbarSearchButton = view;
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarSearchButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.files_toolbar_popup_button, "field 'toolbarPopupButton' and method 'onToolbarPopupButtonClick'");
    target.toolbarPopupButton = view;
    popupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarPopupButtonClick(Utils.castParam(p0, "doClick", 0, "onToolbarPopupButtonClick", 0, ImageButton.class));
      }
    });
    // The ok button is bound like the others and gets its own debounced listener.
    view = Utils.findRequiredView(source, R.id.files_toolbar_ok_button, "field 'toolbarOkButton' and method 'onToolbarOkButtonClick'");
    target.toolbarOkButton = view;
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarOkButtonClick();
      }
    });
    target.searchField = Utils.findRequiredViewAsType(source, R.id.files_search_field, "field 'searchField'", EditText.class);
    // The two search-row buttons have handlers but no fields.
    view = Utils.findRequiredView(source, R.id.files_toolbar_search_back_button, "method 'onSearchBackButtonClick'");
    searchBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.files_toolbar_search_clear_button, "method 'onClearButtonClick'");
    searchClearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });

    // The dimension is read once from the view's context. unbind() leaves it set.
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize converts the dimension into whole pixels for this device's density.
    target.popupWidth = res.getDimensionPixelSize(R.dimen.popup_width);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding copies the target into a local, so it can null this.target first and still clear
    // the activity's fields.
    FilesActivity target = this.target;
    // Unbind is single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity's fields are null, so any code in FilesActivity that runs later
    // must not use them.
    target.drawerLayout = null;
    target.drawerTitle = null;
    target.drawerSubtitle = null;
    target.navigationList = null;
    target.toolbarDefault = null;
    target.toolbarMenuButton = null;
    target.toolbarBackButton = null;
    target.toolbarSearch = null;
    target.toolbarCancelButton = null;
    target.toolbarTitle = null;
    target.toolbarAddButton = null;
    target.toolbarSearchButton = null;
    target.toolbarPopupButton = null;
    target.toolbarOkButton = null;
    target.searchField = null;

    ((AdapterView<?>) navigationListView).setOnItemClickListener(null);
    navigationListView = null;
    // Each saved button loses its listener, so a click that arrives late cannot call into the
    // unbound activity.
    menuButtonView.setOnClickListener(null);
    menuButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    popupButtonView.setOnClickListener(null);
    popupButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    searchBackButtonView.setOnClickListener(null);
    searchBackButtonView = null;
    searchClearButtonView.setOnClickListener(null);
    searchClearButtonView = null;
  }
}
