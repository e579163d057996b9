/*
 * Builds a minimal presentation package by hand, as a zip of XML parts, and checks that
 * PresentationReader resolves inherited formatting. A title placeholder takes its position and
 * size from the layout, its text size from the master's title style and its colour from the theme.
 * The slide background comes from the master, and a grouped shape is mapped through its group's
 * transform. The parts are chained slide to layout to master to theme, one relationship per link.
 */
package unnamed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PresentationReaderTest {
    /**
     * Binds the a, r and p prefixes on each root element, so every part is well-formed namespaced
     * XML.
     */
    private static final String NS = "xmlns:a=\"a\" xmlns:r=\"r\" xmlns:p=\"p\"";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        // Each part is one zip entry. putNextEntry closes the previous entry, and
        // try-with-resources closes the last one along with the stream.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String rel(String target) {
        // Every relationship file holds a single rId1, the same id that presentation.xml's sldId
        // refers to, so each part has exactly one target.
        return "<Relationships><Relationship Id=\"rId1\" Target=\"" + target + "\"/></Relationships>";
    }

    /** A title placeholder without a position, in a group, on a slide whose master has a theme and styles. */
    @Test
    public void placeholdersTakeLayoutPositionsMasterSizesAndThemeColours() throws Exception {
        File file = folder.newFile("themed.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId1\"/></p:sldIdLst></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", rel("slides/slide1.xml"));
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rel("../slideLayouts/slideLayout1.xml"));
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rel("../slideMasters/slideMaster1.xml"));
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rel("../theme/theme1.xml"));
            put(zip, "ppt/theme/theme1.xml", "<a:theme " + NS + "><a:themeElements><a:clrScheme name=\"x\">"
                    + "<a:dk1><a:sysClr val=\"windowText\" lastClr=\"111111\"/></a:dk1><a:lt1><a:srgbClr val=\"FAFAFA\"/></a:lt1>"
                    + "<a:accent1><a:srgbClr val=\"123456\"/></a:accent1></a:clrScheme></a:themeElements></a:theme>");
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:bg><p:bgRef idx=\"1001\"><a:schemeClr val=\"bg1\"/></p:bgRef></p:bg>"
                    + "<p:spTree/></p:cSld><p:txStyles><p:titleStyle><a:lvl1pPr><a:defRPr sz=\"4400\"/></a:lvl1pPr></p:titleStyle>"
                    + "<p:bodyStyle><a:lvl1pPr><a:defRPr sz=\"2800\"/></a:lvl1pPr></p:bodyStyle></p:txStyles></p:sldMaster>");
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + "><p:cSld><p:spTree><p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"t\"/><p:cNvSpPr/>"
                    + "<p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"100\" y=\"200\"/><a:ext cx=\"300\" cy=\"400\"/></a:xfrm></p:spPr></p:sp>"
                    + "</p:spTree></p:cSld></p:sldLayout>");
            // The slide holds a title with an empty spPr and a run coloured tx1, plus a group at
            // (1000,1000) of size 200x200 whose child space is (0,0) 100x100. The group's member
            // sits at (50,10), is 10x20, and is filled with accent1.
            put(zip, "ppt/slides/slide1.xml", "<p:sld " + NS + "><p:cSld><p:spTree>"
                    + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr><p:spPr/>"
                    + "<p:txBody><a:bodyPr/><a:p><a:r><a:rPr><a:solidFill><a:schemeClr val=\"tx1\"/></a:solidFill></a:rPr><a:t>T</a:t></a:r></a:p></p:txBody></p:sp>"
                    + "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"3\" name=\"g\"/></p:nvGrpSpPr><p:grpSpPr><a:xfrm><a:off x=\"1000\" y=\"1000\"/><a:ext cx=\"200\" cy=\"200\"/>"
                    + "<a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"100\" cy=\"100\"/></a:xfrm></p:grpSpPr>"
                    + "<p:sp><p:nvSpPr><p:cNvPr id=\"4\" name=\"in\"/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"50\" y=\"10\"/><a:ext cx=\"10\" cy=\"20\"/></a:xfrm>"
                    + "<a:solidFill><a:schemeClr val=\"accent1\"/></a:solidFill></p:spPr></p:sp></p:grpSp>"
                    + "</p:spTree></p:cSld></p:sld>");
        }
        SlidePart slide = PresentationReader.read(file.getPath()).getSlide(0);
        GroupShape title = slide.getShapes().get(0);
        // With nothing in the slide's spPr, position and size come from the layout's title
        // placeholder: off (100,200), ext (300,400).
        assertEquals(100, title.x);
        assertEquals(400, title.height);
        TextParagraph run = title.getTextBody().getParagraphs().get(0).getRuns().get(0);
        // 4400 comes from the master's titleStyle level-one defRPr, since the run sets no size.
        assertEquals(4400, run.size);
        // With no clrMap in the master, tx1 is expected to resolve to dk1, taking the sysClr's
        // lastClr 111111 as opaque ARGB. The background's bg1 resolves likewise to lt1, FAFAFA.
        assertEquals(0xFF111111, (int) run.color);
        assertEquals(0xFFFAFAFA, (int) slide.background);
        GroupShape member = slide.getShapes().get(1).getChildren().get(0);
        // The group scales its 100x100 child space onto 200x200, a factor of 2. So x = 1000 + (50
        // - 0) * 2 = 1100, y = 1000 + (10 - 0) * 2 = 1020, and height = 20 * 2 = 40.
        assertEquals(1100, member.x);
        assertEquals(1020, member.y);
        assertEquals(40, member.height);
        // accent1 from the theme, 123456, as opaque ARGB.
        assertEquals(0xFF123456, (int) member.fillColor);
    }
}
