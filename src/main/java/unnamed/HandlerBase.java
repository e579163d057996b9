/*
 * Static helpers shared by the event handlers. One resolves the active context to a cell, one
 * lists the text runs a cell's selection covers, and one builds a selection spanning a cell's
 * whole text. Each helper reads only its argument and the objects reachable from it, and keeps no
 * state of its own. Handlers call them from handle to decide whether the context is a text cell
 * and what text it covers.
 */
package unnamed;

import java.util.ArrayList;

public class HandlerBase extends EventHandler {
    public HandlerBase() {
    }

    /**
     * Returns the context itself when it is a cell. For a table selection in cell mode it returns
     * the first entry of its cell list. Any other context gives null, so callers must check for
     * null.
     */
    public static CellNode asTextBody(ActionContext ac) {
        if(ac instanceof CellNode){
            return (CellNode)ac;
        }
        // Relies on the cell list holding at least one entry while in cell mode.
        if(ac instanceof TableSelection && ((TableSelection)ac).isCellMode()){
            return (CellNode)ac.getCells().get(0);
        }
        return null;
    }

    /**
     * Collects runs covered by the cell's caret or range. A range yields every item from start
     * through end, and a caret yields the start run alone. With neither, every paragraph is
     * collected. A null cell gives an empty list.
     */
    public static ArrayList<TextRun> getRunList(CellNode cellNode) {
        ArrayList<TextRun> res = new ArrayList<TextRun>();
        if (cellNode != null) {
            if (cellNode.getTextSelection() != null) {
                if (cellNode.getTextSelection().isRange()) {
                    // The start and end references are each wrapped as a paragraph and then turned
                    // into a list position, so the range can be walked item by item.
                    TextParagraph first1 = new TextParagraph(cellNode.getTextSelection().startRef.getRef().toList().toList());
                    TextParagraph last1 = new TextParagraph(cellNode.getTextSelection().endRef.getRef().toList().toList());
                    ParagraphList item = first1.toList2();
                    ParagraphList last = last1.toList2();
                    // When both ends are the same item, the range lies in one run, so that run is
                    // added only once.
                    if (item.getItem() == last.getItem()) {
                        TextRun text_run = (TextRun)item.getItem();
                        res.add(text_run);

                    } else {
                        // Follows next links from the start item until it reaches the end item,
                        // and the end item itself is added after the loop. This relies on the end
                        // being reachable from the start through getNext.
                        while(item.getItem() != last.getItem()) {
                            TextRun paragraph = (TextRun)item.getItem();
                            res.add(paragraph);
                            item = item.getNext();
                        }
                        TextRun paragraph = (TextRun)last.getItem();
                        res.add(paragraph);
                    }
                } else {
                    TextParagraph para = new TextParagraph(cellNode.getTextSelection().startRef.getRef().toList().toList());
                    ParagraphList item = para.toList2();
                    TextRun run = (TextRun)item.getItem();
                    res.add(run);

                }
            } else {
                // With no caret or range, every entry of the cell's paragraph list is collected,
                // starting at first().
                ShapeHolder shapeHolder = cellNode.node.getContent();
                TextBody tb = TextBody.ofShape((ShapeContainer)shapeHolder);
                for (ParagraphList list = tb.getParagraphs().first(); list != null; list = list.getNext()) {
                    TextRun paragraph = (TextRun)list.getItem();
                    res.add(paragraph);
                }
            }
        }
        return res;
    }

    /**
     * Builds a selection from the first character of the cell's first paragraph element to the
     * last character of its last paragraph element. It returns null for a null cell, for empty
     * content, or when either end can't be found.
     */
    public static TextSelection getTextRange(CellNode cellNode) {
        TextPosition start = null;
        TextPosition end = null;
        TextSelection result = null;
        if (cellNode != null) {
            ShapeHolder shapeHolder = cellNode.node.getContent();
            if (shapeHolder != null) {
                TextBody tb = TextBody.ofShape((ShapeContainer)shapeHolder);
                ParagraphList p = tb.getParagraphs().first();
                if (p != null) {
                    // If no paragraph or element is found here, start stays null and the whole
                    // result becomes null.
                    TextParagraph tp = p.findParagraph(true);
                    if (tp != null) {
                        TextElement te = tp.getElement();
                        if (te != null) {
                            start = new TextPosition(te, 0);
                        }
                    }

                    // Moves p to the last entry of the list before walking back.
                    while ((p.getNext()) != null) {
                        p = p.getNext();
                    }

                    // walk back from the last entry to the last one holding a paragraph
                    while (p != null && (tp = p.getParagraph()) == null) {
                        p = p.getPrevious();
                    }

                    if (tp != null) {
                        // Steps back through previous paragraphs until one of them has an element.
                        while((tp.getElement()) == null) {
                            tp = tp.getPrevious();
                        }
                        TextElement te = tp.getElement();
                        // The end index is the last character, length - 1, so an element of length
                        // 5 ends at 4. An empty element ends at 0.
                        if(te.getLength() > 0){
                            end = new TextPosition(te, te.getLength() - 1);
                        }
                        else {
                            end = new TextPosition(te, 0);
                        }
                    }

                }
            }
        }
        // Both ends are needed, otherwise null is returned.
        if (start != null && end != null) {
            result = new TextSelection(start, end);
        }

        return result;
    }

}
