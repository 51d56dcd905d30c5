/*
 * Works through the downloads table one row at a time. Each start picks the oldest row with
 * is_downloaded = 0, asks the server for its download link and passes that to downloadFile. When
 * the download completes or is canceled, the row is deleted. If rows remain, the service then
 * starts itself again to take the next one.
 */
package net.ixtador.services;

import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import net.ixtador.R;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.utils.DateUtils;

import timber.log.Timber;

public class DownloadService extends AbstractDownloadService {
    /**
     * Row currently being downloaded; the completion callbacks delete it by id.
     */
    private DownloadFile file;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (hasFileForDownload()) {
            file = getNextDownloadFile();
            initDownload();
        }

        return START_STICKY;
    }

    @Override
    protected void initDownload() {
        // Stored time in epoch milliseconds before which no download may start; while it lies
        // ahead, the user sees that time and the row stays queued.
        long delay = localStorage.getDownloadDelayTime();
        long currentTimeMillis = System.currentTimeMillis();
        if (delay > currentTimeMillis) {
            String formattedDate = DateUtils.getInstance().toTime(localStorage.getDownloadDelayTime());
            Toast.makeText(this, getString(R.string.downloading_manager_cannot_download_file, formattedDate), Toast.LENGTH_SHORT).show();
        } else {
            subscription = serverApi.fileDownload(file.getId())
                    .subscribe(linkObject -> {
                        // A status of 400 or more ends this start without deleting the row.
                        if (linkObject.getStatus() >= 400) {
                            Timber.e("status %s", linkObject.getStatus());

                            if (isDisplayedServerError(linkObject.getStatus())) {
                                showToast(linkObject.getDetails());
                            } else {
                                showToast(R.string.download_notification_cannot_download_file);
                            }

                            return;
                        }

                        if (linkObject.getDelay() != 0) {
                            // The server's delay is in seconds, e.g. a delay of 30 at time T
                            // stores T + 30000.
                            long downloadDelayMillis = System.currentTimeMillis() + linkObject.getDelay() * MILLIS_IN_SECOND;
                            localStorage.setDownloadDelayTime(downloadDelayMillis);
                        }

                        downloadFile(linkObject.getDownloadUrl(), file.getName());

                    }, e -> Timber.e(e, "cannot download file!"));
        }
    }

    @Override
    protected void onDownloadCancel() {
        super.onDownloadCancel();
        // Deleted whether or not the download succeeded, so a failed file is not retried.
        downloadsTable.deleteElement(file.getId());

        if (hasFileForDownload()) {
            startService(new Intent(this, DownloadService.class));
        }
    }

    @Override
    protected void onDownloadComplete() {
        super.onDownloadComplete();
        downloadsTable.deleteElement(file.getId());

        if (hasFileForDownload()) {
            startService(new Intent(this, DownloadService.class));
        }
    }

    public DownloadFile getNextDownloadFile() {
        // Oldest row not yet downloaded, by created, comes first. Returns null when there is none.
        List<DownloadFile> downloadFiles = downloadsTable.getElements("WHERE is_downloaded = 0 ORDER BY created LIMIT 1");

        return downloadFiles.isEmpty() ? null : downloadFiles.get(0);
    }

    public boolean hasFileForDownload() {
        return !downloadsTable.getElements(" WHERE is_downloaded = 0").isEmpty();
    }
}
