package net.ixtador.database;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;
import net.ixtador.ui.presenters.MyFilesPresenter;

/**
 * Turns the items picked in the file list into what the actions need, reading the rows the list
 * was built from. Items whose row is gone are skipped.
 */
public class DbUtils {
    private static final String BY_ID = "WHERE id = ?";

    private final DataTable<Folder> foldersTable;
    private final DataTable<File> filesTable;

    @Inject
    public DbUtils(DataTable<Folder> foldersTable, DataTable<File> filesTable) {
        this.foldersTable = foldersTable;
        this.filesTable = filesTable;
    }

    /**
     * Name and link of each item on two lines, items separated by a blank line.
     */
    public String toShareText(List<MyFilesPresenter.Item> items) {
        StringBuilder text = new StringBuilder();
        for (MyFilesPresenter.Item item : items) {
            String name;
            String url;
            if (item.isFile) {
                List<File> files = filesTable.getElements(BY_ID, item.id);
                if (files.isEmpty()) {
                    continue;
                }
                name = files.get(0).getName();
                url = files.get(0).getUrl();
            } else {
                List<Folder> folders = foldersTable.getElements(BY_ID, item.id);
                if (folders.isEmpty()) {
                    continue;
                }
                name = folders.get(0).getName();
                url = folders.get(0).getUrl();
            }
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(name).append("\n").append(url);
        }
        return text.toString();
    }

    /**
     * The file items as download queue rows; folders are left out. created counts up from now in
     * the items' order, so DownloadService takes them in that order.
     */
    public List<DownloadFile> toDownloadFiles(List<MyFilesPresenter.Item> items) {
        List<DownloadFile> downloadFiles = new ArrayList<>();
        long created = System.currentTimeMillis();
        for (MyFilesPresenter.Item item : items) {
            if (item.isFile) {
                for (File file : filesTable.getElements(BY_ID, item.id)) {
                    downloadFiles.add(new DownloadFile(file.getId(), file.getName(), created++, false));
                }
            }
        }
        return downloadFiles;
    }

    /**
     * Deletes the items' rows. A folder also loses its direct subfolders and files, as a new
     * listing of its parent would leave them.
     */
    public void deleteAllElements(List<MyFilesPresenter.Item> items) {
        for (MyFilesPresenter.Item item : items) {
            if (item.isFile) {
                filesTable.deleteElement(item.id);
            } else {
                foldersTable.deleteElement(item.id);
                foldersTable.deleteElements("parent_folder_id = ?", item.id);
                filesTable.deleteElements("folder_id = ?", item.id);
            }
        }
    }
}
