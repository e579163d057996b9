/*
 * Checks how the spreadsheet print code counts pages, writes PostScript or PDF, and keeps the
 * dialog's range and copies within bounds. book() builds one four-sheet workbook that every test
 * starts from. count() runs a RangeCalculator with no output path to read the page count alone.
 * The export tests run process() with a real file and search the written text for cell values. The
 * panel tests inflate the print range layout inside a Robolectric activity before calling setup
 * and onShow.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrintRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sheet A: 90 rows x 15 columns; B: hidden, 10 rows; C: empty; D: 3 rows x 8 columns. Active: D. */
    static ViewData book() {
        ViewData book = new ViewData();
        String[] names = {"A", "B", "C", "D"};
        for (int i = 0; i < names.length; i++) {
            book.insertSheet(i, new SheetInfo(book, names[i]));
        }
        fill(book.getSheet(0), 90, 15);
        fill(book.getSheet(1), 10, 1);
        book.getSheet(1).hiddenState = 1;
        fill(book.getSheet(3), 3, 8);
        book.setActiveSheet(3);
        return book;
    }

    static void fill(SheetInfo sheet, int rows, int columns) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Each cell holds the text "row:column", so written PostScript can be searched for
                // a given cell. For example, "(0:7) show" is row 0, column 7.
                sheet.values.put(SheetInfo.key(r, c), r + ":" + c);
            }
        }
    }

    static int count(ViewData book, int mode, int sheet, boolean fit) {
        // Fresh settings on each call, so one mode's values never carry into the next count.
        PrintSettings settings = new PrintSettings();
        settings.sheetMode = mode;
        settings.sheetIndex = sheet;
        settings.customOption = fit;
        RangeCalculator calculator = new RangeCalculator();
        // With a null path, process is expected to return 0 and only compute the count that
        // getPageCount then reports.
        assertEquals(0, calculator.process(null, book, settings, (short) 0));
        return calculator.getPageCount();
    }

    @Test
    public void pagesAreCountedPerMode() {
        ViewData book = book();
        // A: 3 pages down (41 rows each) x 3 across (7 columns each); D: 1 x 2; hidden B and empty C give none.
        assertEquals(9 + 2, count(book, 0, 0, false));
        // With fitting on, the counts match one page across: A gives 3 × 1 and D gives 1 × 1.
        assertEquals(3 + 1, count(book, 0, 0, true));
        // Mode 1 counts only the sheet at sheetIndex. Hidden B still gives its one page (10 rows <
        // 41) when chosen directly, and empty C gives none.
        assertEquals(9, count(book, 1, 0, false));
        assertEquals(3, count(book, 1, 0, true));
        assertEquals(1, count(book, 1, 1, false));
        assertEquals(0, count(book, 1, 2, false));
        // The current sheet ignores the fitting option, as the panel disables it there.
        assertEquals(2, count(book, 2, 0, false));
        assertEquals(2, count(book, 2, 0, true));
    }

    @Test
    public void exportClampsTheRangeAndRepeatsCopies() throws Exception {
        ViewData book = book();
        PrintSettings settings = new PrintSettings();
        // D has 2 pages, so the asked range 2 to 9 shrinks to page 2 alone, hence "%%Pages: 1".
        // Page 2 starts at column 7, so "(0:7)" is written and "(0:6)" from page 1 is not.
        settings.sheetMode = 2;
        settings.startPage = 2;
        settings.endPage = 9;
        File ps = folder.newFile("d.ps");
        assertEquals(2, new RangeCalculator().process(ps.getPath(), book, settings, (short) 4));
        String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("%%Pages: 1\n") && text.contains("(0:7) show") && !text.contains("(0:6) show"));
        // Start and end of 0 select every page, so D's 2 pages times 2 copies gives "%%Pages: 4".
        settings.startPage = 0;
        settings.endPage = 0;
        settings.copies = 2;
        assertEquals(2, new RangeCalculator().process(ps.getPath(), book, settings, (short) 4));
        text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("%%Pages: 4\n"));
        // The parent directory "none" does not exist, so writing fails and -1 is expected.
        assertEquals(-1, new RangeCalculator().process(new File(folder.getRoot(), "none/d.pdf").getPath(), book, settings, (short) 2));
    }

    static PrintDialogPanel panel(ViewData book) {
        // The panels need a real inflated layout, so an activity supplies the LayoutInflater.
        // onShow loads the settings into the views.
        Activity activity = Robolectric.buildActivity(ActivityController.class).setup().get();
        PrintDialogPanel panel = new PrintDialogPanel(LayoutInflater.from(activity).inflate(R.layout.et_print_range_panel, null));
        panel.setup(book, null, null, null, null);
        panel.onShow();
        return panel;
    }

    @Test
    public void rangeAndCopiesAreClamped() {
        PrintDialogPanel panel = panel(book());
        // An end of 3 below the start of 5 is raised to the start.
        panel.setRange(5, 3);
        assertEquals(5, panel.printSettings.startPage);
        assertEquals(5, panel.printSettings.endPage);
        // 40000 is above the short range, so copies become 32767 and the field text is rewritten.
        // At that maximum only the decrease button stays enabled.
        panel.applyCopies("40000");
        assertEquals(32767, panel.printSettings.copies);
        assertEquals("32767", panel.rangeEdit.getText().toString());
        assertTrue(!panel.increaseButton.isEnabled() && panel.decreaseButton.isEnabled());
        // Empty input resets copies to 1.
        panel.applyCopies("");
        assertEquals(1, panel.printSettings.copies);
        // Not a number: copies stay.
        panel.applyCopies("x");
        assertEquals(1, panel.printSettings.copies);
    }

    /** Sheet A's pages 2 to 3, as the workbook keeps them. */
    static ViewData bookWithRange() {
        ViewData book = book();
        // The range lives in the workbook's own PrintSettings, which the panel reads when shown.
        book.getPrintSettings().sheetMode = 1;
        book.getPrintSettings().startPage = 2;
        book.getPrintSettings().endPage = 3;
        return book;
    }

    @Test
    public void storedRangeIsShownAndRestored() {
        PrintDialogPanel panel = panel(bookWithRange());
        // The label joins start and end with the fullwidth hyphen U+FF0D.
        assertEquals("2\uFF0D3", panel.rangeButton.getText().toString());
        // Choosing the whole-range radio clears endPage to 0. restore() then brings back the
        // stored 2 to 3 and its label.
        panel.rangeGroup.findViewById(R.id.et_print_whole_range_radio).performClick();
        assertEquals(0, panel.printSettings.endPage);
        panel.restore();
        assertEquals(2, panel.printSettings.startPage);
        assertEquals(3, panel.printSettings.endPage);
        assertEquals("2\uFF0D3", panel.rangeButton.getText().toString());

        Activity activity = Robolectric.buildActivity(ActivityController.class).setup().get();
        // PageRangePanel, shown through initData and onShow, is expected to pick up the same
        // stored range.
        PageRangePanel other = new PageRangePanel(LayoutInflater.from(activity).inflate(R.layout.et_print_range_panel, null));
        other.initData(bookWithRange(), null, null, null, null);
        other.onShow();
        assertEquals(2, other.settings.startPage);
        assertEquals(3, other.settings.endPage);
        assertEquals("2\uFF0D3", other.rangeButton.getText().toString());
    }

    @Test
    public void suffixChoosesTheTypeAndTheNextName() throws Exception {
        PrintDialogPanel panel = panel(book());
        assertEquals("ps", panel.exportOptions.getFormatSuffix());
        // The name provider reads from the same runnable the callback drives, so it reports the
        // type of the latest export.
        ExportCallback callback = new ExportCallback(new ExportRunnable(new ExportClickListener(panel)));
        ExportNameProvider names = new ExportNameProvider(callback.runnable);
        File eps = new File(folder.getRoot(), "b.eps");
        // A one-element array lets the anonymous Runnable set the flag, since captured locals must
        // be effectively final.
        final boolean[] done = new boolean[1];
        callback.export(eps.getPath(), new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        // Completion is posted to the main looper, so the flag is only set after idling it.
        ShadowLooper.idleMainLooper();
        assertTrue(done[0]);
        assertTrue(new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1).startsWith("%!PS"));
        // A ".eps" path writes PostScript and leaves the suffix as "ps".
        assertEquals("ps", names.getSuffix());
        File pdf = new File(folder.getRoot(), "b.PDF");
        // The uppercase ".PDF" still selects PDF, the suffix is reported in lowercase, and a null
        // completion is accepted.
        callback.export(pdf.getPath(), null);
        ShadowLooper.idleMainLooper();
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals("pdf", names.getSuffix());
    }
}
