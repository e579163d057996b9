/*
 * Connects the Android input method to the editor's text model by converting between flat
 * character offsets and TextPositions inside the selected shape or table cell. Each query starts
 * from the dispatcher's selected object, unwrapped to a CellNode. getPlainText flattens the
 * containing shape or cell into a string, and getCursorPos, getSelectionEnd and setSelection map
 * offsets using ShapeIterator plus the cell's trailing flag. replaceText and commitNewline express
 * an edit as per-character deletion events followed by NoticeMessage insertions, then run
 * scrollRunnable. Listeners are notified about edit mode, focus and picker requests.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.norvavio.moffice.presentation.interaction.view.EditViewBase;

public final class TextInputHost
        implements InputConnectionHost
{
    /**
     * Same object as editor.getView(); used to check that the session is in EDIT mode before
     * notifying listeners.
     */
    private EditViewBase editView         = null;
    private TextInputCallbacks.DeleteCallback deleteCallback = null;
    private CharSequence composingText    = "";
    private boolean      hasPendingText   = false;
    /**
     * Set through setCompositionCount; showKeyboard only acts while it is non-zero and resets it
     * to 0.
     */
    private int          compositionCount = 0;

    private TextInputCallbacks.EditCallback editCallback = null;

    protected TextState textState = null;

    protected SelectionManager.SelectionState selectionState = null;
    private EditorSession editor;
    public int mSoftKeyBoardHeight = 0;
    private View view;
    private InputConnectionImpl inputConnection;

    /**
     * Receivers of the onTextChanged, onBatchChanged and showInputMethodPicker notifications;
     * filled through addListener.
     */
    public ListenerList<InputConnectionListener> listeners = new ListenerList<InputConnectionHost.InputConnectionListener>();
    /**
     * editor.getView() must be an EditViewBase. The text state and selection state are read from it
     * once, here.
     */
    public TextInputHost(EditorSession editor,
                         View view
                         )
    {

        this.editor = editor;
        // Both casts throw ClassCastException if the editor's view is not an EditViewBase.
        // textState is read once here, so if the view later hands out a different TextState object
        // this host keeps the first one.
        this.editView = (EditViewBase) editor.getView();
        this.textState = ((EditViewBase) editor.getView()).getTextState();
        this.selectionState = editor.getSelectionManager().getSelectionState();
        this.view = view;

        // Turns a delete request into an INPUTMETHOD_DELETE InputEvent for the text state's input
        // listener; with no listener the request is dropped.
        this.deleteCallback = new TextInputCallbacks.DeleteCallback()
        {

            @Override
            public final void onDelete()
            {
                InputEvent event = new InputEvent();
                event.type = InputMethodAction.INPUTMETHOD_DELETE;
                TextState state = textState;
                if (state.inputListener != null) {
                    state.inputListener.onInputMethodEvent(event);
                }
            }

        };
        this.editCallback = new TextInputCallbacks.EditCallback()
        {
        };

        // The connection gets this host and the view, and is enabled at once, so beginBatchEdit
        // normally finds it already present.
        this.inputConnection = new InputConnectionImpl(this, view);
        inputConnection.setEnabled(true);
    }
    /**
     * Tries to select the whole span around the caret and dispatch a single TableSelectEvent on
     * it, instead of one event per character. It returns false and changes nothing when offset
     * lies outside [spanStart, spanEnd] or a moved endpoint is not valid. Two copies of the caret
     * are moved apart, front backwards and tail forwards. The trailing flag decides whether the
     * first step is skipped, because a trailing caret already stands past the character at its
     * position.
     */
    private boolean selectSpan(int spanStart, int spanEnd, int offset,
                               TextPosition caretPos, CellNode cell, boolean isBack)
    {
        boolean sucessed = false;

        if (offset >= spanStart && offset <= spanEnd) {

            TextPosition frontPos = new TextPosition(caretPos);
            TextPosition tailPos = new TextPosition(caretPos);
            TextSelection cursor = new TextSelection(frontPos, tailPos);

            // Caret at the span end: front steps back once per character, minus one when trailing,
            // and when not trailing tail also steps back once. Example: span 2..5, not trailing,
            // moves front back three steps and tail back one; trailing moves front back two and
            // leaves tail.
            if (offset == spanEnd) {
                boolean firstP = true;
                for (int i = spanStart; i < spanEnd; i++) {
                    if (!cell.isTrailing() || !firstP) {
                        if (!cell.isTrailing() && firstP) {
                            tailPos.previous();
                        }
                        frontPos.previous();
                    }
                    firstP = false;
                }
                if (frontPos.isValid()) {
                    sucessed = true;
                } else {
                    return sucessed;
                }
            } else if (offset == spanStart) {
                boolean firstP = true;
                for (int i = spanStart; i < spanEnd; i++) {
                    if (cell.isTrailing() || !firstP)
                        tailPos.next();
                    firstP = false;
                }
                if (tailPos.isValid()) {
                    sucessed = true;
                } else {
                    return sucessed;
                }
            } else if (offset > spanStart && offset < spanEnd) {

                boolean firstP = true;
                for (int i = spanStart; i < offset; i++) {
                    if (!cell.isTrailing() || !firstP)
                        frontPos.previous();
                    firstP = false;
                }
                if (frontPos.isValid()) {
                    sucessed = true;
                } else {
                    return sucessed;
                }

                firstP = true;
                for (int i = spanEnd; i > offset; i--) {
                    if (cell.isTrailing() || !firstP)
                        tailPos.next();
                    firstP = false;
                }

                if (tailPos.isValid()) {
                    sucessed = true;
                } else {
                    return sucessed;
                }

            }

            // The new range replaces the cell's selection with trailing cleared, so the dispatched
            // event acts on exactly that span.
            cell.selectRange(cursor);
            cell.setTrailing(false);
            TableSelectEvent selector = new TableSelectEvent(false,
                    isBack);
            editor.getDispatcher().dispatch(selector);

            // If the caret offset after the event is not spanStart, setSelection collapses the
            // caret there.
            if(getCursorPos()!=spanStart){
                setSelection(spanStart, spanStart);
                DebugLog.d("jdoe update cursor","cursor has been updated");
            }
            sucessed = true;
        }
        return sucessed;
    }

    /**
     * Flattens the text of the shape, or for a TableSelection the table cell, that holds the
     * selection end. Run pieces contribute their text. A paragraph element adds "\n" when text
     * precedes it or an earlier paragraph was seen, and a break adds "\n" only once some text
     * exists. Example: paragraphs "ab", "" and "c" give "ab\n\nc". Returns "" with no cell editor
     * or text selection; getTextLength and getTextBetween read this string directly.
     */
    private String getPlainText()
    {
        String text = "";
        ActionContext selObj = (ActionContext) editor.getDispatcher().getSelectedObject();
        CellNode cellEditor = unwrapEditor(selObj);

        if (cellEditor == null || cellEditor.getTextSelection() == null)
            return text;

        // A table selection reads from the table cell, anything else from the enclosing shape.
        // getCursorPos, getSelectionEnd, isAtParagraphStart and setSelection make the same choice.
        ElementType containerType = ElementType.P2006_SP;
        if (selObj instanceof TableSelection) {
            containerType = ElementType.A2006_TC;
        }
        ShapeContainer element = (ShapeContainer) cellEditor.getTextSelection().end.getElement().findAncestor(containerType);
        EndMarker end = element.getEnd();
        TextRangeIterator ite = new TextRangeIterator(
                element);
        int parasCount = 0;

        // Walks element by element until the container's end marker, so the order of
        // TextRangeIterator decides the order of the text.
        while (!ite.current.equals(end)) {
            Placeholder e = ite.current;
            if (e.getType().equals(ElementType.P2006_PIECE)) {
                text += ((TextRun) e).getText();
            }
            if (e.getType().equals(ElementType.A2006_P)) {
                if (!text.equals(""))
                    text += "\n";
                else if (parasCount > 0) {
                    text += "\n";
                }
                parasCount++;
            }
            if (e.getType().equals(ElementType.A2006_BR)
                    && !text.equals(""))
                text += "\n";
            ite.moveNext();
            continue;
        }
        return text;
    }

    /**
     * Returns the CellNode itself, the cell editor of a TableSelection, or null for anything else,
     * including null.
     */
    private static CellNode unwrapEditor(final ActionContext obj)
    {
        if (obj instanceof CellNode) {
            return (CellNode) obj;
        } else if (obj instanceof TableSelection) {
            return ((TableSelection) obj).getCellEditor();

        }
        return null;
    }

    /**
     * True when the paragraph's bullet type is anything but buNone. Any exception while following
     * the properties chain counts as no bullet.
     */
    private static boolean hasBullet(final TextParagraph paragraph)
    {
        boolean hasNumber = false;
        try {
            if (((ParagraphProperties) paragraph.getParagraphNode().getPropertiesNode().getValue())
                    .getParagraphStyle().getBullet().getBulletType() != BulletType.TextBulletType_buNone)
                hasNumber = true;
        } catch (Exception ignored) {
        }
        return hasNumber;
    }

    @Override
    public final boolean isInputActive()
    {

        return inputConnection.isInputActive();
    }

    @Override
    public final void showKeyboard()
    {
        // Only acts while a composition is counted. It finishes composing text and clears the
        // count. When the InputMethodManager is available it also marks the host active, makes the
        // view focusable and focused, restarts input on it and shows the soft keyboard. With a
        // count of 0 nothing happens.
        if(compositionCount!=0){
            inputConnection.getConnection().finishComposingText();
            compositionCount = 0;
            inputConnection.getConnection().finishComposingText();
            InputMethodManager imm = (InputMethodManager) ((View) editor.getView())
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                active = true;
                View view = (View) editor.getView();
                view.setFocusable(true);
                view.requestFocus();

                imm.restartInput(view);
                imm.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Converts the selection start into a character offset. ShapeIterator.indexOf gives the
     * caret's index inside the shape or cell, and a trailing caret stands after that character, so
     * one is added. Example: index 3 trailing gives 4; index 3 not trailing on a non-empty run
     * gives 3. Index 0 needs the extra checks below, because an empty run or paragraph also
     * reports 0. Any exception yields 0.
     */
    @Override
    public final int getCursorPos()
    {
        int pos = 0;
        try {
            ActionContext cellEditor = (ActionContext) editor
                    .getDispatcher().getSelectedObject();
            CellNode paraWrapper = unwrapEditor(cellEditor);

            if (paraWrapper == null || paraWrapper.getTextSelection() == null) {
                return pos;
            }
            ElementType shapeType = ElementType.P2006_SP;
            if (cellEditor instanceof TableSelection) {
                shapeType = ElementType.A2006_TC;
            }

            TextPosition caretPos = paraWrapper.getTextSelection().start;

            TextElement textEle = caretPos.getElement();

            ShapeContainer element = (ShapeContainer) textEle.findAncestor(shapeType);
            new ShapeIterator(element);
            pos = ShapeIterator.indexOf(caretPos, shapeType);

            if (pos == 0) {
                ShapeContainer shape = (ShapeContainer) textEle
                        .findAncestor(ElementType.A2006_R);
                TextRun runObj = (TextRun) new TextParagraph(shape).getFirstRun();

                String text = null;
                int length = 0;
                if (runObj != null) {
                    text = runObj.getText();
                    if (text != null) {
                        length = text.length();
                    }
                }
                // The first run under the caret's A2006_R ancestor is missing or empty. The offset
                // becomes 1 only if the flattened text is non-empty and the paragraph list built
                // from the caret's A2006_P ancestor finds a paragraph; otherwise it stays 0.
                if (runObj == null || text == null || length <= 0) {

                    String plainText = getPlainText();
                    if (plainText.length() > 0) {
                        ShapeContainer pElement = (ShapeContainer) textEle
                                .findAncestor(ElementType.A2006_P);
                        ParagraphList paraList = new ParagraphList(
                                (ShapeContainer) pElement);

                        if (paraList.findParagraph() != null) {
                            pos = 1;
                        }
                    }
                } else {
                    if (paraWrapper.isTrailing()) {
                        pos++;
                    }
                }
            } else {
                if (paraWrapper.isTrailing()) {
                    pos++;
                } else {
                    // textEle is cast to TextRun here; for another element type the cast throws
                    // and the catch returns 0. An empty run at a non-zero index adds one.
                    String text = ((TextRun)textEle).getText();
                    if(text != null && text.length() != 0){
                    }else{
                        pos++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pos = 0;
        }
        return pos;
    }

    /**
     * Applies the getCursorPos conversion to the selection end. For a range, the end position
     * names the last selected character, since setSelection stores end - 1 there, so one is added
     * to give an exclusive offset. Example: setSelection(2, 5) stores positions 2 and 4, and this
     * returns 4 + 1 = 5. A collapsed selection follows the same index-0 and trailing rules as
     * getCursorPos.
     */
    @Override
    public final int getSelectionEnd()
    {
        int pos = 0;
        try {

            ActionContext obj = (ActionContext) editor.getDispatcher()
                    .getSelectedObject();
            CellNode paraWrapper = unwrapEditor(obj);

            if (paraWrapper == null || paraWrapper.getTextSelection() == null)
                return pos;

            ElementType shapeType = ElementType.P2006_SP;
            if (obj instanceof TableSelection) {
                shapeType = ElementType.A2006_TC;
            }

            TextSelection caretSelection = paraWrapper
                    .getTextSelection();
            TextPosition caretPos = caretSelection.end;

            TextElement textEle = caretPos.getElement();

            ShapeContainer element = (ShapeContainer) textEle.findAncestor(shapeType);
            new ShapeIterator(element);
            pos = ShapeIterator.indexOf(caretPos, shapeType);
            if (caretSelection.hasSelection() && getPlainText().length() > 0) {
                pos++;
            } else {
                if (pos == 0) {
                    ShapeContainer shape = (ShapeContainer) textEle
                            .findAncestor(ElementType.A2006_R);
                    TextRun runObj = (TextRun) new TextParagraph(shape).getFirstRun();

                    String text = null;
                    int length = 0;
                    if (runObj != null) {
                        text = runObj.getText();
                        if (text != null) {
                            length = text.length();
                        }
                    }
                    if (runObj == null || text == null || length <= 0) {

                        String plainText = getPlainText();
                        if (plainText.length() > 0) {
                            ShapeContainer pElement = (ShapeContainer) textEle
                                    .findAncestor(ElementType.A2006_P);
                            ParagraphList paraList = new ParagraphList(
                                    (ShapeContainer) pElement);

                            if (paraList.findParagraph() != null) {
                                pos = 1;
                            }

                        }
                    } else {
                        if (paraWrapper.isTrailing()) {
                            pos++;
                        }
                    }

                } else {
                    if (paraWrapper.isTrailing()) {
                        pos++;
                    }else {
                        String text = ((TextRun)textEle).getText();
                        if(text != null && text.length() != 0){
                        }else{
                            pos++;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            pos = 0;
        }
        return pos;
    }

    @Override
    public final int getTextLength()
    {
        // Length of the flattened text from getPlainText; 0 when there is no text selection or the
        // flattening throws.
        int len = 0;

        try {
            String plainText = getPlainText();
            len = plainText.length();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return len;
    }

    @Override
    public final void addListener(InputConnectionListener listener)
    {
        this.listeners.add(listener);
    }

    @Override
    public final EditorSession getEditor()
    {
        return editor;
    }

    /**
     * Notifies the listeners that the text changed, if active and in edit mode.
     */
    @Override
    public final void onEditModeEntered()
    {
        // active is set by setActive and by showKeyboard; while it is false no onTextChanged is
        // sent.
        if (active) {
            if (editView != null
                    && editView.getSession().getViewState().getMode().equals(ViewMode.EDIT)) {
                listeners.dispatch(new ListenerList.Callback<InputConnectionListener>() {
                    @Override
                    public final void call(InputConnectionListener listener) {
                        listener.onTextChanged();
                    }
                });
            }
        }
    }

    @Override
    public final void deleteCallbackRun()
    {
        // Runs the delete callback built in the constructor; SoftKeyListener reaches this for
        // delete keys when the cell has no text selection.
        if (deleteCallback != null) {
            deleteCallback.onDelete();
        }
    }

    @Override
    public final CharSequence getComposingText()
    {
        return composingText;
    }

    /**
     * Clear the composition text
     */
    @Override
    public final void clearComposingText()
    {
        composingText = "";
    }

    @Override
    public final boolean hasPendingText()
    {
        return hasPendingText;
    }

    @Override
    public final int getCompositionCount()
    {
        return compositionCount;
    }

    @Override
    public final EditorInputConnection getInputConnection()
    {
        return inputConnection;
    }

    @Override
    public final void restartInput()
    {
        if (inputConnection != null) {
            inputConnection.restartInput();
        }
    }

    @Override
    public final void flushBatch()
    {
        if (inputConnection != null) {
            inputConnection.flush();
        }
    }

    /**
     * True only for a bulleted paragraph, in one of two cases. Either the flattened text of the
     * whole shape or cell is empty, or the caret sits at offset 0 of its element with no range and
     * no trailing, and TextBody.paragraphIndexOf reports 0 for it. Any exception, or a missing
     * cell editor or selection, gives false.
     */
    public final boolean isAtParagraphStart()
    {
        boolean result = false;
        try {
            ActionContext cellEditor = (ActionContext) editor
                    .getDispatcher().getSelectedObject();
            CellNode paraWrapper = unwrapEditor(cellEditor);

            if (paraWrapper == null || paraWrapper.getTextSelection() == null) {
                return result;
            }
            TextPosition caretPos = paraWrapper.getTextSelection().end;
            ElementType shapeType = ElementType.P2006_SP;
            if (cellEditor instanceof TableSelection) {
                shapeType = ElementType.A2006_TC;
            }

            TextElement textEle = caretPos.getElement();

            ShapeContainer paraElement = (ShapeContainer) textEle
                    .findAncestor(ElementType.A2006_R);
            TextParagraph paragraph = new TextParagraph(paraElement);
            boolean hasBullet = hasBullet(paragraph);

            String text = getPlainText();
            int length = text.length();
            if (length == 0 && hasBullet) {
                result = true;
            } else {

                ShapeContainer shape = (ShapeContainer) textEle
                        .findAncestor(shapeType);
                TextBody body = TextBody.from((ShapeContainer) shape);
                int pos = caretPos.getOffset();
                boolean atStart = (pos == 0) && !paraWrapper.getTextSelection().hasSelection();
                atStart = atStart && !paraWrapper.isTrailing();
                if (atStart) {
                    int _pos = body.paragraphIndexOf(caretPos);
                    result = _pos == 0 && hasBullet;
                }

            }
            
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Maps offsets back to positions with ShapeIterator.positionAt. A caret at offset n > 0 is
     * stored on the position of character n - 1 with trailing set, so getCursorPos reads n back;
     * offset 0 is stored on character 0 without trailing. Example: setSelection(3, 3) stores
     * position 2, trailing. A range stores positions start and end - 1 without trailing.
     * Exceptions are printed and leave the selection as far as it got.
     */
    @Override
    public final void setSelection(int start, int end)
    {
        try {
            ActionContext cellEditor = (ActionContext) editor
                    .getDispatcher().getSelectedObject();

            CellNode paraWrapper = unwrapEditor(cellEditor);

            if (paraWrapper == null || paraWrapper.getTextSelection() == null) {
                return;
            }
            ElementType shapeType = ElementType.P2006_SP;
            if (cellEditor instanceof TableSelection) {
                shapeType = ElementType.A2006_TC;
            }

            TextSelection caretSelection = paraWrapper
                    .getTextSelection();
            TextPosition caretPos = caretSelection.end;

            TextElement textEle = caretPos.getElement();

            ShapeContainer element = (ShapeContainer) textEle.findAncestor(shapeType);
            ShapeIterator rangeIte = new ShapeIterator(
                    (ShapeContainer) element);

            if (start == end) {
                TextPosition pos = rangeIte
                        .positionAt(start > 0 ? start - 1 : start);
                if (pos != null) {
                    paraWrapper.setTextSelection(new TextSelection(pos, pos));
                }

                if (start == 0) {
                    paraWrapper.setTrailing(false);
                } else if (pos.getOffset() == 0) {
                    TextPosition lastPos = paraWrapper
                            .getTextSelection().start;
                    int count = ShapeIterator
                            .indexOf(caretPos, shapeType);

                    if (count == start) {
                        paraWrapper.setTrailing(false);
                    } else {
                        paraWrapper.setTrailing(true);
                    }
                } else {
                    paraWrapper.setTrailing(true);
                }
            } else {
                int _end = end > 0 ? end - 1 : end;
                TextPosition startPos = rangeIte.positionAt(start);
                TextPosition endPos = rangeIte.positionAt(_end);
                if (startPos != null && endPos != null) {
                    paraWrapper.setTextSelection(new TextSelection(startPos,
                            endPos));
                    paraWrapper.setTrailing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final String getTextBetween(int start, int end)
    {
        // Substring of the flattened text; an offset out of range or start > end throws inside the
        // try and gives "".
        String text = "";

        try {
            String plainText = getPlainText();
            text = plainText.substring(start, end);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    @Override
    public final boolean commitNewline(int offset, int selectCount)
    {
        // An empty range (offset equals selectCount) inserts "\r" at the caret with one
        // NoticeMessage. A non-empty range is replaced by "\r" through replaceText, which also
        // writes line breaks as "\r". Returns false only if an exception escapes.
        boolean result = false;

        try {
            if (offset == selectCount) {
                NoticeMessage eventInput = new NoticeMessage("\r");
                editor.getDispatcher().dispatch(eventInput);
            } else {
                replaceText("\r", offset, selectCount);
            }
            scrollViewByCaretPos();
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Creates the input connection if needed and starts a batch edit on it.
     */
    @Override
    public final void beginBatchEdit()
    {

        if (inputConnection == null) {
            inputConnection = new InputConnectionImpl(
                    this, view);
            inputConnection.setEnabled(true);
        }

        inputConnection.beginBatchEdit();
    }

    @Override
    public final void setBatchFlag(boolean value)
    {
        if (inputConnection != null) {
            inputConnection.setBatchFlag(value);
        }
    }

    @Override
    public final void endBatchEdit()
    {
        // inputConnection is assigned in the constructor and is never set to null in this class,
        // so no check is made here.
        inputConnection.endBatchEdit();
    }

    /**
     * Replaces characters [start, offset) with sequence. It sends one deletion TableSelectEvent
     * per removed character, or one for the whole span when selectSpan succeeds, then sends
     * sequence as NoticeMessages. An existing range selection is instead removed with a single
     * TableSelectEvent(true). An empty sequence means a pure delete and is passed on as isBack.
     * Returns false with no cell editor or selection, or if anything throws.
     */
    @Override
    public final boolean replaceText(String sequence, int start,
            int offset)
    {
        boolean result = false;
        try {

            ActionContext obj = (ActionContext) editor.getDispatcher()
                    .getSelectedObject();
            CellNode paraWrapper = unwrapEditor(obj);

            TextSelection sel = paraWrapper.getTextSelection();
            if (paraWrapper != null && sel != null) {
                TextPosition caretPos = sel.start;
                SelectionManager dispatcher = editor
                        .getDispatcher();
                boolean isBack = sequence.equals("");

                if (sel.hasSelection()) {
                    dispatcher
                            .dispatch(new TableSelectEvent(
                                    true));
                } else {

                    // isForward is true when the range ends at the caret or does not touch it, and
                    // false when it starts at the caret. Example: with the caret at 4,
                    // replaceText("", 3, 4) gives true and replaceText("", 4, 5) gives false.
                    int pos = getCursorPos();
                    boolean isForward;
                    if (offset == pos) {
                        isForward = true;
                    } else if (start == pos) {
                        isForward = false;
                    } else {
                        isForward = true;
                    }
                    boolean hasSpan = false;

                    // Caret strictly inside the range: selectSpan removes it in one event. If that
                    // fails, pos - start TableSelectEvent(true) and offset - pos
                    // TableSelectEvent(false) are sent; start 2, caret 4, offset 7 gives two and
                    // three events. hasSpan stops the loop below from deleting again.
                    if (start < pos && pos < offset) {

                        if (!selectSpan(start, offset, pos, caretPos,
                                paraWrapper, isBack)) {
                            for (int c = start; c < pos; c++) {
                                dispatcher
                                        .dispatch(new TableSelectEvent(
                                                true));
                            }
                            for (int c = offset; c > pos; c--) {
                                dispatcher
                                        .dispatch(new TableSelectEvent(
                                                false));
                            }
                        }

                        hasSpan = true;

                    } else if (!isForward && paraWrapper.isTrailing()) {

                        // Range starting at a trailing caret: before inserting text, the caret
                        // moves one step on with trailing cleared, so it stands before the next
                        // character instead of after the current one. A pure delete keeps the
                        // trailing form.
                        try {
                            if (!sequence.equals("")) {
                                caretPos.next();

                                paraWrapper.setTextSelection(new TextSelection(
                                        caretPos, caretPos));
                                paraWrapper.setTrailing(false);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The per-character loop runs for a non-empty range not handled above, when
                    // the range is one character long or selectSpan fails. For longer ranges
                    // selectSpan is tried first, and its success skips the loop. Each pass sends
                    // one TableSelectEvent(isForward, isBack).
                    if (start != offset && !hasSpan
                            && (start + 1 >= offset || !selectSpan(start, offset, pos, caretPos,
                                    paraWrapper, isBack))) {
                        for (int c = start; c < offset; c++) {

                            if ((offset > start + 1)) {
                                TextPosition linePos = paraWrapper.getTextSelection().start;

                                // Only for multi-character ranges: when the caret starts its
                                // element, its paragraph is checked for being empty and bulleted.
                                if (linePos.getOffset() == 0) {
                                    ShapeContainer pElement = (ShapeContainer) linePos
                                            .getElement().findAncestor(ElementType.A2006_P);
                                    TextParagraph paragraph = new TextParagraph(
                                            (ShapeContainer) pElement);
                                    // an empty bulleted paragraph needs one more delete
                                    if (paragraph.getTextLength() == 0 && hasBullet(paragraph)) {
                                        dispatcher
                                                .dispatch(new TableSelectEvent(
                                                        isForward, isBack));
                                    }
                                }
                            }

                            dispatcher
                                    .dispatch(new TableSelectEvent(
                                            isForward, isBack));

                        }
                    }
                }

                // A replacement of range [0, 1) always clears trailing before the insertion below.
                if (start == 0 && offset == 1)
                    paraWrapper.setTrailing(false);
                // Splitting with limit -1 keeps trailing empty pieces, so each "\n" becomes
                // exactly one "\r" NoticeMessage between pieces, and empty pieces send no text.
                // Example: "a\nb\n" splits into "a", "b", "" and sends "a", "\r", "b", "\r".
                if (sequence != null && !sequence.equals("")) {
                     String[] result_array = sequence
                             .split("\n", -1);
                    int length = result_array.length;
                    int index = 1;
                    for (String str : result_array) {
                        if (str != null && str.length() > 0) {
                            NoticeMessage eventInput = new NoticeMessage(str);
                            dispatcher.dispatch(eventInput);

                        }
                        if (index < length) {
                            NoticeMessage eventInput = new NoticeMessage("\r");
                            dispatcher.dispatch(eventInput);
                        }
                        index++;
                    }
                }
                scrollViewByCaretPos();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void onFocusChanged(boolean hasFocus)
    {
        // In EDIT mode every listener gets onBatchChanged(true). hasFocus is not consulted, so
        // gaining and losing focus notify alike.
        if (editView != null
                && editView.getSession().getViewState().getMode().equals(ViewMode.EDIT)) {

            listeners.dispatch(new ListenerList.Callback<InputConnectionListener>() {
                @Override
                public final void call(InputConnectionListener listener) {
                    listener.onBatchChanged(true);

                }
            });
        }
    }

    /**
     * Host-level flag, separate from the connection state that isInputActive reports. It is set by
     * setActive and showKeyboard and read by onEditModeEntered and isActive.
     */
    private boolean active = false;

    @Override
    public final void setActive(boolean value)
    {

        active = value;
    }

    /**
     * Puts a collapsed caret either at the start of the first paragraph with trailing cleared, or
     * after the last character of the last paragraph, with trailing set on position textLength -
     * 1. The paragraph list comes from the caret's A2006_P ancestor. Returns false if any step
     * throws, for example with no cell editor.
     */
    @Override
    public final boolean moveToEdge(boolean atStart)
    {
        boolean result = false;
        try {
            ActionContext cellEditor = (ActionContext) editor
                    .getDispatcher().getSelectedObject();

            CellNode paraWrapper = unwrapEditor(cellEditor);

            TextPosition caretPos = paraWrapper.getTextSelection().end;

            TextElement textEle = caretPos.getElement();
            ShapeContainer pElement = (ShapeContainer) textEle
                    .findAncestor(ElementType.A2006_P);
            ParagraphList paraList = new ParagraphList(pElement);

            if (atStart) {
                TextPosition startPos = paraList.getFirst().getPosition(0);
                paraWrapper.setTrailing(false);

                paraWrapper.setTextSelection(new TextSelection(startPos,
                        startPos));
            } else {
                TextParagraph tail = paraList.getLast();
				TextPosition endPos = tail.getPosition(tail.getTextLength() - 1);

                paraWrapper.setTrailing(true);
				paraWrapper.setTextSelection(new TextSelection(endPos, endPos));
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void setCompositionCount(int count)
    {
        compositionCount = count;
    }

    @Override
    public final void performMenuAction(int actionMode)
    {

        // Maps Android context menu ids to dispatcher events: select all, cut as a TableCellEvent,
        // copy, and paste only when the controller reports canPaste. Other ids are ignored.
        switch (actionMode) {
            case android.R.id.selectAll: {
                SelectAllEvent autoSelEvent = new SelectAllEvent(true);

                editor.getDispatcher().dispatch(autoSelEvent);
            }
                break;
            case android.R.id.cut: {
                TableCellEvent cut = new TableCellEvent();
                editor.getDispatcher().dispatch(cut);
            }
                break;
            case android.R.id.copy: {
                CopyEvent copy = new CopyEvent(true);
                editor.getDispatcher().dispatch(copy);
            }
                break;
            case android.R.id.paste: {
                if (((ObjectTypeResolver) editor.getController()).canPaste()) {
                    TextPasteEvent systemPaste = new TextPasteEvent();
                    editor.getDispatcher().dispatch(systemPaste);
                }
            }
                break;
            default:
        }
    }

    /**
     * Assigned from outside; scrollViewByCaretPos runs it after each commitNewline and
     * replaceText, and does nothing while it is null.
     */
    public Runnable scrollRunnable;

    @Override
    public final void scrollViewByCaretPos()
    {
        if(scrollRunnable != null){
            scrollRunnable.run();
        }
    }

    @Override
    public final void showInputMethodPicker()
    {
        // Forwards the picker request to every registered listener.
        listeners.dispatch(new ListenerList.Callback<InputConnectionListener>() {
            @Override
            public final void call(InputConnectionListener listener) {
                listener.showInputMethodPicker();
            }
        });
    }

    @Override
    public final boolean isActive()
    {
        return this.active;
    }
}
