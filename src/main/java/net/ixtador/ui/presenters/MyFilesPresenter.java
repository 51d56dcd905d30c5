/*
 * Presents a remote folder tree in a fragment list: it fetches a folder's content from the server,
 * mirrors it into local folder and file tables, then rebuilds the list from those tables and hands
 * it to MyFilesAdapter. Commands arrive as local broadcasts that onAttachView registers and
 * onDetachView unregisters, so onAttachView must run before anything that touches the adapter.
 * currentFolder is shared by every handler and is set only by initList and onRestoreInstanceState.
 * currentActionMode decides whether a reload re-reads the folder or reruns the search. Move and
 * copy take two steps: itemsMoveAction stores actionItems, then copyItems or moveItems sends them
 * to whichever folder is current.
 */
package net.ixtador.ui.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.database.DbUtils;
import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.models.BaseModel;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;
import net.ixtador.server.AppServerApi;
import net.ixtador.server.models.BaseObject;
import net.ixtador.server.models.FileObject;
import net.ixtador.server.models.FilesObject;
import net.ixtador.server.models.FolderObject;
import net.ixtador.server.models.ResultObject;
import net.ixtador.ui.adapters.MyFilesAdapter;
import net.ixtador.ui.dialogs.ActionDialog;
import net.ixtador.utils.FFUtils;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.ServerApiThrowable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.Parcels;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class MyFilesPresenter extends FragmentPresenter<MyFilesPresenter.MvpView> {
    /**
     * Extra keys and action names for the local broadcasts handled in registerReceiver; every
     * ACTION_ value here is added to its intent filter.
     */
    public static final String ARG_ID = "net.ixtador.ui.dialogs.ARG_ID";
    public static final String ARG_NAME = "net.ixtador.ui.dialogs.ARG_NAME";
    public static final String ARG_ACTION_MODE = "net.ixtador.ui.dialogs.ARG_ACTION_MODE";
    public static final String ARG_IS_FILE = "net.ixtador.ui.dialogs.ARG_IS_FILE";
    public static final String ARG_ITEMS = "net.ixtador.ui.dialogs.ARG_ITEMS";
    public static final String ARG_IS_CURRENT_FOLDER_TAB = "net.ixtador.ui.dialogs.ARG_IS_CURRENT_FOLDER_TAB";
    public static final String ARG_FOLDER = "net.ixtador.ui.fragments.ARG_FOLDER";
    public static final String ARG_SORT_DIRECTION = "net.ixtador.ui.dialogs.ARG_SORT_DIRECTION";
    public static final String ARG_SORT_COLUMN = "net.ixtador.ui.dialogs.ARG_SORT_COLUMN";
    public static final String ARG_FOLDER_ID = "net.ixtador.ui.fragments.ARG_FOLDER_ID";
    public static final String ARG_MESSAGE = "net.ixtador.ui.dialogs.ARG_MESSAGE";
    public static final String ACTION_SEARCH = "net.ixtador.ui.fragments.ACTION_SEARCH";
    public static final String ACTION_CHANGE_MODE = "net.ixtador.ui.fragments.ACTION_CHANGE_MODE";
    public static final String ACTION_GO_TO_PREVIOUS_FOLDER = "net.ixtador.ui.fragments.ACTION_GO_TO_PREVIOUS_FOLDER";
    public static final String ACTION_CANCEL_COPY_MOVE = "net.ixtador.ui.fragments.ACTION_CANCEL_COPY_MOVE";
    public static final String ACTION_FOLDER_SORTING_UPDATE = "net.ixtador.ui.fragments.ACTION_FOLDER_SORTING_UPDATE";
    public static final String ACTION_FOLDER_SORTING = "net.ixtador.ui.fragments.ACTION_FOLDER_SORTING";
    public static final String ACTION_FOLDER_NEW = "net.ixtador.ui.fragments.ACTION_FOLDER_NEW";
    public static final String ACTION_FOLDER_SHARE_LINK = "net.ixtador.ui.fragments.ACTION_FOLDER_SHARE_LINK";
    public static final String ACTION_FOLDER_REFRESH = "net.ixtador.ui.fragments.ACTION_FOLDER_REFRESH";
    public static final String ACTION_ITEM_DOWNLOAD = "net.ixtador.ui.fragments.ACTION_ITEM_DOWNLOAD";
    public static final String ACTION_ITEM_SHARE_LINK = "net.ixtador.ui.fragments.ACTION_ITEM_SHARE_LINK";
    public static final String ACTION_ITEM_MOVE = "net.ixtador.ui.fragments.ACTION_ITEM_MOVE";
    public static final String ACTION_ITEM_RENAME = "net.ixtador.ui.fragments.ACTION_ITEM_RENAME";
    public static final String ACTION_ITEM_DELETE = "net.ixtador.ui.fragments.ACTION_ITEM_DELETE";
    public static final String ACTION_DELETE_MULTISELECT = "net.ixtador.ui.fragments.ACTION_DELETE_MULTISELECT";
    public static final String ACTION_ERROR = "net.ixtador.ui.fragments.ACTION_ERROR";
    /**
     * Requests always use page 1 with up to 200 elements; no other page number is asked for in
     * this class.
     */
    private static final int FIRST_PAGE_NUMBER = 1;
    private static final int ELEMENTS_PER_PAGE = 200;
    /**
     * Mode values exchanged through ARG_ACTION_MODE extras and filesListener.setCurrentMode;
     * currentActionMode holds one of them.
     */
    private static final int ARG_ACTION_MODE_SINGLE_SELECT = 1;
    private static final int ARG_ACTION_MODE_SEARCH = 2;
    private static final int ARG_ACTION_MODE_MULTI_SELECT = 3;

    private final AppServerApi serverApi;
    private final LocalStorage localStorage;
    private final DataTable<Folder> foldersTable;
    private final DataTable<File> filesTable;
    private final DataTable<DownloadFile> downloadsTable;
    private final DbUtils dbUtils;
    /**
     * Built anew in each onAttachView with no data, and null before the first attach.
     */
    private MyFilesAdapter adapter;
    /**
     * The folder whose contents are shown. It is null before the first initList or restore, and
     * while it is null the receiver ignores every broadcast.
     */
    private Folder currentFolder;
    /**
     * Items marked for move or copy, held from itemsMoveAction until copyItems, moveItems or
     * cancelMoveAction; null after cancelMoveAction.
     */
    private List<Item> actionItems;
    private BroadcastReceiver eventsReceiver;
    /**
     * Kept apart from the other subscriptions so initList can pass the previous table read to
     * removeSubscription before starting a new one.
     */
    private Subscription initListSubscription;
    /**
     * Both values are set from the ACTION_SEARCH broadcast; search uses only the word, while
     * searchBAK also uses the tab flag to scope the request.
     */
    private String searchWord;
    private boolean searchCurrentFolderTab;
    private int currentActionMode;

    @Inject
    public MyFilesPresenter(Context context, AppServerApi serverApi, LocalStorage localStorage,
                            DataTable<Folder> foldersTable, DataTable<File> filesTable, DataTable<DownloadFile> downloadsTable,
                            DbUtils dbUtils) {
        super(context);
        this.serverApi = serverApi;
        this.localStorage = localStorage;
        this.foldersTable = foldersTable;
        this.filesTable = filesTable;
        this.downloadsTable = downloadsTable;
        this.dbUtils = dbUtils;
    }

    @Override
    public void onAttachView(final MvpView mvpView, final Fragment fragment, final View rootView) {
        super.onAttachView(mvpView, fragment, rootView);

        currentActionMode = ARG_ACTION_MODE_SINGLE_SELECT;
        adapter = new MyFilesAdapter(fragment.getContext(), null);
        adapter.setOnItemEventListener(new MyFilesAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BaseModel model) {
                if (model instanceof Folder) {
                    // Tapping a folder always refetches it from the server instead of reading the
                    // cache; taps on files do nothing here.
                    getCurrentFolder(model.getId(), false);
                }
            }

            @Override
            public void onItemLongClick(BaseModel model) {
                // Long-press switches multi-select on, except while in search mode.
                if (currentActionMode != ARG_ACTION_MODE_SEARCH) setMultiSelectMode(true);
            }

            @Override
            public void onItemPopupClick(BaseModel model) {
                getPopupDialog(model).show(fragment.getActivity().getSupportFragmentManager(), ActionDialog.TAG);
            }

            @Override
            public void onCancelMultiSelectMode(boolean byDeselectAll) {
                // byDeselectAll true turns multi-select off; false switches it on again.
                // updateTitle then restores the folder title, which needs currentFolder to be set.
                setMultiSelectMode(!byDeselectAll);
                updateTitle();
            }

            @Override
            public void updateMultiSelectTitle(int count) {
                // The count is passed as a String, for example 3 becomes "3".
                filesListener.setToolbarTitle(context.getString(R.string.my_files_selected_s, count + ""));
            }
        });

        // Registered last, so the receiver only starts after the adapter it uses exists.
        registerReceiver();
    }

    public void onRestoreInstanceState(Bundle bundle) {
        // Restores the saved folder and, through cache=true, rebuilds the list from the local
        // tables without a request; if nothing was saved, currentFolder is null and
        // getCurrentFolder fetches from the server with a null id.
        currentFolder = Parcels.unwrap(bundle.getParcelable(ARG_FOLDER));
        getCurrentFolder(currentFolder == null ? null : currentFolder.getId(), true);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_FOLDER, Parcels.wrap(currentFolder));
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        // Pairs with the registration in onAttachView; without it a detached presenter would keep
        // handling broadcasts.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventsReceiver);
    }

    public MyFilesAdapter getAdapter() {
        return adapter;
    }

    /**
     * Files and folders share one ActionDialog, and the last argument tells it whether the id is a
     * file. Any model that is not a File is cast to Folder, so only those two types may be passed.
     */
    private DialogFragment getPopupDialog(BaseModel model) {
        DialogFragment modelDialog;
        if (model instanceof File) {
            File file = (File) model;
            modelDialog = ActionDialog.newInstance(file.getId(), file.getName(),
                    FFUtils.getInstance(context).getFileDescription(file), true);
        } else {
            Folder folder = (Folder) model;
            modelDialog = ActionDialog.newInstance(folder.getId(), folder.getName(),
                    FFUtils.getInstance(context).getFolderDescription(folder), false);
        }
        return modelDialog;
    }

    private void registerReceiver() {
        eventsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every action below reads currentFolder, so broadcasts are dropped until a folder
                // has been shown.
                if (currentFolder == null) {
                    return;
                }
                String action = intent.getAction();
                // The filter only admits intents carrying one of the listed actions, so action is
                // non-null when the switch runs.
                switch (action) {
                    case ACTION_SEARCH:
                        searchCurrentFolderTab = intent.getBooleanExtra(ARG_IS_CURRENT_FOLDER_TAB, false);
                        searchWord = intent.getStringExtra(ARG_NAME);
                        search();
                        break;
                    case ACTION_CHANGE_MODE:
                        // A missing extra falls back to single select. An unknown value is still
                        // stored but matches no case below.
                        currentActionMode = intent.getIntExtra(ARG_ACTION_MODE, ARG_ACTION_MODE_SINGLE_SELECT);
                        switch (currentActionMode) {
                            case ARG_ACTION_MODE_SINGLE_SELECT:
                                adapter.setMultiSelect(false);
                                initList(currentFolder);
                                break;
                            case ARG_ACTION_MODE_SEARCH:
                                // Entering search clears the list until a search result arrives.
                                initAdapter(Collections.<BaseModel>emptyList());
                                break;
                            case ARG_ACTION_MODE_MULTI_SELECT:
                                // setMultiSelectMode(false) reports single select to filesListener
                                // and the adapter, while currentActionMode keeps the multi-select
                                // value, so reloadList neither re-reads nor re-searches in this
                                // state.
                                setMultiSelectMode(false);
                                break;
                        }
                        break;
                    case ACTION_GO_TO_PREVIOUS_FOLDER:
                        // A null parent id is passed on to the request unchanged.
                        getCurrentFolder(currentFolder.getParentFolderId(), false);
                        break;
                    case ACTION_CANCEL_COPY_MOVE:
                        cancelMoveAction();
                        break;
                    case ACTION_FOLDER_NEW:
                        createFolder(intent.getStringExtra(ARG_NAME));
                        break;
                    case ACTION_FOLDER_SORTING:
                        mvpView.showSortingByDialog(getSortDirection(), getSortColumn());
                        break;
                    case ACTION_FOLDER_SORTING_UPDATE:
                        // The new choice is stored first and then the folder is refetched, so both
                        // the server order and the local ORDER BY in getFilesSortQuery use it.
                        localStorage.setSortDirection(intent.getStringExtra(ARG_SORT_DIRECTION));
                        localStorage.setSortColumn(intent.getStringExtra(ARG_SORT_COLUMN));
                        getCurrentFolder(currentFolder.getId(), false);
                        break;
                    case ACTION_FOLDER_SHARE_LINK:
                        // Shares the folder name on the first line and its URL on the second.
                        share(String.format("%s\n%s", currentFolder.getName(), currentFolder.getUrl()));
                        break;
                    case ACTION_FOLDER_REFRESH:
                        getCurrentFolder(currentFolder.getId(), false);
                        break;
                    case ACTION_ITEM_MOVE:
                        // Single-select senders put their items in ARG_ITEMS; multi-select takes
                        // the adapter's current selection and then leaves multi-select. Any other
                        // mode value does nothing. The download, share and delete cases below
                        // follow the same pattern.
                        int mode = intent.getIntExtra(ARG_ACTION_MODE, ARG_ACTION_MODE_SINGLE_SELECT);
                        if (mode == ARG_ACTION_MODE_SINGLE_SELECT) {
                            // Only marks the items; the copy or move itself happens on a later
                            // call to copyItems or moveItems, against the folder that is current
                            // at that time.
                            itemsMoveAction(Parcels.unwrap(intent.getParcelableExtra(ARG_ITEMS)));
                        } else if (mode == ARG_ACTION_MODE_MULTI_SELECT) {
                            itemsMoveAction(adapter.getMultiSelectItemsAsList());
                            // Multi-select is left only after the selection has been read.
                            setMultiSelectMode(false);
                        }
                        break;
                    case ACTION_ITEM_RENAME:
                        renameItem(intent.getStringExtra(ARG_ID), intent.getStringExtra(ARG_NAME),
                                intent.getBooleanExtra(ARG_IS_FILE, false));
                        break;
                    case ACTION_ITEM_DOWNLOAD:
                        // mode reuses the variable declared in the ITEM_MOVE case, because all
                        // cases of a switch share one scope.
                        mode = intent.getIntExtra(ARG_ACTION_MODE, ARG_ACTION_MODE_SINGLE_SELECT);
                        if (mode == ARG_ACTION_MODE_SINGLE_SELECT) {
                            downloadItems(Parcels.unwrap(intent.getParcelableExtra(ARG_ITEMS)));
                        } else if (mode == ARG_ACTION_MODE_MULTI_SELECT) {
                            downloadItems(adapter.getMultiSelectItemsAsList());
                            setMultiSelectMode(false);
                        }
                        break;
                    case ACTION_ITEM_SHARE_LINK:
                        mode = intent.getIntExtra(ARG_ACTION_MODE, ARG_ACTION_MODE_SINGLE_SELECT);
                        if (mode == ARG_ACTION_MODE_SINGLE_SELECT) {
                            shareItems(Parcels.unwrap(intent.getParcelableExtra(ARG_ITEMS)));
                        } else if (mode == ARG_ACTION_MODE_MULTI_SELECT) {
                            shareItems(adapter.getMultiSelectItemsAsList());
                            setMultiSelectMode(false);
                        }
                        break;
                    case ACTION_DELETE_MULTISELECT:
                        // Only shows the confirmation view; nothing is deleted in this case.
                        mvpView.showDeleteMultiSelectDialog();
                        break;
                    case ACTION_ITEM_DELETE:
                        mode = intent.getIntExtra(ARG_ACTION_MODE, ARG_ACTION_MODE_SINGLE_SELECT);
                        if (mode == ARG_ACTION_MODE_SINGLE_SELECT) {
                            deleteItems(Parcels.unwrap(intent.getParcelableExtra(ARG_ITEMS)));
                        } else if (mode == ARG_ACTION_MODE_MULTI_SELECT) {
                            deleteItems(adapter.getMultiSelectItemsAsList());
                            setMultiSelectMode(false);
                        }
                        break;
                    case ACTION_ERROR:
                        String message = intent.getStringExtra(ARG_MESSAGE);
                        // Missing or empty messages produce no toast.
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SEARCH);
        intentFilter.addAction(ACTION_CHANGE_MODE);
        intentFilter.addAction(ACTION_GO_TO_PREVIOUS_FOLDER);
        intentFilter.addAction(ACTION_CANCEL_COPY_MOVE);
        intentFilter.addAction(ACTION_FOLDER_NEW);
        intentFilter.addAction(ACTION_FOLDER_SORTING);
        intentFilter.addAction(ACTION_FOLDER_SORTING_UPDATE);
        intentFilter.addAction(ACTION_FOLDER_SHARE_LINK);
        intentFilter.addAction(ACTION_FOLDER_REFRESH);
        intentFilter.addAction(ACTION_ITEM_MOVE);
        intentFilter.addAction(ACTION_ITEM_RENAME);
        intentFilter.addAction(ACTION_ITEM_DOWNLOAD);
        intentFilter.addAction(ACTION_ITEM_SHARE_LINK);
        intentFilter.addAction(ACTION_ITEM_DELETE);
        intentFilter.addAction(ACTION_DELETE_MULTISELECT);
        intentFilter.addAction(ACTION_ERROR);
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(eventsReceiver, intentFilter);
    }

    /**
     * Both branches report the mode to filesListener and the adapter; only switching off calls
     * notifyDataSetChanged, so every row is redrawn.
     */
    public void setMultiSelectMode(boolean isON) {
        if (isON) {
            filesListener.setCurrentMode(ARG_ACTION_MODE_MULTI_SELECT, false);
            adapter.setMultiSelect(true);
        } else {
            filesListener.setCurrentMode(ARG_ACTION_MODE_SINGLE_SELECT, false);
            adapter.setMultiSelect(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void getCurrentFolder() {
        // Refetches the shown folder, or sends a null id when no folder is set.
        getCurrentFolder(currentFolder == null ? null : currentFolder.getId(), false);
    }

    public void getCurrentFolder(final String folderId, boolean cache) {
        // With cache true and a folder already shown, the list is rebuilt from the local tables
        // without a request. Otherwise the first page is fetched, the tables are overwritten for
        // that folder inside map, and the list is rebuilt in subscribe.
        if (cache && currentFolder != null) {
            initList(currentFolder);
        } else {
            mvpView.showProgress();
            final String sortBy = getSortColumn();
            final String order = getSortDirection();
            // The last argument is the search word; null here, versus searchWord in search(), is
            // the only difference between the two requests.
            addSubscription(serverApi.folderContent(folderId, FIRST_PAGE_NUMBER, ELEMENTS_PER_PAGE, sortBy, order, null)
                    .map(new Func1<FolderObject, FolderObject>() {
                        @Override
                        public FolderObject call(FolderObject response) {
                            // Only validated responses touch the database; other statuses pass
                            // through unchanged to subscribe.
                            if (AppServerApi.isValidatedStatus(response.getStatus())) {
                                Folder folder = response.getFolder();
                                foldersTable.insertOrUpdateElement(response.getFolder());
                                // Old children are deleted before the new ones are inserted, so
                                // items gone from the server vanish locally. escapeSql keeps
                                // quotes in ids inside the literal, for example an id a'b becomes
                                // a''b.
                                foldersTable.deleteElements("parent_folder_id = '" + escapeSql(folder.getId()) + "'");
                                filesTable.deleteElements("folder_id = '" + escapeSql(folder.getId()) + "'");
                                // A null list leaves that kind of child empty after the delete
                                // above.
                                if (folder.getFolders() != null) {
                                    foldersTable.insertOrUpdateElements(response.getFolder().getFolders());
                                }
                                if (folder.getFiles() != null) {
                                    filesTable.insertOrUpdateElements(response.getFolder().getFiles());
                                }
                            }
                            return response;
                        }
                    })
                    .subscribe(new Action1<FolderObject>() {
                                   @Override
                                   public void call(FolderObject response) {
                                       if (AppServerApi.isValidatedStatus(response.getStatus())) {
                                           // initList reads back what map just wrote, so the rows
                                           // come from the tables rather than straight from the
                                           // response.
                                           initList(response.getFolder());
                                       } else {
                                           // checkSession receives the status and a retry action
                                           // that repeats this request with the same id and cache
                                           // flag.
                                           filesListener.checkSession(response.getStatus(), new Action0() {
                                               @Override
                                               public void call() {
                                                   getCurrentFolder(folderId, cache);
                                               }
                                           });
                                       }
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable error) {
                                       // A ServerApiThrowable only shows the reload button; any
                                       // other error opens the error dialog.
                                       if (error instanceof ServerApiThrowable) {
                                           mvpView.showReloadButton();
                                       } else {
                                           filesListener.showServerErrorDialog(error);
                                       }
                                   }
                               }
                    ));
        }
    }

    public void search() {
        // Needs currentFolder to be set. Caching works as in getCurrentFolder, but the request
        // carries searchWord, and the retry after checkSession runs a plain folder load instead of
        // the search.
        if (TextUtils.isEmpty(searchWord)) {
            return;
        }
        final String folderId = currentFolder.getId();
        mvpView.showProgress();
        final String sortBy = getSortColumn();
        final String order = getSortDirection();
        addSubscription(serverApi.folderContent(folderId, FIRST_PAGE_NUMBER, ELEMENTS_PER_PAGE, sortBy, order, searchWord)
                .map(new Func1<FolderObject, FolderObject>() {
                    @Override
                    public FolderObject call(FolderObject response) {
                        if (AppServerApi.isValidatedStatus(response.getStatus())) {
                            Folder folder = response.getFolder();
                            foldersTable.insertOrUpdateElement(response.getFolder());
                            // Same delete-then-insert as getCurrentFolder, so whatever this
                            // response lists replaces the cached children of that folder.
                            foldersTable.deleteElements("parent_folder_id = '" + escapeSql(folder.getId()) + "'");
                            filesTable.deleteElements("folder_id = '" + escapeSql(folder.getId()) + "'");
                            if (folder.getFolders() != null) {
                                foldersTable.insertOrUpdateElements(response.getFolder().getFolders());
                            }
                            if (folder.getFiles() != null) {
                                filesTable.insertOrUpdateElements(response.getFolder().getFiles());
                            }
                        }
                        return response;
                    }
                })
                .subscribe(new Action1<FolderObject>() {
                               @Override
                               public void call(FolderObject response) {
                                   if (AppServerApi.isValidatedStatus(response.getStatus())) {
                                       // Results go through initList, so they too are read back
                                       // from the tables.
                                       initList(response.getFolder());
                                   } else {
                                       filesListener.checkSession(response.getStatus(), new Action0() {
                                           @Override
                                           public void call() {
                                               getCurrentFolder(folderId, false);
                                           }
                                       });
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   if (error instanceof ServerApiThrowable) {
                                       mvpView.showReloadButton();
                                   } else {
                                       filesListener.showServerErrorDialog(error);
                                   }
                               }
                           }
                ));
    }

    public void searchBAK() {
        // Uses the fileSearch endpoint instead, scoped to currentFolder only when the
        // current-folder tab was chosen and to a null folder id otherwise. The returned files go
        // straight to the adapter and are not written to the tables, and the retry after
        // checkSession calls search() rather than this method.
        if (TextUtils.isEmpty(searchWord)) {
            return;
        }
        showProgress();
        final String folderId = searchCurrentFolderTab ? currentFolder.getId() : null;
        addSubscription(serverApi.fileSearch(folderId, searchWord)
                .subscribe(new Action1<FilesObject>() {
                               @Override
                               public void call(FilesObject response) {
                                   hideProgress();
                                   if (AppServerApi.isValidatedStatus(response.getStatus())) {
                                       initAdapter(response.getFiles());
                                   } else {
                                       filesListener.checkSession(response.getStatus(),
                                               new Action0() {
                                                   @Override
                                                   public void call() {
                                                       search();
                                                   }
                                               });
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                               }
                           }
                ));
    }

    private void createFolder(String name) {
        // The response body is ignored and any success triggers a server refetch. currentFolder is
        // read again inside the callback, so the refetch targets whichever folder is current when
        // the answer arrives.
        showProgress();
        addSubscription(serverApi.folderCreate(name, currentFolder.getId())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object response) {
                                   hideProgress();
                                   getCurrentFolder(currentFolder.getId(), false);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                               }
                           }
                ));
    }

    private void shareItems(List<Item> items) {
        // An empty list does nothing; otherwise dbUtils builds one text for all the items.
        if (items.isEmpty()) {
            return;
        }
        share(dbUtils.toShareText(items));
    }

    private void share(String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from context, which
        // need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void renameItem(String id, String newName, boolean isFile) {
        // Returns without a request if the id or the name is empty. isFile picks the file or
        // folder endpoint; map caches the answer and subscribe reloads the list in every non-error
        // case.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(newName)) {
            return;
        }
        showProgress();
        Observable<? extends BaseObject> observable = isFile ? serverApi.fileRename(newName, id)
                : serverApi.folderRename(newName, id);
        addSubscription(observable
                .map(new Func1<BaseObject, Void>() {
                    @Override
                    public Void call(BaseObject response) {
                        // Statuses of 400 and above show the server's details and status, yet the
                        // chain still reaches subscribe, which hides progress and reloads.
                        if (response.getStatus() >= 400) {
                            filesListener.showServerErrorDialog(response.getDetails(),
                                    response.getStatus());
                        } else {
                            // The response type, not isFile, picks the table the renamed element
                            // is written to.
                            if (response instanceof FileObject) {
                                File file = ((FileObject) response).getFile();
                                filesTable.insertOrUpdateElement(file);
                            } else if (response instanceof FolderObject) {
                                Folder folder = ((FolderObject) response).getFolder();
                                foldersTable.insertOrUpdateElement(folder);
                            }
                        }
                        // Void carries nothing; subscribe only needs the completion signal.
                        return null;
                    }
                })
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void response) {
                                   hideProgress();
                                   reloadList();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   Timber.e(error, "rename item error: " + error.getMessage());
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                               }
                           }
                ));
    }

    private void downloadItems(List<Item> items) {
        if (items.isEmpty()) {
            return;
        }
        // The whole downloads table is emptied first, so only these items remain queued before
        // filesListener is told to download.
        downloadsTable.deleteElements();
        downloadsTable.insertOrUpdateElements(dbUtils.toDownloadFiles(items));
        filesListener.downloadFiles();
    }

    private void deleteItems(final List<Item> items) {
        if (items.isEmpty()) {
            return;
        }
        // Sends one delete request for files and one for folders, each carrying comma-joined ids,
        // and combines them through zipObservables.
        showProgress();
        Observable<ResultObject> filesObservable = null;
        Observable<ResultObject> foldersObservable = null;
        // true picks files and false folders; for example a file f1, a folder d1 and a file f2
        // give "f1,f2" here and "d1" on the next call.
        String ids = getIds(items, true);
        if (!TextUtils.isEmpty(ids)) {
            filesObservable = serverApi.fileDelete(ids);
        }
        ids = getIds(items, false);
        if (!TextUtils.isEmpty(ids)) {
            foldersObservable = serverApi.folderDelete(ids);
        }
        if (filesObservable == null && foldersObservable == null) {
            return;
        }
        // Once both requests have answered, the map removes local rows for all items. The
        // result's content is not inspected.
        addSubscription(zipObservables(filesObservable, foldersObservable)
                .map(new Func1<ResultObject, Void>() {
                    @Override
                    public Void call(ResultObject result) {
                        dbUtils.deleteAllElements(items);
                        return null;
                    }
                })
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void response) {
                                   hideProgress();
                                   reloadList();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   Timber.e(error, "delete item error: " + error.getMessage());
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                               }
                           }
                ));
    }

    public void itemsMoveAction(List<Item> items) {
        // Keeps the list reference exactly as given; cancelMoveAction later empties that same list
        // object.
        actionItems = items;
        mvpView.showCopyMovePanel(true);
        filesListener.showCancelButton(true);
    }

    public void cancelMoveAction() {
        if (actionItems != null) {
            // The list object itself is emptied before the reference is dropped, so the list
            // passed to itemsMoveAction ends up empty too.
            actionItems.clear();
        }
        actionItems = null;
        mvpView.showCopyMovePanel(false);
        filesListener.showCancelButton(false);
    }

    public void copyItems() {
        // Copies actionItems into the folder that is current when this runs. actionItems must have
        // been set by itemsMoveAction, because after cancelMoveAction it is null.
        if (actionItems.isEmpty() || currentFolder == null) {
            return;
        }
        showProgress();
        Observable<ResultObject> filesObservable = null;
        Observable<ResultObject> foldersObservable = null;
        String ids = getIds(actionItems, true);
        if (!TextUtils.isEmpty(ids)) {
            filesObservable = serverApi.fileCopy(ids, currentFolder.getId());
        }
        ids = getIds(actionItems, false);
        if (!TextUtils.isEmpty(ids)) {
            foldersObservable = serverApi.folderCopy(ids, currentFolder.getId());
        }
        if (filesObservable == null && foldersObservable == null) {
            return;
        }
        addSubscription(zipObservables(filesObservable, foldersObservable)
                .map(new Func1<ResultObject, ResultObject>() {
                    @Override
                    public ResultObject call(ResultObject result) {
                        // On full success the folder is refetched from the server here, and
                        // subscribe also rebuilds the list from the tables.
                        if (result.noFails()) {
                            getCurrentFolder(currentFolder.getId(), false);
                        }
                        return result;
                    }
                })
                .subscribe(new Action1<ResultObject>() {
                               @Override
                               public void call(ResultObject result) {
                                   hideProgress();
                                   if (result.noFails()) {
                                       reloadList();
                                       cancelMoveAction();
                                   } else {
                                       // RxJava's subscribe wraps these actions, so a throw inside
                                       // the success action reaches the error action below, which
                                       // shows the first error and cancels the move.
                                       throw new RuntimeException(result.getFirstError());
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   Timber.e(error, "copy item error: " + error.getMessage());
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                                   // The pending items are dropped after an error as well as after
                                   // success.
                                   cancelMoveAction();
                               }
                           }
                ));
    }

    public void moveItems() {
        // Same flow as copyItems, using the move endpoints instead of the copy ones.
        if (actionItems.isEmpty() || currentFolder == null) {
            return;
        }
        showProgress();
        Observable<ResultObject> filesObservable = null;
        Observable<ResultObject> foldersObservable = null;
        String ids = getIds(actionItems, true);
        if (!TextUtils.isEmpty(ids)) {
            filesObservable = serverApi.fileMove(ids, currentFolder.getId());
        }
        ids = getIds(actionItems, false);
        if (!TextUtils.isEmpty(ids)) {
            foldersObservable = serverApi.folderMove(ids, currentFolder.getId());
        }
        if (filesObservable == null && foldersObservable == null) {
            return;
        }
        addSubscription(zipObservables(filesObservable, foldersObservable)
                .map(new Func1<ResultObject, ResultObject>() {
                    @Override
                    public ResultObject call(ResultObject result) {
                        if (result.noFails()) {
                            getCurrentFolder(currentFolder.getId(), false);
                        }
                        return result;
                    }
                })
                .subscribe(new Action1<ResultObject>() {
                               @Override
                               public void call(ResultObject result) {
                                   hideProgress();
                                   if (result.noFails()) {
                                       reloadList();
                                       cancelMoveAction();
                                   } else {
                                       throw new RuntimeException(result.getFirstError());
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable error) {
                                   Timber.e(error, "move item error: " + error.getMessage());
                                   hideProgress();
                                   filesListener.showServerErrorDialog(error);
                                   cancelMoveAction();
                               }
                           }
                ));
    }

    /**
     * Returns null when both sources are null; callers check for that first. With both present,
     * both answers are awaited, and the one with fails is passed on, else the folders' one.
     */
    private Observable<ResultObject> zipObservables(Observable<ResultObject> filesObservable,
                                                    Observable<ResultObject> foldersObservable) {
        Observable<ResultObject> observable = null;
        if (filesObservable != null) {
            observable = filesObservable;
        }
        if (foldersObservable != null) {
            if (observable != null) {
                // zipWith waits for one answer from each source before combining them.
                observable = observable.zipWith(foldersObservable, new Func2<ResultObject, ResultObject, ResultObject>() {
                    @Override
                    public ResultObject call(ResultObject files, ResultObject folders) {
                        // For example, files with no fails and folders with one fail give the
                        // folders result, while a files result with any fail wins whatever the
                        // folders result says.
                        return files.noFails() ? folders : files;
                    }
                });
            } else {
                observable = foldersObservable;
            }
        }
        return observable;
    }

    private void reloadList() {
        // In multi-select mode neither branch matches, so nothing is reloaded.
        if (currentActionMode == ARG_ACTION_MODE_SINGLE_SELECT) {
            initList(currentFolder);
        } else if (currentActionMode == ARG_ACTION_MODE_SEARCH) {
            search();
        }
    }

    private void updateTitle() {
        // A null parent id marks the root, which gets the fixed title; currentFolder must be set.
        if (currentFolder.getParentFolderId() != null) {
            filesListener.setToolbarTitle(currentFolder.getName());
        } else {
            filesListener.setToolbarTitle(context.getString(R.string.my_files_title));
        }
    }

    private void initList(final Folder folder) {
        // The one place a shown folder becomes currentFolder, with filesListener and the title
        // kept in step. A null folder changes nothing. Sub-folders come first, then files in the
        // stored sort order.
        if (folder == null) {
            return;
        }
        currentFolder = folder;
        filesListener.setParentFolderId(folder.getParentFolderId());
        filesListener.setCurrentFolderId(folder.getId());
        updateTitle();
        // Sub-folders ignore the sort setting and are always ordered by name, case-insensitively
        // and ascending.
        String sqlFolders = "WHERE parent_folder_id = '" + escapeSql(folder.getId()) + "' ORDER BY name COLLATE NOCASE ASC";
        String sqlFiles = "WHERE folder_id = '" + escapeSql(folder.getId()) + "' " + getFilesSortQuery();
        // The previous read goes to removeSubscription before being replaced, so
        // initListSubscription only ever tracks the latest one.
        removeSubscription(initListSubscription);
        initListSubscription = foldersTable.getElementsRx(sqlFolders)
                .zipWith(filesTable.getElementsRx(sqlFiles), new Func2<List<Folder>, List<File>, List<? extends BaseModel>>() {
                    @Override
                    public List<? extends BaseModel> call(List<Folder> folders, List<File> files) {
                        List<BaseModel> data = new ArrayList<>(folders.size() + files.size());
                        data.addAll(folders);
                        data.addAll(files);
                        return data;
                    }
                })
                .compose(this.<List<? extends BaseModel>>applySchedulers())
                .subscribe(new Action1<List<? extends BaseModel>>() {
                               @Override
                               public void call(List<? extends BaseModel> elements) {
                                   initAdapter(elements);
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // Failures are only logged; the adapter keeps whatever data it
                                   // already had.
                                   Timber.e(throwable, "cannot load folder %s elements", folder.getName());
                               }
                           }
                );
        addSubscription(initListSubscription);
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // For example it's becomes it''s; a null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private String getFilesSortQuery() {
        // Column and direction come from stored settings and are inserted without escaping; with
        // nothing stored this gives ORDER BY name COLLATE NOCASE ASC.
        return "ORDER BY " + getSortColumn() + " COLLATE NOCASE " + getSortDirection();
    }

    private void initAdapter(List<? extends BaseModel> elements) {
        adapter.setData(elements);
        // The empty view follows the list that was just set.
        mvpView.showEmptyView(elements.isEmpty());
    }

    private String getIds(List<Item> items, boolean isFiles) {
        // Returns null rather than an empty string when no item matches the requested kind, and
        // callers read that as no request to send.
        if (items.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (Item item : items) {
            if (item.isFile == isFiles) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(item.id);
            }
        }
        return ids.length() > 0 ? ids.toString() : null;
    }

    private String getSortDirection() {
        // Falls back to ASC when nothing is stored.
        String sortDirection = localStorage.getSortDirection();
        if (sortDirection == null) {
            sortDirection = "ASC";
        }
        return sortDirection;
    }

    private String getSortColumn() {
        // Falls back to the name column when nothing is stored.
        String sortColumn = localStorage.getSortColumn();
        if (sortColumn == null) {
            sortColumn = "name";
        }
        return sortColumn;
    }

    /**
     * Implemented by the view side; the presenter calls it from the receiver and from its
     * subscribe callbacks.
     */
    public interface MvpView {
        void showSortingByDialog(String direction, String column);

        void showDeleteMultiSelectDialog();

        void showCopyMovePanel(boolean isON);

        void showEmptyView(boolean isON);

        void showProgress();

        void showReloadButton();
    }

    @Parcel
    public static class Item {
        public boolean isFile;
        public String id;

        @ParcelConstructor
        public Item(String id, boolean isFile) {
            this.id = id;
            this.isFile = isFile;
        }
    }
}
