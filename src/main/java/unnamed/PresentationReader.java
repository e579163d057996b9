/*
 * Turns a presentation file into a PresentationDocument. read looks at the file's first bytes: an
 * OLE container is checked for encryption and becomes a protected one-slide document, and anything
 * else is opened as a zip and walked from ppt/presentation.xml. For each slide, readSlide follows
 * the slide's relationships to its layout and master, loads the master's theme and text sizes, and
 * collects placeholder boxes from the master and then the layout before parsing the slide itself.
 * The element readers each start on a start tag, remember its depth and loop with next(p, depth)
 * until the matching end tag, so each one consumes exactly its own subtree and returns control to
 * its caller. The theme, textSizes, master, background and links fields are shared across slides,
 * so readRels and readMaster must run before the slide XML is parsed.
 */
package unnamed;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a .pptx file into the document model with the platform's XML parser: the slide size, the
 * slides in order, their shapes (positions, fills, outlines, text), tables and pictures. Placeholders
 * without a position take it from their slide layout or master. An encrypted file (an OLE container
 * with an EncryptionInfo stream) gives a protected document holding one blank slide.
 */
public final class PresentationReader {
    /**
     * Compared with the first eight bytes of the file; a match sends read down the container path
     * instead of the zip path.
     */
    private static final byte[] OLE_MAGIC = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
    /**
     * Open only inside read's try-with-resources; every part, picture bytes included, is copied
     * into the model before it closes.
     */
    private final ZipFile zip;
    /** The master's theme colours by name, its text sizes by style ("title", "body"), its background. */
    private final Map<String, Integer> theme = new HashMap<>();
    /**
     * Title and body run sizes of the current master, in defRPr sz units; readSlide gives them to
     * placeholder runs that have no size of their own.
     */
    private final Map<String, Integer> textSizes = new HashMap<>();
    /**
     * Part name of the master whose theme and text sizes are loaded; readMaster returns early for
     * the same name, so slides that share a master read it once.
     */
    private String master;
    /**
     * Scratch value for the slide being read: readSlide clears it, readPositions sets it from the
     * master's and then the layout's bg, and readSlide copies it before the slide's own bg may
     * replace it.
     */
    private Integer background;

    private PresentationReader(ZipFile zip) {
        this.zip = zip;
    }

    /**
     * n is the count actually read, so a file shorter than eight bytes fails the check below and
     * is tried as a zip, where ZipFile throws an IOException for anything that is not a zip.
     */
    public static PresentationDocument read(String path) throws IOException {
        PresentationDocument doc = new PresentationDocument();
        doc.path = path;
        byte[] head = new byte[8];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        }
        if (n == 8 && java.util.Arrays.equals(head, OLE_MAGIC)) {
            if (!isEncrypted(path)) {
                throw new IOException("not a presentation: " + path);
            }
            // The blank slide is added through slides.add, so its document link is set like any
            // other slide's.
            doc.getProtection().encrypted = true;
            SlidePart blank = new SlidePart();
            blank.slideId = "0";
            doc.slides.add(blank);
            return doc;
        }
        // Parser errors are wrapped so callers deal only with IOException; the zip is closed
        // whether reading succeeds or fails.
        try (ZipFile zip = new ZipFile(new File(path))) {
            new PresentationReader(zip).readPresentation(doc);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return doc;
    }

    /** An OLE container is an encrypted OOXML file when it names an EncryptionInfo stream. */
    static boolean isEncrypted(String path) throws IOException {
        // The stream name is searched as UTF-16LE bytes, 28 bytes for its 14 characters.
        byte[] name = "EncryptionInfo".getBytes(StandardCharsets.UTF_16LE);
        // readAll closes the stream; the whole file is held in memory for the scan.
        byte[] data = readAll(new FileInputStream(path));
        // A plain scan over every start offset: the labelled continue moves to the next offset on
        // the first mismatching byte, so a match anywhere in the file counts.
        outer:
        for (int i = 0; i + name.length <= data.length; i++) {
            for (int j = 0; j < name.length; j++) {
                if (data[i + j] != name[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private void readPresentation(PresentationDocument doc) throws IOException, XmlPullParserException {
        // Maps each sldId's r:id to the slide part's resolved path inside the zip.
        Map<String, String> rels = readRels("ppt/presentation.xml");
        XmlPullParser p = parser("ppt/presentation.xml");
        if (p == null) {
            throw new IOException("no ppt/presentation.xml");
        }
        // Start tags are handled in document order, so slides keep the order of their sldId
        // entries.
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("sldSz")) {
                // A missing or unparsable cx or cy keeps the default size already in the document.
                doc.slideWidth = intAttr(p, "cx", doc.slideWidth);
                doc.slideHeight = intAttr(p, "cy", doc.slideHeight);
            } else if (tag.equals("sldId")) {
                SlidePart slide = new SlidePart();
                slide.slideId = attr(p, "id");
                slide.partName = rels.get(attr(p, "r:id"));
                // An r:id with no internal relationship leaves partName null, and the slide is
                // skipped, not added.
                if (slide.partName != null) {
                    readSlide(slide);
                    doc.slides.add(slide);
                }
            }
        }
    }

    private void readSlide(SlidePart slide) throws IOException, XmlPullParserException {
        // Read before the slide XML so the slide's external targets are in links when readRun
        // meets hlinkClick.
        Map<String, String> rels = readRels(slide.partName);
        Map<String, int[]> positions = new HashMap<>();
        String layout = findRel(rels, "slideLayouts/");
        // Cleared so a slide whose layout and master have no bg does not inherit the previous
        // slide's background.
        background = null;
        // Master boxes go in first and the layout's after, so a layout placeholder of the same
        // type replaces the master's box; readMaster runs first so scheme colours in both parts
        // resolve against this master's theme.
        if (layout != null) {
            String master = findRel(readRels(layout), "slideMasters/");
            if (master != null) {
                readMaster(master);
                readPositions(master, positions);
            }
            readPositions(layout, positions);
        }
        slide.background = background;
        XmlPullParser p = parser(slide.partName);
        // The slide is parsed in one pass; spTree is handed to readChildren, which consumes the
        // whole shape tree, so shapes exist before the timing and transition elements later in the
        // part are read.
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (local(p).equals("bg")) {
                slide.background = readColor(p);
            } else if (local(p).equals("spTree")) {
                readChildren(p, slide.root, rels, positions);
            } else if (local(p).equals("cTn") && "entr".equals(attr(p, "presetClass"))) {
                // An entrance effect: the shape its behaviours target shows with it.
                String effect = "10".equals(attr(p, "presetID")) ? "fade" : "appear";
                // Runs to the end of this cTn; each spTgt found inside sets the effect on every
                // shape whose id, as text, equals spid, and other shapes keep their value;
                // presetID "10" gives "fade" and any other gives "appear".
                int depth = p.getDepth();
                while (next(p, depth)) {
                    if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("spTgt")) {
                        for (GroupShape shape : slide.getShapes()) {
                            shape.animation = String.valueOf(shape.id).equals(attr(p, "spid")) ? effect : shape.animation;
                        }
                    }
                }
            } else if (local(p).equals("transition")) {
                int depth = p.getDepth();
                while (next(p, depth)) {
                    // Each start tag inside the transition is looked up by local name in
                    // SlidePart.TRANSITIONS, and other events look up null and get -1; only an
                    // index above 0 is kept, and a later match replaces an earlier one.
                    int effect = java.util.Arrays.asList(SlidePart.TRANSITIONS).indexOf(p.getEventType() == XmlPullParser.START_TAG ? local(p) : null);
                    slide.transition = effect > 0 ? effect : slide.transition;
                }
            }
        }
        String comments = findRel(rels, "comments/");
        // c is null when the slide has no comments relationship or its part is missing, and the
        // loop below then never runs.
        XmlPullParser c = comments != null ? parser(comments) : null;
        while (c != null && c.next() != XmlPullParser.END_DOCUMENT) {
            if (c.getEventType() == XmlPullParser.START_TAG && local(c).equals("cm")) {
                // A cm without pos or text still gives a comment, at 0,0 or with empty text; pos
                // values are multiplied by 1587.
                int x = 0;
                int y = 0;
                String text = "";
                int depth = c.getDepth();
                while (next(c, depth)) {
                    if (c.getEventType() == XmlPullParser.START_TAG && local(c).equals("pos")) {
                        x = intAttr(c, "x", 0) * 1587;
                        y = intAttr(c, "y", 0) * 1587;
                    } else if (c.getEventType() == XmlPullParser.START_TAG && local(c).equals("text")) {
                        text = c.nextText();
                    }
                }
                slide.comments.add(new SlideComment(text, x, y));
            }
        }
        // Master sizes only fill runs whose size is 0. The key is "title" when the lowercased
        // placeholder type contains "title", so ctrTitle and subTitle ("subtitle") both get the
        // title size, and "body" otherwise; with no size for that key the run keeps 0.
        for (GroupShape shape : slide.getShapes()) {
            if (shape.placeholderType != null && shape.textBody != null) {
                Integer size = textSizes.get(shape.placeholderType.toLowerCase().contains("title") ? "title" : "body");
                for (ParagraphList paragraph : shape.textBody.getParagraphs()) {
                    for (TextParagraph run : paragraph.getRuns()) {
                        run.size = run.size == 0 && size != null ? size : run.size;
                    }
                }
            }
        }
    }

    /** The master's theme colours and its title and body text sizes, read once per master. */
    private void readMaster(String part) throws IOException, XmlPullParserException {
        // Same master as last time: theme and textSizes already hold its values.
        if (part.equals(master)) {
            return;
        }
        master = part;
        // Cleared so entries missing from this master are not taken from the previous one.
        theme.clear();
        textSizes.clear();
        String themePart = findRel(readRels(part), "theme/");
        XmlPullParser p = themePart != null ? parser(themePart) : null;
        // With no theme part p is null and the loop starts at END_DOCUMENT, so theme stays empty
        // and schemeColor falls back to defaultColor.
        for (int e = p != null ? p.getEventType() : XmlPullParser.END_DOCUMENT; e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && local(p).equals("clrScheme")) {
                int depth = p.getDepth();
                while (next(p, depth)) {
                    // Only direct children of clrScheme become entries, keyed by their local name
                    // (dk1, lt1, accent1 and so on); readColor consumes each child's inner colour
                    // element. The break stops after the first clrScheme.
                    if (p.getEventType() == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
                        String name = local(p);
                        Integer color = readColor(p);
                        if (color != null) {
                            theme.put(name, color);
                        }
                    }
                }
                break;
            }
        }
        p = parser(part);
        String style = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            // Cutting five characters gives "title" from titleStyle and "body" from bodyStyle. The
            // style stays current until otherStyle or another style tag opens, and only the first
            // defRPr with an sz is kept for each style.
            if (tag.equals("titleStyle") || tag.equals("bodyStyle")) {
                style = tag.substring(0, tag.length() - 5);
            } else if (tag.equals("otherStyle")) {
                style = null;
            } else if (tag.equals("defRPr") && style != null && !textSizes.containsKey(style) && attr(p, "sz") != null) {
                // sz was checked non-null above, so 1800 is used only when the value does not
                // parse.
                textSizes.put(style, intAttr(p, "sz", 1800));
            }
        }
    }

    /** Positions of a layout's or master's placeholders, by type and by index. */
    private void readPositions(String part, Map<String, int[]> positions) throws IOException, XmlPullParserException {
        XmlPullParser p = parser(part);
        if (p == null) {
            return;
        }
        // A throwaway holder: only its top-level placeholders' boxes are kept.
        GroupShape tree = new GroupShape();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            // Only a bg that comes before spTree is seen, because of the break below.
            if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("bg")) {
                background = readColor(p);
            } else if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("spTree")) {
                // An empty rels map means pictures in layouts and masters get no data. The shared
                // positions map lets a layout placeholder without its own xfrm take the master's
                // box before it is stored again below.
                readChildren(p, tree, new HashMap<>(), positions);
                break;
            }
        }
        // Only top-level shapes with a width above 0 are stored, keyed by placeholder type alone;
        // a later shape of the same type overwrites an earlier one.
        for (GroupShape shape : tree.getChildren()) {
            if (shape.placeholderType != null && shape.width > 0) {
                positions.put(shape.placeholderType, new int[] {shape.x, shape.y, shape.width, shape.height});
            }
        }
    }

    private void readChildren(XmlPullParser p, GroupShape group, Map<String, String> rels, Map<String, int[]> positions)
            throws IOException, XmlPullParserException {
        // Called on a spTree or grpSp start tag. Each recognised child is read by a reader that
        // consumes to its end tag, so the loop sees only direct children, and skip consumes any
        // other child whole, along with any shapes nested in it.
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            GroupShape shape;
            if (tag.equals("sp") || tag.equals("cxnSp")) {
                shape = new GroupShape();
                readShape(p, shape, rels, positions);
            } else if (tag.equals("pic")) {
                shape = new PictureShape();
                readShape(p, shape, rels, positions);
            } else if (tag.equals("graphicFrame")) {
                // readFrame returns null for frames that are not tables, and the null check below
                // drops them.
                shape = readFrame(p);
            } else if (tag.equals("grpSp")) {
                shape = new GroupShape();
                readGroup(p, shape, rels, positions);
            } else {
                skip(p);
                continue;
            }
            if (shape != null) {
                group.add(shape);
            }
        }
    }

    private void readGroup(XmlPullParser p, GroupShape group, Map<String, String> rels, Map<String, int[]> positions)
            throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        // Stays null when grpSpPr has no chOff or chExt; members are then left unmapped.
        int[] child = null;
        GroupShape members = new GroupShape();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            // This cNvPr is the group's own one from nvGrpSpPr; members' cNvPr tags are consumed
            // inside readOne.
            if (tag.equals("cNvPr")) {
                group.id = intAttr(p, "id", 0);
                group.name = attr(p, "name");
            } else if (tag.equals("grpSpPr")) {
                child = readXfrm(p, group);
            } else if (tag.equals("sp") || tag.equals("pic") || tag.equals("graphicFrame") || tag.equals("grpSp") || tag.equals("cxnSp")) {
                // Members are read one at a time through a one-level wrapper that reads siblings.
                GroupShape one = new GroupShape();
                readOne(p, tag, one, rels, positions);
                for (GroupShape s : new ArrayList<>(one.getChildren())) {
                    members.add(s);
                }
            }
        }
        // Mapping waits until all members are read so the child box from grpSpPr is known; a zero
        // chExt width or height skips the mapping, which also avoids dividing by zero.
        for (GroupShape s : members.getChildren()) {
            if (child != null && child[2] > 0 && child[3] > 0) {
                mapInto(s, child, group);
            }
            group.add(s);
        }
    }

    /**
     * Reads one member by its tag with the same readers as readChildren; sp and cxnSp both take
     * the last branch.
     */
    private void readOne(XmlPullParser p, String tag, GroupShape holder, Map<String, String> rels, Map<String, int[]> positions)
            throws IOException, XmlPullParserException {
        GroupShape shape;
        if (tag.equals("pic")) {
            shape = new PictureShape();
            readShape(p, shape, rels, positions);
        } else if (tag.equals("graphicFrame")) {
            shape = readFrame(p);
        } else if (tag.equals("grpSp")) {
            shape = new GroupShape();
            readGroup(p, shape, rels, positions);
        } else {
            shape = new GroupShape();
            readShape(p, shape, rels, positions);
        }
        if (shape != null) {
            holder.add(shape);
        }
    }

    /** Maps a member from the group's child space (chOff, chExt) onto the group's box. */
    private static void mapInto(GroupShape s, int[] child, GroupShape group) {
        // Example: group x 1000 width 2000, chOff x 0, chExt cx 1000 gives sx 2.0, so a member at
        // x 250 width 100 becomes x 1000 + 500 = 1500, width 200.
        double sx = (double) group.width / child[2];
        double sy = (double) group.height / child[3];
        s.x = group.x + (int) Math.round((s.x - child[0]) * sx);
        s.y = group.y + (int) Math.round((s.y - child[1]) * sy);
        s.width = (int) Math.round(s.width * sx);
        s.height = (int) Math.round(s.height * sy);
        // A nested group's members are already in that group's box, which lies in this group's
        // child space, so the same transform applies to them.
        for (GroupShape c : s.getChildren()) {
            mapInto(c, child, group);
        }
    }

    private void readShape(XmlPullParser p, GroupShape shape, Map<String, String> rels, Map<String, int[]> positions)
            throws IOException, XmlPullParserException {
        // Walks every descendant of the sp or pic; the spPr and txBody readers consume their own
        // subtrees, so their inner tags are not matched here.
        int depth = p.getDepth();
        boolean placed = false;
        String phIdx = null;
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("cNvPr")) {
                shape.id = intAttr(p, "id", 0);
                shape.name = attr(p, "name");
            } else if (tag.equals("ph")) {
                String type = attr(p, "type");
                // A ph without a type is treated as a body placeholder.
                shape.placeholderType = type != null ? type : "body";
                phIdx = attr(p, "idx");
            } else if (tag.equals("spPr")) {
                placed = readShapeProps(p, shape);
            } else if (tag.equals("txBody")) {
                shape.textBody = readTextBody(p);
            } else if (tag.equals("blip")) {
                // Only internal relationships are in rels, so an externally linked picture gets no
                // data.
                String target = rels.get(attr(p, "r:embed"));
                if (target != null && shape instanceof PictureShape) {
                    ((PictureShape) shape).data = bytes(target);
                }
            } else if (tag.equals("srcRect") && shape instanceof PictureShape) {
                ((PictureShape) shape).crop = new int[] {intAttr(p, "l", 0), intAttr(p, "t", 0), intAttr(p, "r", 0), intAttr(p, "b", 0)};
            }
        }
        // A shape with its own xfrm keeps it; otherwise the box comes from its type, then "title"
        // for a ctrTitle, then "body" when the ph has an idx. For example, ph type="subTitle"
        // idx="1" with no subTitle box takes the body box.
        if (!placed && shape.placeholderType != null) {
            int[] box = positions.get(shape.placeholderType);
            if (box == null && shape.placeholderType.equals("ctrTitle")) {
                box = positions.get("title");
            }
            if (box == null && phIdx != null) {
                box = positions.get("body");
            }
            if (box != null) {
                shape.x = box[0];
                shape.y = box[1];
                shape.width = box[2];
                shape.height = box[3];
            }
        }
    }

    /** Reads spPr: position, geometry, fill and outline; true when it held a position. */
    private boolean readShapeProps(XmlPullParser p, GroupShape shape) throws IOException, XmlPullParserException {
        // ln and glow are consumed by their own readers, so a solidFill inside an outline never
        // becomes the shape fill; among the fill tags, a later one overwrites an earlier one.
        int depth = p.getDepth();
        boolean placed = false;
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("xfrm")) {
                readXfrm(p, shape);
                placed = true;
            } else if (tag.equals("prstGeom")) {
                shape.geometry = attr(p, "prst");
            } else if (tag.equals("solidFill")) {
                shape.fillColor = readColor(p);
            } else if (tag.equals("noFill")) {
                shape.fillColor = null;
            } else if (tag.equals("ln")) {
                readLine(p, shape);
            } else if (tag.equals("outerShdw")) {
                shape.shadow = true;
            } else if (tag.equals("glow")) {
                shape.glowColor = readColor(p);
            }
        }
        return placed;
    }

    private void readLine(XmlPullParser p, GroupShape shape) throws IOException, XmlPullParserException {
        // A missing w keeps the shape's current line width.
        shape.lineWidth = intAttr(p, "w", shape.lineWidth);
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (local(p).equals("solidFill")) {
                shape.lineColor = readColor(p);
            } else if (local(p).equals("noFill")) {
                shape.lineColor = null;
            }
        }
    }

    /** Reads an xfrm (or grpSpPr) into the shape's box; returns the child box {chOff, chExt} if any. */
    private int[] readXfrm(XmlPullParser p, GroupShape shape) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        // rot is in 60000ths of a degree: 5400000 gives 90.0; a missing rot resets rotation to 0.
        shape.rotation = intAttr(p, "rot", 0) / 60000f;
        int[] child = null;
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("off")) {
                shape.x = intAttr(p, "x", 0);
                shape.y = intAttr(p, "y", 0);
            } else if (tag.equals("ext")) {
                shape.width = intAttr(p, "cx", 0);
                shape.height = intAttr(p, "cy", 0);
            } else if (tag.equals("chOff")) {
                // The array is made at the first chOff or chExt, so a missing partner leaves its
                // two entries at 0.
                child = child == null ? new int[4] : child;
                child[0] = intAttr(p, "x", 0);
                child[1] = intAttr(p, "y", 0);
            } else if (tag.equals("chExt")) {
                child = child == null ? new int[4] : child;
                child[2] = intAttr(p, "cx", 0);
                child[3] = intAttr(p, "cy", 0);
            }
        }
        return child;
    }

    /** A graphic frame: a table is read, other frames (charts, diagrams) are left out. */
    private GroupShape readFrame(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        TableGrid table = new TableGrid();
        boolean isTable = false;
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("cNvPr")) {
                table.id = intAttr(p, "id", 0);
                table.name = attr(p, "name");
            } else if (tag.equals("xfrm")) {
                readXfrm(p, table);
            } else if (tag.equals("gridCol")) {
                // Any gridCol marks the frame as a table; a frame with none returns null even when
                // it has rows.
                isTable = true;
                table.getColumnWidths().add(intAttr(p, "w", 0));
            } else if (tag.equals("tr")) {
                TableRow row = new TableRow();
                row.height = intAttr(p, "h", 0);
                table.add(row);
                readRow(p, row);
            }
        }
        if (!isTable) {
            return null;
        }
        // Each a:tc stands in one grid column, a cell a span covers included; spans cover the columns and rows after.
        int frameHeight = table.height;
        table.layout();
        // The height after layout is raised to the frame's own xfrm height when that one is
        // larger.
        table.height = Math.max(frameHeight, table.height);
        return table;
    }

    private void readRow(XmlPullParser p, TableRow row) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        while (next(p, depth)) {
            // Only tc start tags make cells; descendants of other elements in the row are stepped
            // over by this loop.
            if (p.getEventType() != XmlPullParser.START_TAG || !local(p).equals("tc")) {
                continue;
            }
            TableCell cell = new TableCell();
            // Missing spans default to 1; merged is set when either hMerge or vMerge is "1".
            cell.gridSpan = intAttr(p, "gridSpan", 1);
            cell.rowSpan = intAttr(p, "rowSpan", 1);
            cell.merged = "1".equals(attr(p, "hMerge")) || "1".equals(attr(p, "vMerge"));
            cell.lineColor = Color.BLACK;
            row.add(cell);
            int cellDepth = p.getDepth();
            while (next(p, cellDepth)) {
                if (p.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (local(p).equals("txBody")) {
                    cell.textBody = readTextBody(p);
                } else if (local(p).equals("tcPr")) {
                    int prDepth = p.getDepth();
                    while (next(p, prDepth)) {
                        // Only a solidFill that is a direct child of tcPr counts, so fills nested
                        // deeper inside tcPr do not set the cell fill.
                        if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("solidFill") && p.getDepth() == prDepth + 1) {
                            cell.fillColor = readColor(p);
                        }
                    }
                }
            }
        }
    }

    private TextBody readTextBody(XmlPullParser p) throws IOException, XmlPullParserException {
        TextBody body = new TextBody();
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("bodyPr")) {
                // Missing anchor and inset attributes keep the body's defaults, but vertical is
                // always overwritten and is null when vert is absent.
                body.anchor = attr(p, "anchor") != null ? attr(p, "anchor") : body.anchor;
                body.leftInset = intAttr(p, "lIns", body.leftInset);
                body.topInset = intAttr(p, "tIns", body.topInset);
                body.rightInset = intAttr(p, "rIns", body.rightInset);
                body.bottomInset = intAttr(p, "bIns", body.bottomInset);
                body.vertical = attr(p, "vert");
            } else if (tag.equals("p")) {
                body.getParagraphs().add(readParagraph(p));
            }
        }
        return body;
    }

    private ParagraphList readParagraph(XmlPullParser p) throws IOException, XmlPullParserException {
        ParagraphList paragraph = new ParagraphList();
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("pPr")) {
                // algn is null when absent, and lvl defaults to 0.
                paragraph.align = attr(p, "algn");
                paragraph.level = intAttr(p, "lvl", 0);
                int prDepth = p.getDepth();
                while (next(p, prDepth)) {
                    if (p.getEventType() == XmlPullParser.START_TAG && (local(p).equals("buChar") || local(p).equals("buAutoNum"))) {
                        paragraph.bullet = true;
                    } else if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("lnSpc")) {
                        int spcDepth = p.getDepth();
                        while (next(p, spcDepth)) {
                            if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("spcPct")) {
                                // The spcPct value is stored as read; a missing val gives 0.
                                paragraph.lineSpacing = intAttr(p, "val", 0);
                            }
                        }
                    }
                }
            } else if (tag.equals("r") || tag.equals("fld")) {
                // Field runs are read like plain runs, so their text shows.
                paragraph.getRuns().add(readRun(p));
            } else if (tag.equals("endParaRPr")) {
                paragraph.endSize = intAttr(p, "sz", 0);
            } else if (tag.equals("br")) {
                // A line break becomes its own run holding "\n"; skip consumes the br's children
                // so they are not read as part of the paragraph.
                TextParagraph br = new TextParagraph("\n");
                paragraph.getRuns().add(br);
                skip(p);
            }
        }
        return paragraph;
    }

    private TextParagraph readRun(XmlPullParser p) throws IOException, XmlPullParserException {
        TextParagraph run = new TextParagraph("");
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("rPr")) {
                // A missing sz gives 0, which readSlide later treats as unset for placeholder
                // runs.
                run.size = intAttr(p, "sz", 0);
                // Only the value "1" sets bold or italic; underline is set by any u value except
                // "none".
                run.bold = "1".equals(attr(p, "b"));
                run.italic = "1".equals(attr(p, "i"));
                run.underline = attr(p, "u") != null && !"none".equals(attr(p, "u"));
                int prDepth = p.getDepth();
                while (next(p, prDepth)) {
                    if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("solidFill")) {
                        run.color = readColor(p);
                    } else if (p.getEventType() == XmlPullParser.START_TAG && local(p).equals("hlinkClick")) {
                        // Looks up links, so only external hyperlinks whose relationships were
                        // already read get a target; others leave null.
                        run.hyperlink = links.get(attr(p, "r:id"));
                    }
                }
            } else if (tag.equals("t")) {
                // Several t elements in one run are joined in order.
                run.setText(run.getText() + p.nextText());
            }
        }
        return run;
    }

    /** The colour inside a fill: srgbClr, or a scheme or preset colour mapped to a plain one. */
    private Integer readColor(XmlPullParser p) throws IOException, XmlPullParserException {
        // When several colour elements occur, the last one wins; other children are not applied.
        Integer color = null;
        int depth = p.getDepth();
        while (next(p, depth)) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = local(p);
            if (tag.equals("srgbClr")) {
                // Example: val "FF0000" parses to 0x00FF0000 and the OR adds full alpha, giving
                // 0xFFFF0000.
                color = 0xFF000000 | Integer.parseInt(attr(p, "val"), 16);
            } else if (tag.equals("schemeClr")) {
                color = schemeColor(attr(p, "val"));
            } else if (tag.equals("prstClr")) {
                String val = attr(p, "val");
                // Any preset name other than "white" gives black.
                color = val.equals("white") ? Color.WHITE : Color.BLACK;
            } else if (tag.equals("sysClr")) {
                String last = attr(p, "lastClr");
                // Without lastClr the system colour falls back to black.
                color = last != null ? 0xFF000000 | Integer.parseInt(last, 16) : Color.BLACK;
            }
        }
        return color;
    }

    /** A theme colour by its name or role (bg1 is lt1, tx1 is dk1, ...), the default theme's when missing. */
    int schemeColor(String name) {
        // Substring replacement maps roles to scheme slots, e.g. "bg1" becomes "lt1" and "tx1"
        // becomes "dk1"; other names pass through unchanged.
        String role = name.replace("bg1", "lt1").replace("tx1", "dk1").replace("bg2", "lt2").replace("tx2", "dk2");
        Integer color = theme.get(role);
        return color != null ? color : defaultColor(role);
    }

    /** Colours of the default Office theme. */
    static int defaultColor(String name) {
        // dk1 and any unknown name fall to the default case and give black; the bg1, bg2 and tx2
        // labels are reached only by calls that skip schemeColor's mapping.
        switch (name) {
            case "bg1": case "lt1": return Color.WHITE;
            case "bg2": case "lt2": return 0xFFE7E6E6;
            case "tx2": case "dk2": return 0xFF44546A;
            case "accent1": return 0xFF4472C4;
            case "accent2": return 0xFFED7D31;
            case "accent3": return 0xFFA5A5A5;
            case "accent4": return 0xFFFFC000;
            case "accent5": return 0xFF5B9BD5;
            case "accent6": return 0xFF70AD47;
            default: return Color.BLACK;
        }
    }

    private Map<String, String> readRels(String part) throws IOException, XmlPullParserException {
        Map<String, String> rels = new HashMap<>();
        // Example: "ppt/slides/slide1.xml" gives dir "ppt/slides/" and rels part
        // "ppt/slides/_rels/slide1.xml.rels"; a part without a slash gets dir "".
        int slash = part.lastIndexOf('/');
        String dir = part.substring(0, slash + 1);
        XmlPullParser p = parser(dir + "_rels/" + part.substring(slash + 1) + ".rels");
        if (p == null) {
            return rels;
        }
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            // Internal targets are resolved against the part's folder; external ones go to links
            // as written. links is never cleared, so a later relationship with the same Id
            // replaces an earlier one.
            if (e == XmlPullParser.START_TAG && local(p).equals("Relationship") && !"External".equals(attr(p, "TargetMode"))) {
                rels.put(attr(p, "Id"), resolve(dir, attr(p, "Target")));
            } else if (e == XmlPullParser.START_TAG && local(p).equals("Relationship")) {
                links.put(attr(p, "Id"), attr(p, "Target"));
            }
        }
        return rels;
    }

    /**
     * Returns the first target containing the folder text; if several match, which one comes first
     * depends on the HashMap's iteration order.
     */
    private static String findRel(Map<String, String> rels, String folder) {
        for (String target : rels.values()) {
            if (target.contains(folder)) {
                return target;
            }
        }
        return null;
    }

    static String resolve(String dir, String target) {
        // A leading slash means a path from the zip root, which has no leading slash.
        if (target.startsWith("/")) {
            return target.substring(1);
        }
        // Example: "ppt/slides/" + "../slideLayouts/slideLayout1.xml" splits into five parts; ".."
        // at index 2 removes itself and "slides", i falls back, and the result is
        // "ppt/slideLayouts/slideLayout1.xml". A ".." at index 0 is kept, and empty or "."
        // segments are dropped.
        List<String> parts = new ArrayList<>(java.util.Arrays.asList((dir + target).split("/")));
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).equals("..") && i > 0) {
                parts.remove(i);
                parts.remove(i - 1);
                i -= 2;
            } else if (parts.get(i).equals(".") || parts.get(i).isEmpty()) {
                parts.remove(i--);
            }
        }
        return String.join("/", parts);
    }

    private XmlPullParser parser(String part) throws IOException, XmlPullParserException {
        byte[] data = bytes(part);
        if (data == null) {
            return null;
        }
        XmlPullParser p = Xml.newPullParser();
        // Namespaces are off, so names keep their prefixes: local strips them from tags, while
        // attributes are fetched by their full name such as "r:id".
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // The whole part is decoded as UTF-8 before parsing.
        p.setInput(new StringReader(new String(data, StandardCharsets.UTF_8)));
        return p;
    }

    private byte[] bytes(String part) throws IOException {
        ZipEntry entry = zip.getEntry(part);
        // A missing entry gives null, which parser passes on as a null parser.
        return entry == null ? null : readAll(zip.getInputStream(entry));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Stops when read returns -1 at the end of the stream; the try-with-resources closes
            // the stream the caller passed in.
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Advances within the element opened at depth; false at its end tag. */
    private static boolean next(XmlPullParser p, int depth) throws IOException, XmlPullParserException {
        int e = p.next();
        // An END_TAG reports the same depth as its START_TAG, so this stops at the close of the
        // element whose depth the caller saved, or at the end of the document.
        return e != XmlPullParser.END_DOCUMENT && !(e == XmlPullParser.END_TAG && p.getDepth() == depth);
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        // Called on a start tag, it consumes through that element's end tag.
        int depth = p.getDepth();
        while (next(p, depth)) {
            // skipped
        }
    }

    private static String local(XmlPullParser p) {
        String name = p.getName();
        // indexOf returns -1 for an unprefixed name, so substring(0) returns it whole.
        return name.substring(name.indexOf(':') + 1);
    }

    private static String attr(XmlPullParser p, String name) {
        // The null namespace with namespaces off matches attributes by their full written name.
        return p.getAttributeValue(null, name);
    }

    private static int intAttr(XmlPullParser p, String name, int fallback) {
        String value = attr(p, name);
        try {
            // Parsing as long and then casting keeps only the low 32 bits of a value beyond the
            // int range; an unparsable value gives the fallback.
            return value == null ? fallback : (int) Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The external links (hyperlinks) of the parts read so far, by relationship id. */
    private final Map<String, String> links = new HashMap<>();
}
