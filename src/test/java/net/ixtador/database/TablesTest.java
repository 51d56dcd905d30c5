/*
 * Checks the tables against the literal SQL tails the app builds, run on a real SQLite database
 * that is created through DbHelper for each test and closed in tearDown. setUp seeds a small tree:
 * root holds folders d1 and d2 and files f1 to f3, and d1 holds folder d3 and file f4. Results are
 * compared as comma-joined id lists in returned order, built by ids. DbUtils, built over the same
 * two tables, turns presenter Items into share text, deletions and download rows.
 */
package net.ixtador.database;

import net.ixtador.database.models.BaseModel;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;
import net.ixtador.database.tables.DownloadsTable;
import net.ixtador.database.tables.FilesTable;
import net.ixtador.database.tables.FoldersTable;
import net.ixtador.ui.presenters.MyFilesPresenter.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Tables: the SQL tails and conditions of MyFilesPresenter and DownloadService, as given, on the
 * real tables.
 */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    /**
     * Opened fresh in setUp and closed in tearDown. The three table objects share it.
     */
    private DbHelper dbHelper;
    private FoldersTable folders;
    private FilesTable files;
    private DbUtils dbUtils;

    @Before
    public void setUp() {
        dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        folders = new FoldersTable(dbHelper);
        files = new FilesTable(dbHelper);
        dbUtils = new DbUtils(folders, files);
        folders.insertOrUpdateElements(Arrays.asList(new Folder("root", "My files", null, "u/root"),
                new Folder("d1", "beta", "root", "u/d1"), new Folder("d2", "Alpha", "root", "u/d2"),
                new Folder("d3", "gamma", "d1", "u/d3")));
        // Sizes and downloads sort differently as numbers than as text.
        files.insertOrUpdateElements(Arrays.asList(new File("f1", "beta.txt", "root", 1000, 100, 2, "u/f1"),
                new File("f2", "Alpha.txt", "root", 3000, 9, 10, "u/f2"),
                new File("f3", "gamma.txt", "root", 2000, 20, 0, "u/f3"),
                new File("f4", "inner.txt", "d1", 4000, 1, 1, "u/f4")));
    }

    @After
    public void tearDown() {
        dbHelper.close();
    }

    @Test
    public void listingSortsAsMyFilesPresenterAsks() {
        // Only d1 and d2 have root as parent. "Alpha" (d2) comes before "beta" (d1).
        assertEquals("d2,d1", ids(folders.getElementsRx(
                "WHERE parent_folder_id = '" + "root" + "' ORDER BY name COLLATE NOCASE ASC").toBlocking().single()));
        // Each pair holds a column and the ids it gives ascending. By size, 9 < 20 < 100 yields
        // f2,f3,f1. Compared as text, "100" would come first.
        String[][] expected = {{"name", "f2,f1,f3"}, {"created", "f1,f3,f2"}, {"size", "f2,f3,f1"},
                {"nb_downloads", "f3,f1,f2"}};
        for (String[] sort : expected) {
            // The tail starts with WHERE, unlike the bare condition passed to deleteElements.
            String ascending = ids(files.getElementsRx("WHERE folder_id = '" + "root" + "' "
                    + "ORDER BY " + sort[0] + " COLLATE NOCASE " + "ASC").toBlocking().single());
            String descending = ids(files.getElementsRx("WHERE folder_id = '" + "root" + "' "
                    + "ORDER BY " + sort[0] + " COLLATE NOCASE " + "DESC").toBlocking().single());
            assertEquals(sort[0], sort[1], ascending);
            // The expected descending order is the ascending list reversed. This holds because no
            // two root files tie in any of these columns.
            List<String> reversed = Arrays.asList(sort[1].split(","));
            Collections.reverse(reversed);
            assertEquals(sort[0], String.join(",", reversed), descending);
        }
        // A renamed file replaces its row.
        files.insertOrUpdateElement(new File("f1", "zeta.txt", "root", 1000, 100, 2, "u/f1"));
        // As zeta.txt, f1 now sorts last. Exactly three ids come back, so the insert replaced the
        // old row instead of adding a second one.
        assertEquals("f2,f3,f1", ids(files.getElements("WHERE folder_id = 'root' ORDER BY name COLLATE NOCASE ASC")));
    }

    @Test
    public void deletingChildrenAndItems() {
        // Each item gives its name and URL on two lines, and items are separated by one blank
        // line. The boolean marks f2 as a file and d1 as a folder.
        assertEquals("beta\nu/d1\n\nAlpha.txt\nu/f2",
                dbUtils.toShareText(Arrays.asList(new Item("d1", false), new Item("f2", true))));
        // A folder item takes its direct children with it.
        dbUtils.deleteAllElements(Arrays.asList(new Item("d1", false), new Item("f2", true)));
        // d3 and f4 both sit directly in d1, so only d2 and root remain among folders, and only f1
        // and f3 among files.
        assertEquals("d2,root", ids(folders.getElements("ORDER BY id")));
        assertEquals("f1,f3", ids(files.getElements("ORDER BY id")));

        folders.deleteElements("parent_folder_id = '" + "root" + "'");
        files.deleteElements("folder_id = '" + "root" + "'");
        // An empty tail returns every row.
        assertEquals("root", ids(folders.getElements("")));
        assertEquals("", ids(files.getElements("")));
    }

    @Test
    public void downloadQueueAsDownloadServiceReadsIt() {
        DownloadsTable downloads = new DownloadsTable(dbHelper);
        // Of the three items, only the two file items yield rows that are not downloaded, as the
        // count of 2 shows.
        downloads.insertOrUpdateElements(dbUtils.toDownloadFiles(
                Arrays.asList(new Item("f3", true), new Item("d1", false), new Item("f1", true))));
        assertEquals(2, downloads.getElements(" WHERE is_downloaded = 0").size());
        // The download row's created order puts gamma.txt (f3), the first item given, ahead of f1,
        // even though f1 has the smaller created value in the files table.
        List<DownloadFile> next = downloads.getElements("ORDER BY created LIMIT 1");
        assertEquals("gamma.txt", next.get(0).getName());
        downloads.deleteElement(next.get(0).getId());
        // With f3 deleted by id, f1 is now the head of the queue.
        assertEquals("f1", ids(downloads.getElements("ORDER BY created LIMIT 1")));
        downloads.deleteElement("f1");
        assertEquals(0, downloads.getElements(" WHERE is_downloaded = 0").size());
    }

    /**
     * Ids are kept in list order; an empty list gives "".
     */
    private static String ids(List<? extends BaseModel> models) {
        List<String> ids = new ArrayList<>();
        for (BaseModel model : models) {
            ids.add(model.getId());
        }
        return String.join(",", ids);
    }
}
