/*
 * onStartCommand stores the link from the intent extra and calls initDownload, which asks the
 * server for that link's download URL. An error status ends in a toast. Otherwise the URL and a
 * filename taken from it go to downloadFile.
 */
package net.ixtador.services;

import android.content.Intent;

import net.ixtador.R;
import net.ixtador.utils.UriUtils;

import timber.log.Timber;

/**
 * Downloads the file behind a link: the server answers the download URL for it, which then goes
 * to DownloadManager.
 */
public class UrlDownloadService extends AbstractDownloadService {
    public static final String ARG_URL = "net.ixtador.services.ARG_URL";

    private String url;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        url = intent.getStringExtra(ARG_URL);
        initDownload();
        // With START_NOT_STICKY, the system does not restart the service with a null intent after
        // the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    protected void initDownload() {
        subscription = serverApi.fileUrlDownload(url)
                .subscribe(linkObject -> {
                    // Any status of 400 or above stops here, and every lower status goes on to the
                    // download.
                    if (linkObject.getStatus() >= 400) {
                        Timber.e("status %s", linkObject.getStatus());

                        // Statuses picked by isDisplayedServerError show the server's own details
                        // text, and every other status shows the generic message.
                        if (isDisplayedServerError(linkObject.getStatus())) {
                            showToast(linkObject.getDetails());
                        } else {
                            showToast(R.string.download_notification_cannot_download_file);
                        }

                        return;
                    }

                    downloadFile(linkObject.getDownloadUrl(), UriUtils.getFilename(linkObject.getDownloadUrl()));

                }, e -> Timber.e(e, "cannot download file!"));
    }
}
