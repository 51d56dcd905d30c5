package net.ixtador.ui.interfaces;

import androidx.fragment.app.Fragment;

import rx.functions.Action0;

/**
 * What the fragments' presenters ask of the activity that hosts them: its toolbar, its screen
 * switching and its handling of server errors. FilesActivity implements it.
 */
public interface FilesListener {

    void setNavigationListClick(int adapterPosition);

    void replaceFragment(Fragment fragment, String tag, int currentFragment);

    void setToolbarTitle(int resId);

    void setToolbarTitle(String name);

    void setParentFolderId(String parentFolderId);

    void setCurrentFolderId(String currentFolderId);

    void setCurrentMode(int mode, boolean needsNotifyFragment);

    void showCancelButton(boolean show);

    /**
     * An expired session (code 401) is renewed with the stored credentials, and then
     * nonErrorDialogAction runs; it may be null. Other codes do nothing.
     */
    void checkSession(int code, Action0 nonErrorDialogAction);

    void showServerErrorDialog(String error, int errorCode);

    void showServerErrorDialog(Throwable throwable);

    void downloadFiles();

    void reloadSubtitle(boolean isPremium);
}
