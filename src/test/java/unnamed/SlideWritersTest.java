/*
 * Checks the writers that turn shape data into PresentationML, each writing into a ParentNode
 * whose toXml output is compared or parsed. CnvPrWriter writes a shape's id, name and hidden flag.
 * LocksWriter writes the element for the shape's kind, with its lock attributes. ColorMapWriter
 * writes a master's colour map. Writers in a test share one DocumentContext, and beginPart picks
 * the current part, whose name and type decide where shape ids are recorded.
 */
package unnamed;

import org.junit.Test;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;

public class SlideWritersTest {
  /**
   * JUnit 4 makes a new instance for each test method, so every test starts with a fresh context
   * and empty id trackers.
   */
  private final DocumentContext context = new DocumentContext();

  /**
   * Builds a property set holding a single option, the only input the lock and cNvPr writers read
   * here.
   */
  private static ShapeProperties options(int number, int value) {
    ShapeProperties p = new ShapeProperties();
    p.setOption(number, new ShapeOption(value));
    return p;
  }

  /**
   * The shape id is fixed at 1, and only the kind and the type id vary. Going by the expected
   * strings, kind 0 writes cNvSpPr, 1 cNvPicPr, 2 cNvGraphicFramePr, 3 cNvGrpSpPr and 4
   * cNvCxnSpPr.
   */
  private String locks(int shapeType, int shapeTypeId, ShapeProperties options) {
    ParentNode block = new ParentNode("p:nvPr");
    new LocksWriter(context).writeLocks(options, new ShapeInfo(1, shapeTypeId), block, shapeType);
    return block.toXml();
  }

  @Test
  public void writesAShapesNonVisualPropertiesAsXml() throws Exception {
    context.beginPart(SlideType.SLIDE, "slide1");
    ParentNode nvSpPr = new ParentNode("p:nvSpPr");
    ShapeProperties props = options(959, 0x00020002);
    props.setOption(127, new ShapeOption(0x00800080));
    new CnvPrWriter(context).writeCnvPr(new ShapeInfo(4, 202), nvSpPr, props);
    new LocksWriter(context).writeLocks(props, new ShapeInfo(4, 202), nvSpPr, 0);

    // The fragment uses the p and a prefixes, so it is wrapped in a root that binds both; a
    // namespace-aware parser rejects unbound prefixes.
    String xml = "<p:sld xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\""
        + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">" + nvSpPr.toXml() + "</p:sld>";
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Without namespace awareness the DOM returns null from getLocalName and getNamespaceURI, and
    // the assertions below rely on both.
    f.setNamespaceAware(true);
    // getFirstChild reaches the element because toXml emits no whitespace between elements, so no
    // text nodes sit between them.
    Element sp = (Element) f.newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
        .getDocumentElement().getFirstChild();
    Element cNvPr = (Element) sp.getFirstChild();
    assertEquals("cNvPr", cNvPr.getLocalName());
    // The id is the ShapeInfo's first argument; name is written as an empty attribute.
    assertEquals("4", cNvPr.getAttribute("id"));
    assertEquals("", cNvPr.getAttribute("name"));
    assertEquals("true", cNvPr.getAttribute("hidden"));
    Element cNvSpPr = (Element) cNvPr.getNextSibling();
    // Type id 202 is what yields txBox="1", as the lock test below shows too.
    assertEquals("1", cNvSpPr.getAttribute("txBox"));
    Element spLocks = (Element) cNvSpPr.getFirstChild();
    assertEquals("http://schemas.openxmlformats.org/drawingml/2006/main", spLocks.getNamespaceURI());
    assertEquals("1", spLocks.getAttribute("noChangeAspect"));
  }

  @Test
  public void eachShapeKindGetsItsOwnLocks() {
    // rotation guarded on, grouping guarded off, aspect guarded off: zero values are left out
    // except the aspect lock's
    assertEquals("<p:nvPr><p:cNvSpPr><a:spLocks noRot=\"1\" noChangeAspect=\"0\"/></p:cNvSpPr></p:nvPr>",
        locks(0, 1, options(127, 0x01810100)));
    // Same kind as above, but type id 202 adds txBox to cNvSpPr.
    assertEquals("<p:nvPr><p:cNvSpPr txBox=\"1\"><a:spLocks noGrp=\"1\"/></p:cNvSpPr></p:nvPr>",
        locks(0, 202, options(127, 0x00010001)));
    assertEquals("<p:nvPr><p:cNvPicPr><a:picLocks noChangeArrowheads=\"1\"/></p:cNvPicPr></p:nvPr>",
        locks(1, 75, options(507, 0x00100010)));
    assertEquals("<p:nvPr><p:cNvGrpSpPr><a:grpSpLocks noChangeArrowheads=\"0\"/></p:cNvGrpSpPr></p:nvPr>",
        locks(3, 0, options(507, 0x00100000)));
    // A connector gets an empty cNvCxnSpPr even with lock bits set.
    assertEquals("<p:nvPr><p:cNvCxnSpPr/></p:nvPr>", locks(4, 20, options(127, 0x01010101)));
    // Null options still give the element and an empty spLocks.
    assertEquals("<p:nvPr><p:cNvSpPr><a:spLocks/></p:cNvSpPr></p:nvPr>", locks(0, 1, null));
    // an unknown kind writes nothing, options or not
    assertEquals("<p:nvPr/>", locks(9, 1, options(127, 0x01010101)));
  }

  @Test
  public void aGraphicFramesGroupingLockComesFromTheGroupingBits() {
    // grouping guarded on with value 0 is still written for frames; the rotation bits give nothing
    assertEquals("<p:nvPr><p:cNvGraphicFramePr><a:graphicFrameLocks noGrp=\"0\"/></p:cNvGraphicFramePr></p:nvPr>",
        locks(2, 0, options(127, 0x01010100)));
    assertEquals("<p:nvPr><p:cNvGraphicFramePr><a:graphicFrameLocks noGrp=\"1\" noChangeAspect=\"1\"/>"
        + "</p:cNvGraphicFramePr></p:nvPr>", locks(2, 0, options(127, 0x00810081)));
  }

  @Test
  public void shapeIdsAreTrackedPerSlideOnly() {
    // One writer serves several parts; the context decides which part's tracker, if any, records
    // each id.
    CnvPrWriter writer = new CnvPrWriter(context);
    context.beginPart(SlideType.SLIDE, "slide1");
    writer.writeCnvPr(new ShapeInfo(7, 1), new ParentNode("p:nvSpPr"), null);
    writer.writeCnvPr(new ShapeInfo(3, 1), new ParentNode("p:nvSpPr"), options(959, 0x00000001));
    context.beginPart(SlideType.SLIDE, "slide2");
    writer.writeCnvPr(new ShapeInfo(2, 1), new ParentNode("p:nvSpPr"), null);
    // The layout reuses the name slide1, yet the slide1 tracker below still holds only 7 and 3, so
    // layout ids stay apart from slide ids.
    context.beginPart(SlideType.LAYOUT, "slide1");
    ParentNode layoutShape = new ParentNode("p:nvSpPr");
    writer.writeCnvPr(new ShapeInfo(40, 1), layoutShape, options(959, 0x00000001));
    // A null ShapeInfo writes nothing: the layout shape below holds a single cNvPr.
    writer.writeCnvPr(null, layoutShape, null);

    SlideIdList list = context.getPresentation().getSlideIdList();
    // Ids keep the order they were written in, not sorted, and maxId is the largest seen: 7 over
    // 3.
    assertEquals(Arrays.asList(7, 3), list.getSlideIdTracker("slide1").ids);
    assertEquals(7, list.getSlideIdTracker("slide1").maxId);
    assertEquals(Arrays.asList(2), list.getSlideIdTracker("slide2").ids);
    assertEquals(2, list.getSlideIdTracker("slide2").maxId);
    // a layout's shapes are written but not tracked; bit 0 of option 959 does not hide
    assertEquals("<p:nvSpPr><p:cNvPr id=\"40\" name=\"\"/></p:nvSpPr>", layoutShape.toXml());
  }

  @Test
  public void onlyAThemeMappedOwnerGetsItsColourMap() {
    ParentNode master = new ParentNode("p:sldMaster");
    ColorMapWriter writer = new ColorMapWriter(context);
    // An owner that is not a ThemeColorMapHolder leaves the master untouched.
    writer.writeColorMap(new ColorMapOwner() {}, master);
    assertEquals("<p:sldMaster/>", master.toXml());

    // A default ColorMap gives the attributes below in this fixed order.
    writer.writeColorMap(new ThemeColorMapHolder(new ColorMap()), master);
    // the standard mapping, as the reader takes it: backgrounds light, text dark
    assertEquals("<p:sldMaster><p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\""
        + " accent2=\"accent2\" accent3=\"accent3\" accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\""
        + " hlink=\"hlink\" folHlink=\"folHlink\"/></p:sldMaster>", master.toXml());
  }
}
