/*
 * Drives My files through FilesActivity against the seeded account: two folders and two files in
 * the root, and inner.txt inside Alpha. openMyFiles signs in, keeps the activity controller for
 * lifecycle steps and teardown, opens drawer entry 1 and waits until the root names show.
 * Robolectric draws no frames, so rows() measures and lays out the RecyclerView on every call, and
 * names, row and the waits always see the adapter's current contents. Actions go through click,
 * popup, itemAction and confirm, each of which idles the looper afterwards. Results are checked on
 * the screen and, where it matters, in the server's account through account.list and find.
 */
package net.ixtador.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixtador.R;
import net.ixtador.ServerTestBase;
import net.ixtador.stub.server.StubServer;
import net.ixtador.ui.dialogs.DeleteMultiSelectDialog;
import net.ixtador.ui.dialogs.ServerErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: browsing and managing files and folders in My files, through FilesActivity. */
public class MyFilesTest extends ServerTestBase {
    /**
     * The root as listed: folders first, then files, each group by name.
     */
    private static final List<String> ROOT = asList("Alpha", "Beta", "a.txt", "b.txt");

    /**
     * Kept so that tests can restart or recreate the activity and so that closeActivity can end
     * its lifecycle.
     */
    private ActivityController<FilesActivity> controller;
    private FilesActivity activity;

    @Before
    public void seed() {
        String alpha = account.addFolder(null, "Alpha");
        account.addFolder(null, "Beta");
        account.addFile(null, "a.txt", new byte[30]);
        account.addFile(null, "b.txt", new byte[10]);
        account.addFile(alpha, "inner.txt", new byte[5]);
    }

    /** LocalBroadcastManager outlives a test, so the screen's receivers must be unregistered. */
    @After
    public void closeActivity() {
        // Null when openMyFiles never ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openMyFiles() {
        signIn();
        controller = Robolectric.buildActivity(FilesActivity.class).setup();
        activity = controller.get();
        activity.navigationList.performItemClick(null, 1, 1);
        waitUntil(() -> names().containsAll(ROOT));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list's rows, laid out here since Robolectric draws no frames. */
    private List<View> rows() {
        RecyclerView list = activity.findViewById(R.id.my_files_list);
        List<View> rows = new ArrayList<>();
        // When the current screen has no list, an empty list is returned, so a waitUntil keeps
        // polling instead of throwing.
        if (list == null) {
            return rows;
        }
        // Without an animator, removed or changed rows leave the layout at once instead of waiting
        // on animations that no frame ever advances.
        list.setItemAnimator(null);
        // The exact 480x4000 size is tall enough that every row of these small lists gets laid
        // out, not only the first few.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.my_files_item_name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // The index comes from a second layout pass, which matches the first because nothing
        // changes in between. A name that is absent gives -1, and get then throws.
        return rows().get(names().indexOf(name));
    }

    private String title() {
        return activity.toolbarTitle.getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void longPress(String name) {
        row(name).performLongClick();
        idle();
    }

    /** Opens the item's menu and taps one of its actions. */
    private void itemAction(String name, int actionId) {
        click(row(name).findViewById(R.id.my_files_item_popup_button));
        // The item's actions are views inside the dialog that the popup button opened.
        click(ShadowDialog.getLatestDialog().findViewById(actionId));
    }

    /** Taps an entry of the toolbar popup opened by button. */
    private void popup(View button, int position) {
        click(button);
        // The popup's content is a ListView, so position is the entry index in the popup.
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        entries.performItemClick(null, position, position);
        idle();
    }

    /** Types text into the latest dialog's field fieldId (0: none) and confirms it. */
    private void confirm(int fieldId, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (fieldId != 0) {
            ((EditText) dialog.findViewById(fieldId)).setText(text);
        }
        // A fieldId of 0 leaves the dialog's field as it is, with what was typed earlier.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String sharedText() {
        // Sharing starts an ACTION_SEND activity. getNextStartedActivity consumes it, so each call
        // reads the next share.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    private String url(String name) {
        StubServer.Node node = account.find(name);
        // Expected links are the server's base URL, then "f/" for a file or "d/" for a folder,
        // then the node id.
        return server.getBaseUrl() + (node.file ? "f/" : "d/") + node.id;
    }

    @Test
    public void browseOpensFoldersGoesUpAndReloads() throws Exception {
        openMyFiles();
        assertEquals("My files", title());
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        assertEquals("Alpha", title());
        assertEquals(View.VISIBLE, activity.toolbarBackButton.getVisibility());
        // The toolbar back button returns to the parent folder and its listing.
        click(activity.toolbarBackButton);
        waitUntil(() -> names().equals(ROOT));
        assertEquals("My files", title());

        click(row("Beta"));
        // Beta is empty, so the empty view shows in place of rows.
        waitUntil(() -> visibility(R.id.my_files_empty_view) == View.VISIBLE);
        assertEquals("Beta", title());
        activity.onBackPressed();
        waitUntil(() -> names().equals(ROOT));
        assertEquals(View.GONE, visibility(R.id.my_files_empty_view));

        // With the server down, opening Alpha fails and the reload button appears. After a restart
        // on the same port, reload lists the root again and hides the button.
        server.stop();
        click(row("Alpha"));
        waitUntil(() -> visibility(R.id.my_files_reload_button) == View.VISIBLE);
        server.start(StubServer.DEFAULT_PORT);
        click(activity.findViewById(R.id.my_files_reload_button));
        waitUntil(() -> visibility(R.id.my_files_reload_button) == View.GONE && names().equals(ROOT));
    }

    @Test
    public void newFolderNeedsAName() {
        openMyFiles();
        // Entry 2 of the add popup creates a folder.
        popup(activity.toolbarAddButton, 2);
        confirm(R.id.create_folder_name, "Docs");
        waitUntil(() -> names().equals(asList("Alpha", "Beta", "Docs", "a.txt", "b.txt")));

        popup(activity.toolbarAddButton, 2);
        // A name made only of spaces creates nothing: the account's root list is unchanged.
        confirm(R.id.create_folder_name, "  ");
        idle();
        assertEquals(asList("Alpha", "Beta", "Docs", "a.txt", "b.txt"), account.list(account.rootId));
    }

    @Test
    public void renameFileAndFolder() {
        openMyFiles();
        itemAction("a.txt", R.id.dialog_rename_button);
        // Leaving the app and coming back keeps what was typed.
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_folder_name)).setText("c.txt");
        // The restart happens while the rename dialog is open. confirm(0, null) then submits the
        // text that was kept.
        controller.pause().stop().restart().resume();
        confirm(0, null);
        waitUntil(() -> names().equals(asList("Alpha", "Beta", "b.txt", "c.txt")));
        itemAction("Alpha", R.id.dialog_rename_button);
        confirm(R.id.rename_folder_name, "Gamma");
        // The renamed folder moves after Beta in the listing, and the server holds the same names.
        waitUntil(() -> names().equals(asList("Beta", "Gamma", "b.txt", "c.txt")));
        assertEquals(asList("Beta", "Gamma", "b.txt", "c.txt"), account.list(account.rootId));
    }

    @Test
    public void deleteOneThenSeveralAskingOnce() {
        openMyFiles();
        itemAction("Alpha", R.id.dialog_delete_button);
        confirm(0, null);
        waitUntil(() -> names().equals(asList("Beta", "a.txt", "b.txt")));
        // Deleting Alpha also removed the file inside it on the server.
        assertNull(account.find("inner.txt"));

        // The long press starts selection with a.txt, and a tap then adds b.txt. In this mode,
        // toolbar popup entry 3 deletes.
        longPress("a.txt");
        click(row("b.txt"));
        popup(activity.toolbarPopupButton, 3);
        // Exactly one DeleteMultiSelectDialog exists, so the two selected items are confirmed with
        // a single question.
        long asked = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DeleteMultiSelectDialog).count();
        assertEquals(1, asked);
        confirm(0, null);
        waitUntil(() -> names().equals(asList("Beta")));
        assertEquals(asList("Beta"), account.list(account.rootId));
    }

    @Test
    public void moveAndCopyIntoAnotherFolderAndCancel() {
        openMyFiles();
        itemAction("a.txt", R.id.dialog_move_button);
        // Move opens the copy/move panel, and the toolbar cancel button closes it again.
        assertEquals(View.VISIBLE, visibility(R.id.my_files_copy_move_panel));
        click(activity.toolbarCancelButton);
        assertEquals(View.GONE, visibility(R.id.my_files_copy_move_panel));

        itemAction("a.txt", R.id.dialog_move_button);
        // While moving, tapping a folder opens it as the target. The move button then drops a.txt
        // into it and takes it out of the root.
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        click(activity.findViewById(R.id.my_files_move_button));
        waitUntil(() -> names().equals(asList("a.txt", "inner.txt")));
        assertEquals(asList("Alpha", "Beta", "b.txt"), account.list(account.rootId));

        click(activity.toolbarBackButton);
        waitUntil(() -> names().equals(asList("Alpha", "Beta", "b.txt")));
        itemAction("b.txt", R.id.dialog_move_button);
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("a.txt", "inner.txt")));
        // Copy leaves b.txt in the root and adds it to Alpha, then closes the panel.
        click(activity.findViewById(R.id.my_files_copy_button));
        waitUntil(() -> names().equals(asList("a.txt", "b.txt", "inner.txt")));
        assertEquals(asList("Alpha", "Beta", "b.txt"), account.list(account.rootId));
        assertEquals(View.GONE, visibility(R.id.my_files_copy_move_panel));
    }

    @Test
    public void mixedMoveWaitsForBothAnswersAndReportsTheRefusal() {
        openMyFiles();
        // Alpha and a.txt are selected together, and entry 0 of the selection popup starts a move,
        // targeting Alpha itself.
        longPress("Alpha");
        click(row("a.txt"));
        popup(activity.toolbarPopupButton, 0);
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        click(activity.findViewById(R.id.my_files_move_button));
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ServerErrorDialog.TAG) != null);
        ServerErrorDialog dialog = (ServerErrorDialog) activity.getSupportFragmentManager().findFragmentByTag(ServerErrorDialog.TAG);
        // The server refuses the folder and shows this error, while a.txt has still left the root.
        assertEquals("Cannot put a folder inside itself",
                ((TextView) dialog.requireView().findViewById(R.id.dialog_error_message)).getText().toString());
        assertEquals(asList("Alpha", "Beta", "b.txt"), account.list(account.rootId));
    }

    @Test
    public void shareFolderAndItemLinks() {
        openMyFiles();
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        // Inside a folder, toolbar popup entry 1 shares the link of the folder being shown.
        popup(activity.toolbarPopupButton, 1);
        assertEquals("Alpha\n" + url("Alpha"), sharedText());
        itemAction("inner.txt", R.id.dialog_share_link_button);
        assertEquals("inner.txt\n" + url("inner.txt"), sharedText());
    }

    @Test
    public void sortIsAppliedAndKept() {
        // File sizes are then a 30, c 20 and b 10.
        account.addFile(null, "c.txt", new byte[20]);
        openMyFiles();
        popup(activity.toolbarPopupButton, 0);
        // The second tap on the size option gives the descending order below, while folders stay
        // ahead of files.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sorting_by_size));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sorting_by_size));
        confirm(0, null);
        List<String> bySizeDown = asList("Alpha", "Beta", "a.txt", "c.txt", "b.txt");
        waitUntil(() -> names().equals(bySizeDown));

        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        click(activity.toolbarBackButton);
        // Returning from Alpha must show all five root rows in the size order that was chosen.
        waitUntil(() -> "My files".equals(title()) && names().size() == 5);
        assertEquals(bySizeDown, names());
    }

    @Test
    public void searchShowsMatchesAndLeavingReloads() {
        openMyFiles();
        click(activity.toolbarSearchButton);
        // Opening search empties the list until a query runs.
        assertEquals(0, names().size());
        // IME_ACTION_SEARCH runs the query. "b" matches Beta and b.txt, and neither Alpha nor
        // a.txt.
        activity.searchField.setText("b");
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names().equals(asList("Beta", "b.txt")));
        click(activity.findViewById(R.id.files_toolbar_search_back_button));
        waitUntil(() -> names().equals(ROOT));

        // System Back leaves search the same way.
        click(activity.toolbarSearchButton);
        activity.searchField.setText("b");
        activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names().equals(asList("Beta", "b.txt")));
        activity.onBackPressed();
        waitUntil(() -> names().equals(ROOT));
    }

    @Test
    public void multiSelectCountsActsOnAllAndEnds() {
        openMyFiles();
        longPress("a.txt");
        assertEquals("1 selected", title());
        // The selected row is drawn with the list's selection colour.
        assertEquals(ContextCompat.getColor(activity, R.color.list_selected_color),
                ((ColorDrawable) row("a.txt").getBackground()).getColor());
        click(row("b.txt"));
        assertEquals("2 selected", title());
        popup(activity.toolbarPopupButton, 2);
        // Shared links for several items are joined by a blank line, in the order of the list.
        assertEquals("a.txt\n" + url("a.txt") + "\n\nb.txt\n" + url("b.txt"), sharedText());

        longPress("Beta");
        assertEquals("1 selected", title());
        // Tapping the only selected row clears the selection and ends selection mode. The next tap
        // opens the folder as usual.
        click(row("Beta"));
        assertEquals("My files", title());
        assertEquals(View.VISIBLE, activity.toolbarAddButton.getVisibility());
        click(row("Beta"));
        waitUntil(() -> "Beta".equals(title()));
    }

    @Test
    public void recreationKeepsTheFolder() {
        openMyFiles();
        click(row("Alpha"));
        waitUntil(() -> names().equals(asList("inner.txt")));
        // recreate builds a new activity instance, so the field must be read again from the
        // controller. The folder being shown survives.
        controller.recreate();
        activity = controller.get();
        waitUntil(() -> "Alpha".equals(title()) && names().equals(asList("inner.txt")));
        assertNotNull(activity.findViewById(R.id.my_files_list));
        click(activity.toolbarBackButton);
        waitUntil(() -> names().equals(ROOT));
    }
}
