/*
 * Base for commands that act on the text of one shape or one table cell. The constructor
 * classifies the selection, then records the slide part, its pool key, the shape's id and the text
 * selection as body indices. Storing indices instead of references lets the command find the same
 * shape and text again after the part is pooled or its tree is replaced. refreshShape, called
 * before work, and undo both relocate shapeRef through findShapeById, reselect through
 * selectTarget and rebuild the text selection. applyBounds splits runs at the selection's ends and
 * calls the onTextChanged hook for each paragraph in the selection.
 */
package unnamed;

public class SlideElementAction extends Command {
    /**
     * Which kind of target the command was built for; it decides how resolveShape and selectTarget
     * read the selection.
     */
    protected TargetKind kind;
    /**
     * Body indices of the selection's ends; -1 means no selection was recorded.
     */
    protected int startIndex;
    protected int endIndex;
    /**
     * Key used to fetch the slide part back from the document's pool once the part is in
     * PartState.IN_POOL.
     */
    String poolKey;
    SlidePart shapeRecord;
    /**
     * Value of the cNvPr id property, matched by findShapeById to find the shape again.
     */
    int shapeId;
    ShapeContainer shapeRef;
    protected boolean multiSelect;

    public enum TargetKind {
        shape, cell, unknow
    };

    public SlideElementAction(ActionContext selectable) {
        super(selectable);
        ShapeContainer shapeNode = null;
        kind = TargetKind.unknow;
        startIndex = -1;
        endIndex = -1;
        poolKey = "";
        shapeRecord = null;
        shapeId = -1;
        this.shapeRef = null;
        multiSelect = false;
        // A CellNode is a plain text shape and a TableSelection with a cell chosen is a table
        // cell. Any other selection leaves kind as unknow and every field at its default.
        if (selectable instanceof CellNode) {
            kind = TargetKind.shape;
            shapeNode = (ShapeContainer) selectable.shapeView.getModel();
        } else if (selectable instanceof TableSelection && ((TableSelection) selectable).hasCellSelection()) {
            kind = TargetKind.cell;
            shapeNode = (ShapeContainer) ((TableSelection) selectable).getCellView().getModel();
        }
        if (shapeNode != null) {
            shapeRecord = shapeNode.getOwner().getPart();
            shapeRecord.modified = true;
            poolKey = shapeRecord.poolId;
            this.shapeRef = shapeNode;
            Placeholder container = this.shapeRef;
            // For a cell the id is read from the model of the selection's own shape view, not from
            // the cell, so findShapeById matches it against graphic frames.
            shapeId = (Integer) (kind == TargetKind.cell ? selectable.shapeView.getModel() : container).getChild(ShapeContent.P2006_CNVPR, 0).getProperty(PropertyKey.PR_P2006_CNVPR_ID)
                    .getValue();
            shapeNode.getOwner().getPart().modified = true;
            String slideId = shapeNode.getOwner().getPart().slideId;
            fontFace = ((ObjectTypeResolver) target.editor.getDocumentView().getRenderer()).getActiveDocument().getSlideRegistry().lookup(slideId);
            TextSelection range = resolveShape(selectable).getRange();
            // multiSelect is true only for a range with two distinct ends; a collapsed caret
            // leaves it false.
            if (range != null && range.isRange()) {
                multiSelect = true;
            } else {
                multiSelect = false;
            }
            if (range != null) {
                TextPosition startPos = range.start;
                TextPosition endPos = range.end;
                TextBody body = TextBody.of(shapeNode);
                Placeholder placeholder = body.getBlock().getContentNode();
                rootNode = placeholder;
                bodyNode = placeholder.getEndMarker();
                anchor = NodeRange.between(placeholder, placeholder.getEndMarker());
                anchorParent = shapeNode;
                // Positions are stored as indices into the body, because the position objects may
                // not survive a rebuild of the tree.
                startIndex = body.indexOf(startPos);
                endIndex = body.indexOf(endPos);
            }
        }
    }

    /**
     * Rebuilds the selection from the saved indices: equal indices give a caret, or a collapsed
     * range when multiSelect is set; unequal indices give a range; both -1 give nothing.
     */
    private void applyRange(TextBody body) {
        TextSelection range = null;
        if (startIndex == endIndex && startIndex != -1) {
            if (multiSelect) {
                range = new TextSelection(body.positionAt(startIndex), body.positionAt(endIndex));
            } else {
                range = new TextSelection(body.positionAt(startIndex));
            }
        } else if (startIndex != endIndex) {
            try {
                TextPosition endPos = body.positionAt(endIndex);
                range = new TextSelection(body.positionAt(startIndex), endPos);
            } catch (NullPointerException e) {
                e.printStackTrace();
                try {
                    range = new TextSelection(body.positionAt(startIndex));
                } catch (NullPointerException inner) {
                    // If the start fails too and the caret is not already after, it moves back one
                    // index and is marked after. For indices 5 to 8 in a body now 5 characters
                    // long, the caret lands after index 4 and both indices become 4.
                    CellNode cell = resolveShape(target);
                    if (!cell.isCaretAfter()) {
                        range = new TextSelection(body.positionAt(startIndex - 1));
                        startIndex--;
                        endIndex = startIndex;
                        cell.setCaretAfter(true);
                    }
                    inner.printStackTrace();
                }
            }
        }
        if (range != null) {
            resolveShape(target).restoreRange(range);
        }
    }

    /**
     * Picks the tc node at the selected row and column inside a graphic frame node. Returns null
     * unless the target is a TableSelection with a cell chosen.
     */
    private ShapeContainer findCellFrame(Placeholder node) {
        if (this.target instanceof TableSelection) {
            TableSelection cellTarget = (TableSelection) this.target;
            if (cellTarget.hasCellSelection()) {
                return (ShapeContainer) node.getChild(ShapeContent.A2006_TR, cellTarget.getRow()).getChild(ShapeContent.A2006_TC, cellTarget.getColumn());
            }
        }
        return null;
    }

    /**
     * The selection must match the kind: a CellNode for shape and a TableSelection for
     * cell. For unknow, null is returned.
     */
    protected CellNode resolveShape(SelectedObject selection) {
        CellNode cell;
        switch (kind) {
        case shape:
            cell = (CellNode) selection;
            break;
        case cell:
            cell = ((TableSelection) selection).getCellSelection();
            break;
        default:
            cell = null;
            break;
        }
        return cell;
    }

    // Puts the caret after the hit character when the point lies past the character's middle.
    public final void updateFitAtPoint(TextPosition position, Vector2 point, boolean vertical, boolean forceAfter) {
        CellNode cell = resolveShape(target);
        // Starts at the view of the run enclosing the position and steps through following lines
        // until one whose offsets contain the position. If no line does, the flag is left
        // unchanged.
        ParagraphNode paragraph = (ParagraphNode) position.getRunNode().findAncestor(ShapeContent.A2006_R).getView();
        while (paragraph != null) {
            int startOffset = paragraph.getStartOffset();
            // A line starting at offset 10 with 5 characters covers offsets 10 to 14.
            int lastOffset = paragraph.getCharCount() + startOffset - 1;
            if (startOffset > position.getOffset() || position.getOffset() > lastOffset) {
                paragraph = (ParagraphNode) paragraph.getNextLine();
                continue;
            }
            int charIndex = position.getOffset() - paragraph.getStartOffset();
            TextMeasurer measurer = MeasurerPool.obtain();
            float[] widths = paragraph.measureCharWidths(measurer, true);
            float total = 0.0F;
            for (int k = 0; k <= charIndex; k++) {
                total += widths[k];
            }
            // Midpoint of the hit character from the line's start: widths 6, 8 and 10 with
            // charIndex 2 give total 24 and midpoint 24 - 5 = 19.
            float midpoint = total - widths[charIndex] / 2.0F;
            Location location = paragraph.getLocation(new Location());
            // Distance is measured down from the top for vertical text and in from the right edge
            // for right-to-left lines. At 20 units against a midpoint of 19 the caret goes after;
            // forceAfter always puts it after.
            if (!((vertical ? point.getY() - location.getTop()
                    : paragraph.isRightToLeft() ? paragraph.getWidth() - (point.getX() - location.getLeft()) : point.getX() - location.getLeft()) >= midpoint)
                    && !forceAfter) {
                if (cell.isCaretAfter()) {
                    cell.setCaretAfter(false);
                }
            } else if (!cell.isCaretAfter()) {
                cell.setCaretAfter(true);
            }
            // The pooled measurer is recycled and destroyed once the widths have been read.
            if (measurer != null) {
                measurer.recycle();
                measurer.destroy();
            }
            break;
        }
    }

    /**
     * Makes the target's shape or cell the editor's selection and returns true only when it
     * changed the selection or rebound the cell.
     */
    protected final boolean selectTarget(ActionContext selectable, ShapeNode shape) {
        switch (kind) {
        case shape: {
            SelectedObject selected = this.target.editor.getSelection();
            // A shape that is already selected on the same view needs nothing, so false is
            // returned.
            if (selectable == selected && selectable.shapeView == selected.getShapeView()) {
                break;
            }
            selectable.editor.selectShape(shape);
            return true;
        }
        case cell: {
            ShapeNode shape2 = (ShapeNode) shape.getParentView().getParentView();
            SelectedObject selected = this.target.editor.getSelection();
            // Views are made afresh: the cell and its table are compared by their shapes.
            GroupShape cellShape = ((TextContainer) shape.getModel()).shape;
            if (selectable == selected && cellShape.getParent().getParent() == selected.getShape()) {
                if (this.target instanceof TableSelection && this.target == selected) {
                    TableSelection cellTarget = (TableSelection) this.target;
                    switch (cellTarget.getSelectionMode()) {
                    // In table mode the selection is reset and rebound only if another cell was
                    // chosen, but true is returned either way.
                    case select_table:
                        cellTarget.resetSelection();
                        if (cellTarget.getCellSelection() == null || cellTarget.getCellSelection().shape != cellShape) {
                            cellTarget.clear();
                            cellTarget.editor.selectShape(shape);
                            cellTarget.bindView(shape);
                        }
                        return true;
                    case select_row:
                    case select_column: {
                        // Row or column mode is always narrowed back to the single cell.
                        cellTarget.clear();
                        cellTarget.resetSelection();
                        cellTarget.editor.selectShape(shape);
                        cellTarget.bindView(shape);
                        return true;
                    }
                    case select_cell:
                    case edit_cell:
                        // In cell or edit mode the cell is rebound only when another cell is
                        // chosen; the same cell gives false.
                        if (cellTarget.getCellSelection().shape != cellShape) {
                            cellTarget.clear();
                            cellTarget.editor.selectShape(shape);
                            cellTarget.bindView(shape);
                            return true;
                        }
                        break;
                    default:
                        break;
                    }
                    return false;
                }
                return false;
            }
            // The frame is selected first so that the editor's selection becomes a
            // TableSelection, and then the cell is bound.
            selectable.editor.selectShape(shape2);
            TableSelection cellTarget = (TableSelection) selectable.editor.getSelection();
            cellTarget.clear();
            cellTarget.resetSelection();
            cellTarget.editor.selectShape(shape);
            cellTarget.bindView(shape);
            return true;
        }
        default:
            break;
        }
        return false;
    }

    /**
     * Call before acting. The shape is relocated when its part is pooled or when shapeRef has come
     * loose from its container or part. The caret flag and the saved range are then reapplied to
     * the current selection, except for a FillStyleAction that covers the whole shape.
     */
    public final void refreshShape() {
        if (shapeRecord != null && shapeRecord.state == PartState.IN_POOL) {
            shapeRecord = ((PresentationDocument) ((ObjectTypeResolver) getContext().editor.getDocumentView().getRenderer()).getActiveDocument()).getPooledPart(poolKey);
            findShapeById();
        } else if (shapeRef.getContainer() == null || shapeRef.getContainer().getPart() == null) {
            findShapeById();
        }
        CellNode cell = resolveShape(target);
        if (cell != null) {
            if (this instanceof CharacterStyleAction) {
                cell.setCaretAfter(((CharacterStyleAction) this).fitToText);
            } else if (this instanceof CellHeightSync) {
                cell.setCaretAfter(((CellHeightSync) this).fitToText);
            }
            if (!(this instanceof FillStyleAction) || this instanceof FillStyleAction && !((FillStyleAction) this).wholeShape) {
                applyRange(TextBody.of(shapeRef));
            }
        }
        if (!(this instanceof FillStyleAction) || this instanceof FillStyleAction && !((FillStyleAction) this).wholeShape) {
            applyRange(TextBody.of(shapeRef));
        }
        boolean changed = selectTarget(target, (ShapeNode) shapeRef.getView());
        ActionContext selectable = target.editor.getSelection();
        // A frame selection is redrawn and focused so that the shape's view is brought up to date.
        if (selectable instanceof FrameObject) {
            getContext().editor.getDocumentView().getRenderer().invalidate(shapeRef);
            getContext().editor.focusView(shapeRef.getView());
        }
        // When reselecting produced a new selection object, it becomes the target and the caret
        // flag and range are applied to it as well.
        if (changed && target != selectable) {
            target = selectable;
            CellNode cell2 = resolveShape(target);
            if (cell2 != null) {
                if (this instanceof CharacterStyleAction) {
                    cell2.setCaretAfter(((CharacterStyleAction) this).fitToText);
                } else if (this instanceof CellHeightSync) {
                    cell2.setCaretAfter(((CellHeightSync) this).fitToText);
                } else if (this instanceof BaseStyleAction) {
                    cell2.setCaretAfter(((BaseStyleAction) this).getOriginalFlag());
                }
            }
            if (!(this instanceof FillStyleAction) || this instanceof FillStyleAction && !((FillStyleAction) this).wholeShape) {
                applyRange(TextBody.of(shapeRef));
            }
        }
    }

    // Walks the slide's shape tree to find the shape or table cell carrying the saved id.
    public final void findShapeById() {
        // Children of the shape tree are scanned from just after its group properties node to the
        // tree's end marker.
        Placeholder placeholder = shapeRecord.content.getRootElement().getChild(ShapeContent.P2006_SPTREE, 0);
        Placeholder child = placeholder.getChild(ShapeContent.P2006_GRPSPPR, 0).getEndMarker().getNextNode();
        EndMarker end = placeholder.getEndMarker();
        // The loop stops one child before the last, so the last child gets the same two checks
        // below.
        for (; child != null && child.getEndMarker().getNextNode() != end; child = child.getEndMarker().getNextNode()) {
            if (child.getType() == ElementType.P2006_SP) {
                // A plain shape matches through its nvSpPr/cNvPr id; its txBody becomes rootNode.
                ShapeContainer spNode = (ShapeContainer) child.getChild(ShapeContent.P2006_NVSPPR, 0);
                if (spNode != null) {
                    Property idProp = ((ShapeContainer) spNode.getChild(ShapeContent.P2006_CNVPR, 0)).getProperty(PropertyKey.PR_P2006_CNVPR_ID);
                    if (shapeId == ((Integer) idProp.getValue()).intValue()) {
                        shapeRef = (ShapeContainer) child;
                        bodyNode = (rootNode = child.getChild(ShapeContent.P2006_TXBODY, 0)).getEndMarker();
                        anchorParent = shapeRef;
                        return;
                    }
                }
            }
            if (child.getType() == ElementType.P2006_GRAPHICFRAME) {
                Property idProp = child.getChild(ShapeContent.P2006_CNVPR, 0).getProperty(PropertyKey.PR_P2006_CNVPR_ID);
                if (shapeId == ((Integer) idProp.getValue()).intValue()) {
                    // A graphic frame matching the id resolves to the cell at the selected row and
                    // column, and that cell's txBody becomes rootNode.
                    shapeRef = findCellFrame(child);
                    bodyNode = (rootNode = shapeRef.getChild(ShapeContent.A2006_TXBODY, 0)).getEndMarker();
                    anchorParent = shapeRef;
                    return;
                }
            }
        }
        if (child.getType() == ElementType.P2006_SP) {
            ShapeContainer spNode = (ShapeContainer) child.getChild(ShapeContent.P2006_NVSPPR, 0);
            if (spNode != null) {
                Property idProp = ((ShapeContainer) spNode.getChild(ShapeContent.P2006_CNVPR, 0)).getProperty(PropertyKey.PR_P2006_CNVPR_ID);
                if (shapeId == ((Integer) idProp.getValue()).intValue()) {
                    shapeRef = (ShapeContainer) child;
                    bodyNode = (rootNode = child.getChild(ShapeContent.P2006_TXBODY, 0)).getEndMarker();
                    anchorParent = shapeRef;
                    return;
                }
            }
        }
        if (child.getType() == ElementType.P2006_GRAPHICFRAME) {
            Property idProp = child.getChild(ShapeContent.P2006_CNVPR, 0).getProperty(PropertyKey.PR_P2006_CNVPR_ID);
            if (shapeId == ((Integer) idProp.getValue()).intValue()) {
                shapeRef = findCellFrame(child);
                bodyNode = (rootNode = shapeRef.getChild(ShapeContent.A2006_TXBODY, 0)).getEndMarker();
                anchorParent = shapeRef;
            }
        }
    }

    /**
     * Hook that does nothing here; applyBounds calls it once for each paragraph in the selection,
     * and subclasses override it to change that text.
     */
    public void onTextChanged(TextParagraph run) {
    }

    /**
     * Saves the cell's selection as indices. A collapsed caret returns right after that without
     * splitting anything or calling the hook.
     */
    public final void applyBounds(CellNode cell) {
        TextSelection range = null;
        int fallbackOffset = 0;
        TextSelection existing = cell.getRange();
        ShapeContainer shapeNode = (ShapeContainer) cell.shapeView.getModel();
        if (existing != null) {
            TextBody body = TextBody.of(shapeNode);
            startIndex = body.indexOf(existing.start);
            endIndex = body.indexOf(existing.end);
            if (!existing.isRange()) {
                return;
            }
        }
        if (existing != null) {
            TextPosition startPos = existing.start;
            TextPosition endPos = existing.end;
            ShapeContainer startShape = startPos.getRunNode().getParent().getParent();
            ShapeContainer endShape = endPos.getRunNode().getParent().getParent();
            int offset = endPos.getOffset();
            int atEnd;
            if (!endPos.isLast() && endPos.getRunNode().getLength() != 0) {
                atEnd = 0;
            } else {
                atEnd = 1;
            }
            int sameShape;
            if (startShape == endShape) {
                sameShape = 1;
            } else {
                sameShape = 0;
            }
            TextParagraph split;
            int removedLength;
            // The start run is split so the selection begins at the start of a run. In the same
            // run, removedLength is the number of characters left in front, so end offsets shift
            // back by that much.
            if (!startPos.isFirst()) {
                TextParagraph para = new TextParagraph(startShape);
                int textLength = para.getTextLength();
                split = para.splitAt(startPos.getOffset());
                removedLength = sameShape != 0 ? textLength - split.getTextLength() : 0;
                startPos = split.getPosition(0);
            } else {
                split = null;
                removedLength = 0;
            }
            if (existing.isRange()) {
                if (atEnd == 0) {
                    if (sameShape != 0 && split != null) {
                        endShape = split.getShape();
                        endPos.set(split.getElement(), offset - removedLength);
                    }
                    // Example: in run "abcdefgh", selecting offsets 2 to 5 splits at 2, leaving
                    // "cdefgh" with removedLength 2. The end moves to offset 3, and splitting at 4
                    // leaves "cdef" as the selected run.
                    new TextParagraph(endShape).splitAt(offset + 1 - removedLength);
                } else if (sameShape != 0 && split != null) {
                    int textLength = split.getTextLength();
                    // When the end is the run's last position or the run is empty, no split is
                    // made at the end. In the same run the end moves to the last character of the
                    // split, or to 0 if it is empty.
                    endPos.set(split.getElement(), textLength != 0 ? textLength - 1 : fallbackOffset);
                }
                range = new TextSelection(startPos, endPos);
            } else {
                if (atEnd == 0) {
                    ShapeContainer targetShape = split != null ? split.getShape() : endShape;
                    new TextParagraph(targetShape).splitAt(1);
                    if (split != null) {
                        endPos.set(split.getElement(), 0);
                    }
                }
                range = new TextSelection(startPos);
            }
        }
        // Each paragraph inside the new range is passed to onTextChanged; the body and
        // paragraph-list callbacks do nothing.
        TextTreeVisitor.visit(shapeNode, range, new TextTreeVisitor.Listener() {
            @Override
            public final void onBody(TextBody body) {
            }

            @Override
            public final void onParagraphs(RunNode paragraphs) {
            }

            @Override
            public final void onParagraph(TextParagraph run) {
                onTextChanged(run);
            }
        });
        cell.setRange(range);
    }

    @Override
    public void undo() {
        // Relocation checks the owner here, whereas refreshShape checks the container; either
        // check missing a part leads to findShapeById.
        ObjectTypeResolver resolver = (ObjectTypeResolver) getContext().editor.getDocumentView().getRenderer();
        if (shapeRecord != null && shapeRecord.state == PartState.IN_POOL) {
            shapeRecord = ((PresentationDocument) resolver.getActiveDocument()).getPooledPart(poolKey);
            findShapeById();
        }
        if (shapeRef.getOwner() == null || shapeRef.getOwner().getPart() == null) {
            findShapeById();
        }
        super.undo();
        if (rootNode != null) {
            ShapeProperties properties = rootNode instanceof ShapeContainer ? ((ShapeContainer) rootNode).getShapeData() : null;
            if (properties != null) {
                properties.getChildren().clear();
            }
        }
        // With a live view the whole slide root is redrawn; otherwise only the shape is.
        if (shapeRef.getView() != null) {
            GraphicShape graphic = (GraphicShape) shapeRecord.content.getRootElement();
            getContext().editor.getDocumentView().getRenderer().invalidate(graphic);
        } else {
            getContext().editor.getDocumentView().getRenderer().invalidate(shapeRef);
        }
        boolean changed = selectTarget(target, (ShapeNode) shapeRef.getView());
        ActionContext selectable = target.editor.getSelection();
        if (changed) {
            target = selectable;
        }
        CellNode cell = resolveShape(selectable);
        ShapeContainer shapeNode = (ShapeContainer) cell.shapeView.getModel();
        // If the selection's cell model is not shapeRef, the context is rebound to shapeRef's view
        // so that the range is built on the relocated body.
        if (shapeRef != shapeNode || shapeRef.getView().getModel() != shapeNode.getView().getModel()) {
            shapeNode = shapeRef;
            getContext().bindView((ShapeNode) shapeRef.getView());
        }
        TextBody body = TextBody.of(shapeNode);
        TextSelection range;
        if (startIndex == endIndex && startIndex != -1) {
            range = new TextSelection(body.positionAt(startIndex));
        } else if (startIndex != endIndex) {
            TextPosition startPos = body.positionAt(startIndex);
            TextPosition endPos = body.positionAt(endIndex);
            if (startPos != null && endPos != null) {
                range = new TextSelection(body.positionAt(startIndex), body.positionAt(endIndex));
            } else {
                TextSelection startOnly = startPos != null && endPos == null ? new TextSelection(startPos) : null;
                range = startPos == null && endPos != null ? new TextSelection(endPos) : startOnly;
            }
        } else {
            range = null;
        }
        // The caret flag is restored from the first matching subclass type.
        if (this instanceof TextRunCommand) {
            cell.setCaretAfter(((TextRunCommand) this).fitToText);
        } else if (this instanceof TextCommand) {
            cell.setCaretAfter(((TextCommand) this).caretAtEnd);
        } else if (this instanceof CharacterStyleAction) {
            cell.setCaretAfter(((CharacterStyleAction) this).fitToText);
        } else if (this instanceof CellHeightSync) {
            cell.setCaretAfter(((CellHeightSync) this).fitToText);
        } else if (this instanceof BaseStyleAction) {
            cell.setCaretAfter(((BaseStyleAction) this).getOriginalFlag());
        }
        // Fill actions leave no text selection. Each style preview matching the command's type is
        // cleared so the undone style is not still shown.
        if (!(this instanceof FillStyleAction)) {
            cell.setRange(range);
        } else {
            cell.setRange((TextSelection) null);
        }
        if (this instanceof LineStyleAction) {
            cell.setLinePreview((LinePreview) null);
        }
        if (this instanceof FillStyleAction) {
            cell.setFillPreview((FillPreview) null);
        }
        if (this instanceof ShadowStyleAction) {
            cell.setShadowPreview((ShadowPreview) null);
        }
        if (this instanceof LineWidthAction) {
            cell.setLineWidthPreview(0);
        }
        if (this instanceof TextStyleAction) {
            cell.setTextStylePreview(null);
        }
    }

    /** A text command that keeps the caret-after flag it was made with; undo puts the flag back. */
    abstract static class TextRunCommand extends SlideElementAction {
        boolean fitToText;

        TextRunCommand(ActionContext context) {
            super(context);
        }
    }
}
