package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import cn.norvavio.moffice.presentation.interaction.view.EditViewBase;

/**
 * The slide view: the current slide fitted into the view, on a grey workspace while editing and
 * filling a black screen while the show plays.
 */
public class PresentationView extends EditViewBase {
    private static final int MARGIN = 24;
    final PresentationSession session;
    final ControllerChain chain;
    private final SlideRenderer renderer = new SlideRenderer();
    public boolean showing;
    private boolean active = true;
    /** How far the slide is panned from its centred place, in pixels; kept within the slide's overhang. */
    int panX;
    int panY;
    private boolean scrolling;
    private boolean tapPaging = true;
    private final ScrollDistance scrollEvent = new ScrollDistance();

    PresentationView(Context context, PresentationSession session) {
        super(context);
        this.session = session;
        chain = new ControllerChain(this);
        attachEditor(session);
        getTextState().inputListener = chain;
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    public void scrollToPage(int index) {
        session.getPageState().setCurrentIndex(index);
        postInvalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        postInvalidate();
    }

    /** The scale (pixels per EMU) and place at which the slide is drawn: {scale, left, top}. */
    @Override
    public float[] placement() {
        PresentationDocument doc = session.getSlideList().getDocument();
        int margin = showing ? 0 : MARGIN;
        float scale = Math.min((getWidth() - 2f * margin) / doc.slideWidth, (getHeight() - 2f * margin) / doc.slideHeight)
                * session.getPageState().getZoom();
        // Screen distances of the edit events convert at this scale.
        UnitConverter.setScale(scale);
        return new float[] {scale, (getWidth() - doc.slideWidth * scale) / 2f - panX, (getHeight() - doc.slideHeight * scale) / 2f - panY};
    }

    /** Pans the slide by the scroll distance; a page turn or re-centring sets the pan back. */
    void panBy(int dx, int dy) {
        panX += dx;
        panY += dy;
        postInvalidate();
    }

    void setPan(int x, int y) {
        panX = x;
        panY = y;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(showing ? Color.BLACK : 0xFFE0E0E0);
        PresentationDocument doc = session.getSlideList().getDocument();
        int index = session.getPageState().getCurrentIndex();
        if (!active || index < 0 || index >= doc.getSlideCount() || getWidth() <= 0) {
            return;
        }
        float[] p = placement();
        session.getPageState().setScale(p[0]);
        canvas.save();
        canvas.translate(p[1], p[2]);
        renderer.draw(canvas, doc, doc.getSlide(index), p[0], !showing && session.getModeManager().getMode() == Mode.EDIT);
        ActionContext selected = getActiveContext();
        if (selected instanceof TableSelection) {
            if (!showing) {
                drawTablePart(canvas, (TableSelection) selected, p[0]);
            }
            selected = ((TableSelection) selected).getCellEditor();
        }
        if (!showing && selected instanceof CellNode && ((CellNode) selected).getSelection() != null) {
            int[] range = ((CellNode) selected).getRangeIndexes();
            renderer.drawSelection(canvas, selected.shape, range[0], range[1], p[0]);
            drawTextHandles(canvas, (CellNode) selected, p[0]);
        }
        if (!showing) {
            drawHandles(canvas, p[0]);
        }
        canvas.restore();
    }

    /**
     * The borders a selected table and its edited cell attach to the overlay show as lines; a table,
     * row, column or cell chosen whole shows shaded in the selection colour.
     */
    private void drawTablePart(Canvas canvas, TableSelection selection, float scale) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFF1565C0);
        for (int slot : new int[] {0, -2, -3}) {
            for (ChildNode piece : selection.layer.getChildren(slot)) {
                Bounds b = piece instanceof DefaultChild ? ((DefaultChild) piece).getBounds() : null;
                if (b != null) {
                    canvas.drawRect(b.left * scale, b.top * scale, (b.left + b.width) * scale, (b.top + b.height) * scale, paint);
                }
            }
        }
        GroupShape table = selection.shape;
        Bounds part = null;
        switch (selection.getSelectMode()) {
            case select_table:
                part = new Bounds(table.x, table.y, table.width, table.height);
                break;
            case select_row:
            case select_cell:
                GroupShape target = selection.getSelectedTarget();
                part = new Bounds(target.x, target.y, target.width, target.height);
                break;
            case select_column:
                int left = table.x;
                for (int i = 0; i < selection.getColumn(); i++) {
                    left += selection.getColumns().get(i);
                }
                part = new Bounds(left, table.y, selection.getColumns().get(selection.getColumn()), table.height);
                break;
            default:
                return;
        }
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(0x551565C0);
        canvas.drawRect(part.left * scale, part.top * scale, (part.left + part.width) * scale, (part.top + part.height) * scale, paint);
    }

    /** While the show plays a tap turns to the next page; otherwise the controllers take the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showing) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                session.controller.nextShowPage();
            }
            return true;
        }
        return dragTextHandle(event) || chain.onTouch(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // While text is edited the keys are the text's (onKeyDown): an arrow moves the caret, not the page.
        if (!showing && session.isEditing()) {
            return true;
        }
        return !showing && chain.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!showing && event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            return chain.onWheel(event);
        }
        return super.onGenericMotionEvent(event);
    }

    public boolean isZooming() {
        return false;
    }

    /** Whether a handle of the selected text's range, or a handle (or the body) of the selected object, is being dragged. */
    public boolean isSelecting() {
        return handleDrag >= 0 || chain.handleDrag != null && chain.handleDrag.moving;
    }

    /** Set while a press that landed on the edited text drags in it. */
    boolean dragging;

    public boolean isDragging() {
        return dragging;
    }

    public boolean isPanning() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** Whether releasing a pan turns or snaps the page. */
    public boolean isTapPagingEnabled() {
        return tapPaging;
    }

    /** The selected object's bounds on the slide, in EMU; empty with nothing selected. */
    public Bounds getSelectionBounds() {
        ActionContext selected = getActiveContext();
        if (selected == null || selected.shape == null) {
            return new Bounds();
        }
        GroupShape shape = selected.shape;
        return new Bounds(shape.x, shape.y, shape.width, shape.height);
    }

    /** The distances of the last scroll step, as the gesture detector gave them. */
    public ScrollDistance getScrollEvent() {
        return scrollEvent;
    }

    public EditorSession getDocumentViewer() {
        return session;
    }

    /** Drops a pending tap, and the gesture the chain was following. */
    public void clearPending() {
        scrolling = false;
        chain.activeHandler = null;
        chain.finishGesture();
    }

    /** How far the last scroll step moved, in pixels, as GestureDetector.onScroll reports it. */
    public static final class ScrollDistance {
        public float distanceX;
        public float distanceY;
    }

    public PageView.Listener getListener() {
        return chain;
    }

    /** The input method's link to the selected text, made the first time the input method or a key asks. */
    InputConnectionHost textInput() {
        if (session.getTextInput() == null) {
            session.setTextInput(new TextInputHost(session, this));
        }
        return session.getTextInput();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return session.isEditing();
    }

    /** The input method types into the selected text through the text input host. */
    @Override
    public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo outAttrs) {
        if (!session.isEditing()) {
            return null;
        }
        outAttrs.inputType = SoftKeyListener.getInstance().getInputType();
        outAttrs.imeOptions = android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return textInput().getInputConnection().getConnection();
    }

    /**
     * A key in the edited text: the soft-key listener types a character key's text (inserted by the
     * insert tool) and takes deletes with nothing selected; an arrow moves the caret, Home and End
     * put it at the ends of its paragraph, other keys go to the selected text as key presses.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (showing || !session.isEditing()) {
            return super.onKeyDown(keyCode, event);
        }
        textInput();
        android.text.Editable typed = android.text.Editable.Factory.getInstance().newEditable("");
        android.text.Selection.setSelection(typed, 0);
        boolean taken = SoftKeyListener.getInstance().onKeyDown(this, typed, keyCode, event);
        boolean newLine = "\n".contentEquals(typed);
        if (typed.length() > 0 && !newLine) {
            chain.onInputText(InputMethodAction.INPUTMETHOD_INSERT, typed, false);
            return true;
        }
        if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT || keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP || keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN) {
            int dx = keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
            SelectionManager.dispatch(new CellPositionEvent(dx, keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP ? -1 : keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN ? 1 : 0));
            return true;
        }
        if (keyCode == android.view.KeyEvent.KEYCODE_MOVE_HOME || keyCode == android.view.KeyEvent.KEYCODE_MOVE_END) {
            textInput().moveToEdge(keyCode == android.view.KeyEvent.KEYCODE_MOVE_HOME);
            refresh();
            return true;
        }
        if (taken && !newLine) {
            return true;
        }
        SelectionManager.dispatch(new KeyPressEvent(keyCode, event));
        return true;
    }

    /** The end of the selected range a drag on its handle moves: 0 its start, 1 its end, -1 no drag. */
    private int handleDrag = -1;
    /** How far below the middle of its end's caret the handle was pressed (EMU). */
    private int handleGrab;

    /** The two handles of a shape's selected range: small solid marks below its ends, a third of the side that takes a press. */
    private void drawTextHandles(Canvas canvas, CellNode cell, float scale) {
        TextSelection range = cell.getLink();
        // A table cell's text shows no handles.
        if (range == null || cell != getActiveContext()) {
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(0xFF1565C0);
        for (Bounds b : session.getSelectionManager().getHandleGeometry().getBounds(cell.getHandleRange(range))) {
            float side = b.width / 3f;
            float left = b.left + (b.width - side) / 2;
            canvas.drawRect(left * scale, b.top * scale, (left + side) * scale, (b.top + side) * scale, paint);
        }
    }

    /**
     * A press on a handle of the selected range drags that end of it: each move sends the point
     * (EMU, on the line the handle hangs below) as a SelectionEvent for the range's start, a
     * CursorMoveEvent extending the range for its end, the other end kept.
     */
    private boolean dragTextHandle(MotionEvent event) {
        int action = event.getActionMasked();
        Point point = session.hitTest(-1, Math.round(event.getX()), Math.round(event.getY()), null);
        if (action == MotionEvent.ACTION_DOWN) {
            handleDrag = -1;
            CellNode cell = getActiveContext() instanceof CellNode ? (CellNode) getActiveContext() : null;
            TextSelection range = cell == null ? null : cell.getLink();
            if (range == null) {
                return false;
            }
            TextSelection ordered = cell.getHandleRange(range);
            SelectionManager selectionManager = session.getSelectionManager();
            Bounds[] handles = selectionManager.getHandleGeometry().getBounds(ordered);
            // Where the two handles overlap the nearer one is taken.
            int taken = -1;
            long nearest = Long.MAX_VALUE;
            for (int i = 0; i < 2; i++) {
                long dx = point.getX() - (handles[i].left + handles[i].width / 2);
                long dy = point.getY() - (handles[i].top + handles[i].height / 2);
                if (handles[i].contains(point.getX(), point.getY()) && dx * dx + dy * dy < nearest) {
                    taken = i;
                    nearest = dx * dx + dy * dy;
                }
            }
            if (taken >= 0) {
                handleDrag = (taken == 0) == (ordered == range) ? 0 : 1;
                Bounds caret = HitTester.caretBounds(cell.shape, cell.getRangeIndexes()[taken]);
                handleGrab = point.getY() - (caret.top + caret.height / 2);
                return true;
            }
            return false;
        }
        if (handleDrag < 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            Point at = new Point(point.getX(), point.getY() - handleGrab);
            SelectionManager.dispatch(handleDrag == 0 ? new SelectionEvent(at) : new CursorMoveEvent(at, CursorMoveEvent.EXTEND));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handleDrag = -1;
        }
        return true;
    }

    /**
     * The handles of the selected shape, picture or table (ShapeHandleDrag's): small solid squares,
     * and a shape's rotation handle a dot on a stem above its top, turned with the shape.
     */
    private void drawHandles(Canvas canvas, float scale) {
        ActionContext selected = getActiveContext();
        if (selected == null || selected.shape == null) {
            return;
        }
        int[][] handles = ShapeHandleDrag.handles(selected, session.getSelectionManager().handleRadius());
        GroupShape s = selected.shape;
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1565C0);
        paint.setStrokeWidth(2);
        float half = SelectionManager.HANDLE_SIZE / 4f;
        canvas.save();
        canvas.rotate(s.rotation, (s.x + s.width / 2f) * scale, (s.y + s.height / 2f) * scale);
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] == null) {
                continue;
            }
            float x = handles[i][0] * scale;
            float y = handles[i][1] * scale;
            if (i == ShapeHandleDrag.ROTATE) {
                canvas.drawLine(x, y, x, s.y * scale, paint);
                canvas.drawCircle(x, y, half, paint);
            } else {
                canvas.drawRect(x - half, y - half, x + half, y + half, paint);
            }
        }
        canvas.restore();
    }
}
