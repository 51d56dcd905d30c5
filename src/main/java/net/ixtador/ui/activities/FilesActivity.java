/*
 * Hosts the signed-in screens: a navigation drawer whose positions double as screen ids, a toolbar
 * whose buttons change with the shown screen and mode, and one container into which fragments are
 * swapped. Drawer clicks, back presses and restored state lead to replaceFragment, which records
 * currentFragment and rebuilds the toolbar through invalidateToolbarButtons; setCurrentMode does
 * the same for the default, search and multiselect modes. The file list is reached only by local
 * broadcasts carrying MyFilesPresenter actions. FilesPresenter calls back through the MvpView
 * methods to set folder ids, titles and error dialogs. Storage permission requests use codes 1 and
 * 2, which onRequestPermissionsResult resumes.
 */
package net.ixtador.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.services.DownloadService;
import net.ixtador.services.UrlDownloadService;
import net.ixtador.ui.adapters.NavigationAdapter;
import net.ixtador.ui.adapters.PopupAdapter;
import net.ixtador.ui.dialogs.AddWhiteIpDialog;
import net.ixtador.ui.dialogs.CreateFolderDialog;
import net.ixtador.ui.dialogs.ServerErrorDialog;
import net.ixtador.ui.fragments.AboutFragment;
import net.ixtador.ui.fragments.ChangeEmailFragment;
import net.ixtador.ui.fragments.ChangePasswordFragment;
import net.ixtador.ui.fragments.DownloadedFragment;
import net.ixtador.ui.fragments.MyFilesFragment;
import net.ixtador.ui.fragments.PremiumFragment;
import net.ixtador.ui.fragments.ProfileFragment;
import net.ixtador.ui.fragments.SettingsFragment;
import net.ixtador.ui.fragments.WhiteListIpsFragment;
import net.ixtador.ui.interfaces.FilesListener;
import net.ixtador.ui.presenters.FilesPresenter;
import net.ixtador.ui.presenters.MyFilesPresenter;
import net.ixtador.utils.PermissionUtils;

import rx.functions.Action0;

import timber.log.Timber;

/**
 * currentFragment, currentActionMode and parentFolderId together decide which toolbar buttons show
 * and what back does; change them through replaceFragment, setCurrentMode and setParentFolderId so
 * the toolbar is refreshed with them.
 */
public class FilesActivity extends AppCompatActivity
        implements FilesListener, FilesPresenter.MvpView {

    /**
     * Intent action read in onCreate: when it is present, the screen id in ARG_FRAGMENT_TO_SET is
     * opened, falling back to FRAGMENT_PROFILE when the extra is missing.
     */
    public static final String ACTON_SET_FRAGMENT = "net.ixtador.ui.activities.ACTON_SET_FRAGMENT";
    public static final String ARG_FRAGMENT_TO_SET = "net.ixtador.ui.activities.ARG_FRAGMENT_TO_SET";
    /**
     * Bundle key under which onSaveInstanceState stores currentFragment and onRestoreInstanceState
     * reads it back.
     */
    public static final String ARG_CURRENT_FRAGMENT = "net.ixtador.ui.activities.ARG_FRAGMENT";

    /**
     * Screen ids. Values 0 to 5 are also drawer list positions, since setNavigationListClick
     * receives the adapter position and switches on these constants; 6 to 9 have no case there and
     * are shown through replaceFragment. Reordering the drawer means renumbering these.
     */
    public static final int FRAGMENT_ABOUT = 9;
    public static final int FRAGMENT_WHITE_LIST_IPS = 8;
    public static final int FRAGMENT_CHANGE_PASSWORD = 7;
    public static final int FRAGMENT_CHANGE_EMAIL = 6;
    public static final int FRAGMENT_LOGOUT = 5;
    public static final int FRAGMENT_SETTINGS = 4;
    public static final int FRAGMENT_PREMIUM = 3;
    public static final int FRAGMENT_DOWNLOADED = 2;
    public static final int FRAGMENT_MY_FILES = 1;
    public static final int FRAGMENT_PROFILE = 0;

    /**
     * Modes kept in currentActionMode and sent to the file list with ACTION_CHANGE_MODE; on My
     * Files only MODE_DEFAULT shows the menu, add and search buttons.
     */
    public static final int MODE_MULTISELECT = 3;
    public static final int MODE_SEARCH = 2;
    public static final int MODE_DEFAULT = 1;

    @Inject
    FilesPresenter presenter;

    @BindView(R.id.files_drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.management_drawer_title_label)
    TextView drawerTitle;

    @BindView(R.id.management_drawer_subtitle_label)
    TextView drawerSubtitle;

    @BindView(R.id.files_navigation_list)
    ListView navigationList;

    @BindView(R.id.files_toolbar_default)
    View toolbarDefault;

    @BindView(R.id.files_toolbar_menu_button)
    View toolbarMenuButton;

    @BindView(R.id.files_toolbar_back_button)
    View toolbarBackButton;

    @BindView(R.id.files_toolbar_search)
    View toolbarSearch;

    @BindView(R.id.files_toolbar_cancel_button)
    View toolbarCancelButton;

    @BindView(R.id.files_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.files_toolbar_add_button)
    View toolbarAddButton;

    @BindView(R.id.files_toolbar_search_button)
    View toolbarSearchButton;

    @BindView(R.id.files_toolbar_popup_button)
    View toolbarPopupButton;

    @BindView(R.id.files_toolbar_ok_button)
    View toolbarOkButton;

    @BindView(R.id.files_search_field)
    EditText searchField;

    /**
     * Width applied to every toolbar popup in showPopup.
     */
    @BindDimen(R.dimen.popup_width)
    int popupWidth;

    private NavigationAdapter navigationAdapter;
    private PopupAdapter popupAdapter;
    /**
     * Set by the first back press at top level and cleared by a handler 2000 ms later; a second
     * press while it is true finishes the activity.
     */
    private boolean mNeedCloseApp = false;

    /**
     * Screen id of the fragment last placed by replaceFragment; saved across recreation and read
     * by the toolbar, the back handling and the ok button.
     */
    private int currentFragment;

    private int currentActionMode;
    /**
     * Parent of the open folder; null or empty means the root is open, which shows the menu button
     * instead of back and makes back leave the folder tree.
     */
    private String parentFolderId;
    /**
     * Folder passed to the upload calls as the target of new files.
     */
    private String currentFolderId;
    /**
     * Passed to presenter.search; it is set to true in onCreate and not reassigned in this class.
     */
    private boolean isCurrentFolderTabSelected;
    /**
     * Tells which action is waiting on permission code 1, since upload (true) and download (false)
     * share that code.
     */
    private boolean isUpload;

    private Dialog downloadDialog;
    /**
     * URL from a VIEW intent, kept so downloadFromUrl can run again after permission code 2 is
     * granted.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        ButterKnife.bind(this);

        // presenter exists only after this injection, so it must stay ahead of the search listener
        // and onAttachView below.
        RapidApplication.getComponent(this).inject(this);

        parentFolderId = null;
        currentActionMode = MODE_DEFAULT;
        isCurrentFolderTabSelected = true;
        isUpload = false;

        // The keyboard's search key runs the search; returning true consumes it, and any other
        // action falls through to the default handling.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search(isCurrentFolderTabSelected, searchField);
                return true;
            }
            return false;
        });

        presenter.onAttachView(this);
        presenter.initBilling(this);
        // Only a fresh start opens the profile screen; after recreation onRestoreInstanceState
        // reopens the saved one. setNavigationListClick reads navigationAdapter, which is created
        // in initNavigationDriverElements, so that callback must have run by this point.
        if (savedInstanceState == null) {
            setNavigationListClick(FRAGMENT_PROFILE);
        }

        Intent intent = getIntent();
        if (intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                // Clearing the action means a later onCreate that reads this same intent does not
                // prompt again.
                intent.setAction(null);

                // The dialog only asks; the URL is copied to downloadUrl and the download starts
                // from the positive button.
                downloadDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.downloading_dialog_title)
                        .setMessage(getString(R.string.downloading_dialog_download, uri.toString()))
                        .setPositiveButton(R.string.downloading_dialog_ok, (d, w) -> {
                            downloadUrl = uri.toString();
                            downloadFromUrl();
                        })
                        .setNegativeButton(R.string.downloading_dialog_cancel, (dialog, which) -> {
                            if (downloadDialog != null) {
                                downloadDialog.dismiss();
                            }
                        })
                        .create();
                downloadDialog.show();
            } else if (action.equals(ACTON_SET_FRAGMENT)) {
                // A missing extra falls back to the profile screen; if that is already the
                // drawer's current item, setNavigationListClick only closes the drawer.
                int fragment = intent.getIntExtra(ARG_FRAGMENT_TO_SET, FRAGMENT_PROFILE);
                setNavigationListClick(fragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // navigationAdapter is created in initNavigationDriverElements and popupAdapter in
        // showPopup, so either may still be null here.
        if (navigationAdapter != null) {
            navigationAdapter.destroy();
        }
        if (popupAdapter != null) {
            popupAdapter.destroy();
        }

        presenter.onDetachView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0, which is FRAGMENT_PROFILE, when the key is absent.
        int saveFragment = savedInstanceState.getInt(ARG_CURRENT_FRAGMENT);
        // Drawer screens go through setNavigationListClick, which also marks the drawer item;
        // sub-screens are rebuilt directly, reusing a fragment the FragmentManager restored under
        // the same tag.
        switch (saveFragment) {
            case FRAGMENT_PROFILE:
            case FRAGMENT_MY_FILES:
            case FRAGMENT_DOWNLOADED:
            case FRAGMENT_PREMIUM:
            case FRAGMENT_SETTINGS:
            case FRAGMENT_LOGOUT:
                setNavigationListClick(saveFragment);
                break;
            case FRAGMENT_CHANGE_EMAIL: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChangeEmailFragment.TAG);
                if (fragment == null) {
                    fragment = new ChangeEmailFragment();
                }
                replaceFragment(fragment, ChangeEmailFragment.TAG, FRAGMENT_CHANGE_EMAIL);
                setToolbarTitle(R.string.change_email_change_email);
                break;
            }
            case FRAGMENT_CHANGE_PASSWORD: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.TAG);
                if (fragment == null) {
                    fragment = new ChangePasswordFragment();
                }
                replaceFragment(fragment, ChangePasswordFragment.TAG, FRAGMENT_CHANGE_PASSWORD);
                setToolbarTitle(R.string.change_password_change_password);
                break;
            }
            case FRAGMENT_WHITE_LIST_IPS: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(WhiteListIpsFragment.TAG);
                if (fragment == null) {
                    fragment = new WhiteListIpsFragment();
                }
                replaceFragment(fragment, WhiteListIpsFragment.TAG, FRAGMENT_WHITE_LIST_IPS);
                setToolbarTitle(R.string.white_list_ips_title);
                break;
            }
            case FRAGMENT_ABOUT: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(AboutFragment.TAG);
                if (fragment == null) {
                    fragment = new AboutFragment();
                }
                replaceFragment(fragment, AboutFragment.TAG, FRAGMENT_ABOUT);
                setToolbarTitle(R.string.about_application);
                break;
            }
            default:
                break;
        }
        // The sub-screens 6–9 are opened from Settings, which stays the drawer's current item.
        if (saveFragment > FRAGMENT_LOGOUT) {
            navigationAdapter.setCurrentItem(FRAGMENT_SETTINGS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the screen id is saved; mode, folder ids and search text are not, so they restart
        // at onCreate's values.
        outState.putInt(ARG_CURRENT_FRAGMENT, currentFragment);
    }

    @Override
    public void initNavigationDriverElements(String title, String subtitle) {
        drawerTitle.setText(title);
        drawerSubtitle.setText(subtitle);
        // Creates the adapter that setNavigationListClick and setCurrentMode read; those methods
        // cannot run before this one.
        navigationAdapter = new NavigationAdapter(this);
        navigationList.setAdapter(navigationAdapter);
    }

    @Override
    public void startInitialProfileActivity() {
        Intent i = new Intent(FilesActivity.this, InitialProfileActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from the profile setup cannot return
        // here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Handles drawer taps as well as direct calls with a screen id from 0 to 5. Tapping the
     * current item only closes the drawer. Logout is not stored as the current item, so the
     * previous screen stays highlighted and cancelling the dialog leaves the user where they were.
     */
    @Override
    @OnItemClick(R.id.files_navigation_list)
    public void setNavigationListClick(int adapterPosition) {
        if (adapterPosition == navigationAdapter.getCurrentItem()) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        if (!navigationAdapter.isLogoutButton(adapterPosition)) {
            navigationAdapter.setCurrentItem(adapterPosition);
        }
        switch (adapterPosition) {
            case FRAGMENT_PROFILE: {
                // Reuses a fragment already registered under the tag, otherwise creates one; each
                // drawer screen follows this pattern.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
                if (fragment == null) {
                    fragment = new ProfileFragment();
                }
                replaceFragment(fragment, ProfileFragment.TAG, adapterPosition);
                setToolbarTitle(R.string.files_profile);
                break;
            }
            case FRAGMENT_MY_FILES: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MyFilesFragment.TAG);
                if (fragment == null) {
                    fragment = new MyFilesFragment();
                }
                replaceFragment(fragment, MyFilesFragment.TAG, adapterPosition);
                setToolbarTitle(R.string.files_my_files);
                break;
            }
            case FRAGMENT_DOWNLOADED: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(DownloadedFragment.TAG);
                if (fragment == null) {
                    fragment = new DownloadedFragment();
                }
                replaceFragment(fragment, DownloadedFragment.TAG, adapterPosition);
                setToolbarTitle(R.string.files_downloaded);
                break;
            }
            case FRAGMENT_PREMIUM: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(PremiumFragment.TAG);
                if (fragment == null) {
                    fragment = new PremiumFragment();
                }
                replaceFragment(fragment, PremiumFragment.TAG, adapterPosition);
                setToolbarTitle(R.string.files_premium);
                break;
            }
            case FRAGMENT_SETTINGS: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
                if (fragment == null) {
                    fragment = new SettingsFragment();
                }
                replaceFragment(fragment, SettingsFragment.TAG, adapterPosition);
                setToolbarTitle(R.string.files_settings);
                break;
            }
            case FRAGMENT_LOGOUT: {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.logout_dialog_logout)
                        .setMessage(R.string.logout_dialog_question)
                        .setPositiveButton(R.string.logout_dialog_logout, (d, w) -> {
                            // The token is cleared before the next activity starts, and finish()
                            // removes this screen so back cannot return to it.
                            presenter.clearToken();
                            Intent i = new Intent(this, InitialProfileActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        })
                        .setNegativeButton(R.string.logout_dialog_cancel, null)
                        .create();
                dialog.show();
                break;
            }
            default:
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    @OnClick(R.id.files_toolbar_search_back_button)
    void onSearchBackButtonClick() {
        // showSearchPanel(false) resets the mode to default, clears the field and hides the
        // keyboard; the refresh broadcast then reloads the folder in place of the search results.
        showSearchPanel(false);
        presenter.hideKeyboard(searchField);

        Intent intent = new Intent(MyFilesPresenter.ACTION_FOLDER_REFRESH);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @OnClick(R.id.files_toolbar_search_clear_button)
    void onClearButtonClick() {
        searchField.setText("");
    }

    @OnClick(R.id.files_toolbar_menu_button)
    void onToolbarMenuButtonClick() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @OnClick(R.id.files_toolbar_back_button)
    void onToolbarBackButtonClick() {
        // Order matters: multiselect is left first, then a non-root folder goes up one level, and
        // any other case, such as the sub-screens whose toolbar shows back, opens a new Settings
        // screen.
        if (currentFragment == FRAGMENT_MY_FILES && currentActionMode == MODE_MULTISELECT) {
            setCurrentMode(MODE_DEFAULT, true);
        } else if (!TextUtils.isEmpty(parentFolderId) && currentFragment == FRAGMENT_MY_FILES) {
            presenter.goToPreviousFolder();
        } else {
            Fragment fragment = new SettingsFragment();
            replaceFragment(fragment, SettingsFragment.TAG, FRAGMENT_SETTINGS);
            setToolbarTitle(R.string.files_settings);
        }
    }

    @OnClick(R.id.files_toolbar_cancel_button)
    void onToolbarCancelButtonClick() {
        cancelMoveAction();
    }

    // Popup types: 1 - add, 2 - folder actions, 3 - multiselect actions, 4 - root folder actions
    @OnClick(R.id.files_toolbar_add_button)
    void onToolbarAddButtonClick(ImageButton view) {
        // On My Files the add button opens popup type 1; on the IP list it opens the add dialog;
        // invalidateToolbarButtons hides it on every other screen.
        if (currentFragment == FRAGMENT_MY_FILES) {
            showPopup(view, 1);
        } else if (currentFragment == FRAGMENT_WHITE_LIST_IPS) {
            AddWhiteIpDialog f = AddWhiteIpDialog.newInstance();
            f.show(getSupportFragmentManager(), AddWhiteIpDialog.TAG);
        }
    }

    @OnClick(R.id.files_toolbar_search_button)
    void onToolbarSearchButtonClick() {
        showSearchPanel(true);
    }

    @OnClick(R.id.files_toolbar_popup_button)
    void onToolbarPopupButtonClick(ImageButton view) {
        // Any mode other than default gets the multiselect actions, type 3.
        if (currentActionMode == MODE_DEFAULT) {
            // Type 4 (root actions) is chosen only when the title text equals the root folder's
            // title. Any other title gives type 2.
            if (!getString(R.string.my_files_title).equals(toolbarTitle.getText().toString())) {
                showPopup(view, 2);
            } else {
                showPopup(view, 4);
            }
        } else {
            showPopup(view, 3);
        }
    }

    @OnClick(R.id.files_toolbar_ok_button)
    void onToolbarOkButtonClick() {
        // The form is not read here; the press only sends the action broadcast for the shown
        // screen and does nothing on any other screen.
        if (currentFragment == FRAGMENT_CHANGE_PASSWORD) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("net.ixtador.ui.fragments.ACTION_CHANGE_PASSWORD"));
        } else if (currentFragment == FRAGMENT_CHANGE_EMAIL) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("net.ixtador.ui.fragments.ACTION_CHANGE_EMAIL"));
        }
    }

    private void cancelMoveAction() {
        // Cancellation is only signalled; this method changes no toolbar state itself.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MyFilesPresenter.ACTION_CANCEL_COPY_MOVE));
    }

    private void showPopup(ImageButton anchor, final int type) {
        if (anchor == null) {
            return;
        }
        // Kept in the field so onDestroy can release it; each popup replaces the previous adapter.
        popupAdapter = PopupAdapter.getInstance(this, type);
        ListPopupWindow popup = new ListPopupWindow(this);
        popup.setModal(true);
        popup.setAdapter(popupAdapter);
        // Type 1 entries act directly and return early; the other types set a broadcast action and
        // fall through to send it. Example: type 3, position 1 sends ACTION_ITEM_DOWNLOAD with
        // ARG_ACTION_MODE equal to MODE_MULTISELECT, 3.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            if (type == 1) {
                switch (position) {
                    case 0:
                        // Without storage permission the upload waits: isUpload makes a later
                        // grant for code 1 resume the upload and not a download.
                        if (PermissionUtils.checkExternalStoragePermission(FilesActivity.this)) {
                            presenter.uploadFileFromDevice(FilesActivity.this, currentFolderId);
                        } else {
                            isUpload = true;
                            PermissionUtils.requestPermission(FilesActivity.this, 1);
                        }
                        popup.dismiss();
                        return;
                    case 1:
                        presenter.uploadFileFromCamera(this, currentFolderId);
                        popup.dismiss();
                        return;
                    case 2:
                        CreateFolderDialog f = CreateFolderDialog.newInstance();
                        f.show(getSupportFragmentManager(), CreateFolderDialog.TAG);
                        popup.dismiss();
                        return;
                    default:
                        break;
                }
            } else if (type == 2) {
                switch (position) {
                    case 0:
                        intent.setAction(MyFilesPresenter.ACTION_FOLDER_SORTING);
                        break;
                    case 1:
                        intent.setAction(MyFilesPresenter.ACTION_FOLDER_SHARE_LINK);
                        break;
                    case 2:
                        intent.setAction(MyFilesPresenter.ACTION_FOLDER_REFRESH);
                        break;
                    default:
                        break;
                }
            } else if (type == 4) {
                switch (position) {
                    case 0:
                        intent.setAction(MyFilesPresenter.ACTION_FOLDER_SORTING);
                        break;
                    case 1:
                        intent.setAction(MyFilesPresenter.ACTION_FOLDER_REFRESH);
                        break;
                    default:
                        break;
                }
            } else if (type == 3) {
                switch (position) {
                    case 0:
                        intent.setAction(MyFilesPresenter.ACTION_ITEM_MOVE);
                        break;
                    case 1:
                        intent.setAction(MyFilesPresenter.ACTION_ITEM_DOWNLOAD);
                        break;
                    case 2:
                        intent.setAction(MyFilesPresenter.ACTION_ITEM_SHARE_LINK);
                        break;
                    case 3:
                        intent.setAction(MyFilesPresenter.ACTION_DELETE_MULTISELECT);
                        break;
                    default:
                        break;
                }
                // Type 3 broadcasts are the only ones that carry the mode extra.
                intent.putExtra(MyFilesPresenter.ARG_ACTION_MODE, MODE_MULTISELECT);
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            popup.dismiss();
        });
        popup.setAnchorView(anchor);
        popup.setContentWidth(popupWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the presenter claims by returning true are not passed on to super.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is settled in priority order: open drawer, search, multiselect, a pending move at
        // root, a sub-screen, a non-root folder, and last the double-press exit.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        if (currentActionMode == MODE_SEARCH) {
            // As the search panel's own back button does, this reloads the folder listing.
            onSearchBackButtonClick();
        } else if (currentActionMode == MODE_MULTISELECT) {
            setCurrentMode(MODE_DEFAULT, true);
        } else if (toolbarCancelButton.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(parentFolderId)) {
            cancelMoveAction();
        } else {
            if (FRAGMENT_CHANGE_EMAIL == currentFragment
                    || FRAGMENT_CHANGE_PASSWORD == currentFragment
                    || FRAGMENT_WHITE_LIST_IPS == currentFragment
                    || FRAGMENT_ABOUT == currentFragment) {
                Fragment fragment = new SettingsFragment();
                replaceFragment(fragment, SettingsFragment.TAG, FRAGMENT_SETTINGS);
                setToolbarTitle(R.string.files_settings);
            } else if (!TextUtils.isEmpty(parentFolderId) && currentFragment == FRAGMENT_MY_FILES) {
                presenter.goToPreviousFolder();
            } else {
                // Example: a first press at t=0 sets the flag and shows the toast; a second press
                // before t=2000 ms finishes the activity, and one after that starts the cycle
                // again.
                if (!mNeedCloseApp) {
                    mNeedCloseApp = true;
                    new Handler().postDelayed(() -> mNeedCloseApp = false, 2000);
                    Toast.makeText(this,
                            getString(R.string.files_second_tap_will_minimize_app),
                            Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag, int currentFragment) {
        // Runs on every screen change, before the swap.
        presenter.sendPurchaseToServerIfNeed();

        Timber.i("fragment = %s", currentFragment);
        // currentFragment must be set before showSearchPanel and invalidateToolbarButtons, which
        // both read it to choose the toolbar buttons.
        this.currentFragment = currentFragment;
        showSearchPanel(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.files_fragment_container, fragment, tag);
        // commit() runs later, so the new fragment's views are not ready when this method returns;
        // committing after the state is saved throws IllegalStateException.
        ft.commit();

        invalidateToolbarButtons();
    }

    @Override
    public void setToolbarTitle(int resId) {
        toolbarTitle.setText(resId);
    }

    @Override
    public void setToolbarTitle(String name) {
        toolbarTitle.setText(name);
    }

    @Override
    public void setParentFolderId(String parentFolderId) {
        // Re-applies the current cancel-button state so the choice between menu and back follows
        // the new parent id.
        this.parentFolderId = parentFolderId;
        showCancelButton(toolbarCancelButton.getVisibility() == View.VISIBLE);
    }

    @Override
    public void setCurrentFolderId(String currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    @Override
    public void setCurrentMode(int mode, boolean needsNotifyFragment) {
        // The mode broadcast is sent only when the drawer's current item is My Files, but the
        // field and toolbar change either way. navigationAdapter is read here, and replaceFragment
        // reaches this method through showSearchPanel, so the adapter must exist before any screen
        // change.
        if (needsNotifyFragment && navigationAdapter.getCurrentItem() == FRAGMENT_MY_FILES) {
            Intent intent = new Intent(MyFilesPresenter.ACTION_CHANGE_MODE);
            intent.putExtra(MyFilesPresenter.ARG_ACTION_MODE, mode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        this.currentActionMode = mode;
        invalidateToolbarButtons();
    }

    @Override
    public void showCancelButton(boolean show) {
        // Example: with show false, a null parent id gives menu visible and back gone, and a
        // non-empty one gives the reverse; with show true both are hidden behind cancel.
        if (!show) {
            toolbarMenuButton.setVisibility(TextUtils.isEmpty(parentFolderId) ? View.VISIBLE : View.GONE);
            toolbarBackButton.setVisibility(TextUtils.isEmpty(parentFolderId) ? View.GONE : View.VISIBLE);
            toolbarCancelButton.setVisibility(View.GONE);
        } else {
            toolbarMenuButton.setVisibility(View.GONE);
            toolbarBackButton.setVisibility(View.GONE);
            toolbarCancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkSession(int code, Action0 nonErrorDialogAction) {
        presenter.reLogin(code, nonErrorDialogAction);
    }

    @Override
    public void showServerErrorDialog(String error, int errorCode) {
        // The session check runs first with no follow-up action, and the error dialog is shown
        // whatever it decides.
        checkSession(errorCode, null);
        ServerErrorDialog f = ServerErrorDialog.newInstance(error);
        f.show(getSupportFragmentManager(), ServerErrorDialog.TAG);
    }

    @Override
    public void showServerErrorDialog(Throwable throwable) {
        // DialogFragment.show throws IllegalStateException once the activity state is saved; that
        // case is logged and the dialog skipped.
        try {
            ServerErrorDialog f = ServerErrorDialog.newInstance(throwable);
            f.show(getSupportFragmentManager(), ServerErrorDialog.TAG);
        } catch (IllegalStateException ex) {
            Timber.e(ex, "cannot show dialog %s", throwable.getMessage());
        }
    }

    private void showSearchPanel(boolean show) {
        // The mode change comes first, so the buttons are rebuilt before the bars swap; while
        // search is open the default bar is hidden, not rebuilt.
        setCurrentMode(show ? MODE_SEARCH : MODE_DEFAULT, true);
        toolbarDefault.setVisibility(show ? View.GONE : View.VISIBLE);
        toolbarSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            searchField.setText("");
            presenter.hideKeyboard(searchField);
        } else {
            presenter.showKeyboard();
        }
    }

    /**
     * Hides all seven buttons, then shows only those for the screen and mode. Example: My Files in
     * multiselect shows popup and back, and in default it shows popup, menu, add and search. The
     * cancel button is never turned on here; only showCancelButton does that.
     */
    private void invalidateToolbarButtons() {
        toolbarMenuButton.setVisibility(View.GONE);
        toolbarBackButton.setVisibility(View.GONE);
        toolbarCancelButton.setVisibility(View.GONE);
        toolbarAddButton.setVisibility(View.GONE);
        toolbarSearchButton.setVisibility(View.GONE);
        toolbarPopupButton.setVisibility(View.GONE);
        toolbarOkButton.setVisibility(View.GONE);
        switch (currentFragment) {
            case FRAGMENT_CHANGE_EMAIL:
            case FRAGMENT_CHANGE_PASSWORD:
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarOkButton.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_WHITE_LIST_IPS:
                toolbarBackButton.setVisibility(View.VISIBLE);
                toolbarAddButton.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_ABOUT:
                toolbarBackButton.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_PROFILE:
            case FRAGMENT_DOWNLOADED:
            case FRAGMENT_PREMIUM:
            case FRAGMENT_SETTINGS:
                toolbarMenuButton.setVisibility(View.VISIBLE);
                break;
            case FRAGMENT_MY_FILES:
                toolbarPopupButton.setVisibility(View.VISIBLE);
                if (currentActionMode == MODE_DEFAULT) {
                    toolbarMenuButton.setVisibility(View.VISIBLE);
                    toolbarAddButton.setVisibility(View.VISIBLE);
                    toolbarSearchButton.setVisibility(View.VISIBLE);
                } else {
                    toolbarBackButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // Permission request codes: 1 - file upload/download, 2 - download by URL
    @Override
    public void downloadFiles() {
        // When permission is granted the download service starts at once; otherwise code 1 is
        // requested and onRequestPermissionsResult calls startDownload if isUpload is false.
        if (PermissionUtils.checkExternalStoragePermission(this)) {
            isUpload = false;
            startDownload();
        } else {
            PermissionUtils.requestPermission(this, 1);
        }
    }

    private void downloadFromUrl() {
        if (PermissionUtils.checkExternalStoragePermission(this)) {
            // The service receives the saved URL in ARG_URL, so downloadUrl must be set before
            // this runs.
            Intent intent = new Intent(FilesActivity.this, UrlDownloadService.class);
            intent.putExtra(UrlDownloadService.ARG_URL, downloadUrl);
            Timber.i("starting service");
            startService(intent);
        } else {
            PermissionUtils.requestPermission(this, 2);
        }
    }

    @Override
    public void reloadSubtitle(boolean isPremium) {
        // The type label fills the files_account_type format string and replaces the subtitle set
        // in initNavigationDriverElements.
        int typeRes = isPremium ? R.string.files_account_type_premium : R.string.files_account_type_free;
        drawerSubtitle.setText(String.format(getResources().getString(R.string.files_account_type),
                getString(typeRes)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked; an empty array counts as denied and shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    if (isUpload) {
                        presenter.uploadFileFromDevice(this, currentFolderId);
                    } else {
                        startDownload();
                    }
                    break;
                case 2:
                    downloadFromUrl();
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, R.string.files_external_storage_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload() {
        // DownloadService is started with no extras.
        startService(new Intent(FilesActivity.this, DownloadService.class));
    }
}
