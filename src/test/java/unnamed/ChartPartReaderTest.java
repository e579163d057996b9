/*
 * Checks that ChartPartReader turns a chart part's XML into a ChartData: series names, cached
 * values and categories, cell references, chart groups, axes, number formats and manual plot
 * layout. The ser() helper builds one series whose name, categories and values all refer to
 * Sheet1, with cached categories North, South and East, so each test sets only the name, the
 * column and the values. The first test then supplies sheet contents through ChartData.Cells. It
 * checks that readCells reports whether anything changed and that the value axis follows the new
 * numbers.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartPartReaderTest {
    /**
     * idx sets the series order. col is the sheet column of both the name cell (row 1) and the
     * values (rows 2 to 4). For example, ser(1, "2025", "C", "15", "", "27") refers to Sheet1!$C$1
     * and Sheet1!$C$2:$C$4. Values become pt elements numbered from 0 in order, and an empty
     * string gives an empty v element.
     */
    private static String ser(int idx, String name, String col, String... values) {
        StringBuilder pts = new StringBuilder();
        for (int i = 0; i < values.length; i++) pts.append("<c:pt idx=\"").append(i).append("\"><c:v>").append(values[i]).append("</c:v></c:pt>");
        return "<c:ser><c:idx val=\"" + idx + "\"/><c:tx><c:strRef><c:f>Sheet1!$" + col + "$1</c:f><c:strCache><c:ptCount val=\"1\"/>"
                + "<c:pt idx=\"0\"><c:v>" + name + "</c:v></c:pt></c:strCache></c:strRef></c:tx>"
                + "<c:cat><c:strRef><c:f>Sheet1!$A$2:$A$4</c:f><c:strCache><c:ptCount val=\"3\"/>"
                + "<c:pt idx=\"0\"><c:v>North</c:v></c:pt><c:pt idx=\"1\"><c:v>South</c:v></c:pt><c:pt idx=\"2\"><c:v>East</c:v></c:pt>"
                + "</c:strCache></c:strRef></c:cat><c:val><c:numRef><c:f>Sheet1!$" + col + "$2:$" + col + "$4</c:f><c:numCache>"
                + "<c:formatCode>General</c:formatCode><c:ptCount val=\"3\"/>" + pts + "</c:numCache></c:numRef></c:val></c:ser>";
    }

    /**
     * A single series in a bar group whose barDir is "bar"; the first test expects horizontalBars
     * to be set from it.
     */
    private static final String BAR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"><c:chart><c:plotArea>"
            + "<c:barChart><c:barDir val=\"bar\"/>" + ser(0, "2024", "B", "1", "2", "3")
            + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart></c:plotArea></c:chart></c:chartSpace>";

    @Test
    public void followsTheCellsItsSeriesName() throws Exception {
        ChartData data = ChartPartReader.read(new ByteArrayInputStream(BAR.getBytes(StandardCharsets.UTF_8)));
        assertTrue(data.getAxes().getPrimary().horizontalBars);
        // Lookups are zero-based with row 0 as the header. The name cell B1 is sheet[0][1] =
        // "2024", the categories A2:A4 are West, South and East, and the values B2:B4 are 12, 30
        // and "x". West differs from the cached North, and "x" is not a number.
        String[][] sheet = {{"", "2024"}, {"West", "12"}, {"South", "30"}, {"East", "x"}};
        // number() asserts that every lookup names Sheet1, the only sheet in BAR's references.
        ChartData.Cells cells = new ChartData.Cells() {
            @Override
            public double number(String name, int row, int col) {
                assertEquals("Sheet1", name);
                try {
                    // Text that does not parse comes back as NaN, which the test then expects as
                    // the series value.
                    return Double.parseDouble(sheet[row][col]);
                } catch (NumberFormatException e) {
                    return Double.NaN;
                }
            }

            @Override
            public String text(String name, int row, int col) {
                return sheet[row][col];
            }
        };
        // Reports true here because the first value and the first category differ from the cached
        // ones.
        assertTrue(data.readCells(cells));
        assertEquals(30, data.getItem(0).getValues()[1], 0);
        assertTrue(Double.isNaN(data.getItem(0).getValues()[2]));
        assertEquals("West", data.getAxes().getPrimary().getCategories().get(0));
        // With the values 12, 30 and NaN, the value axis reaches exactly 30.
        assertEquals(30, data.getAxis(AxisKind.SECONDARY, Orientation.PRIMARY).getMax(), 0);
        // Reading the same cells again reports false, meaning nothing changed.
        assertFalse(data.readCells(cells));
        // sheet[2][1] is cell B3, the South value; with 45 the next read reports a change and the
        // axis maximum rises to 50.
        sheet[2][1] = "45";
        assertTrue(data.readCells(cells));
        assertEquals(50, data.getAxis(AxisKind.SECONDARY, Orientation.PRIMARY).getMax(), 0);
    }

    @Test
    public void readsGroupsSeriesCellRangesAndAxes() throws Exception {
        // The plot area has an inner manual layout of 0.1, 0.05, 0.8, 0.75. A stacked column group
        // of two series uses axes 11 and 12, and a line group uses 21 and 22. Axis 12 has the
        // title Sales and format #,##0, axis 22 has 0%, and axis 21 is deleted.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
                + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><c:chart><c:plotArea>"
                + "<c:layout><c:manualLayout><c:layoutTarget val=\"inner\"/><c:x val=\"0.1\"/><c:y val=\"0.05\"/>"
                + "<c:w val=\"0.8\"/><c:h val=\"0.75\"/></c:manualLayout></c:layout>"
                + "<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"stacked\"/>"
                + ser(0, "2024", "B", "12", "30", "18") + ser(1, "2025", "C", "15", "", "27")
                + "<c:axId val=\"11\"/><c:axId val=\"12\"/></c:barChart>"
                + "<c:lineChart><c:grouping val=\"standard\"/>" + ser(2, "Share", "D", "0.2", "0.5", "0.3")
                + "<c:axId val=\"21\"/><c:axId val=\"22\"/></c:lineChart>"
                + "<c:catAx><c:axId val=\"11\"/><c:delete val=\"0\"/><c:crossAx val=\"12\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"12\"/><c:delete val=\"0\"/><c:title><c:tx><c:rich><a:p><a:r><a:t>Sales</a:t></a:r></a:p></c:rich></c:tx></c:title>"
                + "<c:numFmt formatCode=\"#,##0\" sourceLinked=\"0\"/><c:crossAx val=\"11\"/></c:valAx>"
                + "<c:valAx><c:axId val=\"22\"/><c:delete val=\"0\"/><c:numFmt formatCode=\"0%\" sourceLinked=\"0\"/><c:crossAx val=\"21\"/></c:valAx>"
                + "<c:catAx><c:axId val=\"21\"/><c:delete val=\"1\"/><c:crossAx val=\"22\"/></c:catAx>"
                + "</c:plotArea></c:chart></c:chartSpace>";
        ChartData data = ChartPartReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Series from both groups are counted in one list, in document order.
        assertEquals(3, data.getItemCount());
        DataItem second = data.getItem(1);
        assertEquals("2025", second.getName());
        // grouping "stacked" inside a barChart is read as ChartType.STACKED for the series in that
        // group.
        assertEquals(ChartType.STACKED, second.getChartType());
        assertEquals("Sheet1!$C$2:$C$4", second.getValuesRef());
        assertEquals("Sheet1!$A$2:$A$4", second.getCategoriesRef());
        assertEquals(15, second.getValues()[0], 0);
        // The empty cached point of the second series reads as NaN.
        assertTrue(Double.isNaN(second.getValues()[1]));
        // The line series uses the second pair of axes, 21 and 22, so it lands on the secondary
        // orientation.
        assertEquals(Orientation.SECONDARY, data.getItem(2).getOrientation());
        assertEquals(Arrays.asList("North", "South", "East"), data.getAxes().getPrimary().getCategories());
        // The primary group's value axis is axis 12. The sums per category are 12 + 15 = 27, 30
        // (the NaN adds nothing) and 18 + 27 = 45, and the asserted maximum of 50 lies above 45.
        AxisScale sales = data.getAxis(AxisKind.SECONDARY, Orientation.PRIMARY);
        assertEquals("Sales", sales.getLabels().getTitle());
        assertEquals("#,##0", sales.getFormat());
        // Axis 22 is the secondary group's value axis.
        assertEquals("0%", data.getAxis(AxisKind.SECONDARY, Orientation.SECONDARY).getFormat());
        // A manualLayout gives FIXED bounds; getRight and getBottom return the w and h values
        // exactly as written in the XML.
        assertEquals(ChartMode.FIXED, data.getBounds().getMode());
        assertArrayEquals(new double[]{0.1, 0.05, 0.8, 0.75}, new double[]{data.getBounds().getLeft(),
                data.getBounds().getTop(), data.getBounds().getRight(), data.getBounds().getBottom()}, 0);
        // stacked: the scale holds the sums per category
        assertEquals(50, sales.getMax(), 0);
    }
}
