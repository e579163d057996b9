/*
 * Builds a ViewData from an .xlsx zip. read resolves the workbook's relationship targets, collects
 * shared strings and per-format lock, fill and font data from the styles part, then walks
 * workbook.xml, reading each sheet part (cells, protection, validation, hyperlinks, tab colour,
 * auto filter) and its drawing's charts before appending it. Part paths come from .rels files
 * through rels, and the XML parts are read with a namespace-aware pull parser that next turns into
 * a stream of start tags matched by local name, wherever they are nested. Once every sheet is in,
 * the active tab is set and chart cells are read; parse and runtime errors come back as
 * IOException.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads an .xlsx workbook into the spreadsheet's model, or makes a new one. */
public final class WorkbookLoader {
    /** A new workbook: one empty sheet. */
    public static ViewData create() {
        ViewData book = new ViewData();
        // addSheet names it Sheet1 and, through listChanged, makes it the active sheet.
        book.addSheet();
        return book;
    }

    public static ViewData read(File file) throws IOException {
        ViewData book = new ViewData();
        // The zip is closed on every path; the sheet and chart steps all need it open.
        try (ZipFile zip = new ZipFile(file)) {
            Map<String, String> targets = new HashMap<>();
            XmlPullParser p = parser(zip, "xl/_rels/workbook.xml.rels");
            while (next(p)) {
                if ("Relationship".equals(p.getName())) {
                    String target = p.getAttributeValue(null, "Target");
                    // Targets are relative to xl/ unless absolute: "worksheets/sheet1.xml" becomes
                    // "xl/worksheets/sheet1.xml" and "/xl/worksheets/sheet2.xml" drops its leading
                    // slash.
                    targets.put(p.getAttributeValue(null, "Id"), target.startsWith("/") ? target.substring(1) : "xl/" + target);
                }
            }
            List<String> strings = new ArrayList<>();
            if (zip.getEntry("xl/sharedStrings.xml") != null) {
                p = parser(zip, "xl/sharedStrings.xml");
                while (next(p)) {
                    if ("si".equals(p.getName())) {
                        // A shared string's index is its position in this list, and text joins
                        // every t run inside the si, so rich text with several runs comes out as
                        // one string.
                        strings.add(text(p, "si"));
                    }
                }
            }
            // Parallel lists indexed by the cell format (xf) number that a cell's s attribute
            // gives.
            List<Boolean> locked = new ArrayList<>();
            // Each cell format's fill and font colour (null: none, automatic).
            List<Integer> fills = new ArrayList<>();
            List<Integer> fonts = new ArrayList<>();
            List<Integer> fillColors = new ArrayList<>();
            List<Integer> fontColors = new ArrayList<>();
            if (zip.getEntry("xl/styles.xml") != null) {
                p = parser(zip, "xl/styles.xml");
                boolean inCellXfs = false;
                List<Integer> colors = null;
                while (next(p)) {
                    if ("fonts".equals(p.getName()) || "fills".equals(p.getName())) {
                        // colors points at the list that the following font or fill elements
                        // append to.
                        colors = "fonts".equals(p.getName()) ? fontColors : fillColors;
                    } else if ("borders".equals(p.getName()) || "dxfs".equals(p.getName())) {
                        // Borders and differential formats also hold color elements; clearing
                        // colors keeps them out of the font and fill lists.
                        colors = null;
                    } else if (colors != null && ("font".equals(p.getName()) || "fill".equals(p.getName()))) {
                        // Each font or fill first gets a null slot, so its position matches its
                        // fontId or fillId even when it has no rgb colour.
                        colors.add(null);
                    } else if (colors != null && ("color".equals(p.getName()) || "fgColor".equals(p.getName())) && p.getAttributeValue(null, "rgb") != null) {
                        // Replaces the slot of the latest font or fill. OR-ing in 0xff000000 makes
                        // the colour opaque: "FFFF0000" and "FF0000" both give 0xFFFF0000.
                        colors.set(colors.size() - 1, 0xff000000 | (int) Long.parseLong(p.getAttributeValue(null, "rgb"), 16));
                    } else if ("cellXfs".equals(p.getName())) {
                        inCellXfs = true;
                    } else if ("cellStyleXfs".equals(p.getName()) || "cellStyles".equals(p.getName())) {
                        // xf elements also appear in cellStyleXfs, but a cell's s attribute
                        // indexes cellXfs, so only those are recorded.
                        inCellXfs = false;
                    } else if (inCellXfs && "xf".equals(p.getName())) {
                        // A format counts as locked unless a protection child says locked="0".
                        locked.add(true);
                        // colorOf gives null for a missing or out-of-range id, which later means
                        // no colour is stored for the cell.
                        fills.add(colorOf(fillColors, p.getAttributeValue(null, "fillId")));
                        fonts.add(colorOf(fontColors, p.getAttributeValue(null, "fontId")));
                    } else if (inCellXfs && "protection".equals(p.getName())) {
                        locked.set(locked.size() - 1, !"0".equals(p.getAttributeValue(null, "locked")));
                    }
                }
            }
            int active = 0;
            p = parser(zip, "xl/workbook.xml");
            while (next(p)) {
                if ("workbookProtection".equals(p.getName())) {
                    book.getProtection().structureProtected = isTrue(p.getAttributeValue(null, "lockStructure"));
                } else if ("workbookView".equals(p.getName()) && p.getAttributeValue(null, "activeTab") != null) {
                    active = Integer.parseInt(p.getAttributeValue(null, "activeTab"));
                } else if ("sheet".equals(p.getName())) {
                    SheetInfo sheet = new SheetInfo(book, p.getAttributeValue(null, "name"));
                    String state = p.getAttributeValue(null, "state");
                    // Maps the state attribute to 0 for visible, 1 for hidden and 2 for
                    // veryHidden.
                    sheet.hiddenState = "hidden".equals(state) ? 1 : "veryHidden".equals(state) ? 2 : 0;
                    // The r:id attribute is found by namespace URI, which works because parser
                    // turns on namespace processing.
                    String id = p.getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
                    // The sheet part and its hyperlink relationships are both located through the
                    // same relationship id from the workbook.
                    readSheet(sheet, parser(zip, targets.get(id)), strings, locked, fills, fonts, rels(zip, targets.get(id), "hyperlink"));
                    readCharts(zip, sheet, targets.get(id));
                    // Sheets are appended in workbook order, so their list index matches the order
                    // of the sheet elements.
                    book.sheets.add(sheet);
                }
            }
            // An activeTab past the last sheet is clamped to the last one.
            book.setActiveSheet(Math.min(active, book.sheets.size() - 1));
            // Runs only after every sheet is in, because a chart may name cells on a sheet that
            // comes later in the workbook.
            book.readChartCells();
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("not a workbook: " + file, e);
        }
        // A file that cannot be written opens read-only.
        book.readOnly = !file.canWrite();
        return book;
    }

    private static void readSheet(SheetInfo sheet, XmlPullParser p, List<String> strings, List<Boolean> locked,
            List<Integer> fills, List<Integer> fonts, Map<String, String> links) throws IOException, XmlPullParserException {
        while (next(p)) {
            String tag = p.getName();
            if ("autoFilter".equals(tag)) {
                sheet.autoFilter = new AutoFilter(sheet, CellRange.parse(p.getAttributeValue(null, "ref")));
            } else if ("tabColor".equals(tag)) {
                String rgb = p.getAttributeValue(null, "rgb");
                String indexed = p.getAttributeValue(null, "indexed");
                // An rgb colour is made opaque as for styles; otherwise the indexed number is
                // stored as it stands, or 65 when neither attribute is given.
                sheet.setTabColorValue(rgb != null ? 0xff000000 | (int) Long.parseLong(rgb, 16) : indexed != null ? Integer.parseInt(indexed) : 65);
            } else if ("sheetProtection".equals(tag)) {
                sheet.sheetProtected = isTrue(p.getAttributeValue(null, "sheet"));
            } else if ("dataValidation".equals(tag)) {
                sheet.getDataValidator().rules.add(readRule(p));
            } else if ("hyperlink".equals(tag)) {
                String id = p.getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
                String location = p.getAttributeValue(null, "location");
                // An r:id resolves through the sheet's hyperlink relationships, and an external
                // target is kept as it stands; otherwise an in-book location gets a "#" prefix,
                // e.g. "Sheet2!A1" becomes "#Sheet2!A1".
                String link = id != null ? links.get(id) : location != null ? "#" + location : null;
                if (link != null) {
                    // For a ranged ref such as "A1:B2", the link is stored on the first cell only.
                    sheet.links.put(cellKey(p.getAttributeValue(null, "ref").split(":")[0]), link);
                }
            } else if ("c".equals(tag)) {
                long key = cellKey(p.getAttributeValue(null, "r"));
                String type = p.getAttributeValue(null, "t");
                String style = p.getAttributeValue(null, "s");
                // A cell whose format index is past the known formats is treated as locked and
                // left out.
                if (style != null && Integer.parseInt(style) < locked.size() && !locked.get(Integer.parseInt(style))) {
                    sheet.unlocked.add(key);
                }
                if (style != null && Integer.parseInt(style) < fills.size()) {
                    putColor(sheet.fillColors, key, fills.get(Integer.parseInt(style)));
                    putColor(sheet.fontColors, key, fonts.get(Integer.parseInt(style)));
                }
                // readCell consumes the cell's children up to </c>, so the outer loop resumes
                // after the cell.
                readCell(sheet, p, key, type, strings);
            }
        }
    }

    private static ValidationRule readRule(XmlPullParser p) throws IOException, XmlPullParserException {
        ValidationRule rule = new ValidationRule();
        // Every attribute is read before the loop below, which moves the parser off the
        // dataValidation start tag.
        if (p.getAttributeValue(null, "type") != null) {
            rule.type = p.getAttributeValue(null, "type");
        }
        if (p.getAttributeValue(null, "operator") != null) {
            rule.operator = p.getAttributeValue(null, "operator");
        }
        rule.allowBlank = isTrue(p.getAttributeValue(null, "allowBlank"));
        // sqref holds space-separated ranges, e.g. "A1:A5 C1" adds two.
        for (String ref : p.getAttributeValue(null, "sqref").split(" ")) {
            rule.ranges.add(CellRange.parse(ref));
        }
        // Stops at the closing dataValidation tag, so formulas of later rules are not taken.
        while (p.next() != XmlPullParser.END_DOCUMENT && !(p.getEventType() == XmlPullParser.END_TAG && "dataValidation".equals(p.getName()))) {
            if (p.getEventType() == XmlPullParser.START_TAG && "formula1".equals(p.getName())) {
                rule.formula1 = p.nextText();
            } else if (p.getEventType() == XmlPullParser.START_TAG && "formula2".equals(p.getName())) {
                rule.formula2 = p.nextText();
            }
        }
        // A number rule's bounds, for the slider that edits its cells.
        Double first = DataValidator.number(rule.formula1);
        Double second = DataValidator.number(rule.formula2);
        if (("whole".equals(rule.type) || "decimal".equals(rule.type)) && first != null) {
            // A single number serves as both values; setBounds then applies the operator, e.g.
            // between 10 and 1 gives min 1 and max 10.
            rule.setBounds(rule.operator, first, second != null ? second : first);
        }
        return rule;
    }

    private static void readCell(SheetInfo sheet, XmlPullParser p, long key, String type, List<String> strings) throws IOException, XmlPullParserException {
        String formula = null;
        String value = null;
        while (p.next() != XmlPullParser.END_DOCUMENT && !(p.getEventType() == XmlPullParser.END_TAG && "c".equals(p.getName()))) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("f".equals(p.getName())) {
                formula = p.nextText();
            } else if ("v".equals(p.getName())) {
                value = p.nextText();
            } else if ("is".equals(p.getName())) {
                value = text(p, "is");
            }
        }
        if ("s".equals(type) && value != null) {
            // For type s, the value is an index into the shared strings.
            value = strings.get(Integer.parseInt(value));
        } else if ("b".equals(type) && value != null) {
            // A boolean cell stores 1 or 0; anything but "1" reads as FALSE.
            value = "1".equals(value) ? "TRUE" : "FALSE";
        } else if (value != null && (type == null || "n".equals(type)) && value.endsWith(".0")) {
            // Numbers written with a trailing ".0" lose it: "3.0" becomes "3", while "3.5" stays.
            value = value.substring(0, value.length() - 2);
        }
        if (formula != null) {
            // A formula is kept with a leading "=" as the cell's value, and its cached result goes
            // to shown; a cell with neither formula nor value stores nothing.
            sheet.values.put(key, "=" + formula);
            if (value != null) {
                sheet.shown.put(key, value);
            }
        } else if (value != null) {
            sheet.values.put(key, value);
        }
    }

    /** "B3" as the model's cell key. */
    static long cellKey(String ref) {
        // Letters are read as a base-26 column number starting at 1: "AB12" gives col 1*26+2 = 28,
        // so key(11, 27); "B3" gives key(2, 1).
        int col = 0;
        int i = 0;
        while (i < ref.length() && Character.isLetter(ref.charAt(i))) {
            col = col * 26 + Character.toUpperCase(ref.charAt(i)) - 'A' + 1;
            i++;
        }
        return SheetInfo.key(Integer.parseInt(ref.substring(i)) - 1, col - 1);
    }

    private static Integer colorOf(List<Integer> colors, String index) {
        return index == null || Integer.parseInt(index) >= colors.size() ? null : colors.get(Integer.parseInt(index));
    }

    private static void putColor(Map<Long, Integer> colors, long key, Integer color) {
        if (color != null) {
            colors.put(key, color);
        }
    }

    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    private static XmlPullParser parser(ZipFile zip, String name) throws IOException, XmlPullParserException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("missing part " + name);
        }
        InputStream in = zip.getInputStream(entry);
        XmlPullParser p = Xml.newPullParser();
        // Needed so attributes such as r:id can be looked up by namespace URI.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, "UTF-8");
        return p;
    }

    /** Moves to the next start tag; false at the end of the part. */
    private static boolean next(XmlPullParser p) throws IOException, XmlPullParserException {
        // Skips text, end tags and every other event, so callers see start tags in document order
        // without tracking nesting.
        int event;
        do {
            event = p.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
        return event == XmlPullParser.START_TAG;
    }

    /** The text of every t element up to the end of the element named end. */
    private static String text(XmlPullParser p, String end) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        // Collects the text of every t element up to the end tag, so runs nested in r elements are
        // joined in order.
        while (p.next() != XmlPullParser.END_DOCUMENT && !(p.getEventType() == XmlPullParser.END_TAG && end.equals(p.getName()))) {
            if (p.getEventType() == XmlPullParser.START_TAG && "t".equals(p.getName())) {
                text.append(p.nextText());
            }
        }
        return text.toString();
    }

    /** The charts of the sheet's drawing, each at the cells of its two-cell anchor. */
    private static void readCharts(ZipFile zip, SheetInfo sheet, String part) throws IOException, XmlPullParserException {
        for (String drawing : rels(zip, part, "drawing").values()) {
            Map<String, String> charts = rels(zip, drawing, "chart");
            XmlPullParser p = parser(zip, drawing);
            // Holds from col, from row, to col, to row, all zero-based as the drawing gives them.
            int[] anchor = new int[4];
            int at = 0;
            while (next(p)) {
                String tag = p.getName();
                if ("from".equals(tag)) {
                    // at selects which half the next col and row fill: 0 for the from cell, 2 for
                    // the to cell.
                    at = 0;
                } else if ("to".equals(tag)) {
                    at = 2;
                } else if ("col".equals(tag)) {
                    anchor[at] = Integer.parseInt(p.nextText().trim());
                } else if ("row".equals(tag)) {
                    anchor[at + 1] = Integer.parseInt(p.nextText().trim());
                } else if ("chart".equals(tag)) {
                    String chart = charts.get(p.getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"));
                    if (chart != null && zip.getEntry(chart) != null) {
                        try (InputStream in = zip.getInputStream(zip.getEntry(chart))) {
                            // The anchor is cloned because the same array is overwritten by the
                            // next anchor in the drawing.
                            sheet.charts.add(new SheetInfo.Chart(new ChartRenderContext(ChartPartReader.read(in)), anchor.clone()));
                        }
                    }
                }
            }
        }
    }

    /** The part's relationships of a type ("drawing", "chart", "hyperlink"): id to the target's path, an external target as it stands. */
    private static Map<String, String> rels(ZipFile zip, String part, String type) throws IOException, XmlPullParserException {
        Map<String, String> rels = new HashMap<>();
        // For "xl/worksheets/sheet1.xml", folder is "xl/worksheets/" and the relationships part is
        // "xl/worksheets/_rels/sheet1.xml.rels".
        String folder = part.substring(0, part.lastIndexOf('/') + 1);
        String name = folder + "_rels/" + part.substring(folder.length()) + ".rels";
        if (zip.getEntry(name) == null) {
            return rels;
        }
        XmlPullParser p = parser(zip, name);
        while (next(p)) {
            // Matches the type by its last path step, e.g. a Type ending in "/drawing".
            if ("Relationship".equals(p.getName()) && p.getAttributeValue(null, "Type").endsWith("/" + type)) {
                String target = p.getAttributeValue(null, "Target");
                if ("External".equals(p.getAttributeValue(null, "TargetMode"))) {
                    rels.put(p.getAttributeValue(null, "Id"), target);
                    continue;
                }
                List<String> path = new ArrayList<>();
                // Resolves relative steps against the part's folder: "../drawings/drawing1.xml"
                // from "xl/worksheets/" splits into xl, worksheets, .., drawings, drawing1.xml and
                // ends as "xl/drawings/drawing1.xml".
                for (String step : (target.startsWith("/") ? target.substring(1) : folder + target).split("/")) {
                    if ("..".equals(step)) {
                        path.remove(path.size() - 1);
                    } else if (!".".equals(step)) {
                        path.add(step);
                    }
                }
                rels.put(p.getAttributeValue(null, "Id"), String.join("/", path));
            }
        }
        return rels;
    }
}
