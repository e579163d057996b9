/*
 * Renders a workbook with a bar chart and a radar chart, both built on Data!A1:B4. It counts
 * pixels of the first series' colour to check that each chart is drawn in the grid rows its anchor
 * covers. It then changes a source cell and checks that the charts redraw. The workbook is put
 * together from raw OOXML parts: the sheet's drawing relationship leads to a drawing with two
 * anchors, each of which links to a chart part. GraphicsMode NATIVE makes the grid view's draw
 * produce real pixels that grid() can read. The screen is kept in a field so close() can finish it
 * after each test.
 */
package cn.norvavio.moffice.spreadsheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import unnamed.GridViewManager;
import unnamed.SheetInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpreadsheetChartsTest {
    /**
     * Pixels are compared with exact ARGB equality, so blended edge pixels of another shade are
     * not counted.
     */
    private static final int BLUE = 0xFF4472C4;
    /**
     * C and R are the chart and relationship namespace URIs, shared by chart(), anchor(), rel()
     * and writeBook.
     */
    private static final String C = "http://schemas.openxmlformats.org/drawingml/2006/chart";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Spreadsheet screen;

    @After
    public void close() {
        // screen stays null if opening the file throws before the assignment.
        if (screen != null) {
            screen.finish();
        }
    }

    /**
     * group is the opening tag name followed by any child elements, for example
     * "barChart><c:barDir val=\"col\"/>". The closing tag takes the text before the first '>',
     * which gives "</c:barChart>". The single series takes its categories from Data!A1:A4 and its
     * values from Data!B1:B4.
     */
    private static String chart(String group) {
        return "<c:chartSpace xmlns:c=\"" + C + "\"><c:chart><c:plotArea><c:" + group
                + "<c:ser><c:idx val=\"0\"/>"
                + "<c:cat><c:strRef><c:f>Data!$A$1:$A$4</c:f></c:strRef></c:cat>"
                + "<c:val><c:numRef><c:f>Data!$B$1:$B$4</c:f></c:numRef></c:val></c:ser>"
                + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:" + group.substring(0, group.indexOf('>'))
                + "></c:plotArea></c:chart></c:chartSpace>";
    }

    /**
     * Columns and rows are zero-based and all offsets are zero, so the "to" cell marks the
     * bottom-right corner. anchor(0, 4, 3, 8) therefore covers A5:C8.
     */
    private static String anchor(int fromCol, int fromRow, int toCol, int toRow, String id) {
        return "<xdr:twoCellAnchor><xdr:from><xdr:col>" + fromCol + "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>" + fromRow
                + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from><xdr:to><xdr:col>" + toCol + "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>"
                + toRow + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to><xdr:graphicFrame><a:graphic><a:graphicData uri=\"" + C
                + "\"><c:chart r:id=\"" + id + "\"/></a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor>";
    }

    /**
     * type is appended to the relationships namespace, so "chart" gives ".../relationships/chart".
     */
    private static String rel(String id, String type, String target) {
        return "<Relationship Id=\"" + id + "\" Type=\"" + R + "/" + type + "\" Target=\"" + target + "\"/>";
    }

    /** Sales of four regions in A1:B4, a bar chart of them in A5:C8 and a radar chart in A9:C12. */
    static File writeBook(File file) throws Exception {
        StringBuilder rows = new StringBuilder();
        String[] regions = {"North", "South", "East", "West"};
        String[] sales = {"12", "30", "18", "25"};
        // Row i + 1 holds the region in column A and its sales figure in column B. North's 12
        // lands in B1.
        for (int i = 0; i < 4; i++) {
            rows.append("<row r=\"").append(i + 1).append("\">").append(Xlsx.text("A" + (i + 1), regions[i]))
                    .append(Xlsx.number("B" + (i + 1), sales[i], 0)).append("</row>");
        }
        String rels = "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";
        // Chain of links: the sheet's rId1 leads to drawing1.xml, whose rId1 and rId2 lead to the
        // two charts. chart1 is given as a relative target and chart2 as an absolute part name,
        // and both charts must still render.
        return new Xlsx()
                .sheet("Data", null, "<sheetData>" + rows + "</sheetData><drawing xmlns:r=\"" + R + "\" r:id=\"rId1\"/>")
                .part("xl/worksheets/_rels/sheet1.xml.rels", rels + rel("rId1", "drawing", "../drawings/drawing1.xml") + "</Relationships>")
                .part("xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" "
                        + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:c=\"" + C + "\" xmlns:r=\"" + R + "\">"
                        + anchor(0, 4, 3, 8, "rId1") + anchor(0, 8, 3, 12, "rId2") + "</xdr:wsDr>")
                .part("xl/drawings/_rels/drawing1.xml.rels", rels + rel("rId1", "chart", "../charts/chart1.xml")
                        + rel("rId2", "chart", "/xl/charts/chart2.xml") + "</Relationships>")
                .part("xl/charts/chart1.xml", chart("barChart><c:barDir val=\"col\"/>"))
                .part("xl/charts/chart2.xml", chart("radarChart><c:radarStyle val=\"marker\"/>"))
                .write(file);
    }

    private static Bitmap grid() {
        // The bitmap takes the singleton grid view's current size, so the view must already be
        // laid out. A zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap grid = Bitmap.createBitmap(GridViewManager.getInstance().getGridView().getWidth(),
                GridViewManager.getInstance().getGridView().getHeight(), Bitmap.Config.ARGB_8888);
        GridViewManager.getInstance().getGridView().draw(new Canvas(grid));
        return grid;
    }

    /** Pixels of the first series' colour in rows from..to of the grid's first three columns. */
    private static int seriesPixels(Bitmap grid, int fromRow, int toRow) {
        int n = 0;
        // For fromRow 4 and toRow 8, y runs from 136 up to 248, clipped at the bitmap's height. x
        // runs from 40 through 279.
        for (int y = 24 + fromRow * 28; y < Math.min(grid.getHeight(), 24 + toRow * 28); y++) {
            for (int x = 40; x < 40 + 3 * 80; x++) {
                if (grid.getPixel(x, y) == BLUE) n++;
            }
        }
        return n;
    }

    @Test
    public void chartsShowAtTheirAnchorsAndFollowTheirCells() throws Exception {
        screen = SpreadsheetTabsTest.open(writeBook(folder.newFile("charts.xlsx")));
        Bitmap before = grid();
        int bars = seriesPixels(before, 4, 8);
        int web = seriesPixels(before, 8, 12);
        assertTrue("bars " + bars, bars > 2000);
        assertTrue("radar " + web, web > 100);
        // The data cells sit in rows 0–4 and no chart is anchored there.
        assertEquals(0, seriesPixels(before, 0, 4));

        // A cell changed as the cell editor writes it: the model, then refreshCell.
        SheetInfo sheet = screen.book.getActiveSheet();
        // values is private, so it is reached by reflection to write the model directly.
        Field values = SheetInfo.class.getDeclaredField("values");
        values.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Long, String> cells = (Map<Long, String>) values.get(sheet);
        // The key is 0 << 20 | 1 = 1: row 0, column 1, which is B1, North's sales cell, and the
        // same cell passed to refreshCell.
        cells.put(0L << 20 | 1, "28");
        GridViewManager.getInstance().getGridView().refreshCell(0, 1);
        SpreadsheetTabsTest.idle(100);
        Bitmap after = grid();
        // North's bar grows from 12 to 28 of the 85 summed, its radar point moves outwards.
        assertTrue("bars " + seriesPixels(after, 4, 8), seriesPixels(after, 4, 8) > bars * 11 / 10);
        assertTrue("radar " + seriesPixels(after, 8, 12), seriesPixels(after, 8, 12) > web);
    }
}
