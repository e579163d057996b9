/*
 * Robolectric tests that drive the spreadsheet screen's sheet tab bar from end to end. Most tests
 * build a small xlsx with the Xlsx helper and open it through a VIEW intent. They wait until the
 * tab host reports it is loaded, then simulate touches, clicks and editor actions. Each test then
 * checks both the TabButton views and the workbook model in screen.book. Some tests also talk to
 * the screen through the EventCenter and PopupManager singletons, and idle advances Robolectric's
 * main looper in 50 ms steps. The last two tests exercise the ViewData model directly, with no
 * activity.
 */
package cn.norvavio.moffice.spreadsheet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabsHost;
import unnamed.AlertDialogBuilder;
import unnamed.EventCenter;
import unnamed.SheetNameConflictException;
import unnamed.SheetNameInvalidException;
import unnamed.ViewData;
import unnamed.WorkbookLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SpreadsheetTabsTest {
    /**
     * Each test gets a fresh directory, so file names such as book.xlsx can repeat across tests
     * without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sheets Data (cells), Secret (hidden) and Green (tab colour RGB). */
    static File writeBook(File file, boolean structureLocked, int active) throws Exception {
        // Data puts text "Name" in A1 and a number 42 in B2, which the tests read back as
        // zero-based (0,0) and (1,1). active() takes a sheet index, so passing 1 makes the hidden
        // sheet the active one.
        Xlsx book = new Xlsx()
                .sheet("Data", null, "<sheetData><row r=\"1\">" + Xlsx.text("A1", "Name") + "</row><row r=\"2\">" + Xlsx.number("B2", "42", 0) + "</row></sheetData>")
                .sheet("Secret", "hidden", "<sheetData/>")
                .sheet("Green", null, "<sheetPr><tabColor rgb=\"FF00B050\"/></sheetPr><sheetData/>")
                .active(active);
        // The locked variant is what the menu test uses to expect the delete and colour buttons to
        // be gone.
        return (structureLocked ? book.lockStructure() : book).write(file);
    }

    /**
     * Each round sleeps 5 ms of real time so background threads such as the loader can make
     * progress, then advances the main looper by 50 ms. For example, idle(120) runs rounds at t=0,
     * 50 and 100, giving 150 ms of looper time. Any positive value below 50 still runs one round,
     * and 0 runs none.
     */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the file as the program does and waits until the tab bar is built. */
    static Spreadsheet open(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ActivityController<Spreadsheet> controller = Robolectric.buildActivity(Spreadsheet.class, intent).setup();
        Spreadsheet screen = controller.get();
        // Polls at most 100 times, each with idle(50). It does not fail when it gives up; the
        // test's own assertions catch a load that never finished.
        for (int i = 0; i < 100 && !screen.tabController.tabsHost.isLoaded(); i++) {
            idle(50);
        }
        // Gives work queued after isLoaded turns true time to run before the test inspects the
        // tabs.
        idle(100);
        return screen;
    }

    /**
     * Reads the tab views in display order straight from the bar's container, casting each child
     * to TabButton, so it reflects what is on screen rather than the model.
     */
    static List<TabButton> tabs(Spreadsheet screen) {
        List<TabButton> tabs = new ArrayList<>();
        for (int i = 0; i < screen.tabController.tabsHost.tabBar.tabContainer.getChildCount(); i++) {
            tabs.add((TabButton) screen.tabController.tabsHost.tabBar.tabContainer.getChildAt(i));
        }
        return tabs;
    }

    /**
     * Dispatches through the root view at the view's centre in window coordinates, so normal
     * hit-testing delivers the event as it would for a real finger. Passing the same down time to
     * DOWN and UP makes them one gesture.
     */
    static void touch(View view, int action, long down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
    }

    /**
     * DOWN and UP happen at the same instant; the 400 ms of looper time lets any handlers the
     * touch posted with a delay run before the test continues.
     */
    static void tap(View view) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down);
        touch(view, MotionEvent.ACTION_UP, down);
        idle(400);
    }

    /**
     * createBitmap rejects a zero width or height, which a view that was never laid out would
     * report, hence Math.max(1, ...).
     */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The tab bar has a tab for every sheet, including the hidden Secret, so three tabs are
     * expected.
     */
    @Test
    public void opensWorkbookIntoGridAndTabs() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        List<TabButton> tabs = tabs(screen);
        assertEquals(3, tabs.size());
        assertEquals("Data", tabs.get(0).getText());
        assertTrue(tabs.get(0).isSelected());
        assertEquals("Name", screen.book.getActiveSheet().getDisplayText(0, 0));
        assertEquals("42", screen.book.getActiveSheet().getDisplayText(1, 1));
        List<TabsHost.TabItem> items = screen.tabController.tabsHost.getTabs();
        assertEquals(3, items.size());
        // The loading thread waits for the first draw of the grid.
        assertTrue(screen.loader.isAlive());
        // Drawing the grid releases the loader. The join has a 2 s limit, so a loader that never
        // ends fails the assertion instead of hanging the test.
        draw(screen.gridView);
        idle(200);
        screen.loader.join(2000);
        assertFalse(screen.loader.isAlive());
    }

    @Test
    public void newDocumentHasOneEmptySheet() throws Exception {
        // A new document comes from the NEWDOCUMENT extra with no data Uri; only the load wait is
        // needed before counting tabs.
        Intent intent = new Intent().putExtra("NEWDOCUMENT", "xlsx");
        Spreadsheet screen = Robolectric.buildActivity(Spreadsheet.class, intent).setup().get();
        for (int i = 0; i < 100 && !screen.tabController.tabsHost.isLoaded(); i++) {
            idle(50);
        }
        assertEquals(1, tabs(screen).size());
        assertEquals("Sheet1", tabs(screen).get(0).getText());
    }

    @Test
    public void tabColoursComeFromTheWorkbook() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        // Green's stored FF00B050 reaches the strip unchanged as ARGB 0xff00b050, while Data has
        // no tab colour and its strip reports 0.
        assertEquals(0xff00b050, stripColor(tabs(screen).get(2)));
        assertEquals(0, stripColor(tabs(screen).get(0)));
    }

    static int stripColor(TabButton tab) {
        // Child 2 of a TabButton is treated as the colour strip, and its background must be a
        // ColorDrawable for the cast to work.
        return ((android.graphics.drawable.ColorDrawable) tab.getChildAt(2).getBackground()).getColor();
    }

    @Test
    public void tapSwitchesSheetAndHiddenSheetGivesToast() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        // Tapping Green at index 2 activates it. Tapping hidden Secret at index 1 only shows a
        // toast, and the active index stays 2.
        tap(tabs(screen).get(2));
        assertEquals(2, screen.book.getActiveSheetIndex());
        assertTrue(tabs(screen).get(2).isSelected());
        tap(tabs(screen).get(1));
        assertEquals(screen.getString(R.string.et_sheet_hidden), ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.book.getActiveSheetIndex());
    }

    @Test
    public void hiddenActiveSheetMovesToNextVisible() throws Exception {
        // The file marks hidden sheet 1 as active; after loading, the next visible sheet, index 2,
        // becomes active and selected.
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 1));
        assertEquals(2, screen.book.getActiveSheetIndex());
        assertTrue(tabs(screen).get(2).isSelected());
    }

    /**
     * Three workbooks are used: an unlocked one, a structure-locked one, and one with a single
     * visible sheet plus a hidden one. In the last, delete is hidden because Only is the sole
     * visible sheet, but rename stays available.
     */
    @Test
    public void activeTabMenuHidesWhatProtectionAndTheLastSheetHide() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        TabButton active = tabs(screen).get(0);
        // Tapping the tab that is already active opens its menu rather than switching sheets.
        tap(active);
        assertTrue(active.getMenu().isShowing());
        assertEquals(View.VISIBLE, active.getDeleteButton().getVisibility());
        assertEquals(View.VISIBLE, active.getColorButton().getVisibility());

        screen = open(writeBook(folder.newFile("locked.xlsx"), true, 0));
        active = tabs(screen).get(0);
        tap(active);
        assertEquals(View.GONE, active.getDeleteButton().getVisibility());
        assertEquals(View.GONE, active.getColorButton().getVisibility());

        screen = open(new Xlsx().sheet("Only", null, "<sheetData/>").sheet("Secret", "hidden", "<sheetData/>").write(folder.newFile("one.xlsx")));
        active = tabs(screen).get(0);
        tap(active);
        assertEquals(View.GONE, active.getDeleteButton().getVisibility());
        assertEquals(View.VISIBLE, active.getRenameButton().getVisibility());
    }

    @Test
    public void protectedSheetTabGivesToastInsteadOfMenu() throws Exception {
        // Data carries sheet protection and Two has an empty body. Tapping the protected tab gives
        // a toast, the menu is never built, and the add button is disabled.
        Spreadsheet screen = open(new Xlsx().sheet("Data", null, "<sheetProtection sheet=\"1\"/>").sheet("Two", null, "").write(folder.newFile("p.xlsx")));
        TabButton active = tabs(screen).get(0);
        tap(active);
        assertEquals(screen.getString(R.string.et_workbook_protected), ShadowToast.getTextOfLatestToast());
        assertTrue(active.getMenu() == null);
        assertFalse(screen.tabController.tabsHost.tabBar.addButton.isEnabled());
    }

    static void typeName(TabButton tab, String name) throws InterruptedException {
        // Firing IME_ACTION_DONE on the edit field stands for pressing the keyboard's Done key,
        // which commits the typed name.
        EditText edit = (EditText) tab.getEditView();
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);
    }

    @Test
    public void renameAppliesNewNameOrWarns() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        TabButton active = tabs(screen).get(0);
        tap(active);
        active.getRenameButton().performClick();
        idle(100);
        assertEquals(View.VISIBLE, active.getEditView().getVisibility());
        // "green" clashes with Green even though the case differs. The name stays Data and the
        // edit field stays open so another name can be tried. "a/b" is then refused as invalid,
        // and "Totals" is applied and closes the field.
        typeName(active, "green");
        ShadowAlertDialog warning = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(screen.getString(R.string.et_sheet_name_conflict), warning.getMessage().toString());
        assertEquals("Data", screen.book.getSheet(0).name());
        assertEquals(View.VISIBLE, active.getEditView().getVisibility());
        typeName(active, "a/b");
        warning = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(screen.getString(R.string.et_sheet_name_invalid), warning.getMessage().toString());
        typeName(active, "Totals");
        assertEquals("Totals", screen.book.getSheet(0).name());
        assertEquals("Totals", active.getText());
        assertEquals(View.GONE, active.getEditView().getVisibility());
    }

    @Test
    public void doubleTapOnActiveTabStartsRename() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        TabButton active = tabs(screen).get(0);
        // The two gestures are only 50 ms of looper time apart, each with its own down time. tap()
        // is not used here because its 400 ms idle would separate them.
        long down = SystemClock.uptimeMillis();
        touch(active, MotionEvent.ACTION_DOWN, down);
        touch(active, MotionEvent.ACTION_UP, down);
        idle(50);
        down = SystemClock.uptimeMillis();
        touch(active, MotionEvent.ACTION_DOWN, down);
        touch(active, MotionEvent.ACTION_UP, down);
        idle(100);
        assertEquals(View.VISIBLE, active.getEditView().getVisibility());
    }

    @Test
    public void deleteAfterConfirmation() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        tap(tabs(screen).get(0));
        tabs(screen).get(0).getDeleteButton().performClick();
        // The latest dialog is the app's own AlertDialogBuilder. Confirming deletes Data, so
        // Secret shifts to index 0 and the sheet and tab counts drop from 3 to 2.
        AlertDialogBuilder confirm = (AlertDialogBuilder) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.public_delete), confirm.getButton(AlertDialogBuilder.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialogBuilder.BUTTON_POSITIVE).performClick();
        idle(200);
        assertEquals(2, screen.book.getSheetCount());
        assertEquals("Secret", screen.book.getSheet(0).name());
        assertEquals(2, tabs(screen).size());
    }

    @Test
    public void insertAddAndCopySheets() throws Exception {
        // Insert on Data at index 0 places the new sheet at index 1 and makes it active, named
        // Sheet1 since no sheet has that name yet. The add button then appends Sheet2 at the end,
        // index 4.
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        tap(tabs(screen).get(0));
        tabs(screen).get(0).getInsertButton().performClick();
        idle(200);
        assertEquals("Sheet1", screen.book.getSheet(1).name());
        assertEquals(1, screen.book.getActiveSheetIndex());
        assertEquals(4, tabs(screen).size());

        screen.tabController.tabsHost.tabBar.addButton.performClick();
        idle(200);
        assertEquals("Sheet2", screen.book.getSheet(4).name());
        assertEquals(4, screen.book.getActiveSheetIndex());

        // The first tap selects Data again, since index 4 was active; the second opens its menu.
        // Copy puts "Data (2)" right after the original with A1 copied, taking the count from 5 to
        // 6.
        tap(tabs(screen).get(0));
        tap(tabs(screen).get(0));
        tabs(screen).get(0).getCopyButton().performClick();
        idle(200);
        assertEquals(6, screen.book.getSheetCount());
        assertEquals("Data (2)", screen.book.getSheet(1).name());
        assertEquals("Name", screen.book.getSheet(1).getCellText(0, 0));
        assertEquals(6, tabs(screen).size());
    }

    @Test
    public void colourGridSetsTheTabColour() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        TabButton active = tabs(screen).get(0);
        tap(active);
        active.getColorButton().performClick();
        idle(100);
        // The colour grid lives in the popup currently held by the PopupManager singleton, so it
        // is found there by id rather than under the tab.
        android.widget.GridView grid = (android.widget.GridView) unnamed.PopupManager.getInstance().getPopup().getContentView().findViewById(R.id.et_tab_color_grid);
        grid.performItemClick(null, 3, 3);
        idle(100);
        // Position 3 is the third palette colour, index 10: red.
        assertEquals(10, screen.book.getSheet(0).getTabColor());
        assertEquals(0xffff0000, stripColor(active));
        // The second assertion follows the click with no idle, so it expects the model to be
        // updated within the item click itself.
        active.getColorButton().performClick();
        grid.performItemClick(null, 0, 0);
        assertEquals(65, screen.book.getSheet(0).getTabColor());
    }

    @Test
    public void longPressDragReordersSheets() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        TabButton data = tabs(screen).get(0);
        TabButton green = tabs(screen).get(2);
        int[] from = new int[2];
        int[] to = new int[2];
        data.getLocationInWindow(from);
        green.getLocationInWindow(to);
        float y = from[1] + data.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = data.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0] + 5, y, 0));
        idle(700);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to[0] + green.getWidth() / 2f, y, 0));
        idle(100);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0] + green.getWidth() / 2f, y, 0));
        idle(500);
        assertEquals("Secret", screen.book.getSheet(0).name());
        assertEquals("Green", screen.book.getSheet(1).name());
        assertEquals("Data", screen.book.getSheet(2).name());
        assertEquals(2, screen.book.getActiveSheetIndex());
        assertEquals("Data", tabs(screen).get(2).getText());
    }

    @Test
    public void tabBarFollowsEditModeAndLocks() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        View bar = screen.tabController.tabsHost;
        // Edit_mode_start hides the tab host at once, with no idle needed. Edit_mode_end shows it
        // again after idling. Global_uil_notify with argument 0 disables the add button.
        EventCenter.getInstance().send(EventCenter.EventType.Edit_mode_start);
        assertEquals(View.GONE, bar.getVisibility());
        EventCenter.getInstance().send(EventCenter.EventType.Edit_mode_end);
        idle(200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(screen.tabController.tabsHost.tabBar.addButton.isEnabled());
        EventCenter.getInstance().send(EventCenter.EventType.Global_uil_notify, 0);
        assertFalse(screen.tabController.tabsHost.tabBar.addButton.isEnabled());
    }

    @Test
    public void backBoardHidesWorkbookInLandscapeWhileEditing() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        View container = screen.findViewById(R.id.et_workbook_container);
        EventCenter.getInstance().send(EventCenter.EventType.Edit_mode_start);
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        assertEquals(View.GONE, container.getVisibility());
        EventCenter.getInstance().send(EventCenter.EventType.Edit_mode_end);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void destroyReleasesEventListeners() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(writeBook(folder.newFile("book.xlsx"), false, 0)));
        ActivityController<Spreadsheet> controller = Robolectric.buildActivity(Spreadsheet.class, intent).setup();
        idle(500);
        controller.pause().stop().destroy();
        EventCenter.getInstance().send(EventCenter.EventType.Edit_mode_start);
        EventCenter.getInstance().send(EventCenter.EventType.Tabshost_focued);
        idle(200);
    }

    @Test
    public void insertObjectSendsItsName() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx"), false, 0));
        // A one-element array lets the anonymous listener store the event arguments for the test
        // to read after idling.
        final Object[][] got = new Object[1][];
        EventCenter.getInstance().register(EventCenter.EventType.Object_adding, new EventCenter.EventListener() {
            @Override
            public void onEvent(Object[] args) {
                got[0] = args;
            }
        });
        screen.objectPresenter.insertObject("Chart 1");
        idle(100);
        assertEquals(0, got[0][0]);
        assertEquals("Chart 1", got[0][1]);
    }

    @Test
    public void sheetNameRules() throws Exception {
        // A new book starts with Sheet1, and addSheet adds Sheet2. Renaming Sheet2 to "SHEET1" is
        // a conflict because the name check ignores case. Sheet1 may still be renamed to a case
        // variant of its own name.
        ViewData book = WorkbookLoader.create();
        book.addSheet();
        try {
            book.getSheet(1).setName("SHEET1");
            fail("name in use");
        } catch (SheetNameConflictException expected) {
        }
        // Refused names are empty, containing a colon, containing brackets, starting with an
        // apostrophe, and 32 characters long. Each must raise SheetNameInvalidException; a
        // conflict exception would escape and fail the test as an error.
        for (String bad : new String[] {"", "a:b", "x[1]", "'quoted", "1234567890123456789012345678901x"}) {
            try {
                book.getSheet(1).setName(bad);
                fail(bad);
            } catch (SheetNameInvalidException expected) {
            }
        }
        book.getSheet(0).setName("sheet1");
        assertEquals("sheet1", book.getSheet(0).name());
        assertEquals("Sheet2", book.getSheet(1).name());
    }

    @Test
    public void moveKeepsTheActiveSheet() {
        // Three sheets with Sheet2 active. moveSheet(0, 2) gives the order Sheet2, Sheet3, Sheet1,
        // so the active index becomes 0. moveSheet(2, 0) restores Sheet1 to the front, and the
        // active index moves to 1 with Sheet2.
        ViewData book = WorkbookLoader.create();
        book.addSheet();
        book.addSheet();
        book.setActiveSheet(1);
        book.moveSheet(0, 2);
        assertEquals("Sheet2", book.getSheet(0).name());
        assertEquals("Sheet1", book.getSheet(2).name());
        assertEquals(0, book.getActiveSheetIndex());
        book.moveSheet(2, 0);
        assertEquals("Sheet1", book.getSheet(0).name());
        assertEquals(1, book.getActiveSheetIndex());
    }
}
