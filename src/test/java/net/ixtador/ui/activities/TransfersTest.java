/*
 * Drives uploads, downloads, a shared link and the Downloaded screen in FilesActivity against the
 * test server. Robolectric shadows take the system's side: the permission callback, picker and
 * camera results, service starts, the DownloadManager and notifications. runService turns the
 * service start the app last requested into a running service. The tests then wait for files to
 * reach the server account or for requests to be queued with the DownloadManager. rows and names
 * read list rows and their visible names, and popup picks a row from a toolbar popup.
 */
package net.ixtador.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.services.DownloadService;
import net.ixtador.services.UploadService;
import net.ixtador.services.UrlDownloadService;
import net.ixtador.ui.dialogs.ActionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: uploads from the device and the camera, downloads, a link, and the Downloaded screen. */
public class TransfersTest extends ServerTestBase {
    /**
     * These are passed to onRequestPermissionsResult with grant results in the same order, and
     * granted up front in the download tests so no permission request intervenes.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the application's DownloadManager; the requests the app enqueues are read back
     * from it by index, starting at 0.
     */
    private final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    private FilesActivity openMyFiles(String... names) {
        signIn();
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
        activity.setNavigationListClick(FilesActivity.FRAGMENT_MY_FILES);
        // Waits until the list holds exactly these names in this order, which also shows that the
        // server's listing has arrived.
        waitUntil(() -> names(activity).equals(List.of(names)));
        return activity;
    }

    static List<View> rows(Activity activity, int listId) {
        ViewGroup list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // A missing list gives an empty result rather than an error, so callers can poll before
        // the screen is drawn; only the child views attached at the time are returned.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity, R.id.my_files_list)) {
            names.addAll(PremiumTest.texts(row.findViewById(R.id.my_files_item_name)));
        }
        return names;
    }

    /** Taps a toolbar button and then the popup's row. */
    private static void popup(FilesActivity activity, int button, int position) {
        // The popup's content is taken from the most recent popup window as a ListView, and the
        // row is clicked by position, with no view and id 0.
        activity.findViewById(button).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, position, 0);
        waitUntil(() -> true);
    }

    /** Does what the system does with the service the app last started. */
    private <T extends android.app.Service> ServiceController<T> runService(Class<T> type) {
        // Each call takes the next recorded service start, so it consumes one start; the assertion
        // fails if the app started a different service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service is created and given start id 1; a later start of the same service is
        // delivered by calling startCommand again on the returned controller.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Each upload waits 3 s afterwards, longer than one waitUntil allows for two files. */
    private static void waitLong(BooleanSupplier condition) {
        // Up to three attempts are made: the failures of the first two are swallowed and the third
        // rethrows, so the total wait is three times waitUntil's own limit.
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

    private Notification notification() {
        // Returns the notification with id 0, or null when none with that id is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static File downloadFolder() {
        // Downloads land in an Ixtador folder under the public Downloads directory; both the
        // file-provider check and the Downloaded screen use this path.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Ixtador");
    }

    @Test
    public void uploadFromDeviceAsksForStorageThenSendsBothPickedFiles() {
        // A null parent puts the file at the root, as the later listing of account.rootId shows.
        account.addFile(null, "old.txt", new byte[] {0});
        FilesActivity activity = openMyFiles("old.txt");

        popup(activity, R.id.files_toolbar_add_button, 0);
        // Row 0 of the add popup needs storage access, so it first requests permissions with
        // request code 1 instead of opening a picker.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.files_external_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        // Robolectric records the permission request as an activity started for result with this
        // action; the null that follows shows no picker was opened after the denial.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri one = Uri.parse("content://picker/docs/one.txt");
        Uri two = Uri.parse("content://picker/docs/two.bin");
        shadowOf(app.getContentResolver()).registerInputStream(one, new ByteArrayInputStream(new byte[] {1}));
        shadowOf(app.getContentResolver()).registerInputStream(two, new ByteArrayInputStream(new byte[] {2, 2}));
        // Two ClipData items model a multi-selection; each URI has a registered stream, of 1 and 2
        // bytes.
        ClipData clip = ClipData.newRawUri(null, one);
        clip.addItem(new ClipData.Item(two));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        runService(UploadService.class);
        // While sending, the notification text is the uploading string; once both files are done,
        // the notification with id 0 is gone.
        waitUntil(() -> notification() != null && activity.getString(R.string.upload_notification_uploading_file)
                .equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
        waitLong(() -> names(activity).equals(List.of("old.txt", "one.txt", "two.bin")));
        assertEquals(List.of("old.txt", "one.txt", "two.bin"), account.list(account.rootId));
        assertArrayEquals(new byte[] {2, 2}, account.find("two.bin").bytes);
        assertNull(notification());
    }

    @Test
    public void cameraPhotoIsUploadedIntoTheCurrentFolder() throws IOException {
        String photos = account.addFolder(null, "photos");
        FilesActivity activity = openMyFiles("photos");
        rows(activity, R.id.my_files_list).get(0).performClick();
        waitUntil(() -> "photos".equals(activity.toolbarTitle.getText().toString()));

        // Row 1 of the add popup opens the camera with an output URI instead of a picker.
        popup(activity, R.id.files_toolbar_add_button, 1);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes the photo where EXTRA_OUTPUT points: cache-path "camera" is the cache dir.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), photo.getLastPathSegment()))) {
            out.write(new byte[] {9, 8, 7});
        }
        // The result carries no data, so the photo is read from the file written above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        runService(UploadService.class);
        // The photo goes into the folder open at the time, not the root.
        waitUntil(() -> account.list(photos).size() == 1);
        assertArrayEquals(new byte[] {9, 8, 7}, account.find(account.list(photos).get(0)).bytes);
    }

    @Test
    public void downloadEnqueuesServerUrlsAndCompletionOpensTheFile() {
        String a = account.addFile(null, "a.txt", new byte[] {1});
        String b = account.addFile(null, "b.txt", new byte[] {2});
        FilesActivity activity = openMyFiles("a.txt", "b.txt");
        shadowOf(app).grantPermissions(STORAGE);

        // One item, from its menu.
        rows(activity, R.id.my_files_list).get(1).findViewById(R.id.my_files_item_popup_button).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ActionDialog.TAG) != null);
        ((ActionDialog) activity.getSupportFragmentManager().findFragmentByTag(ActionDialog.TAG))
                .requireView().findViewById(R.id.dialog_download_button).performClick();
        waitUntil(() -> true);
        ServiceController<DownloadService> service = runService(DownloadService.class);
        waitUntil(() -> downloads.getRequestCount() == 1);
        // Request URLs take the form base + "download/" + file id + "/" + name; here row 1 is
        // b.txt.
        assertEquals(server.getBaseUrl() + "download/" + b + "/b.txt", shadowOf(downloads.getRequest(0)).getUri().toString());
        finishDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        waitUntil(() -> notification() != null);
        // The completion notification's tap intent views the saved file, Downloads/Ixtador/b.txt,
        // through the app's FileProvider authority.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(FileProvider.getUriForFile(app, "net.ixtador.fileprovider", new File(downloadFolder(), "b.txt")), open.getData());
        service.destroy();

        // Two items, selected together.
        rows(activity, R.id.my_files_list).get(0).performLongClick();
        // A long press on row 0 and a tap on row 1 select both files, and row 1 of the toolbar
        // popup downloads them.
        rows(activity, R.id.my_files_list).get(1).performClick();
        popup(activity, R.id.files_toolbar_popup_button, 1);
        service = runService(DownloadService.class);
        for (long id = 1; id <= 2; id++) {
            // The lambda needs an effectively final copy of the loop variable. Request ids
            // continue from the single download, so id 1 is the second request overall and count
            // is 2.
            long count = id + 1;
            waitUntil(() -> downloads.getRequestCount() == count);
            finishDownload(id, DownloadManager.STATUS_SUCCESSFUL);
            waitUntil(() -> true);
            // After the first file completes, the service asks to be started again; the test
            // delivers that start with start id 2, after which the third request appears.
            if (id == 1) {
                assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
                service.startCommand(0, 2);
            }
        }
        // The two files may be enqueued in either order, so the URLs are compared as sets.
        assertEquals(Set.of(server.getBaseUrl() + "download/" + a + "/a.txt", server.getBaseUrl() + "download/" + b + "/b.txt"),
                Set.of(shadowOf(downloads.getRequest(1)).getUri().toString(), shadowOf(downloads.getRequest(2)).getUri().toString()));
        // The notification at the end carries the last request's title, and no further service
        // start follows the second file.
        assertEquals(shadowOf(downloads.getRequest(2)).getTitle(), notification().extras.getCharSequence(Notification.EXTRA_TITLE));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void linkAsksFirstAndOkDownloadsWhatTheServerGives() {
        signIn();
        shadowOf(app).grantPermissions(STORAGE);
        String id = account.addFile(null, "shared.txt", new byte[] {5});
        // A server link of the form base + "f/" + file id; each activity below gets its own copy
        // of this intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getBaseUrl() + "f/" + id));

        // Opening the link first asks in an AlertDialog; the negative button cancels it, and no
        // service is started.
        Robolectric.buildActivity(FilesActivity.class, new Intent(view)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildActivity(FilesActivity.class, new Intent(view)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The question quotes the full link text.
        assertEquals(app.getString(R.string.downloading_dialog_download, view.getDataString()),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        runService(UrlDownloadService.class);
        waitUntil(() -> downloads.getRequestCount() == 1);
        // The link resolves to the same download URL form as a listed file.
        assertEquals(server.getBaseUrl() + "download/" + id + "/shared.txt", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void downloadedListsTheDownloadFolderWithSizes() throws IOException {
        signIn();
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
        activity.setNavigationListClick(FilesActivity.FRAGMENT_DOWNLOADED);
        // Waits for the empty view to exist, because the Downloaded screen is built after the
        // navigation click.
        waitUntil(() -> activity.findViewById(R.id.downloaded_empty_text) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloaded_empty_text).getVisibility());
        assertEquals(0, rows(activity, R.id.downloaded_list).size());

        downloadFolder().mkdirs();
        // b.bin is written first but a.txt is expected first, so the list does not follow creation
        // order; the sizes are 2048 and 3 bytes.
        for (String name : new String[] {"b.bin", "a.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(downloadFolder(), name))) {
                out.write(new byte[name.equals("a.txt") ? 3 : 2048]);
            }
        }
        // Leaving and returning makes the screen read the folder again.
        activity.setNavigationListClick(FilesActivity.FRAGMENT_PROFILE);
        waitUntil(() -> true);
        activity.setNavigationListClick(FilesActivity.FRAGMENT_DOWNLOADED);
        waitUntil(() -> rows(activity, R.id.downloaded_list).size() == 2);
        // 2048 bytes is expected as 2048 / 1000 = 2.048, rounded to "2.05 kB", while 3 bytes stays
        // "3 B".
        assertEquals(List.of("a.txt", "3 B", "b.bin", "2.05 kB"), PremiumTest.texts(activity.findViewById(R.id.downloaded_list)));
        assertEquals(View.GONE, activity.findViewById(R.id.downloaded_empty_text).getVisibility());
    }
}
