/*
 * Tests in-cell editing on the spreadsheet screen under Robolectric: committing values with keys,
 * the on-screen digit keyboard, formula reference highlighting, function completion, data
 * validation and sheet protection. Most tests write the same protected two-sheet workbook with
 * writeBook and open it with open. They drive the UI through touch and key events on real views,
 * then read cell text and the selection back from the active sheet. Row and column arguments are
 * zero-based, so (1, 1) is B2, the cell with the whole-number rule. The key helper and settle wait
 * between a commit and the next check, so the sheet is read only after the write has landed.
 */
package cn.norvavio.moffice.spreadsheet;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.control.editor.DigitKeyboardView;
import unnamed.EventCenter;
import unnamed.SheetInfo;

import static cn.norvavio.moffice.spreadsheet.SpreadsheetTabsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CellEditingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A protected sheet whose cells A1:E6 are unlocked except A1 ("Name"); B2 takes whole numbers
     * from 1 to 10. A second sheet "Other".
     */
    static File writeBook(File file) throws Exception {
        StringBuilder rows = new StringBuilder("<sheetData>");
        for (int r = 1; r <= 6; r++) {
            rows.append("<row r=\"").append(r).append("\">");
            for (char c = 'A'; c <= 'E'; c++) {
                // A1 is written through Xlsx.text; every other cell in the range is written as an
                // empty cell carrying style 1.
                rows.append(r == 1 && c == 'A' ? Xlsx.text("A1", "Name") : "<c r=\"" + c + r + "\" s=\"1\"/>");
            }
            rows.append("</row>");
        }
        // The rule's allowBlank lets B2 be left empty without failing validation.
        rows.append("</sheetData><sheetProtection sheet=\"1\"/><dataValidations count=\"1\"><dataValidation type=\"whole\" operator=\"between\" "
                + "allowBlank=\"1\" sqref=\"B2\"><formula1>1</formula1><formula2>10</formula2></dataValidation></dataValidations>");
        // Data comes first, so it is sheet index 0 and Other is index 1, the item
        // sheetPickerSwitchesSheetWhileEditing picks.
        return new Xlsx().sheet("Data", null, rows.toString()).sheet("Other", null, "<sheetData/>").write(file);
    }

    static Spreadsheet open(File file) throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(file);
        // Polls up to 20 times for the cell editor and returns the screen whether or not it has
        // appeared.
        for (int i = 0; i < 20 && screen.cellEditor == null; i++) {
            idle(50);
        }
        return screen;
    }

    /** Lets a write finish on the background worker and its result arrive. */
    static void settle() throws InterruptedException {
        // Always runs all 10 passes: each is a 20 ms real sleep for the worker followed by
        // idle(50) for the posted result.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle(50);
        }
    }

    static void tapCell(Spreadsheet screen, int row, int col) throws InterruptedException {
        // Aims 10 dp inside the cell, past a 40 dp header column of 80 dp columns and a 24 dp
        // header row of 28 dp rows, scaled by density and offset by the grid's window position.
        // For example, row 2 and column 2 at density 1 give x = 40 + 160 + 10 = 210 and y = 24 +
        // 56 + 10 = 90 pixels from the grid's corner.
        float density = screen.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        screen.gridView.getLocationInWindow(at);
        float x = at[0] + (40 + col * 80 + 10) * density;
        float y = at[1] + (24 + row * 28 + 10) * density;
        long down = SystemClock.uptimeMillis();
        View root = screen.getWindow().getDecorView();
        // A down and an up at the same time and place make a tap, sent through the decor view as
        // real input would be.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    static EditText edit(Spreadsheet screen) {
        return screen.findViewById(R.id.et_cell_edit);
    }

    static void key(Spreadsheet screen, int keyCode, int meta) throws InterruptedException {
        // settle between key down and key up lets any write started by the key-down finish before
        // the key-up arrives.
        edit(screen).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        settle();
        edit(screen).dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
        idle(50);
    }

    static SheetInfo sheet(Spreadsheet screen) {
        return screen.book.getActiveSheet();
    }

    static void assertSelection(Spreadsheet screen, int row, int col) {
        assertEquals(row, sheet(screen).getSelection().getRow());
        assertEquals(col, sheet(screen).getSelection().getColumn());
    }

    @Test
    public void typedValueIsWrittenAndEachCommitKeyMovesTheSelection() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // A tap on an unlocked cell opens the edit bar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_edit_bar).getVisibility());
        edit(screen).setText("7");
        // Enter writes the text and moves down one row, to (3, 2).
        key(screen, KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("7", sheet(screen).getDisplayText(2, 2));
        assertSelection(screen, 3, 2);
        edit(screen).setText("8");
        // Tab writes the text and moves right instead.
        key(screen, KeyEvent.KEYCODE_TAB, 0);
        assertEquals("8", sheet(screen).getCellText(3, 2));
        assertSelection(screen, 3, 3);
        // Shift+Tab moves back left, and the editor reloads that cell's stored text, the "8" just
        // written.
        key(screen, KeyEvent.KEYCODE_TAB, KeyEvent.META_SHIFT_ON);
        assertSelection(screen, 3, 2);
        assertEquals("8", edit(screen).getText().toString());
        // Shift+Enter moves up.
        key(screen, KeyEvent.KEYCODE_ENTER, KeyEvent.META_SHIFT_ON);
        assertSelection(screen, 2, 2);
        edit(screen).setText("9");
        // The IME done action commits like Enter, moving down.
        edit(screen).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("9", sheet(screen).getCellText(2, 2));
        assertSelection(screen, 3, 2);
        // Arrow keys move the selection without writing anything.
        key(screen, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertSelection(screen, 3, 3);
        key(screen, KeyEvent.KEYCODE_DPAD_UP, 0);
        assertSelection(screen, 2, 3);
    }

    @Test
    public void typingOnTheGridStartsEditingAndMovesScrollIntoView() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // Back on the editor closes it and gives focus to the grid.
        edit(screen).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.gridView.hasFocus());
        // A digit key pressed on the grid starts editing with that character.
        screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        idle(50);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_edit_bar).getVisibility());
        assertEquals("7", edit(screen).getText().toString());
        // 40 Enters from row 2 end at row 42; only the first commit carries the typed "7".
        for (int i = 0; i < 40; i++) {
            key(screen, KeyEvent.KEYCODE_ENTER, 0);
        }
        assertSelection(screen, 42, 2);
        assertEquals("7", sheet(screen).getCellText(2, 2));
        // After drawing, the grid has scrolled to keep row 42 in view, so a tap at the top-left
        // cell position selects a row past 30.
        SpreadsheetTabsTest.draw(screen.gridView);
        tapCell(screen, 0, 0);
        assertTrue(sheet(screen).getSelection().getRow() > 30);
    }

    @Test
    public void backClosesThePopupAndHandlesReferenceSpans() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        EditText edit = edit(screen);
        edit.setText("=A1+B2");
        edit.setSelection(6);
        idle(50);
        // With the caret at 6, right after the reference B2, delete selects that reference (4 to
        // 6) instead of removing a character, so the text is unchanged.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("=A1+B2", edit.getText().toString());
        assertEquals(4, edit.getSelectionStart());
        assertEquals(6, edit.getSelectionEnd());
        // The first Back only collapses the selection to the caret at 6; the edit bar stays open.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(6, edit.getSelectionStart());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_edit_bar).getVisibility());
        // A second Back closes the edit bar without writing, so (2, 2) stays empty.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, screen.findViewById(R.id.et_edit_bar).getVisibility());
        assertEquals("", sheet(screen).getCellText(2, 2));
    }

    @Test
    public void formulaReferencesAreHighlighted() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // The range A1:B2 forms a single span, and it comes first of the two.
        edit(screen).setText("=SUM(A1:B2)*C3");
        edit(screen).setSelection(3);
        idle(50);
        Editable text = edit(screen).getText();
        Object[] spans = text.getSpans(0, text.length(), unnamed.SelectableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("A1:B2", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Without a leading "=" the text is not a formula, so A1 gets no span.
        edit(screen).setText("A1");
        edit(screen).setSelection(1);
        idle(50);
        assertEquals(0, edit(screen).getText().getSpans(0, 2, unnamed.SelectableSpan.class).length);
    }

    static void pressKey(DigitKeyboardView keyboard, int code) throws InterruptedException {
        // Matches a key by its first code only, and touches its centre with a down and an up 10 ms
        // apart. It throws AssertionError when the keyboard has no such key.
        for (android.inputmethodservice.Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                long down = SystemClock.uptimeMillis();
                keyboard.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, k.x + k.width / 2f, k.y + k.height / 2f, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, k.x + k.width / 2f, k.y + k.height / 2f, 0));
                idle(50);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void digitKeyboardKeys() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        DigitKeyboardView keyboard = screen.findViewById(R.id.et_digit_keyboard);
        // Printable keys use their own character as the code, as '1' and '2' do here.
        pressKey(keyboard, '1');
        pressKey(keyboard, '2');
        pressKey(keyboard, -14);
        pressKey(keyboard, -12);
        assertEquals("1$", edit(screen).getText().toString());
        // After -1, the key with code 10, the newline character, puts a line break into the text
        // instead of committing.
        pressKey(keyboard, -1);
        pressKey(keyboard, 10);
        assertEquals("1$\n", edit(screen).getText().toString());
        // The same pair pressed again commits: (2, 2) gets "1$\n" and the selection moves down.
        pressKey(keyboard, -1);
        pressKey(keyboard, 10);
        settle();
        assertEquals("1$\n", sheet(screen).getCellText(2, 2));
        assertSelection(screen, 3, 2);
        // -11 then moves the selection one column right.
        pressKey(keyboard, -11);
        settle();
        assertSelection(screen, 3, 3);
    }

    @Test
    public void digitKeysReplaceASelectionMadeBackwards() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        DigitKeyboardView keyboard = screen.findViewById(R.id.et_digit_keyboard);
        edit(screen).setText("1234");
        // setSelection(3, 1) puts the anchor after the end. '+' replaces characters 1 to 3, so
        // "1234" becomes "1+4" with the caret at 2, just after the inserted character.
        edit(screen).setSelection(3, 1);
        pressKey(keyboard, '+');
        assertEquals("1+4", edit(screen).getText().toString());
        assertEquals(2, edit(screen).getSelectionStart());
        // The same backward span in "1+4" covers "+4", and -12 replaces it, giving "1$".
        edit(screen).setSelection(3, 1);
        pressKey(keyboard, -12);
        assertEquals("1$", edit(screen).getText().toString());
        assertEquals(2, edit(screen).getSelectionStart());
    }

    @Test
    public void longPressShowsTheAlternateAndReleaseTypesIt() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // Drawing twice around an idle lets layout settle before key coordinates are read.
        SpreadsheetTabsTest.draw(screen.getWindow().getDecorView());
        idle(300);
        SpreadsheetTabsTest.draw(screen.getWindow().getDecorView());
        DigitKeyboardView keyboard = screen.findViewById(R.id.et_digit_keyboard);
        android.inputmethodservice.Keyboard.Key plus = null;
        // If several keys carry '+', the last one found is used.
        for (android.inputmethodservice.Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
            if (k.codes[0] == '+') {
                plus = k;
            }
        }
        long down = SystemClock.uptimeMillis();
        keyboard.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, plus.x + plus.width / 2f, plus.y + plus.height / 2f, 0));
        // Holding the key through idle(1000) without releasing shows the alternate popup.
        idle(1000);
        assertTrue(unnamed.PopupManager.getInstance().getPopup().isShowing());
        // Releasing types the alternate "-", and the popup manager then holds no popup.
        keyboard.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, plus.x + plus.width / 2f, plus.y + plus.height / 2f, 0));
        idle(100);
        assertEquals("-", edit(screen).getText().toString());
        assertTrue(unnamed.PopupManager.getInstance().getPopup() == null);
    }

    @Test
    public void panelAnimatesInAndOutAndFocusLossEndsEditing() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        View panel = screen.findViewById(R.id.et_keyboard_panel);
        // The keyboard panel stays hidden until editing starts; after the tap, both it and the
        // soft input are shown.
        assertEquals(View.GONE, panel.getVisibility());
        tapCell(screen, 2, 2);
        SpreadsheetTabsTest.draw(screen.getWindow().getDecorView());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) screen.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // Key -3 hides the panel, and six rounds of idle and draw let its animation run down to
        // GONE.
        pressKey((DigitKeyboardView) screen.findViewById(R.id.et_digit_keyboard), -3);
        for (int i = 0; i < 6; i++) {
            idle(50);
            SpreadsheetTabsTest.draw(screen.getWindow().getDecorView());
        }
        assertEquals(View.GONE, panel.getVisibility());
        // Moving focus to the grid ends editing and writes the editor's text to the cell.
        edit(screen).setText("4");
        screen.gridView.requestFocus();
        settle();
        assertEquals("4", sheet(screen).getCellText(2, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.et_edit_bar).getVisibility());
    }

    @Test
    public void functionCompletionInsertsNameWithCaretInParentheses() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // Appending "M" to "=1+SU" is a text change that ends in a partial function name, which
        // sets off the suggestion lookup.
        edit(screen).setText("=1+SU");
        edit(screen).setSelection(5);
        edit(screen).append("M");
        // Ten rounds of real sleep and idle let the lookup's answer arrive.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle(50);
        }
        // Reads the editor's private list and popup by reflection; the list is null if the editor
        // is missing.
        unnamed.SuggestionListView list = screen.cellEditor == null ? null : (unnamed.SuggestionListView) getField(screen.cellEditor, "suggestionList");
        android.widget.ListAdapter adapter = list.getAdapter();
        // Three names match the prefix SUM.
        assertEquals(3, adapter.getCount());
        android.widget.PopupWindow popup = (android.widget.PopupWindow) getField(screen.cellEditor, "popupWindow");
        assertTrue(popup.isShowing());
        int sum = 0;
        // Finds SUM's position in the adapter instead of assuming an order.
        while (!adapter.getItem(sum).equals("SUM")) {
            sum++;
        }
        list.performItemClick(null, sum, sum);
        idle(50);
        // Choosing SUM leaves "=1+SUM()" with the caret at 7, between the parentheses, since
        // "=1+SUM(" is 7 characters long.
        assertEquals("=1+SUM()", edit(screen).getText().toString());
        assertEquals(7, edit(screen).getSelectionStart());
    }

    static Object getField(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses.
        // setAccessible then opens a private field for reading.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void validationAcceptsOrRejectsAndProtectionRefuses() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        // A1 is locked on a protected sheet: committing shows the protected toast and keeps
        // "Name".
        tapCell(screen, 0, 0);
        edit(screen).setText("x");
        key(screen, KeyEvent.KEYCODE_ENTER, 0);
        assertEquals(screen.getString(R.string.et_cell_protected), ShadowToast.getTextOfLatestToast());
        assertEquals("Name", sheet(screen).getCellText(0, 0));
        // B2 takes 5, which is within 1 to 10, and Enter moves down to (2, 1).
        tapCell(screen, 1, 1);
        edit(screen).setText("5");
        key(screen, KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("5", sheet(screen).getCellText(1, 1));
        assertSelection(screen, 2, 1);
        // 50 breaks the rule: an alert with the whole-number message appears, the cell keeps 5,
        // the selection stays on B2 and the editor keeps "50" for correction.
        tapCell(screen, 1, 1);
        edit(screen).setText("50");
        key(screen, KeyEvent.KEYCODE_ENTER, 0);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.et_validation_whole), shadowOf(error).getMessage().toString());
        assertEquals("5", sheet(screen).getCellText(1, 1));
        assertSelection(screen, 1, 1);
        assertEquals("50", edit(screen).getText().toString());

    }

    @Test
    public void everyWriteClearsTheWorkingState() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        // Collects the first argument of every Working event.
        final List<Object> working = new ArrayList<>();
        EventCenter.getInstance().register(EventCenter.EventType.Working, new EventCenter.EventListener() {
            @Override
            public void onEvent(Object[] args) {
                working.add(args[0]);
            }
        });
        EventCenter.getInstance().send(EventCenter.EventType.Set_cell_value, 3, 3, 0, "12");
        settle();
        assertEquals("12", sheet(screen).getCellText(3, 3));
        // The last Working event after the write is false, so the write leaves the working state
        // cleared.
        assertEquals(Boolean.FALSE, working.get(working.size() - 1));
    }

    @Test
    public void sheetPickerSwitchesSheetWhileEditing() throws Exception {
        Spreadsheet screen = open(writeBook(folder.newFile("book.xlsx")));
        tapCell(screen, 2, 2);
        // Item 1 of the picker is Other; the edit bar stays visible after the switch.
        screen.findViewById(R.id.et_sheet_picker).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle(100);
        assertEquals(1, screen.book.getActiveSheetIndex());
        assertFalse(screen.findViewById(R.id.et_edit_bar).getVisibility() != View.VISIBLE);
    }

    /**
     * formula2 is left out when f2 is null, as for the one-bound operators used below.
     */
    static String rule(String type, String operator, String ref, String f1, String f2) {
        return "<dataValidation type=\"" + type + "\" operator=\"" + operator + "\" sqref=\"" + ref + "\"><formula1>" + f1 + "</formula1>"
                + (f2 == null ? "" : "<formula2>" + f2 + "</formula2>") + "</dataValidation>";
    }

    @Test
    public void eachValidationRuleAndRollback() throws Exception {
        // A5 and A6 hold x and y, the source range of the list rule on I1. Each rule sits on its
        // own cell of row 1, from B1 to I1.
        String rules = "<sheetData><row r=\"5\">" + Xlsx.text("A5", "x") + "</row><row r=\"6\">" + Xlsx.text("A6", "y") + "</row></sheetData>"
                + "<dataValidations>" + rule("whole", "between", "B1", "1", "10") + rule("decimal", "greaterThan", "C1", "0.5", null)
                + rule("list", "between", "D1", "\"a,b\"", null) + rule("date", "between", "E1", "45292", "45657")
                + rule("time", "lessThan", "F1", "0.5", null) + rule("textLength", "lessThanOrEqual", "G1", "3", null)
                + rule("custom", "between", "H1", "FALSE", null) + rule("list", "between", "I1", "$A$5:$A$6", null) + "</dataValidations>";
        unnamed.ViewData book = unnamed.WorkbookLoader.read(new Xlsx().sheet("Rules", null, rules).write(folder.newFile("rules.xlsx")));
        SheetInfo sheet = book.getSheet(0);
        unnamed.DataValidator validator = sheet.getDataValidator();
        // Row 0, columns 1 to 8 are B1 to I1. 7.5 is not a whole number and 11 is past the upper
        // bound. 0.5 fails greaterThan 0.5 because the bound itself is excluded. "abcd" is one
        // character over the limit of 3, the custom rule's FALSE formula rejects "1", and "z" is
        // not in A5:A6.
        Object[][] cases = {
            {0, 1, "7", "VALID"}, {0, 1, "7.5", "INT_ERROR"}, {0, 1, "11", "INT_ERROR"},
            {0, 2, "0.6", "VALID"}, {0, 2, "0.5", "DECIMAL_ERROR"},
            {0, 3, "b", "VALID"}, {0, 3, "c", "SERIES_ERROR"},
            {0, 4, "2024-06-30", "VALID"}, {0, 4, "2025-01-01", "DATE_ERROR"},
            {0, 5, "11:59", "VALID"}, {0, 5, "12:30", "TIME_ERROR"},
            {0, 6, "abc", "VALID"}, {0, 6, "abcd", "TEXT_LEN_ERROR"},
            {0, 7, "1", "CUSTOM_ERROR"},
            {0, 8, "y", "VALID"}, {0, 8, "z", "SERIES_ERROR"},
        };
        for (Object[] c : cases) {
            int row = (Integer) c[0];
            int col = (Integer) c[1];
            // The message carries the input and the column, so a failing case names itself.
            assertEquals(c[2] + " in column " + col, c[3], validator.validate(validator.findRule(row, col), row, col, (String) c[2]).name());
        }
        // B2 has no rule in this book, so findRule returns null.
        assertTrue(validator.findRule(1, 1) == null);
        unnamed.WorkbookTransaction transaction = book.getTransaction();
        // validate also writes the value into the cell: "5" is written inside a transaction that
        // is then committed.
        transaction.start();
        validator.validate(validator.findRule(0, 1), 0, 1, "5");
        transaction.commit();
        transaction.start();
        // "50" breaks the 1 to 10 rule yet is written as well, and rollback returns the cell to
        // the committed "5".
        validator.validate(validator.findRule(0, 1), 0, 1, "50");
        assertEquals("50", sheet.getCellText(0, 1));
        transaction.rollback();
        assertEquals("5", sheet.getCellText(0, 1));
    }
}
