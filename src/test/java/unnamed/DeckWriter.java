/*
 * Builds minimal .pptx packages for tests. sp(), cell(), TABLE and PICTURE produce slide-tree XML,
 * deck() puts three slides together from them, and write() packs any list of slide bodies into a
 * zip. For slide i, counted from 1, write() emits the slide XML, a relationships part for that
 * slide, a sldId entry and a presentation relationship with the same rId i. It then adds the
 * presentation part, its relationships and one 8 × 8 red PNG that each slide's rId7 points at. No
 * entry gets an XML declaration.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Writes the small .pptx files the tests open. */
final class DeckWriter {
    /**
     * Declares the a, r and p prefixes; placed on each slide root and on the presentation root.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
            + " xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

    /**
     * x, y, cx and cy go into a:off and a:ext as DrawingML EMUs (914400 per inch). fill is an
     * RRGGBB hex value, or null for no fill, and extra goes inside p:nvPr, such as a title
     * placeholder. Each shape gets a 25400-EMU (2 pt) outline and bold 24 pt text, since sz is in
     * hundredths of a point. The text is not escaped.
     */
    static String sp(int id, String text, int x, int y, int cx, int cy, String fill, String extra) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"s" + id + "\"/><p:cNvSpPr/><p:nvPr>" + extra + "</p:nvPr></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"" + x + "\" y=\"" + y + "\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/>" + (fill == null ? "" : "<a:solidFill><a:srgbClr val=\"" + fill + "\"/></a:solidFill>")
                + "<a:ln w=\"25400\"><a:solidFill><a:srgbClr val=\"C00000\"/></a:solidFill></a:ln></p:spPr>"
                + "<p:txBody><a:bodyPr/><a:p><a:r><a:rPr sz=\"2400\" b=\"1\"/><a:t>" + text + "</a:t></a:r></a:p></p:txBody></p:sp>";
    }

    /**
     * One table cell holding the text, with a solid 4472C4 fill.
     */
    static String cell(String text) {
        return "<a:tc><a:txBody><a:bodyPr/><a:p><a:r><a:t>" + text + "</a:t></a:r></a:p></a:txBody>"
                + "<a:tcPr><a:solidFill><a:srgbClr val=\"4472C4\"/></a:solidFill></a:tcPr></a:tc>";
    }

    /**
     * A 2 × 2 table in frame id 4: two 3,000,000-EMU columns and two 500,000-EMU rows, placed at
     * (1,000,000, 2,000,000).
     */
    static final String TABLE = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"4\" name=\"t\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
            + "<p:xfrm><a:off x=\"1000000\" y=\"2000000\"/><a:ext cx=\"6000000\" cy=\"1000000\"/></p:xfrm><a:graphic><a:graphicData><a:tbl>"
            + "<a:tblGrid><a:gridCol w=\"3000000\"/><a:gridCol w=\"3000000\"/></a:tblGrid>"
            + "<a:tr h=\"500000\">" + cell("Name") + cell("Value") + "</a:tr><a:tr h=\"500000\">" + cell("Apples") + cell("42") + "</a:tr>"
            + "</a:tbl></a:graphicData></a:graphic></p:graphicFrame>";

    /**
     * Picture id 5, whose r:embed rId7 matches the rId7 relationship that write() gives every
     * slide.
     */
    static final String PICTURE = "<p:pic><p:nvPicPr><p:cNvPr id=\"5\" name=\"pic\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
            + "<p:blipFill><a:blip r:embed=\"rId7\"/></p:blipFill><p:spPr><a:xfrm><a:off x=\"7500000\" y=\"2000000\"/>"
            + "<a:ext cx=\"1200000\" cy=\"1200000\"/></a:xfrm></p:spPr></p:pic>";

    /** Three slides: a title and a filled text box; a table and a picture; a title. */
    static File deck(File dir) throws IOException {
        // Writes deck.pptx into dir and replaces any file of that name. Shape ids restart at 2 on
        // each slide, since each slide has its own tree.
        return write(new File(dir, "deck.pptx"),
                sp(2, "Quarterly Review", 500000, 300000, 8000000, 1200000, null, "<p:ph type=\"title\"/>")
                        + sp(3, "Hello box", 500000, 1800000, 5000000, 800000, "FFF2CC", ""),
                sp(2, "Figures", 500000, 300000, 8000000, 1000000, null, "<p:ph type=\"title\"/>") + TABLE + PICTURE,
                sp(2, "Thanks", 500000, 300000, 8000000, 1000000, null, "<p:ph type=\"title\"/>"));
    }

    static File write(File file, String... slides) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            StringBuilder ids = new StringBuilder();
            StringBuilder rels = new StringBuilder();
            for (int i = 1; i <= slides.length; i++) {
                // Slide ids start at 256: slide 3 gets id 258, rId3 and slides/slide3.xml.
                ids.append("<p:sldId id=\"").append(255 + i).append("\" r:id=\"rId").append(i).append("\"/>");
                rels.append("<Relationship Id=\"rId").append(i).append("\" Target=\"slides/slide").append(i).append(".xml\"/>");
                put(zip, "ppt/slides/slide" + i + ".xml", "<p:sld " + NS + "><p:cSld><p:spTree>" + slides[i - 1] + "</p:spTree></p:cSld></p:sld>");
                // Every slide gets the same relationships part with rId7, whether or not it holds
                // a picture.
                put(zip, "ppt/slides/_rels/slide" + i + ".xml.rels", "<Relationships><Relationship Id=\"rId7\" Target=\"../media/image1.png\"/></Relationships>");
            }
            // The slide size 9,144,000 × 6,858,000 EMU is 10 × 7.5 inches.
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldIdLst>" + ids + "</p:sldIdLst>"
                    + "<p:sldSz cx=\"9144000\" cy=\"6858000\"/></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", "<Relationships>" + rels + "</Relationships>");
            // The image bytes are written raw, as PNG at quality 100, as the last entry of the
            // zip.
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            red.compress(Bitmap.CompressFormat.PNG, 100, png);
            zip.putNextEntry(new ZipEntry("ppt/media/image1.png"));
            zip.write(png.toByteArray());
        }
        return file;
    }

    /**
     * The entry is not closed here: the next putNextEntry closes it, and closing the zip ends the
     * last one.
     */
    private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
    }
}
