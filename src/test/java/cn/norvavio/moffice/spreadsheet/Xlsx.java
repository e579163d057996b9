/*
 * Builds a minimal .xlsx package for a test. sheet(), lockStructure(), active() and part() only
 * record state on the builder, and write() turns that state into zip entries in one pass. Each
 * recorded sheet becomes xl/worksheets/sheetN.xml, where N is its 1-based position, and the same N
 * links its sheet element in the workbook to its relationship. Extra parts are copied unchanged
 * after the worksheets, then the workbook, its relationships and a fixed stylesheet follow. put()
 * adds an XML declaration to every entry, so callers pass XML without one.
 */
package cn.norvavio.moffice.spreadsheet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes small .xlsx files for the tests: sheets given as worksheet XML; style 1 is an unlocked cell,
 * style 2 a yellow fill (FFFFFF00), style 3 a red font (FFFF0000).
 */
final class Xlsx {
    /**
     * Each entry is {name, state, body}; list order fixes the sheetId, the rId and the worksheet
     * file number.
     */
    private final List<String[]> sheets = new ArrayList<>();
    /**
     * Inserted unchanged right after the workbook's opening tag, before bookViews; it stays empty
     * unless lockStructure() is called.
     */
    private String workbookExtra = "";
    /**
     * Zero-based tab index written as activeTab; it defaults to 0, the first sheet, and is not
     * checked against the number of sheets.
     */
    private int active;
    /**
     * Each entry is {zip entry name, XML}.
     */
    private final List<String[]> parts = new ArrayList<>();

    /**
     * A null state leaves out the state attribute; body is the inner XML of the worksheet element,
     * built for instance from text() and number() cells.
     */
    Xlsx sheet(String name, String state, String body) {
        sheets.add(new String[] {name, state, body});
        return this;
    }

    Xlsx lockStructure() {
        workbookExtra = "<workbookProtection lockStructure=\"1\"/>";
        return this;
    }

    Xlsx active(int index) {
        active = index;
        return this;
    }

    /**
     * The text is not XML-escaped, so it must not contain markup characters such as & or <.
     */
    static String text(String ref, String text) {
        return "<c r=\"" + ref + "\" t=\"inlineStr\"><is><t>" + text + "</t></is></c>";
    }

    /**
     * The style indexes the cellXfs list that write() emits, so only 0 to 3 resolve.
     */
    static String number(String ref, String value, int style) {
        return "<c r=\"" + ref + "\" s=\"" + style + "\"><v>" + value + "</v></c>";
    }

    /**
     * The workbook and relationship strings grow inside the same loop that writes the worksheets,
     * because each sheet adds to all three; they are closed and written only after the loop.
     */
    File write(File file) throws Exception {
        StringBuilder workbook = new StringBuilder("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
                + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">" + workbookExtra
                + "<bookViews><workbookView activeTab=\"" + active + "\"/></bookViews><sheets>");
        StringBuilder rels = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < sheets.size(); i++) {
                String[] sheet = sheets.get(i);
                // For the second sheet (i = 1) this gives sheetId="2" and r:id="rId2", which
                // matches the relationship that targets worksheets/sheet2.xml.
                workbook.append("<sheet name=\"").append(sheet[0]).append("\" sheetId=\"").append(i + 1).append("\" r:id=\"rId").append(i + 1).append('"')
                        .append(sheet[1] == null ? "" : " state=\"" + sheet[1] + "\"").append("/>");
                rels.append("<Relationship Id=\"rId").append(i + 1).append("\" Target=\"worksheets/sheet").append(i + 1).append(".xml\"/>");
                put(zip, "xl/worksheets/sheet" + (i + 1) + ".xml", "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">" + sheet[2] + "</worksheet>");
            }
            // Extra parts are written after the worksheets and before workbook.xml; write() adds
            // no relationships that point to them.
            for (String[] part : parts) {
                put(zip, part[0], part[1]);
            }
            put(zip, "xl/workbook.xml", workbook + "</sheets></workbook>");
            put(zip, "xl/_rels/workbook.xml.rels", rels + "</Relationships>");
            // The four xf entries give style indices 0 default, 1 unlocked, 2 fillId 2 (the solid
            // fill in STYLE_COLORS) and 3 fontId 1 (the second font, with a colour); fills 0 and 1
            // are the none and gray125 patterns.
            put(zip, "xl/styles.xml", "<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">" + STYLE_COLORS + "<cellXfs count=\"4\"><xf/>"
                    + "<xf applyProtection=\"1\"><protection locked=\"0\"/></xf><xf fillId=\"2\"/><xf fontId=\"1\"/></cellXfs></styleSheet>");
        }
        return file;
    }

    /**
     * Each entry is opened, written and closed in turn, because ZipOutputStream holds one open
     * entry at a time.
     */
    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * The font, fill and border lists that the cellXfs indices in write() point into; their order
     * sets fontId and fillId.
     */
    static final String STYLE_COLORS = "<fonts count=\"2\"><font><sz val=\"11\"/></font><font><color rgb=\"FFFF0000\"/></font></fonts>"
            + "<fills count=\"3\"><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill>"
            + "<fill><patternFill patternType=\"solid\"><fgColor rgb=\"FFFFFF00\"/></patternFill></fill></fills>"
            + "<borders count=\"1\"><border><left><color rgb=\"FF000000\"/></left></border></borders>";

    /** Another part of the package, such as a drawing, a chart or their relationships. */
    Xlsx part(String name, String xml) {
        // The name is the full path inside the zip, for example xl/drawings/drawing1.xml.
        parts.add(new String[] {name, xml});
        return this;
    }
}
