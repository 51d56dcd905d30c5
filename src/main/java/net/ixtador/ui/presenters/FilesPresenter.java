/*
 * Drives FilesActivity through MvpView and talks to the fragments over LocalBroadcastManager.
 * Search and back navigation go out as broadcasts, and ACTION_PURCHASE comes in and is passed to
 * BillingHelperNG. A finished purchase is written to LocalStorage before it is sent, so
 * sendPurchaseToServerIfNeed can retry it later. The upload folder and camera path live in fields
 * between starting the picker or camera and onActivityResult. A 401 leads to reLogin, which signs
 * in again or signs out. onDetachView undoes the receiver, billing and requests started here.
 */
package net.ixtador.ui.presenters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.server.AppServerApi;
import net.ixtador.services.UploadService;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.billing.BillingHelper;
import net.ixtador.utils.billing.BillingHelperNG;
import net.ixtador.utils.filePicker.FilePickerResult;
import net.ixtador.utils.filePicker.files.LocalPickedFile;
import net.ixtador.utils.filePicker.files.PickedFile;
import net.ixtador.utils.filePicker.files.RemotePickedFile;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Presenter of FilesActivity: the drawer header, the session, search and folder broadcasts for
 * the files screen, uploads from the picker or the camera, and purchases, which are kept in
 * LocalStorage until the server has accepted them.
 */
public class FilesPresenter {

    /**
     * reloadSubtitle is called only after the server accepts a purchase and user info has been
     * reloaded.
     */
    public interface MvpView {

        void initNavigationDriverElements(String title, String subtitle);

        void startInitialProfileActivity();

        void reloadSubtitle(boolean isPremium);
    }

    /**
     * Sent by PremiumDialog with the tariff's sku.
     */
    public static final String ACTION_PURCHASE = "net.ixtador.ui.fragments.ACTION_PURCHASE";
    /**
     * Extra key for the product id. An id with BillingHelper.BILLING_PREFIX_SUBSCRIPTION goes to
     * subscribe, and any other id goes to purchase.
     */
    public static final String ARG_PURCHASE_ID = "net.ixtador.ui.presenters.ARG_PURCHASE_ID";

    /**
     * These codes let onActivityResult pick out its own results and return false for the rest.
     */
    private static final int REQUEST_CODE_PICK_FILES = 10;
    private static final int REQUEST_CODE_CAMERA = 11;
    /**
     * The status that reLogin treats as an expired session.
     */
    private static final int CODE_SESSION_EXPIRED = 401;
    /**
     * Must match the FileProvider authority that the app declares, or getUriForFile fails.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "net.ixtador.fileprovider";

    private final Context context;
    private final AppServerApi serverApi;
    private final LocalStorage localStorage;
    private final BillingHelperNG billingHelper;
    /**
     * Holds the requests started here so onDetachView can cancel them together; clear() leaves it
     * usable for later adds.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private MvpView mvpView;
    private BroadcastReceiver purchaseReceiver;
    /**
     * Kept apart from subscriptions so a send that is still running can be detected.
     */
    private Subscription purchaseSubscription;
    /**
     * Written when the picker or camera starts and read in onActivityResult, so a second start
     * before the result overwrites the first.
     */
    private String uploadFolderId;
    /**
     * Read only for the camera request code.
     */
    private String cameraFilePath;

    @Inject
    public FilesPresenter(Context context, AppServerApi serverApi, LocalStorage localStorage,
                          BillingHelperNG billingHelper) {
        this.context = context;
        this.serverApi = serverApi;
        this.localStorage = localStorage;
        this.billingHelper = billingHelper;
    }

    /**
     * Fills the drawer header before returning: the activity opens its first screen right after.
     */
    public void onAttachView(MvpView mvpView) {
        this.mvpView = mvpView;
        mvpView.initNavigationDriverElements(localStorage.getEmail(),
                context.getString(R.string.files_account_type, context.getString(
                        localStorage.isPremium() ? R.string.files_account_type_premium
                                : R.string.files_account_type_free)));
    }

    public void onDetachView() {
        if (purchaseReceiver != null) {
            // Null when initBilling was never called.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(purchaseReceiver);
        }
        billingHelper.release();
        subscriptions.clear();
    }

    /**
     * The listener stores the purchase before sending it, so a failed send leaves it in storage
     * for a later sendPurchaseToServerIfNeed.
     */
    public void initBilling(Activity activity) {
        billingHelper.onActivityAttached(activity);
        billingHelper.setPurchasedListener(purchase -> {
            // Only the purchase's first sku is stored.
            localStorage.setProductId(purchase.getSkus().get(0));
            localStorage.setPurchaseToken(purchase.getPurchaseToken());
            localStorage.setOrderId(purchase.getOrderId());
            sendPurchaseToServerIfNeed();
        });
        purchaseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Senders must put ARG_PURCHASE_ID; startsWith is called on it directly.
                String id = intent.getStringExtra(ARG_PURCHASE_ID);
                if (id.startsWith(BillingHelper.BILLING_PREFIX_SUBSCRIPTION)) {
                    billingHelper.subscribe(id);
                } else {
                    billingHelper.purchase(id);
                }
            }
        };
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(purchaseReceiver, new IntentFilter(ACTION_PURCHASE));
    }

    /**
     * Sends the stored purchase, if any and if none is on its way. Only an accepted one is
     * acknowledged or consumed and forgotten; any other outcome keeps it for the next call.
     */
    public void sendPurchaseToServerIfNeed() {
        final String productId = localStorage.getProductId();
        final String purchaseToken = localStorage.getPurchaseToken();
        // If a send is still running, this call returns without starting a second request, even
        // though the token is stored.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)
                || (purchaseSubscription != null && !purchaseSubscription.isUnsubscribed())) {
            return;
        }
        // Only the product id and token are checked; the order id is sent as stored.
        purchaseSubscription = serverApi.googlePurchase(localStorage.getOrderId(), productId, purchaseToken)
                .subscribe(response -> {
                    if (AppServerApi.isValidatedStatus(response.getStatus())) {
                        // Uses the values captured at the start of the call, not a fresh read of
                        // storage.
                        billingHelper.handlePurchase(productId, purchaseToken);
                        localStorage.setProductId(null);
                        localStorage.setPurchaseToken(null);
                        localStorage.setOrderId(null);
                        reloadUserInfo();
                    }
                }, throwable -> Timber.e(throwable, "cannot send the purchase"));
        // Also added to subscriptions so detaching cancels it; a cancelled send counts as
        // unsubscribed, so the next call sends again.
        subscriptions.add(purchaseSubscription);
    }

    private void reloadUserInfo() {
        subscriptions.add(serverApi.userInfo()
                .subscribe(user -> {
                    if (AppServerApi.isValidatedStatus(user.getStatus())) {
                        // Only a validated reply updates the subtitle, and errors are only logged.
                        mvpView.reloadSubtitle(user.isPremium());
                    }
                }, throwable -> Timber.e(throwable, "cannot get user info")));
    }

    public void search(boolean isCurrentFolderTab, EditText field) {
        Intent intent = new Intent(MyFilesPresenter.ACTION_SEARCH);
        intent.putExtra(MyFilesPresenter.ARG_IS_CURRENT_FOLDER_TAB, isCurrentFolderTab);
        // The name is trimmed, and an empty result is still broadcast.
        intent.putExtra(MyFilesPresenter.ARG_NAME, field.getText().toString().trim());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        hideKeyboard(field);
    }

    public void goToPreviousFolder() {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(MyFilesPresenter.ACTION_GO_TO_PREVIOUS_FOLDER));
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void clearToken() {
        // Only the token is dropped; email and password stay stored for reLogin.
        localStorage.setToken(null);
    }

    /**
     * Only an expired session (401) is handled: it signs in again with the stored email and
     * password and then runs action (may be null). When that is refused, or nothing is stored,
     * the token is dropped and the sign-in screen opens.
     */
    public void reLogin(int code, Action0 action) {
        if (code != CODE_SESSION_EXPIRED) {
            return;
        }
        String email = localStorage.getEmail();
        String password = localStorage.getPassword();
        // With no stored credentials there is nothing to sign in with, so the user is signed out
        // at once.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            signOut();
            return;
        }
        // A network error is only logged, so neither the action nor sign-out runs.
        subscriptions.add(serverApi.userLogin(email, password)
                .subscribe(user -> {
                    if (AppServerApi.isValidatedStatus(user.getStatus())) {
                        if (action != null) {
                            action.call();
                        }
                    } else {
                        signOut();
                    }
                }, throwable -> Timber.e(throwable, "cannot sign in again")));
    }

    private void signOut() {
        clearToken();
        mvpView.startInitialProfileActivity();
    }

    /**
     * Several files may be picked, and they come back either as ClipData or as a single data Uri.
     */
    public void uploadFileFromDevice(Activity activity, String folderId) {
        uploadFolderId = folderId;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_FILES);
    }

    /**
     * The photo goes to a new file in the cache dir, shared with the camera app through the
     * FileProvider.
     */
    public void uploadFileFromCamera(Activity activity, String folderId) {
        uploadFolderId = folderId;
        // The timestamp in the name keeps each photo from overwriting an earlier one.
        File photo = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraFilePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, photo));
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Returns true for the picker's and the camera's results; a successful one starts
     * UploadService with the picked files.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_FILES && requestCode != REQUEST_CODE_CAMERA) {
            return false;
        }
        // A cancelled result still returns true, and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            List<PickedFile> files = new ArrayList<>();
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera wrote the photo to cameraFilePath, so the returned data is not read.
                files.add(new LocalPickedFile(cameraFilePath));
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    files.add(new RemotePickedFile(clipData.getItemAt(i).getUri().toString()));
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                files.add(new RemotePickedFile(uri.toString()));
            }
            // When neither clip data nor data is present, the service still starts, with an empty
            // list.
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra(UploadService.ARG_FOLDER_ID, uploadFolderId);
            intent.putExtra(UploadService.ARG_FILE_PICKER_RESULT,
                    new FilePickerResult(files));
            context.startService(intent);
        }
        return true;
    }
}
