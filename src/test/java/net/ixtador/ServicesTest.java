package net.ixtador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.ixtador.database.DbHelper;
import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.local.PaperStorage;
import net.ixtador.database.models.BaseModel;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.database.tables.DownloadsTable;
import net.ixtador.server.AppServerApi;
import net.ixtador.server.models.UserObject;
import net.ixtador.services.DownloadService;
import net.ixtador.services.UploadService;
import net.ixtador.services.UrlDownloadService;
import net.ixtador.stub.server.StubServer;
import net.ixtador.utils.DateUtils;
import net.ixtador.utils.LocalStorage;
import net.ixtador.utils.filePicker.FilePickerResult;
import net.ixtador.utils.filePicker.files.LocalPickedFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;

import rx.Observable;

/**
 * Issue 2, jobs 1-4: the sign-in call with re-login, and the download, URL download and upload
 * services started with real intents against the server stand-in.
 */
public class ServicesTest extends ServerTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInStoresAccountAndReLoginRetriesExpiredCall() {
        AppServerApi api = new AppServerApi(app, new PaperStorage());
        LocalStorage storage = new PaperStorage();
        account.premium = true;
        account.premiumEnd = System.currentTimeMillis() + 86400000L;
        account.trafficLeft = 1234;

        assertEquals(200, ((UserObject) result(api.userLogin(EMAIL, PASSWORD))).getStatus());
        assertEquals(account.token, storage.getToken());
        assertEquals(EMAIL, storage.getEmail());
        assertEquals(PASSWORD, storage.getPassword());
        assertTrue(storage.isPremium());
        assertEquals(account.premiumEnd, storage.getPremiumEndTime());
        assertEquals(String.valueOf(StubServer.DEFAULT_STORAGE_TOTAL), storage.getStorageTotal());
        assertEquals(String.valueOf(StubServer.DEFAULT_STORAGE_TOTAL), storage.getStorageLeft());
        assertEquals(StubServer.DEFAULT_TRAFFIC_TOTAL, storage.getTrafficTotal());
        assertEquals(1234, storage.getTrafficLeft());

        // The expired session answers 401; the authenticator signs in again and the call goes
        // through with the new token.
        String expired = account.token;
        server.expireSession(EMAIL);
        account.trafficLeft = 99;
        assertEquals(200, ((UserObject) result(api.userInfo())).getStatus());
        assertEquals(99, storage.getTrafficLeft());
        assertNotEquals(expired, storage.getToken());
        assertEquals(account.token, storage.getToken());

        // Without a stored password the 401 reaches the caller.
        storage.setPassword(null);
        server.expireSession(EMAIL);
        assertEquals(401, ((HttpException) result(api.userInfo())).code());
    }

    @Test
    public void downloadQueueTakesRowsInTurnUntilTheServerDelays() {
        LocalStorage storage = signIn();
        DataTable<DownloadFile> downloads = new DownloadsTable(new DbHelper(app));
        String[] names = {"a.txt", "b.txt", "c.txt", "d.txt"};
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = account.addFile(null, names[i], names[i].getBytes());
        }
        // An older row already downloaded stays out of the queue. Three rows: with one receiver
        // per file left registered, the second completion would advance the queue twice.
        downloads.insertOrUpdateElement(new DownloadFile(account.addFile(null, "old.txt", new byte[1]), "old.txt", 0, true));
        for (int i = 0; i < 3; i++) {
            downloads.insertOrUpdateElement(new DownloadFile(ids[i], names[i], i + 1, false));
        }
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class)).create().startCommand(0, 1);

        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                account.downloadDelay = 60;
            }
            if (i > 0) {
                // What the system does with the startService the completion asked for.
                assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
                assertNull(shadowOf(app).getNextStartedService());
                service.startCommand(0, i + 1);
            }
            int enqueued = i + 1;
            waitUntil(() -> manager.getRequestCount() == enqueued);
            DownloadManager.Request request = manager.getRequest(i);
            assertEquals(server.getBaseUrl() + "download/" + ids[i] + "/" + names[i], shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Ixtador/" + names[i]));
            assertEquals(names[i], shadowOf(request).getTitle());

            // The second download fails: it is reported, not shown as downloaded, and the queue goes on.
            finishDownload(i, i == 1 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
            waitUntil(() -> true);
            assertEquals(Arrays.asList(ids).subList(i + 1, 3), ids(downloads.getElements(" WHERE is_downloaded = 0 ORDER BY created")));
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
            if (i == 1) {
                assertNull(notification);
                assertEquals(app.getString(R.string.download_notification_cannot_download_file), ShadowToast.getTextOfLatestToast());
                continue;
            }
            assertEquals(names[i], notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(app.getString(R.string.download_notification_file_downloaded),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertNull(shadowOf(app).getNextStartedService());

        // The third answer carried a delay: it is stored, and the next start only shows the time.
        long delayEnd = storage.getDownloadDelayTime();
        assertTrue(Math.abs(System.currentTimeMillis() + 60000 - delayEnd) < 10000);
        downloads.insertOrUpdateElement(new DownloadFile(ids[3], names[3], 4, false));
        service.startCommand(0, 4);
        waitUntil(() -> true);
        assertEquals(app.getString(R.string.downloading_manager_cannot_download_file,
                DateUtils.getInstance().toTime(delayEnd)), ShadowToast.getTextOfLatestToast());
        assertEquals(3, manager.getRequestCount());
        assertEquals(Arrays.asList(ids[3]), ids(downloads.getElements(" WHERE is_downloaded = 0")));
    }

    @Test
    public void urlDownloadEnqueuesTheServersDownloadUrl() {
        signIn();
        String id = account.addFile(null, "shared.txt", new byte[] {1, 2});
        Intent intent = new Intent(app, UrlDownloadService.class)
                .putExtra(UrlDownloadService.ARG_URL, server.getBaseUrl() + "f/" + id);
        Robolectric.buildService(UrlDownloadService.class, intent).create().startCommand(0, 1);

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        waitUntil(() -> manager.getRequestCount() == 1);
        assertEquals(server.getBaseUrl() + "download/" + id + "/shared.txt", shadowOf(manager.getRequest(0)).getUri().toString());
        assertEquals("shared.txt", shadowOf(manager.getRequest(0)).getTitle());
    }

    @Test
    public void uploadSendsEachFileAndReportsTheCopiesRefusal() throws IOException {
        signIn();
        String folderId = account.addFolder(null, "docs");
        byte[] copied = {7, 7, 7};
        for (int i = 0; i < StubServer.MAX_COPIES; i++) {
            account.addFile(null, "copy" + i, copied);
        }
        List<String> errors = broadcasts("net.ixtador.ui.fragments.ACTION_ERROR");
        List<String> refreshes = broadcasts("net.ixtador.ui.fragments.ACTION_FOLDER_REFRESH");

        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
                upload(folderId).putExtra(UploadService.ARG_FILE_PATH, file("one.txt", new byte[] {1}))).create().startCommand(0, 1);
        waitLong(() -> account.find("one.txt") != null);
        FilePickerResult picked = new FilePickerResult(new LocalPickedFile(file("two.txt", new byte[] {2, 2})),
                new LocalPickedFile(file("three.bin", new byte[] {3, 3, 3, 3})));
        service.withIntent(upload(folderId).putExtra(UploadService.ARG_FILE_PICKER_RESULT, picked)).startCommand(0, 2);
        waitLong(() -> account.find("three.bin") != null && account.find("two.txt") != null);

        assertEquals(Arrays.asList("one.txt", "three.bin", "two.txt"), account.list(folderId));
        assertArrayEquals(new byte[] {1}, account.find("one.txt").bytes);
        assertArrayEquals(new byte[] {2, 2}, account.find("two.txt").bytes);
        assertArrayEquals(new byte[] {3, 3, 3, 3}, account.find("three.bin").bytes);
        assertEquals(0, errors.size());

        int refreshed = refreshes.size();
        service.withIntent(upload(folderId).putExtra(UploadService.ARG_FILE_PATH, file("more.bin", copied))).startCommand(0, 3);
        waitLong(() -> !errors.isEmpty());
        assertEquals(Arrays.asList(app.getString(R.string.my_files_cannot_create_mote_than_5_copies)), errors);
        assertEquals(3, account.list(folderId).size());
        // The service ends its work, after its 3 s wait, before the test does.
        waitLong(() -> refreshes.size() > refreshed);
        service.destroy();
    }

    @Test
    public void refusedUploadIsReportedAndTheQueueGoesOn() throws IOException {
        signIn();
        // Room for the small file only: the server refuses the big one's bytes.
        account.storageTotal = 2;
        List<String> errors = broadcasts("net.ixtador.ui.fragments.ACTION_ERROR");
        List<String> refreshes = broadcasts("net.ixtador.ui.fragments.ACTION_FOLDER_REFRESH");
        FilePickerResult picked = new FilePickerResult(new LocalPickedFile(file("big.bin", new byte[3])),
                new LocalPickedFile(file("small.bin", new byte[1])));
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
                upload(account.rootId).putExtra(UploadService.ARG_FILE_PICKER_RESULT, picked)).create().startCommand(0, 1);

        // The list is refreshed once the queue is done.
        waitLong(() -> !refreshes.isEmpty());
        assertEquals(Arrays.asList(app.getString(R.string.upload_notification_invalid_files)), errors);
        assertEquals(Arrays.asList("small.bin"), account.list(account.rootId));
        service.destroy();
    }

    /** The messages (none for a refresh) of the screens' local broadcasts with this action. */
    private List<String> broadcasts(String action) {
        List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("net.ixtador.ui.dialogs.ARG_MESSAGE"));
            }
        }, new IntentFilter(action));
        return messages;
    }

    /** Subscribes and waits for the first value or the error. */
    private static Object result(Observable<?> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** Uploads wait 3 s after each file, longer than one waitUntil allows. */
    private static void waitLong(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            try {
                waitUntil(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    private static List<String> ids(List<? extends BaseModel> models) {
        List<String> ids = new ArrayList<>();
        for (BaseModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    private Intent upload(String folderId) {
        return new Intent(app, UploadService.class).putExtra(UploadService.ARG_FOLDER_ID, folderId);
    }

    private String file(String name, byte[] bytes) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }
}
