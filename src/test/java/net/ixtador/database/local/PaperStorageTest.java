/*
 * Checks that PaperStorage keeps its values in Paper's store and not in instance fields. Each test
 * writes through one PaperStorage, then reads through another instance, in one case after calling
 * Paper.init again. The second test first sends a FilePickerResult through a Parcel and back, as
 * it would travel between components, and then runs the upload queue through PaperStorage in
 * first-in, first-out order.
 */
package net.ixtador.database.local;

import android.os.Parcel;

import androidx.core.util.Pair;

import io.paperdb.Paper;

import net.ixtador.utils.filePicker.FilePickerResult;
import net.ixtador.utils.filePicker.files.LocalPickedFile;
import net.ixtador.utils.filePicker.files.PickedFile;
import net.ixtador.utils.filePicker.files.RemotePickedFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Stored settings: what PaperStorage writes is read back after Paper.init by a new PaperStorage.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperStorageTest {
    @Before
    public void setUp() {
        // Paper must be initialised with a context before any PaperStorage reads or writes.
        Paper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesAreReadBackByANewStorage() {
        PaperStorage storage = new PaperStorage();
        storage.setToken("token-1");
        storage.setEmail("user@example.com");
        storage.setPremium(true);
        storage.setPremiumEndTime(1700000000000L);
        storage.setStorageTotal("1099511627776");
        storage.setTrafficLeft(5000L);
        storage.setSortColumn("nb_downloads");
        storage.setOrderId("order-1");
        // A value written and then set to null reads back as null.
        storage.setOrderId(null);

        // A second init and a new instance make the read go back to the stored data.
        Paper.init(RuntimeEnvironment.getApplication());
        PaperStorage reread = new PaperStorage();
        assertEquals("token-1", reread.getToken());
        assertEquals("user@example.com", reread.getEmail());
        assertTrue(reread.isPremium());
        assertEquals(1700000000000L, reread.getPremiumEndTime());
        assertEquals("1099511627776", reread.getStorageTotal());
        assertEquals(5000L, reread.getTrafficLeft());
        assertEquals("nb_downloads", reread.getSortColumn());
        assertNull(reread.getOrderId());
        // The sort direction is never set in this test, and it reads back as null.
        assertNull(reread.getSortDirection());
    }

    // As UploadService does with a picked result: the first file goes at once, the rest queue up.
    @Test
    public void uploadQueueComesBackInOrder() {
        // Three picked files: two local paths with a content URI between them.
        FilePickerResult result = new FilePickerResult(new LocalPickedFile("/sdcard/DCIM/a.jpg"),
                new RemotePickedFile("content://media/external/file/7"), new LocalPickedFile("/sdcard/b.txt"));
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The read must start at offset 0. Left at the end of the written data, createFromParcel
        // would read nothing from it.
        parcel.setDataPosition(0);
        result = FilePickerResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        PaperStorage storage = new PaperStorage();
        // popFirstFilePath removes the first file and returns it, so the array that follows holds
        // only the remaining two.
        assertEquals("/sdcard/DCIM/a.jpg", ((LocalPickedFile) result.popFirstFilePath()).getPath());
        // The queue is now the URI and b.txt for folder-1, then c.png for folder-2.
        storage.pushUploadFile("folder-1", result.getFilesPathArray());
        storage.pushUploadFile("folder-2", new LocalPickedFile("/sdcard/c.png"));

        Pair<PickedFile, String> item = storage.popUploadFile();
        assertEquals("content://media/external/file/7", ((RemotePickedFile) item.first).getUri());
        assertEquals("folder-1", item.second);
        // A new instance pops from the same stored queue, so the queue does not belong to one
        // object.
        item = new PaperStorage().popUploadFile();
        assertEquals("/sdcard/b.txt", ((LocalPickedFile) item.first).getPath());
        assertEquals("folder-1", item.second);
        item = storage.popUploadFile();
        assertEquals("/sdcard/c.png", ((LocalPickedFile) item.first).getPath());
        assertEquals("folder-2", item.second);
        // Once the queue is empty, popUploadFile returns null.
        assertNull(storage.popUploadFile());
    }
}
