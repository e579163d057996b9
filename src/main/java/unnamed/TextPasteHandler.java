/*
 * Turns a TextPasteEvent into a command, chosen by the resolved type of the selected slide node's
 * content and by the active context. Types outside Sp, Pic, PlaceHolder and GraphicFrame either
 * paste into a cell's text, typing line by line through appendText, or create a new text shape
 * through createTextShape, while None and NotPaste give null. The four listed types go to the
 * second branch, which may return a graphic frame, text or Sp command, or replace the selected
 * placeholder shape. The isReplace and append flags carry the cell checks into that final replace
 * step.
 */
package unnamed;

public final class TextPasteHandler extends HandlerBase {

    /**
     * Types the text line by line, a paragraph break ("\r") between lines; leading line breaks are
     * dropped. For example, "a\r\nb" is typed as "a", "\r", "b".
     */
    private void appendText(CommandBatch batch, String text) {
        // Both CRLF and a lone CR become LF, so every line break is a single newline before
        // splitting.
        String text1 = text.replaceAll("\r\n?", "\n");
        // Leading breaks are stripped one at a time, so a text made only of breaks becomes empty
        // and splits into one empty line that adds nothing.
        while (text1.startsWith("\n") && text1.length() > 0) {
            text1 = text1.substring(1);
        }
        // The -1 limit keeps trailing empty strings, so "a\n" splits into "a" and "" and still
        // ends with a "\r" action.
        String[] lines = text1.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // A break goes before every line except the first, so empty lines in between still
            // produce their breaks: "a\n\nb" gives "a", "\r", "\r", "b".
            if (i > 0) {
                batch.add(new CaretTypingAction(this.manager.current, "\r"));
            }
            if (lines[i].isEmpty()) {
                continue;
            }
            CaretTypingAction caretTypingAction = new CaretTypingAction(this.manager.current, lines[i]);
            // Only the text actions get scrollPending set, and the "\r" actions keep the default.
            caretTypingAction.scrollPending = true;
            batch.add(caretTypingAction);
        }
    }

    /**
     * Resolves the placeholder of the slide node at the layout's selected index and wraps the text
     * in a TextCreateCommand. It returns null when that content has no placeholder.
     */
    private Command createTextShape(String text) {
        int index = manager.current.view.getSession().getLayout().getSelectedIndex();
        ShapeHolder phd = this.manager.current.view.getSession().getSlideTree().getNodeAt(index).getContent().asShapeHolder().asPlaceholder();
        GraphicShape graphicShape = null;
        if (phd != null) {
            graphicShape = (GraphicShape)phd;
        }
        Command cmd = graphicShape != null ? new TextCreateCommand(this.manager.current, graphicShape, text) : null;
        return cmd;
    }

    @Override
    public final Command handle(HandlerEvent evt) {
        Command result = null;
        // isReplace starts true and append starts false. The cell checks in the second branch may
        // change them before the replace step reads them.
        boolean isReplace = true;
        boolean append = false;
        if (evt.getClass().equals(TextPasteEvent.class)) {
            EditorSession session = this.manager.current.view.getSession();
            GroupShape group = session.getSlideTree().getNodeAt(session.getLayout().getSelectedIndex());
            ShapeHolder holder = group.getContent();
            // The type comes from the shared resolver instance applied to the selected node's
            // content, and it chooses between the two branches below.
            ShapeType tt = TextTypeResolver.getInstance().resolveType(holder);
            if (!tt.equals(ShapeType.Sp) && !tt.equals(ShapeType.Pic) && !tt.equals(ShapeType.PlaceHolder) && !tt.equals(ShapeType.GraphicFrame)) {
                // None and NotPaste skip all of this and return null.
                if (!tt.equals(ShapeType.None) && !tt.equals(ShapeType.NotPaste)) {
                    ActionContext actionContext = session.getEditState().getActiveContext();
                    // A missing node, a picture node or placeholder content leads to a new text
                    // shape built from the resolver's text, instead of a paste into the context.
                    if (actionContext.node == null || actionContext.node instanceof PictureShape || actionContext.node.getContent() instanceof PlaceholderShape) {
                        result = createTextShape(TextTypeResolver.getInstance().getText());
                        return result;
                    } else {
                        // The cell is either the context itself or a table selection's cell
                        // editor. Any other context leaves it null and falls through to creating a
                        // text shape.
                        CellNode cellNode = (CellNode) (actionContext instanceof CellNode ? actionContext : actionContext instanceof TableSelection ? ((TableSelection)actionContext).getCellEditor() : null);
                        if (actionContext != null && cellNode != null) {
                            // The cell is resolved again from manager.current, and if that yields
                            // none, result stays null.
                            CellNode cellNode2 = asTextBody(this.manager.current);
                            if (cellNode2 != null) {
                                // Without a caret or range, TextCommand gets the resolver's text
                                // only when the shape resolves to Text. Otherwise it is built
                                // without text.
                                if (cellNode2.getTarget() == null) {
                                    ShapeHolder shapeHolder = this.manager.current.node.getContent();
                                    TextTypeResolver ttr = shapeHolder.getProperties().typeResolver.getTypeResolver();
                                    result = ttr.resolveType(shapeHolder).equals(ShapeType.Text) ? new TextCommand(this.manager.current, ttr.getText()) : new TextCommand(this.manager.current);
                                    return result;
                                } else {
                                    CommandBatch batch = new CommandBatch(manager.current);
                                    result = batch;
                                    // The cell is re-read from the batch's context. With a range,
                                    // a delete typing action is queued ahead of the pasted text.
                                    cellNode2 = asTextBody(batch.getContext());
                                    if (cellNode2.getLink() != null && cellNode2.getLink().isRange()) {
                                        batch.add(new CaretTypingAction(manager.current, CaretTypingAction.DELETE, true));
                                    }
                                    // The resolver comes from the cell shape's own properties.
                                    // Text content is typed line by line through appendText, and
                                    // any other type adds a bare TextCommand to the batch.
                                    ShapeHolder shapeHolder = cellNode2.node.getContent();
                                    TextTypeResolver ttr = shapeHolder.getProperties().typeResolver.getTypeResolver();
                                    if (ttr.resolveType(shapeHolder).equals(ShapeType.Text)) {
                                        this.appendText(batch, ttr.getText());
                                        return result;
                                    } else {
                                        batch.add(new TextCommand(manager.current));
                                        return result;
                                    }
                                }
                            }
                            return result;
                        }
                        result = createTextShape(TextTypeResolver.getInstance().getText());
                        return result;
                    }
                }
                return result;
            } else {
                // This branch handles Sp, Pic, PlaceHolder and GraphicFrame content. The batch is
                // built first so its context can be checked as a frame or a cell.
                CommandBatch batch = new CommandBatch(manager.current);
                ActionContext actionContext = batch.getContext();
                // A frame whose parent content resolves to GraphicFrame returns a
                // GraphicFrameCommand for the frame's own placeholder at once. The resolver used
                // is the one from the frame node's properties.
                boolean checkOk = actionContext instanceof FrameObject;
                if(checkOk){
                    ActionContext ctx = (FrameObject)actionContext;
                    ShapeHolder ctxShapeHolder = ctx.node.getContent();
                    TextTypeResolver ctxPresentation = ctxShapeHolder.getProperties().typeResolver.getTypeResolver();
                    ShapeType ctxShapeType = ctxPresentation.resolveType(ctx.node.getParent().getContent());
                    if(ShapeType.GraphicFrame.equals(ctxShapeType)){
                        return new GraphicFrameCommand(ctx, (GraphicShape)ctx.node.getContent().asShapeElement().asPlaceholder());
                    }
                }
                if (actionContext instanceof CellNode) {
                    CellNode cellNode = (CellNode)actionContext;
                    TextShape textShape = (TextShape)cellNode.node.getContent();
                    String text1 = null;
                    textShape.getProperties().getTextInfo().getTypeResolver();
                    // text1 is set only when text is found in the shape and its text value is
                    // empty. In that case the resolver's text is taken and the event is marked
                    // handled.
                    if (TextTypeResolver.findText(textShape) != null && textShape.getProperties().getTextInfo().getTypeResolver().getTextValue(textShape).equals("")) {
                        text1 = textShape.getProperties().getTextInfo().getTypeResolver().getText();
                        ((TextPasteEvent)evt).handled = true;
                    }
                    ShapeHolder shapeHolder = cellNode.node.getContent();
                    ShapeProperties ctx = shapeHolder.getProperties();
                    TextTypeResolver ctxPresentation = ctx.typeResolver.getTypeResolver();
                    ShapeType ctxShapeType = ctxPresentation.resolveType(cellNode.node.getContent());
                    // A cell whose own content resolves to GraphicFrame returns a
                    // GraphicFrameCommand right away, before any of the text checks.
                    if(ShapeType.GraphicFrame.equals(ctxShapeType)){
                        return new GraphicFrameCommand(actionContext, (GraphicShape)actionContext.node.getContent().asShapeElement().asPlaceholder());
                    }
                    // With no text, a caret or a missing link keeps append false. A range adds a
                    // TextBreakCommand and sets append, so the later replace is queued into the
                    // same batch.
                    if (text1 == null || text1.equals("")) {
                        isReplace = true;
                        if (cellNode.getLink() == null || !cellNode.getLink().isRange()) {
                            append = false;
                        } else {
                            batch.add(new TextBreakCommand(manager.current));
                            append = true;
                        }
                    } else if (cellNode.getLink() != null) {
                        if (!cellNode.getLink().isRange()) {
                            isReplace = true;
                            if (ctxShapeType.equals(ShapeType.Text)) {
                                this.appendText(batch, text1);
                                return batch;
                            }
                            if (ctxShapeType.equals(ShapeType.Sp)) {
                                result = new SpCommand(manager.current, (GraphicShape)cellNode.node.getContent().asShapeElement().asPlaceholder());
                                return result;
                            }
                            if(!ctxShapeType.equals(ShapeType.Pic) && !ctxShapeType.equals(ShapeType.PlaceHolder)){
                                isReplace = false;
                            }
                        }
                    } else {
                        // With text and no link, Text returns a TextCommand holding that text and
                        // Sp returns an SpCommand. Other types except Pic and PlaceHolder clear
                        // isReplace.
                        isReplace = true;
                        Command cmd;
                        if (ctxShapeType.equals(ShapeType.Text)) {
                            cmd = new TextCommand(this.manager.current, text1);
                            return cmd;
                        }
                        if (ctxShapeType.equals(ShapeType.Sp)) {
                            cmd = new SpCommand(this.manager.current, (GraphicShape)actionContext.node.getContent().asShapeElement().asPlaceholder());
                            return cmd;
                        }
                        if(!ctxShapeType.equals(ShapeType.Pic) && !ctxShapeType.equals(ShapeType.PlaceHolder)){
                            isReplace = false;
                        }
                    }
                }
                // The replace step is reached by non-cell contexts and by cells that the checks
                // above left replaceable. It works on the placeholder of the selected slide node.
                if (isReplace) {
                    int index = manager.current.view.getSession().getLayout().getSelectedIndex();
                    ShapeHolder phd = this.manager.current.view.getSession().getSlideTree().getNodeAt(index).getContent().asShapeHolder().asPlaceholder();
                    GraphicShape graphicShape = null;
                    if (phd != null) {
                        graphicShape = (GraphicShape) phd;
                    }
                    // Without a placeholder, result stays null.
                    if (graphicShape != null) {
                        ShapeProperties ctx = graphicShape.getProperties();
                        TextTypeResolver ctxPresentation = ctx.typeResolver.getTypeResolver();
                        ShapeType ctxShapeType = ctxPresentation.resolveType(graphicShape);
                        // A placeholder that resolves to GraphicFrame gets a GraphicFrameCommand
                        // instead of a replace.
                        if(ShapeType.GraphicFrame.equals(ctxShapeType)){
                            result = new GraphicFrameCommand(manager.current, graphicShape);
                        }
                        else {
                            // With append set, the replace runs after the TextBreakCommand in the
                            // batch. Otherwise it is returned alone.
                            if (append) {
                                batch.add(new ShapeReplaceCommand(manager.current, graphicShape));
                                result = batch;
                            } else {
                                result = new ShapeReplaceCommand(manager.current, graphicShape);
                            }
                        }
                    }
                }
            }

        }
        return result;
    }
}
