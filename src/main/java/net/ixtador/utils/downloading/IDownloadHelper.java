/*
 * Contract for starting downloads, reaching the system DownloadManager, and locating a downloaded
 * file by its name.
 */
package net.ixtador.utils.downloading;

import android.app.DownloadManager;

import java.io.File;

public interface IDownloadHelper {

    long startDownloading(String url, String filename);

    long startDownloading(String url);

    DownloadManager getDownloadManager();

    File toFile(String filename);

}
