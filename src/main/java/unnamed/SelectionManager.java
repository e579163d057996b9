package unnamed;

import android.view.MotionEvent;

import java.util.List;

/**
 * The editor's event dispatcher: hands each edit event to the selected object, and tells which
 * object is selected, where its handles are, and what the floating menu over it shows.
 */
public final class SelectionManager {
    /** The side of a selection handle on the screen, in pixels. */
    static final int HANDLE_SIZE = 24;
    private static SelectionManager current;
    final EditorSession session;
    /** The event being handed on, while its commands are made. */
    UndoAction event;
    private final SelectionState selectionState = new SelectionState();
    private final ResetTimer resetTimer = new ResetTimer();
    private final HitTester hitTester;
    private final SelectionHandles selectionHandles = new SelectionHandles();
    private final TableHandles tableHandles = new TableHandles();
    private final HandleGeometry handleGeometry = new HandleGeometry();
    private final NodeFinder nodeFinder = new NodeFinder();

    SelectionManager(EditorSession session) {
        this.session = session;
        this.hitTester = new HitTester(session);
        current = this;
    }

    /** Hands the event to the selected object of the last opened editor. */
    public static void dispatch(UndoAction event) {
        SelectionManager manager = current;
        if (manager != null && manager.session.getActiveContext() != null) {
            UndoAction outer = manager.event;
            manager.event = event;
            try {
                manager.session.getActiveContext().handleEvent(event);
            } finally {
                manager.event = outer;
            }
        }
    }

    /** Same as dispatch: the event goes to the selected object. */
    public void addAction(UndoAction action) {
        dispatch(action);
    }

    public SelectedObject getSelectedObject() {
        return session.getActiveContext();
    }

    public SelectedObject getSelection() {
        return session.getActiveContext();
    }

    public SelectedObject getSelected() {
        return session.getActiveContext();
    }

    public SelectionState getSelectionState() {
        return selectionState;
    }

    public ResetTimer getResetTimer() {
        return resetTimer;
    }

    public HitTester getHitTester() {
        return hitTester;
    }

    public SelectionHandles getSelectionHandles() {
        return selectionHandles;
    }

    public TableHandles getTableHandles() {
        return tableHandles;
    }

    public HandleGeometry getHandleGeometry() {
        return handleGeometry;
    }

    public NodeFinder getNodeFinder() {
        return nodeFinder;
    }

    /** The menus the floating menu can show. */
    public enum Menu {
        CONTEXT, TEXT, SHAPE, TABLE, CHART, TOOLBAR
    }

    private PresentationView view() {
        return session.getView();
    }

    /** Half a handle's side in page units (EMU) at the view's current scale. */
    int handleRadius() {
        PresentationView view = view();
        float scale = view != null && view.getWidth() > 0 ? view.placement()[0] : 0f;
        return scale > 0f ? Math.round(HANDLE_SIZE / 2f / scale) : 0;
    }

    static boolean near(int x, int y, int hx, int hy, int radius) {
        return Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius;
    }

    /**
     * The floating menu over the slide view: which menu shows and where (view pixels), and a
     * toolbar that waits to show until the pointer has settled.
     */
    public final class SelectionState {
        /** How long a requested toolbar waits before it shows, in milliseconds. */
        static final int TOOLBAR_DELAY = 300;
        private Menu menu;
        private int x;
        private int y;
        private boolean canSwapRowCol;
        private boolean dismissed;
        private Runnable pending;

        /** The menu showing, or null. */
        public Menu getMenu() {
            return menu;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        private void show(Menu shown, int x, int y) {
            clearPending();
            this.menu = shown;
            this.x = x;
            this.y = y;
            dismissed = false;
            refresh();
        }

        private void refresh() {
            if (view() != null) {
                view().invalidate();
            }
        }

        public boolean isActive() {
            return menu != null;
        }

        /** Closes the menu; it counts as dismissed until a menu shows again. */
        public void deactivate() {
            clearPending();
            if (menu != null) {
                menu = null;
                dismissed = true;
                refresh();
            }
        }

        public boolean isDismissed() {
            return dismissed;
        }

        /** Back to no menu and nothing waiting. */
        public void reset() {
            clearPending();
            menu = null;
            dismissed = false;
            canSwapRowCol = false;
            refresh();
        }

        /** A click away from the selection closes a menu that shows or waits to show. */
        public boolean isResetRequired() {
            return menu != null || pending != null;
        }

        /** Outside editing (read-only, shared play) the menu stays as it is. */
        public boolean isLocked() {
            return session.getMode() != ViewMode.EDIT;
        }

        /** The tool type (MotionEvent.TOOL_TYPE_*) the menu is laid out for: touch. */
        public int getLastPointerType() {
            return MotionEvent.TOOL_TYPE_FINGER;
        }

        /** Selects what lies at the view point, the menu closing. */
        public void selectAt(int x, int y) {
            deactivate();
            session.tapAt(x, y);
        }

        /** Shows the toolbar at the view point once the pointer has settled. */
        public void showAt(final int x, final int y) {
            clearPending();
            PresentationView view = view();
            if (view == null) {
                show(Menu.TOOLBAR, x, y);
                return;
            }
            pending = new Runnable() {
                @Override
                public void run() {
                    if (pending == this) {
                        pending = null;
                        show(Menu.TOOLBAR, x, y);
                    }
                }
            };
            view.postDelayed(pending, TOOLBAR_DELAY);
        }

        /** A toolbar waiting to show waits its delay again. */
        private void postpone() {
            PresentationView view = view();
            if (pending != null && view != null) {
                view.removeCallbacks(pending);
                view.postDelayed(pending, TOOLBAR_DELAY);
            }
        }

        public boolean hasPending() {
            return pending != null;
        }

        /** Drops a toolbar that waits to show. */
        public void clearPending() {
            if (pending != null) {
                if (view() != null) {
                    view().removeCallbacks(pending);
                }
                pending = null;
            }
        }

        public void showContextMenuAt(int x, int y) {
            show(Menu.CONTEXT, x, y);
        }

        public void showTextMenuAt(int x, int y) {
            show(Menu.TEXT, x, y);
        }

        public void showShapeMenuAt(int x, int y) {
            show(Menu.SHAPE, x, y);
        }

        public void showTableMenuAt(int x, int y) {
            show(Menu.TABLE, x, y);
        }

        /** The chart menu offers swapping rows and columns only when the chart's table allows it. */
        public void showChartMenuAt(int x, int y, boolean canSwapRowCol) {
            this.canSwapRowCol = canSwapRowCol;
            show(Menu.CHART, x, y);
        }

        public boolean canSwapRowCol() {
            return menu == Menu.CHART && canSwapRowCol;
        }
    }

    /**
     * The wait for the view to rest after a scroll, fling or page change: a toolbar asked for meanwhile
     * shows only once the wait is over.
     */
    public final class ResetTimer {
        /** Starts the wait again. */
        public void reset() {
            selectionState.postpone();
        }
    }

    /** The handles of a selected shape or frame: its corners and the middles of its sides. */
    public final class SelectionHandles {
        /** Whether a page point (EMU) is on one of the handles of the page rectangle. */
        public boolean hitTest(Bounds bounds, int x, int y) {
            if (bounds == null) {
                return false;
            }
            int r = handleRadius();
            int[] xs = {bounds.left, bounds.left + bounds.width / 2, bounds.left + bounds.width};
            int[] ys = {bounds.top, bounds.top + bounds.height / 2, bounds.top + bounds.height};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if ((i != 1 || j != 1) && near(x, y, xs[i], ys[j], r)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** The handles of a selected table range: its top-left and bottom-right corners. */
    public final class TableHandles {
        public boolean hitTest(Bounds bounds, Point point) {
            if (bounds == null || point == null) {
                return false;
            }
            int r = handleRadius();
            return near(point.getX(), point.getY(), bounds.left, bounds.top, r)
                    || near(point.getX(), point.getY(), bounds.left + bounds.width, bounds.top + bounds.height, r);
        }
    }

    /** Where the handles at the two ends of a text range stand. */
    public final class HandleGeometry {
        /**
         * The page bounds (EMU) of the handles at the start and the end of a range of the selected
         * text: each a handle's side wide, below its end of the range.
         */
        public Bounds[] getBounds(TextSelection range) {
            ActionContext context = session.getActiveContext();
            if (context == null || context.shape == null || range == null || range.start == null) {
                return new Bounds[] {new Bounds(), new Bounds()};
            }
            TextBody body = TextBody.of(context.shape.getContainer());
            int from = body.indexOf(range.start);
            int to = range.isRange() ? body.indexOf(range.end) + 1 : from;
            int side = 2 * handleRadius();
            Bounds[] bounds = new Bounds[2];
            int[] ends = {from, to};
            for (int i = 0; i < 2; i++) {
                Bounds caret = HitTester.caretBounds(context.shape, ends[i]);
                bounds[i] = new Bounds(caret.left - side / 2, caret.top + caret.height, side, side);
            }
            return bounds;
        }
    }

    /** Finds the innermost shape or table cell at a point of the current slide. */
    public final class NodeFinder {
        public GroupShape findNodeAt(Point point) {
            SlidePart slide = session.currentSlide();
            if (slide == null || point == null) {
                return null;
            }
            return findIn(slide.getShapes(), point.getX(), point.getY());
        }

        private GroupShape findIn(List<GroupShape> shapes, int x, int y) {
            for (int i = shapes.size() - 1; i >= 0; i--) {
                GroupShape shape = shapes.get(i);
                if (NodeUtil.contains(shape, x, y)) {
                    if (shape instanceof TableCell && ((TableCell) shape).merged) {
                        continue;
                    }
                    GroupShape inner = findIn(shape.getChildren(), x, y);
                    return inner != null ? inner : shape;
                }
            }
            return null;
        }
    }
}
