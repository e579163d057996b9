/*
 * Lays out the cells of the chosen sheets as a grid of fixed-size cells on A4 pages, then writes
 * the chosen page range as PDF through PDFBox or as hand-built PostScript text. process calls
 * layout for the full page list and records the count, then picks the range and copies. Both
 * writers draw the same grid and the same title, and both take cell text from cellText.
 */
package unnamed;

import android.util.Log;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.norvavio.moffice.R;

/**
 * Lays the chosen sheets out on A4 pages and writes the chosen pages as PDF or PostScript. A page
 * holds ROWS rows of COLUMNS columns (or, with columns fitted, all of a sheet's columns); a sheet's
 * pages run down, then across.
 */
public final class RangeCalculator {
    /**
     * A4 size in points. The PostScript BoundingBox repeats these numbers.
     */
    static final float PAGE_WIDTH = 595;
    static final float PAGE_HEIGHT = 842;
    static final float MARGIN = 36;
    static final float ROW_HEIGHT = 18;
    static final float COLUMN_WIDTH = 72;
    /**
     * One row height is kept for the title: (842 - 72 - 18) / 18 = 41.78, so 41 rows.
     */
    static final int ROWS = (int) ((PAGE_HEIGHT - 2 * MARGIN - ROW_HEIGHT) / ROW_HEIGHT);
    /**
     * (595 - 72) / 72 = 7.26, so 7 columns.
     */
    static final int COLUMNS = (int) ((PAGE_WIDTH - 2 * MARGIN) / COLUMN_WIDTH);
    static final float FONT_SIZE = 9;

    /** One page: a block of a sheet's cells. */
    static final class Page {
        /**
         * row and column give the first cell the page shows, rows and columns give how many it
         * shows, and columnWidth is each cell's width in points.
         */
        SheetInfo sheet;
        int row;
        int rows;
        int column;
        int columns;
        float columnWidth;
    }

    /**
     * Updated on every process call, including the counting-only ones.
     */
    private int pageCount;

    /**
     * Counts the pages the settings give (type 0), or writes them to path as PDF (type 2) or
     * PostScript (type 4). Returns 2 when a file was written, 0 after counting, -1 when the file
     * could not be written.
     */
    public int process(String path, ViewData book, PrintSettings settings, short type) {
        List<Page> pages = layout(book, settings);
        pageCount = pages.size();
        // Any type other than 2 or 4 only counts the pages.
        if (type != 2 && type != 4) {
            return 0;
        }
        List<Page> chosen = new ArrayList<>();
        // An endPage of 0 or less selects every page. Otherwise the range is clamped to the real
        // pages: startPage 0 and endPage 5 with 3 pages give pages 1 to 3.
        int start = settings.endPage > 0 ? Math.max(1, settings.startPage) : 1;
        int end = settings.endPage > 0 ? Math.min(settings.endPage, pageCount) : pageCount;
        // Copies are collated: the whole range repeats for each copy. Titles number the chosen
        // list, so 3 pages times 2 copies are titled page 1 to 6 of 6.
        for (int copy = 0; copy < Math.max(1, settings.copies); copy++) {
            for (int i = start; i <= end; i++) {
                chosen.add(pages.get(i - 1));
            }
        }
        try {
            if (type == 4) {
                writePostScript(new File(path), chosen);
            } else {
                writePdf(new File(path), chosen);
            }
        } catch (IOException e) {
            Log.w("RangeCalculator", "cannot write " + path, e);
            ToastHelper.show(R.string.et_export_failed, 1);
            return -1;
        }
        return 2;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Every page of the sheets the settings choose. */
    static List<Page> layout(ViewData book, PrintSettings settings) {
        List<SheetInfo> sheets = new ArrayList<>();
        // sheetMode 0 takes every sheet whose hidden state is 0, mode 1 takes one sheet by index,
        // and any other mode takes the active sheet.
        if (settings.sheetMode == 0) {
            for (int i = 0; i < book.getSheetCount(); i++) {
                if (book.getSheet(i).getHiddenState() == 0) {
                    sheets.add(book.getSheet(i));
                }
            }
        } else if (settings.sheetMode == 1) {
            // The index is clamped into range: 9 with 3 sheets gives sheet 2, and -1 gives sheet
            // 0.
            sheets.add(book.getSheet(Math.max(0, Math.min(settings.sheetIndex, book.getSheetCount() - 1))));
        } else {
            sheets.add(book.getActiveSheet());
        }
        // Fitting columns never applies in mode 2.
        boolean fit = settings.customOption && settings.sheetMode != 2;
        List<Page> pages = new ArrayList<>();
        for (SheetInfo sheet : sheets) {
            int rows = 0;
            int columns = 0;
            // A key packs the row above bit 20 and the column in the low 20 bits. For example, (3
            // << 20) | 5 is row 3, column 5, which makes rows at least 4 and columns at least 6. A
            // sheet with no values adds no pages.
            for (long key : sheet.values.keySet()) {
                rows = Math.max(rows, (int) (key >> 20) + 1);
                columns = Math.max(columns, (int) (key & 0xfffff) + 1);
            }
            int across = fit ? Math.max(1, columns) : COLUMNS;
            // Columns are the outer loop, so pages run down, then across. For 100 rows by 10
            // columns without fitting: columns 0 and 7, rows 0, 41 and 82, which gives 6 pages,
            // the third and sixth holding 18 rows.
            for (int column = 0; column < columns; column += across) {
                for (int row = 0; row < rows; row += ROWS) {
                    Page page = new Page();
                    page.sheet = sheet;
                    page.row = row;
                    page.rows = Math.min(ROWS, rows - row);
                    page.column = column;
                    page.columns = Math.min(across, columns - column);
                    // Cells shrink only when the columns would not fit: fitting 20 columns gives
                    // 523 / 20 = 26.15 points.
                    page.columnWidth = Math.min(COLUMN_WIDTH, (PAGE_WIDTH - 2 * MARGIN) / page.columns);
                    pages.add(page);
                }
            }
        }
        return pages;
    }

    /** The text that fits a cell of this width, in characters Helvetica's encoding has. */
    static String cellText(Page page, int row, int column) {
        String text = page.sheet.getDisplayText(page.row + row, page.column + column);
        StringBuilder out = new StringBuilder();
        // Estimates an average glyph at 0.55 of the font size (4.95 points) and keeps a 4-point
        // pad. A 72-point cell holds 68 / 4.95 = 13 characters, and a 26.15-point cell holds 4.
        int fits = (int) ((page.columnWidth - 4) / (FONT_SIZE * 0.55f));
        for (int i = 0; i < text.length() && i < fits; i++) {
            char c = text.charAt(i);
            // Anything outside printable ASCII and 0xA0 to 0xFF becomes '?', the same filter
            // cellSafe uses but cut to the width.
            out.append(c >= 0x20 && c < 0x7f || c >= 0xa0 && c <= 0xff ? c : '?');
        }
        return out.toString();
    }

    static String title(Page page, int number, int count) {
        // Locale.ROOT keeps the page numbers in ASCII digits.
        return String.format(Locale.ROOT, "%s - page %d of %d", cellSafe(page.sheet.name()), number, count);
    }

    private static String cellSafe(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c >= 0x20 && c < 0x7f || c >= 0xa0 && c <= 0xff ? c : '?');
        }
        return out.toString();
    }

    private static void writePdf(File file, List<Page> pages) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int n = 0; n < pages.size(); n++) {
                Page page = pages.get(n);
                PDPage pdfPage = new PDPage(PDRectangle.A4);
                document.addPage(pdfPage);
                try (PDPageContentStream stream = new PDPageContentStream(document, pdfPage)) {
                    stream.setFont(font, FONT_SIZE);
                    // Title baseline at 812, above the first row's top edge at 806.
                    text(stream, MARGIN, PAGE_HEIGHT - MARGIN + 6, title(page, n + 1, pages.size()));
                    // PDF y grows upwards, so this is the bottom edge of row 0. Row r sits at 788
                    // - 18r, and row 40 at 68 stays above the bottom margin.
                    float top = PAGE_HEIGHT - MARGIN - ROW_HEIGHT;
                    // Only the grid strokes are grey. The text uses the fill colour, which stays
                    // at its default.
                    stream.setStrokingColor(0.75f, 0.75f, 0.75f);
                    stream.setLineWidth(0.5f);
                    for (int r = 0; r < page.rows; r++) {
                        for (int c = 0; c < page.columns; c++) {
                            float x = MARGIN + c * page.columnWidth;
                            float y = top - r * ROW_HEIGHT;
                            // Rectangles accumulate in one path that the single stroke after the
                            // loops draws.
                            stream.addRect(x, y, page.columnWidth, ROW_HEIGHT);
                            String text = cellText(page, r, c);
                            if (!text.isEmpty()) {
                                text(stream, x + 2, y + 5, text);
                            }
                        }
                    }
                    stream.stroke();
                }
            }
            // Saved inside the try so the document is closed after the write.
            document.save(file);
        }
    }

    private static void text(PDPageContentStream stream, float x, float y, String text) throws IOException {
        stream.beginText();
        stream.newLineAtOffset(x, y);
        stream.showText(text);
        stream.endText();
    }

    private static void writePostScript(File file, List<Page> pages) throws IOException {
        // ISO-8859-1 writes each filtered character as one byte, which the PostScript strings
        // below hold as they are.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.ISO_8859_1.name())) {
            // Document-structuring header, with the page count known beforehand from the list.
            out.print("%!PS-Adobe-3.0\n%%BoundingBox: 0 0 595 842\n%%Pages: " + pages.size() + "\n%%EndComments\n");
            for (int n = 0; n < pages.size(); n++) {
                Page page = pages.get(n);
                out.print("%%Page: " + (n + 1) + " " + (n + 1) + "\n");
                // Font and line width are set again on every page.
                out.print("/Helvetica findfont " + (int) FONT_SIZE + " scalefont setfont 0.5 setlinewidth\n");
                out.print(number(MARGIN) + " " + number(PAGE_HEIGHT - MARGIN + 6) + " moveto " + string(title(page, n + 1, pages.size())) + " show\n");
                float top = PAGE_HEIGHT - MARGIN - ROW_HEIGHT;
                for (int r = 0; r < page.rows; r++) {
                    for (int c = 0; c < page.columns; c++) {
                        float x = MARGIN + c * page.columnWidth;
                        float y = top - r * ROW_HEIGHT;
                        // Each cell is stroked in 0.75 grey, then the colour returns to black for
                        // its text.
                        out.print("0.75 setgray " + number(x) + " " + number(y) + " " + number(page.columnWidth) + " " + number(ROW_HEIGHT) + " rectstroke 0 setgray\n");
                        String text = cellText(page, r, c);
                        if (!text.isEmpty()) {
                            out.print(number(x + 2) + " " + number(y + 5) + " moveto " + string(text) + " show\n");
                        }
                    }
                }
                out.print("showpage\n");
            }
            out.print("%%EOF\n");
            // PrintWriter keeps write errors to itself. checkError turns them into an IOException,
            // so process returns -1.
            if (out.checkError()) {
                throw new IOException("cannot write " + file);
            }
        }
    }

    private static String number(float value) {
        // Locale.ROOT makes the decimal separator '.', as in 36.00, where some locales would write
        // 36,00 and break the PostScript.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A PostScript string: brackets and backslashes escaped, other bytes as they are. */
    private static String string(String text) {
        StringBuilder out = new StringBuilder("(");
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                // Escapes the string delimiters and the escape character: a(b becomes (a\(b).
                out.append('\\');
            }
            out.append(c);
        }
        return out.append(')').toString();
    }
}
