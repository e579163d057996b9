/*
 * Robolectric tests of the document manager's history list and the actions on its selected row,
 * covering opening, sharing, deleting with undo and the other row actions, plus the open-document
 * tabs, routed actions and one frame of a fling. Each test writes documents into a temporary
 * folder and records them as opened before the activity is built, so the list and the tabs already
 * hold them after setup. Actions work on the path set with selectFile and are fired by clicking
 * the manager's buttons. Results are read back from the list, the disk, toasts, dialogs and the
 * intents queued on the application shadow.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;
import cn.norvavio.moffice.startactivity.spreadsheet.StartSpreadsheetActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The documents are opened in order, so the last one is the newest; then the document manager shows. */
    private static DocumentManager manager(File... opened) {
        // Recording order sets recency, so manager(book, talk) lists talk first; recording happens
        // before build so the list filled during setup already holds the files.
        for (File file : opened) {
            RecentFiles.opened(file.getPath());
        }
        return Robolectric.buildActivity(DocumentManager.class).setup().get();
    }

    /**
     * Each 50 ms step of looper time sleeps only 10 ms of real time, so settle(600) is twelve
     * steps: 120 ms real and 600 ms on the looper.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes and returns the next queued started intent; a bare call before an action clears
     * earlier intents so the next call sees only that action's intent.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Makes the path the history list's selection, which the manager's action buttons then act on.
     */
    private static void select(DocumentManager dm, File file) {
        dm.historyFiles.selectFile(file.getPath());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the button in slot which, then runs the main looper so follow-ups posted by the click
     * finish before the assertions.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Two opened files are listed newest first. Tapping position 1, the older book, starts the
     * spreadsheet start activity with the path in the FILEPATH extra. After updateList the book is
     * at the top, because opening it made it the newest.
     */
    @Test
    public void listShowsOpenedDocumentsNewestFirstAndOpensATappedRow() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        DocumentManager dm = manager(book, talk);
        HistoryFiles history = dm.historyFiles;
        assertEquals(2, history.getFileCount());
        assertEquals(talk.getPath(), history.getFilePath(0));
        assertEquals(book.getPath(), history.getFilePath(1));
        nextStarted();

        history.getListView().performItemClick(null, 1, 1);
        Intent next = nextStarted();
        assertEquals(StartSpreadsheetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(book.getPath(), next.getStringExtra("FILEPATH"));
        history.updateList();
        assertEquals(book.getPath(), history.getFilePath(0));
    }

    /**
     * With book deleted on disk, handleMissingFile toasts that the file does not exist and drops
     * the path from both the list and RecentFiles, leaving talk as the only row.
     */
    @Test
    public void aFileGoneFromDiskLeavesTheList() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        DocumentManager dm = manager(book, talk);
        assertTrue(book.delete());
        dm.historyFiles.selectFile(talk.getPath());

        dm.listActions.handleMissingFile(book.getPath());
        settle(100);
        assertEquals(dm.getString(R.string.documentmanager_fileNotExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dm.historyFiles.getFileCount());
        assertEquals(talk.getPath(), dm.historyFiles.getFilePath(0));
        assertFalse(RecentFiles.list().contains(book.getPath()));
    }

    /**
     * Share wraps an ACTION_SEND intent in a chooser, and the send intent's stream extra points at
     * the selected file's path.
     */
    @Test
    public void shareHandsTheFileToTheShareSheet() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        nextStarted();
        select(dm, book);
        dm.findViewById(R.id.documents_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(book.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /**
     * Without an active network the cloud button toasts and sets no pending file. Once online, tab
     * record 0 is the book, the only document opened, and marking it modified makes the button ask
     * first. The negative answer still hands the path to CloudStorage as the pending file.
     */
    @Test
    public void sendToCloudStorageNeedsTheNetworkAndAsksToSaveAModifiedFile() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        select(dm, book);
        ConnectivityManager cm = (ConnectivityManager) dm.getSystemService(DocumentManager.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        dm.findViewById(R.id.documents_cloud).performClick();
        assertEquals(dm.getString(R.string.documentmanager_listView_canNotFindDownloadMessage3), ShadowToast.getTextOfLatestToast());
        assertNull(CloudStorage.getPendingFile());

        shadowOf(cm).setActiveNetworkInfo(online);
        OfficeApp.getInstance().getTabRecords().get(0).status = TabRecord.Status.MODIFIED;
        dm.findViewById(R.id.documents_cloud).performClick();
        AlertDialog save = latestDialog();
        assertTrue(save.isShowing());
        press(save, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(book.getPath(), CloudStorage.getPendingFile());
    }

    /**
     * Delete shows a tip popup whose delete button removes both the document and its thumbnail at
     * getDocShotPath. It keeps a copy at the cache path and shows the undo bar with the file name.
     * Undo writes back the original bytes of both files, brings the row count back to 2, hides the
     * bar and removes the backup directory.
     */
    @Test
    public void deleteMovesTheFileAwayAndUndoBringsItBack() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        File shot = new File(OfficeApp.getDocShotPath(book.getPath()));
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        DocumentManager dm = manager(book, talk);
        select(dm, book);

        dm.findViewById(R.id.documents_delete).performClick();
        assertTrue(TipController.currentTipDialog.isShowing());
        TipController.currentTipDialog.getContentView().findViewById(R.id.documents_history_delete_button).performClick();
        assertFalse(book.exists());
        assertFalse(shot.exists());
        // While the undo bar is up, a copy stays at the cache path built from the document's path.
        assertTrue(new File(CacheFileHolder.buildCachePath(book.getPath())).exists());
        assertEquals(1, dm.historyFiles.getFileCount());
        View bar = dm.historyFiles.findViewById(R.id.documents_history_deleteundo_title);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("book.xlsx deleted", ((TextView) dm.historyFiles.findViewById(R.id.documents_history_deleteundo_filename)).getText().toString());

        dm.historyFiles.findViewById(R.id.documents_history_deleteundo_btn).performClick();
        assertEquals("book", new String(Files.readAllBytes(book.toPath()), "UTF-8"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shot.toPath()));
        assertEquals(2, dm.historyFiles.getFileCount());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(new File(OfficeApp.getInstance().backupDir).exists());
    }

    /**
     * Hiding the undo panel deletes that cached copy, and the book stays deleted.
     */
    @Test
    public void hidingTheUndoBarClearsTheBackups() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        select(dm, book);
        dm.findViewById(R.id.documents_delete).performClick();
        TipController.currentTipDialog.getContentView().findViewById(R.id.documents_history_delete_button).performClick();
        assertTrue(new File(CacheFileHolder.buildCachePath(book.getPath())).exists());

        dm.deleteHelper.hideUndoPanel();
        assertFalse(new File(CacheFileHolder.buildCachePath(book.getPath())).exists());
        assertFalse(book.exists());
    }

    /**
     * When the book's tab record is modified, confirming the delete leaves the file on disk and
     * shows a dialog instead. Its positive button starts the spreadsheet start activity, and the
     * file is still on disk afterwards.
     */
    @Test
    public void deletingAModifiedFileAsksFirst() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        OfficeApp.getInstance().getTabRecords().get(0).status = TabRecord.Status.MODIFIED;
        select(dm, book);
        dm.findViewById(R.id.documents_delete).performClick();
        TipController.currentTipDialog.getContentView().findViewById(R.id.documents_history_delete_button).performClick();
        assertTrue(book.exists());
        nextStarted();

        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(StartSpreadsheetActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(book.exists());
    }

    /**
     * Remove asks for confirmation, then takes the row out of the list while the file stays on
     * disk.
     */
    @Test
    public void removeTakesTheRowAndLeavesTheFile() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        select(dm, book);
        dm.findViewById(R.id.documents_remove).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dm.historyFiles.getFileCount());
        assertTrue(book.exists());
    }

    /**
     * Erase asks through a dialog that contains a CheckItem, and checking it before confirming
     * deletes the book and its row. The next erase, on talk, runs straight away: the file and its
     * row are gone without any press.
     */
    @Test
    public void eraseDeletesWithoutUndoAndRemembersDontAskAgain() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        DocumentManager dm = manager(book, talk);
        select(dm, book);
        dm.findViewById(R.id.documents_erase).performClick();
        AlertDialog dialog = latestDialog();
        CheckItem dontAsk = findCheckItem(dialog.getWindow().getDecorView());
        dontAsk.setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(book.exists());
        assertEquals(1, dm.historyFiles.getFileCount());

        select(dm, talk);
        dm.findViewById(R.id.documents_erase).performClick();
        assertFalse(talk.exists());
        assertEquals(0, dm.historyFiles.getFileCount());
    }

    /**
     * Depth-first search of the view tree that returns the first CheckItem found, or null if no
     * view is one; it is run on the dialog's decor view so the whole window is searched.
     */
    private static CheckItem findCheckItem(View view) {
        if (view instanceof CheckItem) {
            return (CheckItem) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckItem found = findCheckItem(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * book(1).xlsx exists on disk, so the copy takes the next free number, book(2).xlsx, and
     * leaves the older copy untouched. The copy is listed first and the dialog's positive button
     * opens it. A second duplicate of book skips both taken names and lands on book(3).xlsx.
     */
    @Test
    public void duplicateWritesACopyBesideItUnderANewNameAndOffersToOpenIt() throws Exception {
        File book = write("book.xlsx", "book");
        write("book(1).xlsx", "older copy");
        DocumentManager dm = manager(book);
        select(dm, book);
        dm.findViewById(R.id.documents_copy).performClick();
        settle(600);
        File copy = new File(folder.getRoot(), "book(2).xlsx");
        assertEquals("book", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertEquals("older copy", new String(Files.readAllBytes(new File(folder.getRoot(), "book(1).xlsx").toPath()), "UTF-8"));
        // Two rows, book and its copy; book(1) is not counted because it was never recorded as
        // opened.
        assertEquals(2, dm.historyFiles.getFileCount());
        assertEquals(copy.getPath(), dm.historyFiles.getFilePath(0));
        nextStarted();

        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent next = nextStarted();
        assertEquals(copy.getPath(), next.getStringExtra("FILEPATH"));

        select(dm, book);
        dm.findViewById(R.id.documents_copy).performClick();
        settle(600);
        assertTrue(new File(folder.getRoot(), "book(3).xlsx").exists());
    }

    /**
     * Duplicating a file deleted after selection toasts that it does not exist and drops its row,
     * leaving the list empty.
     */
    @Test
    public void duplicatingAMissingFileSaysSo() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        select(dm, book);
        assertTrue(book.delete());
        dm.findViewById(R.id.documents_copy).performClick();
        settle(100);
        assertEquals(dm.getString(R.string.documentmanager_filenotexist_copy_file), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dm.historyFiles.getFileCount());
    }

    /**
     * The info panel shows the name without its extension and the type icon. talk has a 40 by 20
     * PNG at its shot path, so its shot view is shown and the placeholder hidden; book has no shot
     * and gets the placeholder. The panel's open button starts the selected book with its path in
     * FILEPATH.
     */
    @Test
    public void infoShowsNameTypeAndThumbnailOrItsPlaceholder() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        File shot = new File(OfficeApp.getDocShotPath(talk.getPath()));
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        DocumentManager dm = manager(book, talk);
        View panel = dm.findViewById(R.id.documents_info_panel);
        select(dm, talk);
        dm.findViewById(R.id.documents_info).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("talk", ((TextView) panel.findViewById(R.id.phone_document_name)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.phone_document_shot).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.phone_document_shot_other).getVisibility());
        assertEquals(R.drawable.documents_icon_ppt,
                shadowOf(((ImageView) panel.findViewById(R.id.phone_document_type_image)).getDrawable()).getCreatedFromResId());

        // This second click comes before the selection moves to book, and the third click then
        // shows book's details in the same panel.
        dm.findViewById(R.id.documents_info).performClick();
        select(dm, book);
        dm.findViewById(R.id.documents_info).performClick();
        assertEquals("book", ((TextView) panel.findViewById(R.id.phone_document_name)).getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.phone_document_shot).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.phone_document_shot_other).getVisibility());
        nextStarted();
        panel.findViewById(R.id.phone_document_open).performClick();
        assertEquals(book.getPath(), nextStarted().getStringExtra("FILEPATH"));
    }

    /**
     * One 16 ms frame at an x velocity of 1000 per second moves 1000 × 0.016 = 16 on x and 0 on y.
     * onFrame returns true, so the fling goes on even though the y velocity is zero.
     */
    @Test
    public void aFlingGoesOnWhileEitherAxisMoves() {
        final float[] moved = new float[2];
        FlingAnimation fling = FlingAnimation.create(1000f, 0f, (dx, dy) -> {
            moved[0] += dx;
            moved[1] += dy;
        });
        assertTrue(fling.onFrame(null, 16));
        assertEquals(16f, moved[0], 0.01f);
        assertEquals(0f, moved[1], 0.01f);
    }

    /**
     * The tab strip holds the manager's own tab first, selected, then one tab per open document in
     * the order opened, so book comes before talk. Clicking talk's tab starts the presentation
     * start activity. Marking book as no longer open and dispatching the update action rebuilds
     * the strip down to two tabs.
     */
    @Test
    public void tabsShowTheOpenDocumentsAfterTheManagersOwn() throws Exception {
        File book = write("book.xlsx", "book");
        File talk = write("talk.pptx", "talk");
        DocumentManager dm = manager(book, talk);
        LinearLayout tabs = (LinearLayout) dm.findViewById(R.id.documents_tabs);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("book.xlsx", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertFalse(tabs.getChildAt(1).isSelected());

        nextStarted();
        tabs.getChildAt(2).performClick();
        assertEquals(StartPresentationActivity.class.getName(), nextStarted().getComponent().getClassName());

        OfficeApp.getInstance().setFileOpened(book.getPath(), false);
        ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_updateMultiDocumentView);
        assertEquals(2, tabs.getChildCount());
        assertEquals("talk.pptx", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    /**
     * dispatch returns true for each of the three manager actions tried. Clearing gallery items
     * removes book's cached thumbnail, the unread count is written into out[0] as 0, and open_file
     * with the path and false starts an activity that carries FILEPATH.
     */
    @Test
    public void theRouterHandsTheManagersActionsOn() throws Exception {
        File book = write("book.xlsx", "book");
        DocumentManager dm = manager(book);
        GalleryCache.put(book.getPath(), OfficeApp.getThumbnail(book.getPath()));
        assertTrue(ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_clearGalleryItems));
        assertNull(GalleryCache.get(book.getPath()));

        Object[] out = new Object[1];
        assertTrue(ActionRouter.getInstance().dispatch(out, ActionIds.documentManager_getUnReadItemsCount));
        assertEquals(0, out[0]);
        nextStarted();
        assertTrue(ActionRouter.getInstance().dispatch(null, ActionIds.open_file, book.getPath(), false));
        assertEquals(book.getPath(), nextStarted().getStringExtra("FILEPATH"));
    }
}
