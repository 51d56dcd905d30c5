/*
 * Uploads picked files to the server one after another on a single background thread.
 * onStartCommand either starts the first file or, while an upload runs, pushes the files onto a
 * queue kept in LocalStorage. For each file the chain gets the File and asks the server for an
 * upload URL by name, MD5, size and folder. It posts the file there while updating notification 0
 * with progress, and after a three-second delay calls onUploadComplete. That method pops the next
 * queued file and starts it. When the queue is empty, it clears the notification, broadcasts a
 * folder refresh and stops the service.
 */
package net.ixtador.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.entity.NotificationChannelInfo;
import net.ixtador.server.AppServerApi;
import net.ixtador.ui.presenters.MyFilesPresenter;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.Md5Utils;
import net.ixtador.utils.filePicker.FilePickerResult;
import net.ixtador.utils.filePicker.files.LocalPickedFile;
import net.ixtador.utils.filePicker.files.PickedFile;
import net.ixtador.utils.filePicker.files.RemotePickedFile;

import rx.Completable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class UploadService extends BaseNotificationService {
    /**
     * Intent extra keys: a folder id, a single file path, or a FilePickerResult with several
     * files.
     */
    public static final String ARG_FOLDER_ID = "net.ixtador.services.ARG_FOLDER_ID";
    public static final String ARG_FILE_PATH = "net.ixtador.services.ARG_FILE_PATH";
    public static final String ARG_FILE_PICKER_RESULT = "net.ixtador.services.ARG_FILE_PICKER_RESULT";

    @Inject
    AppServerApi serverApi;

    @Inject
    LocalStorage localStorage;

    /**
     * Single thread, so the tasks submitted by initUpload run one at a time in order.
     */
    private ExecutorService executor;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Subscription subscription;
    /**
     * True from initUpload until the queue runs dry or the service is destroyed; while it is set,
     * onStartCommand queues files instead of starting them.
     */
    private boolean isUploading;

    @Override
    public void onCreate() {
        super.onCreate();
        RapidApplication.getComponent(this).inject(this);
        executor = Executors.newSingleThreadExecutor();
        isUploading = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String folderId = intent.getStringExtra(ARG_FOLDER_ID);
        String filePath = intent.getStringExtra(ARG_FILE_PATH);
        FilePickerResult filesInFilePicker = intent.getParcelableExtra(ARG_FILE_PICKER_RESULT);

        // A picker result takes precedence over a single path when both extras are present.
        if (filesInFilePicker != null && filesInFilePicker.hasFiles()) {
            if (isUploading) {
                localStorage.pushUploadFile(folderId, filesInFilePicker.getFilesPathArray());
            } else {
                // The first picked file starts now, and the picker's file array as it stands after
                // popFirstFilePath goes to the queue before the upload begins.
                PickedFile pickedFile = filesInFilePicker.popFirstFilePath();
                localStorage.pushUploadFile(folderId, filesInFilePicker.getFilesPathArray());
                initUpload(pickedFile, folderId);
            }
        } else if (filePath != null) {
            if (isUploading) {
                localStorage.pushUploadFile(folderId, new LocalPickedFile(filePath));
            } else {
                initUpload(new LocalPickedFile(filePath), folderId);
            }
        } else {
            // No files in either extra: only an error broadcast, and the service is not stopped
            // here.
            showError(getString(R.string.upload_notification_invalid_files));
        }

        // Not restarted by the system after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (executor != null) {
            // shutdown lets a running task finish but accepts no new ones.
            executor.shutdown();
            executor = null;
        }

        // Files still queued are dropped when the service ends.
        localStorage.clearUploadFiles();
        isUploading = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initUpload(@NonNull PickedFile pickedFile, String folderId) {
        // Set before the executor runs, so a start arriving meanwhile queues its files.
        isUploading = true;
        // For action in Thread.
        executor.execute(() -> uploadFileToServer(pickedFile, folderId));
    }

    public void uploadFileToServer(@NonNull PickedFile pickedFile, String folderId) {
        // Replaced for each file; onDestroy unsubscribes only the latest one.
        subscription = pickedFile.getFile(this)
                .doOnSubscribe(() -> {
                    // Only a RemotePickedFile shows the preparing notice, before getFile emits.
                    if (pickedFile instanceof RemotePickedFile) {
                        showPrepareUploadNotification();
                    }
                })
                .flatMapCompletable(uploadFile -> {
                    // Also sets notificationBuilder, which the progress callback below updates.
                    showUploadNotification(uploadFile);
                    // The server gets the file's name, MD5 hash, byte length and folder, and
                    // answers with an upload URL and a status.
                    return serverApi.fileUpload(uploadFile.getName(), Md5Utils.calculateMd5(uploadFile), uploadFile.length(), folderId)
                            .flatMapCompletable(fileResultObject -> {
                                // Uploads only when the server returns a URL and an accepted
                                // status. A failed post fails the chain.
                                if (fileResultObject.getUrl() != null && AppServerApi.isValidatedStatus(fileResultObject.getStatus())) {
                                    try {
                                        // Blocks the thread running this chain until the post
                                        // ends; each progress report replaces notification 0 with
                                        // a bar out of 100, alerting only once.
                                        UploadHelper.upload(fileResultObject.getUrl(), uploadFile, "multipart/form-data", progress -> {
                                            notificationBuilder.setProgress(100, progress, false);
                                            notificationBuilder.setOnlyAlertOnce(true);
                                            notificationManager.notify(0, notificationBuilder.build());
                                        });
                                    } catch (IOException e) {
                                        // Turns a failed post into an error, so the error handler
                                        // below runs instead of the status checks.
                                        return Completable.error(e);
                                    }
                                }

                                // Checked even after an upload; 400 and 403 get their own
                                // messages, but the chain still completes.
                                if (fileResultObject.getStatus() == 400) {
                                    showError(getString(R.string.my_files_access_error));
                                } else if (fileResultObject.getStatus() == 403) {
                                    showError(getString(R.string.my_files_cannot_create_mote_than_5_copies));
                                }

                                return Completable.complete();
                            })
                            .toCompletable()
                            .delay(3, TimeUnit.SECONDS);
                })
                .subscribe(new Action0() {

                    @Override
                    public void call() {
                        // Success path: move on to the next queued file or finish.
                        onUploadComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The failed file is dropped; onUploadComplete hands the next queued file
                        // on, or clears isUploading and stops the service.
                        showError(getString(R.string.upload_notification_invalid_files));
                        Timber.e(e, "cannot upload");
                        onUploadComplete();
                    }
                });
    }

    /**
     * Title-only notice without progress; it also stores its builder in notificationBuilder.
     */
    private void showPrepareUploadNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannelInfo uploadChannel = NotificationChannelInfo.asUploadChannel(getBaseContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager, uploadChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, uploadChannel.getChannelId())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.upload_preparing_file_for_the_upload))
                .setAutoCancel(true);

        Notification notification = builder.build();
        notificationBuilder = builder;
        notificationManager.notify(0, notification);
    }

    private void showUploadNotification(@NonNull File uploadFile) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannelInfo uploadChannel = NotificationChannelInfo.asUploadChannel(getBaseContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager, uploadChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, uploadChannel.getChannelId())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(uploadFile.getName())
                .setContentText(getString(R.string.upload_notification_uploading_file))
                .setAutoCancel(true);

        Notification notification = builder.build();
        notificationBuilder = builder;
        notificationManager.notify(0, notification);
    }

    private void onUploadComplete() {
        Timber.d("success uploading");

        // Null when nothing is queued; otherwise a picked file paired with its folder id.
        Pair<PickedFile, String> filePathFolderIdPair = localStorage.popUploadFile();

        if (filePathFolderIdPair == null) {
            // Not null here, because showUploadNotification or showError ran earlier in this
            // same chain.
            notificationManager.cancel(0);

            Intent intent = new Intent(MyFilesPresenter.ACTION_FOLDER_REFRESH);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            isUploading = false;
            stopSelf();

        } else {
            // Runs the next file on the executor, with isUploading still true.
            initUpload(filePathFolderIdPair.first, filePathFolderIdPair.second);
        }
    }

    /**
     * Clears notification 0 before broadcasting the message for MyFilesPresenter.ACTION_ERROR
     * listeners.
     */
    private void showError(String msg) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        Intent intent = new Intent(MyFilesPresenter.ACTION_ERROR);
        intent.putExtra(MyFilesPresenter.ARG_MESSAGE, msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
