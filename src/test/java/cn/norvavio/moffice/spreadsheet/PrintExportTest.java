/*
 * Drives the spreadsheet screen's print panel under Robolectric on a generated two-sheet workbook.
 * It checks the page totals the panel works out for each sheet mode, and that its settings reach
 * the book's PrintSettings only on OK. It also exports the chosen pages as PDF and PostScript and
 * reads the output back. The helpers build the workbook with Xlsx, open the panel through the
 * options menu, and click views inside a dialog. SpreadsheetTabsTest.idle is called after each
 * action and before the next assertion. The export helper needs an open print panel, because the
 * export dialog is reached through that panel's button.
 */
package cn.norvavio.moffice.spreadsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.R;
import unnamed.PrintSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrintExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sheet Data has 100 rows of 10 columns (3 pages down, 2 across), Notes 50 rows of one column (2 pages). */
    static File writeBook(File file) throws Exception {
        // Each Data row r gets cells A..J whose text is "R" + r + column, so row 42 column A holds
        // "R42A". Searching exported pages for such strings shows exactly which rows and columns
        // each page carries.
        StringBuilder data = new StringBuilder("<sheetData>");
        for (int r = 1; r <= 100; r++) {
            data.append("<row r=\"").append(r).append("\">");
            // Counting the char from 'A' to 'J' gives ten columns, and c + "" + r forms a
            // reference such as "J100".
            for (char c = 'A'; c <= 'J'; c++) {
                data.append(Xlsx.text(c + "" + r, "R" + r + c));
            }
            data.append("</row>");
        }
        StringBuilder notes = new StringBuilder("<sheetData>");
        for (int r = 1; r <= 50; r++) {
            notes.append("<row r=\"").append(r).append("\">").append(Xlsx.text("A" + r, "Note" + r)).append("</row>");
        }
        // Data is added before Notes, and the tests take Data to be the current sheet once the
        // file is open.
        return new Xlsx().sheet("Data", null, data + "</sheetData>").sheet("Notes", null, notes + "</sheetData>").write(file);
    }

    /** Chooses Print in the screen's options menu, as a user would, and returns the dialog. */
    static AlertDialog print(Spreadsheet screen) throws Exception {
        // RoboMenu is Robolectric's menu fake, and onCreateOptionsMenu fills it the same way it
        // fills the real menu.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // This guards the getItem(0) pick: if the menu order changes, the test fails here instead
        // of selecting some other item.
        assertEquals("Print", menu.getItem(0).getTitle().toString());
        screen.onOptionsItemSelected(menu.getItem(0));
        SpreadsheetTabsTest.idle(200);
        // getLatestDialog returns the most recently shown dialog, so this relies on Print showing
        // the panel last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the view with this id inside the dialog, then idles before the caller asserts on what
     * the click changed.
     */
    static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        SpreadsheetTabsTest.idle(100);
    }

    static String rangeText(Dialog dialog) {
        // The label is the page range: start and end joined by a full-width hyphen (U+FF0D), for
        // example "1－8".
        return ((Button) dialog.findViewById(R.id.layout_range_custom_button)).getText().toString();
    }

    /**
     * Totals per mode: all sheets give 6 + 2 = 8 pages, the current sheet (Data) gives 6, and the
     * chosen sheet with columns fitted gives 3. The test then narrows the range and steps the
     * copies. Last, it checks what OK, Cancel and Back each leave behind.
     */
    @Test
    public void printPanelChoosesSheetsPagesAndCopies() throws Exception {
        Spreadsheet screen = SpreadsheetTabsTest.open(writeBook(folder.newFile("book.xlsx")));
        AlertDialog dialog = print(screen);
        // All sheets: 6 pages of Data and 2 of Notes.
        assertTrue(((RadioButton) dialog.findViewById(R.id.layout_range_all_sheets_radio)).isChecked());
        // The range label is read only after the custom-range radio is chosen.
        click(dialog, R.id.layout_range_range_custom_radio);
        assertEquals("1\uFF0D8", rangeText(dialog));
        // The current sheet, Data: 6 pages; fitting is off there.
        click(dialog, R.id.et_print_current_sheet_radio);
        assertEquals("1\uFF0D6", rangeText(dialog));
        // layout_range_custom is the CheckBox that is later read as checked. In current-sheet mode
        // it is disabled.
        assertFalse(dialog.findViewById(R.id.layout_range_custom).isEnabled());
        // The chosen sheet, Data, with its columns fitted: the 3 pages down.
        click(dialog, R.id.et_print_chosen_sheet_radio);
        // Checking it fits Data's ten columns onto one page across, so 2 × 3 pages become 3.
        click(dialog, R.id.layout_range_custom);
        assertEquals("1\uFF0D3", rangeText(dialog));
        // The page range picker keeps start <= end.
        click(dialog, R.id.layout_range_custom_button);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker start = picker.findViewById(R.id.number_picker_range_min);
        // The start picker's maximum follows the 3-page total of the chosen mode.
        assertEquals(3, start.getMaxValue());
        // With the end still at 3, a start of 2 yields "2－3".
        start.setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SpreadsheetTabsTest.idle(100);
        assertFalse(picker.isShowing());
        assertEquals("2\uFF0D3", rangeText(dialog));
        // Copies step with - and +; - is off at 1.
        click(dialog, R.id.layout_range_right_button);
        // Copies go 1 → 2 → 3 with two presses of +, then back to 2 with one press of −.
        click(dialog, R.id.layout_range_right_button);
        click(dialog, R.id.layout_range_left_button);
        assertEquals("2", ((EditText) dialog.findViewById(R.id.layout_range_edittext)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SpreadsheetTabsTest.idle(100);
        // Nothing is written to the book until OK. sheetMode 1 is the value this run stores for
        // the chosen-sheet radio.
        PrintSettings kept = screen.book.getPrintSettings();
        assertEquals(1, kept.sheetMode);
        assertEquals(2, kept.startPage);
        assertEquals(3, kept.endPage);
        assertEquals(2, kept.copies);
        assertTrue(kept.customOption);

        // Reopened, it shows what was kept; Cancel drops new edits.
        dialog = print(screen);
        assertEquals("2\uFF0D3", rangeText(dialog));
        assertTrue(((CheckBox) dialog.findViewById(R.id.layout_range_custom)).isChecked());
        click(dialog, R.id.et_print_whole_range_radio);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SpreadsheetTabsTest.idle(100);
        // endPage is still 3, so Cancel discarded the whole-range choice.
        assertEquals(3, screen.book.getPrintSettings().endPage);
        // Back first leaves the copies field, then closes the dialog and drops the edits.
        dialog = print(screen);
        click(dialog, R.id.et_print_whole_range_radio);
        EditText copies = dialog.findViewById(R.id.layout_range_edittext);
        // Focus must actually land in the copies field, or the first Back would have no focus to
        // clear.
        assertTrue(copies.requestFocus());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(copies.isFocused());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // The whole-range pick made before Back is not saved.
        assertEquals(3, screen.book.getPrintSettings().endPage);
    }

    /** Exports the open print panel's pages through the export dialog to this path. */
    static void export(AlertDialog printDialog, String path, String format) throws Exception {
        // layout_range_clear_btn opens the export dialog, which becomes the latest dialog.
        click(printDialog, R.id.layout_range_clear_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_export_name);
        RadioGroup formats = dialog.findViewById(R.id.et_export_formats);
        // Formats are matched by their radio label, such as "PDF" or "PS". If no label matches,
        // nothing is clicked and the dialog keeps its current format.
        for (int i = 0; i < formats.getChildCount(); i++) {
            RadioButton button = (RadioButton) formats.getChildAt(i);
            if (button.getText().toString().equals(format)) {
                button.performClick();
            }
        }
        // The full path typed here is where the file is written.
        name.setText(path);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles longer than the other steps before the caller reads the file or the toast.
        SpreadsheetTabsTest.idle(500);
    }

    /**
     * Exports pages 2–4 of the current sheet twice. The PDF is read back with PDFBox text
     * extraction, and the PostScript is scanned as text.
     */
    @Test
    public void exportsChosenPagesAsPdfAndPostScript() throws Exception {
        File book = writeBook(folder.newFile("book.xlsx"));
        Spreadsheet screen = SpreadsheetTabsTest.open(book);
        AlertDialog dialog = print(screen);
        click(dialog, R.id.et_print_current_sheet_radio);
        click(dialog, R.id.layout_range_range_custom_radio);
        click(dialog, R.id.layout_range_custom_button);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker_range_min)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.number_picker_range_max)).setValue(4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SpreadsheetTabsTest.idle(100);

        // The panel's export button is opened here only to read the proposed name, and that dialog
        // is dismissed unused.
        click(dialog, R.id.layout_range_clear_btn);
        AlertDialog exportDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name starts as the document's, in its folder, with the first type.
        assertEquals(new File(folder.getRoot(), "book.ps").getPath(), ((EditText) exportDialog.findViewById(R.id.et_export_name)).getText().toString());
        exportDialog.dismiss();

        // Nothing creates the "out" folder beforehand, so the export itself must create it.
        File pdf = new File(folder.getRoot(), "out/book.pdf");
        export(dialog, pdf.getPath(), "PDF");
        // The toast names the full path that was written.
        assertEquals("Exported to " + pdf.getPath(), ShadowToast.getTextOfLatestToast());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            // Pages 2-4 of Data: rows 42-82 of A-G, rows 83-100 of A-G, rows 1-41 of H-J.
            assertEquals(3, document.getNumberOfPages());
            // Setting the start and end page to the same 1-based number limits extraction to that
            // single page.
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            String first = stripper.getText(document);
            // R42A present and R41A absent fix where the rows begin. R42H absent shows that
            // columns H–J went to a later page. The page text is the failure message.
            assertTrue(first, first.contains("R42A") && first.contains("R82G") && !first.contains("R41A") && !first.contains("R42H"));
            stripper.setStartPage(3);
            stripper.setEndPage(3);
            String third = stripper.getText(document);
            // The third exported page is Data's first page across, so it starts at row 1 and holds
            // H–J but not G.
            assertTrue(third, third.contains("R1H") && third.contains("R41J") && !third.contains("R1G"));
        }

        // The dialog now proposes the last type; PostScript goes by the suffix chosen.
        click(dialog, R.id.layout_range_clear_btn);
        exportDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the PDF export, the proposed name ends in the last format used, not the first.
        assertTrue(((EditText) exportDialog.findViewById(R.id.et_export_name)).getText().toString().endsWith(".pdf"));
        exportDialog.dismiss();
        File ps = new File(folder.getRoot(), "book.ps");
        export(dialog, ps.getPath(), "PS");
        // ISO-8859-1 maps every byte to one char, so any byte content reads without a decoding
        // error.
        String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%!PS-Adobe-3.0"));
        assertTrue(text.contains("%%Pages: 3\n"));
        // Three "showpage" operators split the text into four pieces, and subtracting 1 counts the
        // pages.
        assertEquals(3, text.split("showpage").length - 1);
        // PostScript draws text as "(text) show". R42A present and R41A absent confirm the output
        // starts at page 2.
        assertTrue(text.contains("(R42A) show") && !text.contains("(R41A) show"));
    }
}
