/*
 * Downloads one file at a time through the system DownloadManager and reacts when it finishes. A
 * subclass implements initDownload and calls downloadFile with a URL and a file name. That
 * registers a receiver for ACTION_DOWNLOAD_COMPLETE, starts the download and keeps its id. When
 * the broadcast for that id arrives, the receiver reads the row's status. It calls
 * onDownloadComplete, which posts notification 0 that opens the file and plays a sound, or
 * onDownloadCancel, which removes notification 0; subclasses override both to move on. fileName
 * and startedDownloadId are shared between downloadFile and these callbacks, so they describe only
 * the latest download.
 */
package net.ixtador.services;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import net.ixtador.R;
import net.ixtador.application.RapidApplication;
import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.entity.NotificationChannelInfo;
import net.ixtador.server.AppServerApi;
import net.ixtador.ui.presenters.MyFilesPresenter;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.downloading.DownloadHelper;
import net.ixtador.utils.downloading.IDownloadHelper;

import rx.Subscription;

import timber.log.Timber;

/**
 * Base for services that fetch a file through the system DownloadManager. On finish it posts a
 * notification that opens the file, or cancels notification 0 if the download failed or its row is
 * gone.
 */
public abstract class AbstractDownloadService extends BaseNotificationService {
    public static final String DOWNLOAD_FOLDER = "/Ixtador";
    /**
     * Turns a delay given in seconds into milliseconds, e.g. 30 s becomes 30000 ms.
     */
    public static final int MILLIS_IN_SECOND = 1000;

    @Inject
    AppServerApi serverApi;

    @Inject
    LocalStorage localStorage;

    @Inject
    DataTable<DownloadFile> downloadsTable;

    protected IDownloadHelper downloadHelper;
    protected Subscription subscription;
    private BroadcastReceiver downloadReceiver;
    /**
     * Id returned by DownloadManager for the latest download; the receiver ignores completions for
     * any other id.
     */
    private long startedDownloadId;

    /**
     * Name of the latest file, used as the notification title and to locate the file for the open
     * intent.
     */
    private String fileName;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection comes first, since the rest of the service uses the injected fields.
        RapidApplication.getComponent(this).inject(this);
        downloadHelper = new DownloadHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending server call so its callbacks do not run after the service is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The receiver exists only after the first downloadFile call, hence the null check.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Subclasses start their work here, ending in a downloadFile call once a URL is known.
     */
    protected abstract void initDownload();

    protected void downloadFile(String url, String fileName) {
        this.fileName = fileName;

        // Registered before the download starts so a fast completion is not missed. The previous
        // file's receiver goes first, so one completion advances the queue once.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        registerDownloadReceiver();

        startedDownloadId = downloadHelper.startDownloading(url, fileName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                        // Only the download started here counts; other downloads, and a
                        // broadcast without an id (-1), are ignored.
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (downloadId != startedDownloadId) {
                            break;
                        }

                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = downloadHelper.getDownloadManager().query(query);

                        // Only a successful download counts as complete. A failed one is
                        // reported and, like an empty cursor (the download was removed), counts
                        // as a cancel.
                        if (cursor.moveToFirst()) {
                            // Status decides success; reason is read only for the log line.
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(columnIndex);
                            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                            int reason = cursor.getInt(columnReason);

                            Timber.i("downloaded. status %s, reason %s", status, reason);
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                onDownloadComplete();
                            } else {
                                showToast(R.string.download_notification_cannot_download_file);
                                onDownloadCancel();
                            }
                        } else {
                            onDownloadCancel();
                        }
                        // Closed on both paths once the row has been read.
                        cursor.close();

                        break;
                }
            }
        };

        registerReceiver(downloadReceiver, filter);
    }

    protected void showError(@StringRes int msg) {
        showError(getString(msg));
    }

    protected void showError(String msg) {
        // Sent as a local broadcast for listeners of MyFilesPresenter.ACTION_ERROR; it does not
        // touch the notification.
        Intent intent = new Intent(MyFilesPresenter.ACTION_ERROR);
        intent.putExtra(MyFilesPresenter.ARG_MESSAGE, msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void onDownloadCancel() {
        // Uses id 0, the same id onDownloadComplete posts under, so a cancel also clears the last
        // completion notice.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    protected void onDownloadComplete() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannelInfo downloadChannel = NotificationChannelInfo.asDownloadChannel(getBaseContext());

        // Notification channels exist from Android 8.0 (API 26); older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager, downloadChannel);
        }

        // Auto-cancel removes the notice once it is tapped; the content intent opens the
        // downloaded file.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, downloadChannel.getChannelId())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(fileName)
                .setContentText(getString(R.string.download_notification_file_downloaded))
                .setContentIntent(getDialogPendingIntent())
                .setAutoCancel(true);

        Notification notification = builder.build();
        notificationBuilder = builder;
        // Id 0 means each completion replaces the previous notice rather than adding another.
        notificationManager.notify(0, notification);
        playSound();
    }

    private PendingIntent getDialogPendingIntent() {
        Uri uri = FileProvider.getUriForFile(this, "net.ixtador.fileprovider", downloadHelper.toFile(fileName));
        Intent openDownloadedFile = new Intent(Intent.ACTION_VIEW);
        openDownloadedFile.setDataAndType(uri, "*/*");
        openDownloadedFile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openDownloadedFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return PendingIntent.getActivity(getBaseContext(), 0, openDownloadedFile, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void playSound() {
        try {
            // Any failure while looking up or playing the default notification sound, including a
            // null ringtone, is only printed and does not affect the download flow.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed: clears notification 0 and stops a pending server
        // call, while the download receiver stays registered.
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Tells whether a status is in the fixed list whose server message is shown to the user: 503
     * gives true, while 500 or 400 give false.
     */
    public boolean isDisplayedServerError(int status) {
        List<Integer> serverErrors = Arrays.asList(404, 423, 501, 502, 503, 504, 505, 506, 507);
        return serverErrors.contains(status);
    }

    protected void showToast(@StringRes int msgResId) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the toast shows once that looper runs the post.
        new Handler().post(() -> Toast.makeText(this, msgResId, Toast.LENGTH_LONG).show());
    }

    protected void showToast(String msg) {
        new Handler().post(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }
}
