/*
 * Exercises the spreadsheet screen's in-cell editors under Robolectric: the hyperlink dialog,
 * autofilter value and colour conditions, and the data-validation list, slider and stepper popups.
 * It also posts a cell event after the screen has been destroyed. The helpers turn grid cells into
 * touch events sent through the root view, pick items from PopupManager's popup or from the
 * framework's latest list popup, and select menu items by string resource. writeBook builds one
 * Data sheet whose cell styles, filter range and validation rules the tests read back. Each step
 * idles before the next assertion.
 */
package cn.norvavio.moffice.spreadsheet;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.control.data_validation.DVMoreView;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Slider;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Stepper;
import unnamed.AlertDialogBuilder;
import unnamed.EventCenter;
import unnamed.PopupManager;
import unnamed.SheetInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpreadsheetEditorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sheet Data: an autofilter over A1:B6 (fruits with fills and font colours, quantities), a list
     * rule on C2, a whole-number rule 0..10 on C3 (4) and a decimal rule 0..0.5 on C4 (0.2).
     */
    File writeBook(boolean protectedSheet) throws Exception {
        // Each entry is fruit, quantity, and the style index put on the fruit cell's s attribute.
        // Apple and Cherry get 2, Banana gets 3, and the rest get 0; the colour-filter test
        // expects exactly these groupings.
        String[][] rows = {{"Apple", "5", "2"}, {"Banana", "12", "3"}, {"Cherry", "7", "2"}, {"Apricot", "20", "0"}, {"Melon", "3", "0"}};
        StringBuilder data = new StringBuilder("<sheetData><row r=\"1\">" + Xlsx.text("A1", "Fruit") + Xlsx.text("B1", "Qty") + "</row>");
        for (int i = 0; i < rows.length; i++) {
            // r is the 1-based sheet row; row 1 is the header, hence i + 2.
            String r = String.valueOf(i + 2);
            data.append("<row r=\"").append(r).append("\">")
                    .append("<c r=\"A").append(r).append("\" t=\"inlineStr\" s=\"").append(rows[i][2]).append("\"><is><t>").append(rows[i][0]).append("</t></is></c>")
                    .append(Xlsx.number("B" + r, rows[i][1], 0));
            // i == 1 writes sheet row 3 and i == 2 writes row 4, so C3 and C4 sit inside their own
            // row elements.
            if (i == 1) {
                data.append(Xlsx.number("C3", "4", 1));
            } else if (i == 2) {
                data.append(Xlsx.number("C4", "0.2", 1));
            }
            data.append("</row>");
        }
        // Protection and the autofilter follow sheetData. The list rule's formula is a quoted
        // literal of three items. The decimal rule has no operator attribute, which OOXML treats
        // as "between".
        data.append("</sheetData>").append(protectedSheet ? "<sheetProtection sheet=\"1\"/>" : "").append("<autoFilter ref=\"A1:B6\"/>")
                .append("<dataValidations count=\"3\"><dataValidation type=\"list\" sqref=\"C2\"><formula1>\"Red,Green,Blue\"</formula1></dataValidation>")
                .append("<dataValidation type=\"whole\" operator=\"between\" sqref=\"C3\"><formula1>0</formula1><formula2>10</formula2></dataValidation>")
                .append("<dataValidation type=\"decimal\" sqref=\"C4\"><formula1>0</formula1><formula2>0.5</formula2></dataValidation></dataValidations>");
        // Notes stays empty and serves as the target sheet for the in-workbook link.
        return new Xlsx().sheet("Data", null, data.toString()).sheet("Notes", null, "<sheetData/>").write(folder.newFile());
    }

    static void tapAt(View view, float x, float y) throws InterruptedException {
        // The view's window position is added to the offsets. DOWN and UP share one timestamp and
        // go to the root view, so normal hit-testing delivers them.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        SpreadsheetTabsTest.idle(200);
    }

    static void tapCell(Spreadsheet screen, int row, int col) throws InterruptedException {
        // cellRect returns null for a hidden row, so this must not be used on a filtered-out row.
        // The tap lands 8 px inside the left edge, away from any drop-down button at the right.
        Rect cell = screen.gridView.cellRect(row, col);
        tapAt(screen.gridView, cell.left + 8, cell.centerY());
    }

    /** Taps the drop-down button a cell shows: a filter button, or the selected cell's validation button. */
    static void tapButton(Spreadsheet screen, int row, int col) throws InterruptedException {
        Rect cell = screen.gridView.cellRect(row, col);
        // 4 px inside the right edge, where a cell's drop-down button is drawn.
        tapAt(screen.gridView, cell.right - 4, cell.centerY());
    }

    static View popup() {
        // Reads the content of whatever popup PopupManager is currently holding.
        return PopupManager.getInstance().getPopup().getContentView();
    }

    static void pickFromPopupList(int position) throws InterruptedException {
        ListView list = (ListView) popup();
        // A fresh adapter view is built for the item, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        SpreadsheetTabsTest.idle(200);
    }

    /** Picks an item of the drop-down the spinner last opened, as a tap on it would. */
    static void pickFromSpinner(View spinner, int position) throws InterruptedException {
        spinner.performClick();
        SpreadsheetTabsTest.idle(100);
        // The spinner's drop-down is a ListPopupWindow, which the application shadow records as
        // the latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(position);
        SpreadsheetTabsTest.idle(100);
    }

    /**
     * Selects each item whose title matches the resource string. If nothing matches, nothing is
     * selected, and the call still idles.
     */
    static void chooseMenu(Spreadsheet screen, int titleRes) throws InterruptedException {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(screen.getString(titleRes))) {
                screen.onOptionsItemSelected(menu.getItem(i));
            }
        }
        SpreadsheetTabsTest.idle(200);
    }

    /**
     * Waits up to 100 rounds for valueEditor to exist, so the editor is set up before destruction.
     * The test passes if the event posted afterwards causes no exception.
     */
    @Test
    public void cellValueEventAfterTheScreenIsDestroyedIsIgnored() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(writeBook(false)));
        ActivityController<Spreadsheet> controller = Robolectric.buildActivity(Spreadsheet.class, intent).setup();
        for (int i = 0; i < 100 && controller.get().valueEditor == null; i++) {
            SpreadsheetTabsTest.idle(50);
        }
        controller.pause().stop().destroy();
        // B2 already holds 5, so an open screen's editor leaves it as it is.
        EventCenter.getInstance().post(EventCenter.EventType.Set_cell_value, 1, 1, 0, "5");
        SpreadsheetTabsTest.idle(200);
    }

    @Test
    public void hyperlinkDialogInsertsChangesAndDeletesTheCellsLink() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(false));
        SheetInfo sheet = screen.book.getActiveSheet();
        // Selects A8 (row 7, column 0), which is empty in this book.
        tapCell(screen, 7, 0);
        chooseMenu(screen, R.string.et_menu_hyperlink);
        unnamed.HyperlinkDialog dialog = screen.hyperlinkDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Web address", dialog.tabSpinner.getText().toString());
        assertFalse(dialog.deleteButton.isEnabled());
        // OK without an address keeps the dialog open.
        dialog.okButton.performClick();
        assertTrue(dialog.isShowing());
        dialog.linkEdit.setText("example.org");
        dialog.textEdit.setText("Site");
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Site", sheet.getDisplayText(7, 0));
        assertEquals("http://example.org", sheet.getHyperlink(7, 0));

        // Prefilled from the link; the type spinner and the pages keep in step.
        chooseMenu(screen, R.string.et_menu_hyperlink);
        dialog = screen.hyperlinkDialog;
        assertEquals("http://example.org", dialog.linkEdit.getText().toString());
        // Spinner position 2 switches both the tab host and the visible page to e-mail.
        pickFromSpinner(dialog.tabSpinner, 2);
        assertEquals(dialog.TAG_EMAIL, dialog.tabHost.getCurrentTabTag());
        assertEquals(View.VISIBLE, dialog.emailTabLayout.getVisibility());
        assertEquals(View.GONE, dialog.webTabLayout.getVisibility());
        dialog.emailAutoComplete.setText("ann@example.org");
        dialog.subjectEdit.setText("Fruit list");
        // Insert applies the link but keeps the dialog open, unlike OK. The subject's space is
        // encoded as %20.
        dialog.insertButton.performClick();
        assertTrue(dialog.isShowing());
        assertEquals("mailto:ann@example.org?subject=Fruit%20list", sheet.getHyperlink(7, 0));
        // Switching the tab directly also updates the spinner's text.
        dialog.tabHost.setCurrentTabByTag(dialog.TAG_LOCAL);
        assertEquals("Place in this workbook", dialog.tabSpinner.getText().toString());
        // Position 1 picks the second sheet, Notes. The typed "b3" is stored upper-cased, with the
        // sheet name quoted: "#'Notes'!B3".
        pickFromSpinner(dialog.descSpinner, 1);
        dialog.localEdit.setText("b3");
        dialog.okButton.performClick();
        assertEquals("#'Notes'!B3", sheet.getHyperlink(7, 0));
        assertEquals("Site", sheet.getDisplayText(7, 0));

        chooseMenu(screen, R.string.et_menu_hyperlink);
        dialog = screen.hyperlinkDialog;
        assertEquals(dialog.TAG_LOCAL, dialog.tabHost.getCurrentTabTag());
        assertEquals("Notes", dialog.descSpinner.getText().toString());
        assertEquals("B3", dialog.localEdit.getText().toString());
        // Delete removes the link only; the cell keeps "Site".
        dialog.deleteButton.performClick();
        assertFalse(dialog.isShowing());
        assertNull(sheet.getHyperlink(7, 0));
        assertEquals("Site", sheet.getDisplayText(7, 0));

        // Back, the title bar's back and cancel close without a change.
        for (int way = 0; way < 3; way++) {
            chooseMenu(screen, R.string.et_menu_hyperlink);
            dialog = screen.hyperlinkDialog;
            dialog.linkEdit.setText("example.com");
            if (way == 0) {
                dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                (way == 1 ? dialog.titleBar.returnButton : dialog.titleBar.cancelButton).performClick();
            }
            assertFalse(dialog.isShowing());
            assertNull(sheet.getHyperlink(7, 0));
        }
    }

    /**
     * An external link is resolved through the sheet's relationship part by r:id. An internal
     * link's location is stored with a leading '#'. Rows are zero-based, so 5 is sheet row 6.
     */
    @Test
    public void theWorkbooksOwnLinksAreReadOntoTheirCells() throws Exception {
        String links = "<sheetData><row r=\"6\">" + Xlsx.text("A6", "Link") + Xlsx.text("B6", "Costs") + "</row></sheetData>"
                + "<hyperlinks xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><hyperlink ref=\"A6\" r:id=\"rId2\"/><hyperlink ref=\"B6\" location=\"Costs!A1\"/></hyperlinks>";
        File file = new Xlsx().sheet("Sales", null, links).sheet("Costs", null, "<sheetData/>")
                .part("xl/worksheets/_rels/sheet1.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                        + "<Relationship Id=\"rId2\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink\" "
                        + "Target=\"http://www.example.com/fruit\" TargetMode=\"External\"/></Relationships>")
                .write(folder.newFile());
        Spreadsheet screen = SpreadsheetTabsTest.open(file);
        SheetInfo sheet = screen.book.getActiveSheet();
        assertEquals("http://www.example.com/fruit", sheet.getHyperlink(5, 0));
        // "Costs!A1" is kept as written and not quoted, unlike the dialog-made "#'Notes'!B3".
        assertEquals("#Costs!A1", sheet.getHyperlink(5, 1));
        assertEquals("Link", sheet.getDisplayText(5, 0));

        tapCell(screen, 5, 0);
        chooseMenu(screen, R.string.et_menu_hyperlink);
        unnamed.HyperlinkDialog dialog = screen.hyperlinkDialog;
        assertEquals("http://www.example.com/fruit", dialog.linkEdit.getText().toString());
        assertTrue(dialog.deleteButton.isEnabled());
        dialog.linkEdit.setText("http://www.example.com/nuts");
        dialog.okButton.performClick();
        assertEquals("http://www.example.com/nuts", sheet.getHyperlink(5, 0));
        chooseMenu(screen, R.string.et_menu_hyperlink);
        screen.hyperlinkDialog.deleteButton.performClick();
        assertNull(sheet.getHyperlink(5, 0));
        assertEquals("Link", sheet.getDisplayText(5, 0));
    }

    @Test
    public void customFilterHidesTheRowsThatFailAndColoursFilterTheSameWay() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(false));
        SheetInfo sheet = screen.book.getActiveSheet();
        // Row 0, column 1 is B1's filter button. Popup item 0 opens the condition dialog, and item
        // 1 clears that column's filter.
        tapButton(screen, 0, 1);
        pickFromPopupList(0);
        unnamed.ConditionDialog dialog = screen.conditionDialog;
        assertTrue(dialog.isShowing());
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.et_filter_primary_panel);
        View op1 = root.findViewById(R.id.et_filter_op1);
        // Position 0 leaves no operator chosen, so OK shows the toast and the dialog stays open.
        pickFromSpinner(op1, 0);
        Button ok = dialog.findViewById(R.id.title_bar_ok);
        ok.performClick();
        assertEquals(screen.getString(R.string.et_filter_choose_operator), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Qty greater than 5 and less than 15.
        pickFromSpinner(op1, 3);
        ((cn.norvavio.moffice.common.beans.EditTextDropDown) dialog.findViewById(R.id.et_filter_value1)).setText("5");
        // op1 position 3 reads "is greater than" when reopened, and op2 position 5 is the "less
        // than" bound.
        pickFromSpinner(dialog.findViewById(R.id.et_filter_op2), 5);
        ((cn.norvavio.moffice.common.beans.EditTextDropDown) dialog.findViewById(R.id.et_filter_value2)).setText("15");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // Quantities in rows 1–5 are 5, 12, 7, 20 and 3. Greater than 5 and less than 15 keeps 12
        // and 7 (rows 2 and 3) and hides rows 1, 4 and 5.
        assertEquals(new HashSet<>(Arrays.asList(1, 4, 5)), hidden(sheet));
        assertNull(screen.gridView.cellRect(1, 0));
        // A hidden row takes no height, so row 2 starts where row 0 ends.
        assertEquals(screen.gridView.cellRect(0, 0).bottom, screen.gridView.cellRect(2, 0).top);

        // The condition in force is shown again.
        tapButton(screen, 0, 1);
        pickFromPopupList(0);
        dialog = screen.conditionDialog;
        SpreadsheetTabsTest.idle(200);
        assertEquals("is greater than", ((android.widget.TextView) dialog.findViewById(R.id.et_filter_op1)).getText().toString());
        assertEquals("5", ((cn.norvavio.moffice.common.beans.EditTextDropDown) dialog.findViewById(R.id.et_filter_value1)).getText().toString());
        // Return closes the dialog and leaves the B filter as it was.
        dialog.findViewById(R.id.title_bar_return).performClick();

        // Column A by fill colour: the yellow cells (rows 1 and 3) stay.
        tapButton(screen, 0, 0);
        pickFromPopupList(0);
        dialog = screen.conditionDialog;
        SpreadsheetTabsTest.idle(200);
        dialog.findViewById(R.id.et_filter_color_radio).performClick();
        dialog.findViewById(R.id.et_filter_fill_button).performClick();
        SpreadsheetTabsTest.idle(100);
        GridView colors = (GridView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        colors.performItemClick(colors.getAdapter().getView(0, null, colors), 0, 0);
        dialog.findViewById(R.id.title_bar_ok).performClick();
        // The B filter still hides rows 1, 4 and 5, and the fill filter hides rows 2, 4 and 5.
        // Both apply, so only row 3 stays.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 4, 5)), hidden(sheet));

        // Clearing both columns, then column A by font colour: the red cell (row 2) stays.
        tapButton(screen, 0, 1);
        pickFromPopupList(1);
        tapButton(screen, 0, 0);
        pickFromPopupList(1);
        // After clearing both columns, no row among the first ten is hidden.
        assertTrue(hidden(sheet).isEmpty());
        tapButton(screen, 0, 0);
        pickFromPopupList(0);
        dialog = screen.conditionDialog;
        SpreadsheetTabsTest.idle(200);
        dialog.findViewById(R.id.et_filter_color_radio).performClick();
        pickFromSpinner(dialog.findViewById(R.id.et_filter_scope), 1);
        dialog.findViewById(R.id.et_filter_font_button).performClick();
        SpreadsheetTabsTest.idle(100);
        colors = (GridView) ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        colors.performItemClick(colors.getAdapter().getView(1, null, colors), 1, 1);
        dialog.findViewById(R.id.title_bar_ok).performClick();
        // Only row 2 stays, with Banana's style; every other fruit row is hidden.
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 4, 5)), hidden(sheet));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null. The loop condition skips the children of anything that is not a ViewGroup.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static HashSet<Integer> hidden(SheetInfo sheet) {
        HashSet<Integer> rows = new HashSet<>();
        // Checks only rows 0–9, which covers this book's six rows.
        for (int row = 0; row < 10; row++) {
            if (sheet.isRowHidden(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void listRuleListsItsValuesAndAPickWritesTheCell() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(false));
        // The cell is selected first, because the validation button is shown only on the selected
        // cell.
        tapCell(screen, 1, 2);
        tapButton(screen, 1, 2);
        ListView list = (ListView) popup();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Blue", list.getAdapter().getItem(2));
        pickFromPopupList(1);
        assertEquals("Green", screen.book.getActiveSheet().getDisplayText(1, 2));
        // Passes when there is no popup at all or when it is no longer showing.
        assertFalse(PopupManager.getInstance().getPopup() != null && PopupManager.getInstance().getPopup().isShowing());
    }

    @Test
    public void protectedCellRefusesTheListPickWithItsToast() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(true));
        tapCell(screen, 1, 2);
        tapButton(screen, 1, 2);
        pickFromPopupList(0);
        assertEquals(screen.getString(R.string.et_dv_list_protected), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves C2 empty.
        assertEquals("", screen.book.getActiveSheet().getDisplayText(1, 2));
    }

    @Test
    public void sliderAndStepperEditTheNumberWithinTheRule() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(false));
        SheetInfo sheet = screen.book.getActiveSheet();
        tapCell(screen, 2, 2);
        tapButton(screen, 2, 2);
        Slider slider = (Slider) popup();
        SeekBar bar = slider.seekBar;
        // Rule 0..10 with the default step of 1 gives a maximum of 10, and C3's 4 becomes progress
        // 4. One DPAD_RIGHT step writes 5 to the cell straight away.
        assertEquals(10, bar.getMax());
        assertEquals(4, bar.getProgress());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("5", sheet.getDisplayText(2, 2));
        PopupManager.getInstance().dismiss();
        // Dismissing the popup keeps the value the slider wrote.
        assertEquals("5", sheet.getDisplayText(2, 2));

        // The step dialog: a custom step wider than the rule or not a number is refused.
        tapButton(screen, 2, 2);
        ((Slider) popup()).toggleButton.performClick();
        SpreadsheetTabsTest.idle(200);
        AlertDialogBuilder stepDialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        DVMoreView more = find(stepDialog.getWindow().getDecorView(), DVMoreView.class);
        // The step starts at 1. A custom 12 is wider than the 0..10 range, "x" is not a number,
        // and 2 is accepted.
        assertEquals("1", more.valueEdit.getText().toString());
        more.customRadio.performClick();
        more.valueEdit.setText("12");
        assertEquals(screen.getString(R.string.et_dv_step_too_large), more.errorText.getText().toString());
        assertFalse(stepDialog.getPositiveButton().isEnabled());
        more.valueEdit.setText("x");
        assertEquals(screen.getString(R.string.et_dv_step_invalid), more.errorText.getText().toString());
        more.valueEdit.setText("2");
        assertTrue(stepDialog.getPositiveButton().isEnabled());
        stepDialog.getPositiveButton().performClick();
        SpreadsheetTabsTest.idle(200);
        assertFalse(stepDialog.isShowing());

        // Custom step: the stepper, stopped at the rule's maximum.
        tapButton(screen, 2, 2);
        // With a custom step of 2, the same button now opens a Stepper instead of a Slider.
        Stepper stepper = (Stepper) popup();
        stepper.increaseButton.performClick();
        assertEquals("7", sheet.getDisplayText(2, 2));
        stepper.increaseButton.performClick();
        stepper.increaseButton.performClick();
        assertEquals("9", sheet.getDisplayText(2, 2));
        // From 9, one more step would give 11, past the maximum of 10, so increase is disabled.
        // Decrease gives 9 − 2 = 7.
        assertFalse(stepper.increaseButton.isEnabled());
        stepper.decreaseButton.performClick();
        assertEquals("7", sheet.getDisplayText(2, 2));
        PopupManager.getInstance().dismiss();
        assertEquals("7", sheet.getDisplayText(2, 2));
    }

    @Test
    public void sliderOverARangeNarrowerThanOneStepReachesItsMaximum() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(false));
        tapCell(screen, 3, 2);
        tapButton(screen, 3, 2);
        SeekBar bar = ((Slider) popup()).seekBar;
        // With the default step of 1 over 0..0.5, the range is narrower than one step, so the bar
        // has just two positions. One step right writes the rule's maximum, 0.5.
        assertEquals(1, bar.getMax());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("0.5", screen.book.getActiveSheet().getDisplayText(3, 2));
    }
}
