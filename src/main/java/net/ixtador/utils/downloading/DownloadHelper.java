/*
 * Queues downloads with the system DownloadManager into an Ixtador folder under the public
 * Downloads directory, and maps a file name back to a path in that folder. The manager is looked
 * up once in the constructor and reused for every request. The returned download id is the handle
 * callers use with getDownloadManager to follow a download.
 */
package net.ixtador.utils.downloading;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import net.ixtador.R;
import net.ixtador.utils.UriUtils;

import timber.log.Timber;

public class DownloadHelper implements IDownloadHelper {

    private final Context context;
    private final DownloadManager downloadManager;

    public DownloadHelper(Context context) {
        this.context = context;
        // Every startDownloading call enqueues on this single manager instance.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Enqueues into the system DownloadManager and returns its download id. The file goes to the
     * public Downloads directory under "Ixtador/", which is the same place toFile points to.
     */
    @Override
    public long startDownloading(String url, String filename) {
        Uri uri = Uri.parse(url);
        Timber.i("Start downloading %s, filename is %s",uri,filename);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The same file name is used as the notification title and inside the description string,
        // and it sets where the file is saved.
        request.setTitle(filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setVisibleInDownloadsUi(true)
                .setDescription(context.getString(R.string.downloading_manager_description, filename))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Ixtador/" + filename);
        return downloadManager.enqueue(request);
    }

    @Override
    public long startDownloading(String url) {
        // The name that UriUtils.getFilename takes from the url becomes both the title and the
        // saved file name.
        return startDownloading(url, UriUtils.getFilename(url));
    }

    @Override
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    public File toFile(String filename) {
        // Builds the same folder that the download destination uses. It only forms a path, so the
        // file may not exist yet or may still be downloading.
        String storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/Ixtador";
        return new File(storage, filename);
    }
}
