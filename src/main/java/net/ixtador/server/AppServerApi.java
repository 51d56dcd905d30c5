/*
 * Wraps a Retrofit ServerApi built in the constructor. Each public method reads the token from
 * LocalStorage and delegates to the matching ServerApi call. All methods except userLoginSync and
 * fileUpload pass the call through ui, which adds threading and error mapping. userLogin,
 * userInfo, settingsList and settingsUpdate also write accepted answers to LocalStorage in
 * doOnNext, before the item reaches the subscriber. The OkHttp client carries a
 * ReLoginAuthenticator that is bound to this object; OkHttp consults it when the server answers
 * 401.
 */
package net.ixtador.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import net.ixtador.R;
import net.ixtador.database.models.Property;
import net.ixtador.server.models.FileDownloadObject;
import net.ixtador.server.models.FileObject;
import net.ixtador.server.models.FileResultObject;
import net.ixtador.server.models.FilesObject;
import net.ixtador.server.models.FolderObject;
import net.ixtador.server.models.PremiumTariffsObject;
import net.ixtador.server.models.PurchaseObject;
import net.ixtador.server.models.ResultObject;
import net.ixtador.server.models.SettingsListObject;
import net.ixtador.server.models.SettingsUpdateObject;
import net.ixtador.server.models.UserObject;
import net.ixtador.server.models.WhiteIpListObject;
import net.ixtador.server.utils.ReLoginAuthenticator;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.ServerApiThrowable;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's server calls. Each call adds the stored token, and the answers that carry account
 * state are written to LocalStorage, from which the screens fill themselves. Calls are observed
 * on the main thread, except fileUpload, which runs on the caller's thread.
 */
public class AppServerApi {
    private final Context context;
    private final LocalStorage localStorage;
    private final ServerApi serverApi;

    public AppServerApi(Context context, LocalStorage localStorage) {
        this.context = context;
        this.localStorage = localStorage;
        ReLoginAuthenticator authenticator = new ReLoginAuthenticator(localStorage);
        // The authenticator gets this before serverApi is assigned. It can only be consulted
        // during a request, and no request can start before the constructor returns.
        authenticator.setServerApi(this);
        // Retrofit's baseUrl rejects a URL whose path does not end in "/", so the server_url
        // resource must end with one. Gson fills the server models through their @SerializedName
        // keys. The RxJava adapter lets ServerApi methods return Observables that make the request
        // when subscribed.
        serverApi = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .client(new OkHttpClient.Builder().authenticator(authenticator).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerApi.class);
    }

    /**
     * Checks the status field inside the answer's body, not the HTTP code. An answer with another
     * status is still emitted, but nothing from it is saved.
     */
    public static boolean isValidatedStatus(int status) {
        return status == 200;
    }

    /**
     * Overwrites every stored account field, including the token, with the answer's values.
     */
    public static void saveUserInfo(LocalStorage localStorage, UserObject user) {
        localStorage.setToken(user.getToken());
        localStorage.setEmail(user.getEmail());
        localStorage.setPremium(user.isPremium());
        localStorage.setPremiumEndTime(user.getPremiumEnd());
        localStorage.setStorageTotal(user.getStorageTotal());
        localStorage.setStorageLeft(user.getStorageLeft());
        localStorage.setTrafficTotal(user.getTrafficTotal());
        localStorage.setTrafficLeft(user.getTrafficLeft());
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public Observable<UserObject> userLogin(String email, String password) {
        // doOnNext sits inside ui, so it runs on the io thread before observeOn. Storage is
        // therefore updated before the subscriber sees the user. The password is saved from the
        // argument, because it is stored only after a 200 answer.
        return ui(serverApi.userLogin(email, password).doOnNext(user -> {
            if (isValidatedStatus(user.getStatus())) {
                saveUserInfo(localStorage, user);
                localStorage.setPassword(password);
            }
        }));
    }

    /**
     * Returns an unexecuted Call without ui. The caller picks the thread by calling execute or
     * enqueue, and an IOException reaches it unwrapped.
     */
    public Call<UserObject> userLoginSync(String email, String password) {
        return serverApi.userLoginSync(email, password);
    }

    public Observable<UserObject> userInfo() {
        // The token is read when the method is called, not at subscription. A token saved between
        // building and subscribing to the Observable is therefore not used. The same applies to
        // every method below.
        return ui(serverApi.userInfo(localStorage.getToken()).doOnNext(user -> {
            if (isValidatedStatus(user.getStatus())) {
                saveUserInfo(localStorage, user);
            }
        }));
    }

    public Observable<FolderObject> folderContent(String folderId, int page, int perPage,
                                                  String sortColumn, String sortDirection, String filter) {
        return ui(serverApi.folderContent(localStorage.getToken(), folderId, page, perPage, sortColumn, sortDirection, filter));
    }

    public Observable<FilesObject> fileSearch(String folderId, String name) {
        return ui(serverApi.fileSearch(localStorage.getToken(), folderId, name));
    }

    public Observable<FolderObject> folderCreate(String name, String folderId) {
        return ui(serverApi.folderCreate(localStorage.getToken(), name, folderId));
    }

    public Observable<FileObject> fileRename(String name, String fileId) {
        return ui(serverApi.fileRename(localStorage.getToken(), name, fileId));
    }

    public Observable<FolderObject> folderRename(String name, String folderId) {
        return ui(serverApi.folderRename(localStorage.getToken(), name, folderId));
    }

    public Observable<ResultObject> fileDelete(String fileIds) {
        return ui(serverApi.fileDelete(localStorage.getToken(), fileIds));
    }

    public Observable<ResultObject> folderDelete(String folderIds) {
        return ui(serverApi.folderDelete(localStorage.getToken(), folderIds));
    }

    public Observable<ResultObject> fileCopy(String fileIds, String destFolderId) {
        return ui(serverApi.fileCopy(localStorage.getToken(), fileIds, destFolderId));
    }

    public Observable<ResultObject> folderCopy(String folderIds, String destFolderId) {
        return ui(serverApi.folderCopy(localStorage.getToken(), folderIds, destFolderId));
    }

    public Observable<ResultObject> fileMove(String fileIds, String destFolderId) {
        return ui(serverApi.fileMove(localStorage.getToken(), fileIds, destFolderId));
    }

    public Observable<ResultObject> folderMove(String folderIds, String destFolderId) {
        return ui(serverApi.folderMove(localStorage.getToken(), folderIds, destFolderId));
    }

    public Observable<SettingsListObject> settingsList() {
        // Besides the email, each property is stored through saveSetting. A property name the
        // switch does not list is ignored.
        return ui(serverApi.settingsList(localStorage.getToken()).doOnNext(settings -> {
            if (isValidatedStatus(settings.getStatus())) {
                localStorage.setEmail(settings.getEmail());
                for (Property property : settings.getProperties()) {
                    saveSetting(property.getProperty(), property.getValue());
                }
            }
        }));
    }

    public Observable<SettingsUpdateObject> settingsUpdate(String property, String value) {
        // Stores the value that was sent, not one taken from the answer, and only when the status
        // is 200.
        return ui(serverApi.settingsUpdate(localStorage.getToken(), property, value).doOnNext(update -> {
            if (isValidatedStatus(update.getStatus())) {
                saveSetting(property, value);
            }
        }));
    }

    public Observable<WhiteIpListObject> whiteIpList() {
        return ui(serverApi.whiteIpList(localStorage.getToken()));
    }

    public Observable<ResultObject> whiteIpDelete(long ipId) {
        return ui(serverApi.whiteIpDelete(localStorage.getToken(), ipId));
    }

    public Observable<WhiteIpListObject> whiteIpCreate(String ip) {
        return ui(serverApi.whiteIpCreate(localStorage.getToken(), ip));
    }

    public Observable<FileDownloadObject> fileDownload(String fileId) {
        return ui(serverApi.fileDownload(localStorage.getToken(), fileId));
    }

    public Observable<FileDownloadObject> fileUrlDownload(String url) {
        return ui(serverApi.fileUrlDownload(localStorage.getToken(), url));
    }

    public Observable<FileResultObject> fileUpload(String name, String hash, long size, String folderId) {
        // Not passed through ui, so the request runs and emits on the subscribing thread, and
        // network errors arrive as plain IOExceptions.
        return serverApi.fileUpload(localStorage.getToken(), name, hash, size, folderId);
    }

    public Observable<PremiumTariffsObject> getPremiumTariffs() {
        return ui(serverApi.getPremiumTariffs(localStorage.getToken(), null));
    }

    public Observable<PurchaseObject> googlePurchase(String orderId, String productId, String purchaseToken) {
        // The argument order differs from this method's own: purchaseToken goes first, then
        // orderId and productId, followed by the stored Google token.
        return ui(serverApi.googlePurchase(localStorage.getToken(), purchaseToken, orderId, productId,
                localStorage.getGoogleToken()));
    }

    /**
     * Keeps the stored email, password and settings flags as the server accepted them.
     */
    private void saveSetting(String property, String value) {
        // Boolean.valueOf is true only for "true" in any case, and null gives false. The flag is
        // computed for every property but is unused for change_password.
        boolean isOn = Boolean.valueOf(value);
        switch (property) {
            case "change_password":
                // For change_password the value is the new password itself.
                localStorage.setPassword(value);
                break;
            case "subscription_bandwidth_auto_renew":
                localStorage.setAutorenewOfPremiumSwitch(isOn);
                break;
            case "subscription_renew":
                localStorage.setSubscriptionEnabled(isOn);
                break;
            case "notice_termination_on_file_storage":
                localStorage.setNoticeTerminationOnFileStorage(isOn);
                break;
            case "notice_files_deletion":
                localStorage.setNoticeFilesDeletion(isOn);
                break;
            case "enable_copy_to_my_files":
                localStorage.setEnableCopyToMyFiles(isOn);
                break;
        }
    }

    /**
     * Network failures reach the screens as ServerApiThrowable, which offers a reload.
     */
    private <T> Observable<T> ui(Observable<T> observable) {
        // The mapping comes first, so only IOExceptions, such as connection failures and timeouts,
        // become ServerApiThrowable, and other errors pass unchanged. subscribeOn puts the request
        // and any doOnNext on the io pool. observeOn delivers items and errors on the main thread.
        return observable
                .onErrorResumeNext(error -> Observable.error(error instanceof IOException ? new ServerApiThrowable(error) : error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
