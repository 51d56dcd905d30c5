package net.ixtador.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.text.DecimalFormat;

import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;

/**
 * Descriptions of files and folders, and byte counts as terabytes.
 */
public class FFUtils {
    private static final double BYTES_IN_TERABYTE = 1024d * 1024 * 1024 * 1024;

    private final Context context;

    private FFUtils(Context context) {
        this.context = context;
    }

    public static FFUtils getInstance(Context context) {
        return new FFUtils(context);
    }

    // Size and created date, for example "1.2 MB, 31.12.2024".
    public String getFileDescription(File file) {
        return Formatter.formatShortFileSize(context, file.getSize()) + ", "
                + DateUtils.getInstance().toSimpleDate(file.getCreated());
    }

    // A folder carries no size or date, so its link describes it.
    public String getFolderDescription(Folder folder) {
        return folder.getUrl() == null ? "" : folder.getUrl();
    }

    // The number only, with up to two decimals, for example "1.5"; callers append the unit.
    public String bytesToTerabytes(long bytes) {
        return new DecimalFormat("0.##").format(bytes / BYTES_IN_TERABYTE);
    }
}
