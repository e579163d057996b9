package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The session as the view's controllers reach it: the viewport's zoom and page, the navigation
 * (zoom steps, paging) and the view's controller chain; and its editing side: the selected object,
 * the dispatcher that hands it edit events, and the undo history. A tap on a shape's or cell's text
 * selects it and places the caret; a tap elsewhere drops the selection.
 */
public abstract class EditorSession implements ObjectTypeResolver {
    /** Each zoom step multiplies or divides the zoom by this. */
    static final float ZOOM_STEP = 1.25f;
    static final float MAX_ZOOM = 4f;
    private final Viewport viewport = new Viewport();
    private final Navigation navigation = new Navigation();
    private final ViewHost viewHost = new ViewHost();
    private final NavigationListener navigationListener = new NavigationListener();
    private final Settings settings = new Settings();
    private final PageLayout pageLayout = new PageLayout();
    private final ZoomSettings zoomSettings = new ZoomSettings();
    private InputConnectionHost textInput;

    public abstract PageState getPageState();

    public abstract PresentationView getView();

    public abstract SlideList getSlideList();

    public abstract PageState getModeManager();

    private final SelectionManager dispatcher = new SelectionManager(this);
    private final EditHistory history = new EditHistory();
    private final Layer layer = new Layer();
    private ActionContext active;
    private final EditTool objectTool = new EditTool(this);
    private final TextEditTool textTool = new TextEditTool(this);
    private boolean modified;

    public Viewport getViewport() {
        return viewport;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public ViewHost getViewHost() {
        return viewHost;
    }

    public NavigationListener getNavigationListener() {
        return navigationListener;
    }

    public final class Viewport {
        /** Pages are turned across. */
        private final FlowDirection orientation = FlowDirection.HORZ;
        /** 0 while scrolling runs on through the pages, 1 while it stays on the page. */
        private int scrollMode = 1;

        public TableHitTester getTableHitTester() {
            return dispatcher.getHitTester();
        }

        public FlowDirection getOrientation() {
            return orientation;
        }

        /** The view's own bounds, in pixels. */
        public Bounds getBounds() {
            return new Bounds(0, 0, getView().getWidth(), getView().getHeight());
        }

        public void setScrollMode(int scrollMode) {
            this.scrollMode = scrollMode;
        }

        public float getZoom() {
            return getPageState().getZoom();
        }

        /** The least zoom is the one that fits the page. */
        public float getMinZoom() {
            return getPageState().getFitZoom();
        }

        public int getCurrentPage() {
            return getPageState().getCurrentPage();
        }
    }

    public final class Navigation {
        private volatile boolean busy;

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        /** In read-only and shared modes clicks pass through the slide's objects. */
        public boolean canClickThrough() {
            return getPageState().getMode() != Mode.EDIT;
        }

        public void zoomIn() {
            getPageState().zoomTo(null, Math.min(MAX_ZOOM, getPageState().getZoom() * ZOOM_STEP));
            getView().refresh();
        }

        public void zoomOut() {
            getPageState().zoomTo(null, Math.max(getPageState().getFitZoom(), getPageState().getZoom() / ZOOM_STEP));
            getView().refresh();
        }
    }

    public final class Settings {
        private boolean continuousScroll;

        /** Whether the pages scroll on as one strip rather than one page at a time. */
        public boolean isContinuousScroll() {
            return continuousScroll;
        }

        /** Outside edit mode the slide's objects cannot be changed. */
        public boolean isLocked() {
            return getPageState().getMode() != Mode.EDIT;
        }
    }

    public final class PageLayout {
        /** Where the page is drawn in the view, in pixels; the view shows the current page only. */
        public Bounds getPageBounds(int index) {
            PresentationDocument doc = getSlideList().getDocument();
            float[] p = getView().placement();
            return new Bounds(Math.round(p[1]), Math.round(p[2]), Math.round(doc.slideWidth * p[0]), Math.round(doc.slideHeight * p[0]));
        }
    }

    public final class ZoomSettings {
        /** Scrolling starts at the fit zoom times this. */
        public float getZoomFactor() {
            return 1f;
        }
    }

    public final class ViewHost {
        public ControllerChain getListener() {
            return getView().chain;
        }
    }

    /** Back and forward a slide. */
    public final class NavigationListener {
        public void onBack() {
            int page = getPageState().getCurrentPage();
            if (page > 0) {
                getPageState().goToPage(page - 1);
            }
        }

        public void onForward() {
            int page = getPageState().getCurrentPage();
            if (page + 1 < getSlideList().getCount()) {
                getPageState().goToPage(page + 1);
            }
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    public ZoomSettings getZoomSettings() {
        return zoomSettings;
    }

    /** The view, whose post runs a task on the UI thread. */
    public PresentationView getUiThread() {
        return getView();
    }

    /** The selection and its menus: the session's dispatcher. */
    public SelectionManager getSelectionManager() {
        return dispatcher;
    }

    public EditorSession getObjectTypes() {
        return this;
    }

    /** How many slides the document has. */
    public int getCount() {
        return getSlideList().getCount();
    }

    /** The view's context, for work run on the selection. */
    public Context getContext() {
        return getView().getContext();
    }

    public EditorSession getDocument() {
        return this;
    }

    public EditorSession getPageRegistry() {
        return this;
    }

    /** The document's pages as the view holds them, one item per slide. */
    public java.util.List<ViewItem> getPages() {
        PresentationDocument doc = getSlideList().getDocument();
        java.util.List<ViewItem> pages = new java.util.ArrayList<>();
        for (int i = 0; i < doc.getSlideCount(); i++) {
            pages.add(new ViewItem(doc.getSlide(i)));
        }
        return pages;
    }

    public ViewItem getPageAt(int index) {
        return new ViewItem(getSlideList().getDocument().getSlide(index));
    }

    public EditorSession getSlideTree() {
        return this;
    }

    public EditorSession getEditState() {
        return this;
    }

    public EditorSession getTextEditor() {
        return this;
    }

    /** The shape at the index among the current slide's shapes, or null. */
    public GroupShape getNodeAt(int index) {
        SlidePart slide = currentSlide();
        return slide != null && index >= 0 && index < slide.getShapes().size() ? slide.getShapes().get(index) : null;
    }

    /** The index of the selected shape among the current slide's shapes, -1 when none is. */
    public int getSelectedIndex() {
        SlidePart slide = currentSlide();
        return slide == null || active == null ? -1 : slide.getShapes().indexOf(active.shape);
    }

    /** The slide as drawn in the view, in pixels. */
    public Bounds getContentBounds() {
        return pageLayout.getPageBounds(getPageState().getCurrentPage());
    }

    /** Whether a text of a shape or cell is being edited. */
    public boolean isEditing() {
        return active instanceof CellNode || active instanceof TableSelection && ((TableSelection) active).isEditingCell();
    }

    /** Ends the text edit: the selection goes and the keyboard hides. */
    public void stopEditing() {
        select((ActionContext) null);
        InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /** The link to the platform input connection; the text input host is made when first asked for. */
    public InputConnectionHost getInputConnection() {
        if (textInput == null) {
            textInput = new TextInputHost(this, getView());
        }
        return textInput;
    }

    public InputConnectionHost getTextInput() {
        return textInput;
    }

    public void setTextInput(InputConnectionHost textInput) {
        this.textInput = textInput;
    }

    public SelectionManager getDispatcher() {
        return dispatcher;
    }

    public EditorSession getController() {
        return this;
    }

    public EditorSession getEditor() {
        return this;
    }

    public EditorSession getEditBox() {
        return this;
    }

    public EditorSession getRefresher() {
        return this;
    }

    public EditorSession getSession() {
        return this;
    }

    public EditorSession getLayout() {
        return this;
    }

    public HitTester getHitTester() {
        return dispatcher.getHitTester();
    }

    /** Where the caret stands in the text under a point: the hit tester. */
    public HitTester getTextModel() {
        return dispatcher.getHitTester();
    }

    /** The document as the commands reach it: this session draws, selects and counts for it. */
    public EditorSession getDocumentView() {
        return this;
    }

    public EditorSession getRenderer() {
        return this;
    }

    public EditorSession getObjectResolver() {
        return this;
    }

    public EditorSession getSlideViews() {
        return this;
    }

    public EditorSession getSlideView(int index) {
        return this;
    }

    public EditorSession getCanvas() {
        return this;
    }

    public PageState getSlideNavigator() {
        return getPageState();
    }

    @Override
    public PresentationDocument getActiveDocument() {
        return getSlideList().getDocument();
    }

    /** The view of the current slide's shape tree. */
    public ShapeNode getRootView() {
        SlidePart slide = currentSlide();
        return slide == null ? null : new ShapeNode(slide.root, false);
    }

    /** Redraws after a change to the node. */
    public void invalidate(Object changed) {
        refresh(changed);
    }

    /** Marks the owner's slide changed and redraws it. */
    public void record(ShapeOwner owner) {
        setModified(true);
        refresh(owner);
    }

    /** Selects the shape's text (unless it is being edited), or the picture as a frame; null or the slide's tree lets the selection go. */
    public void selectShape(Placeholder node) {
        GroupShape shape = node instanceof GroupShape ? (GroupShape) node
                : node instanceof TextContainer ? ((TextContainer) node).shape
                : node instanceof ShapeContainer && ((ShapeContainer) node).getOwner() != null ? ((ShapeContainer) node).getOwner()
                : node instanceof ShapeNode && ((ShapeNode) node).getModel() instanceof ShapeContainer ? ((ShapeContainer) ((ShapeNode) node).getModel()).getOwner() : null;
        if (shape == null || shape.getParent() == null) {
            select((ActionContext) null);
        } else if ((active == null || active.shape != shape) && (HandlerBase.asTextBody(active) == null || HandlerBase.asTextBody(active).shape != shape)) {
            select(shape instanceof PictureShape ? new FrameObject(dispatcher, layer, shape) : new CellNode(dispatcher, layer, shape));
        }
    }

    /** Brings the view of the shape to the front: the page shows again with it. */
    public void focusView(ShapeNode view) {
        refresh(view);
    }

    private final IdGenerator idGenerator = new IdGenerator(0);
    private final Layers layers = new Layers(layer);
    private final RectStore rectStore = new RectStore();
    private final Cache cache = new Cache();

    public IdGenerator getIdGenerator() {
        return idGenerator;
    }

    public Layers getLayers() {
        return layers;
    }

    public RectStore getRectStore() {
        return rectStore;
    }

    public Cache getCache() {
        return cache;
    }

    public EditorSession getViewState() {
        return this;
    }

    public EditHistory getHistory() {
        return history;
    }

    public ActionContext getActiveContext() {
        return active;
    }

    public ActionContext getSelection() {
        return active;
    }

    public ViewMode getMode() {
        return getModeManager().getMode() == Mode.EDIT ? ViewMode.EDIT : ViewMode.READ;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        if (modified) {
            SlidePart slide = currentSlide();
            if (slide != null) {
                slide.modified = true;
            }
        }
    }

    /** Redraws the slide after an edit. */
    public void refresh(Object changed) {
        getView().refresh();
    }

    @Override
    public boolean canPaste() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                getView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard != null && clipboard.hasPrimaryClip();
    }

    /** A point of the view as a point of the slide, in EMU. */
    public Point hitTest(int page, int x, int y, Object unused) {
        float[] p = getView().placement();
        return new Point(Math.round((x - p[1]) / p[0]), Math.round((y - p[2]) / p[0]));
    }

    SlidePart currentSlide() {
        PresentationDocument doc = getSlideList().getDocument();
        int index = getPageState().getCurrentIndex();
        return index >= 0 && index < doc.getSlideCount() ? doc.getSlide(index) : null;
    }

    /** The tool acting on the selection: the text tool on a shape's or cell's text, else the object tool; null with nothing selected. */
    public EditTool getActiveTool() {
        return active == null ? null : isEditing() ? textTool : objectTool;
    }

    /** Selects the text of the node's shape, unless it is already the selection (or a table's cell being edited). */
    public void select(SelectionNode node) {
        GroupShape shape = node.getHolderShape();
        CellNode editing = HandlerBase.asTextBody(active);
        if (editing == null || editing.shape != shape) {
            select(new CellNode(dispatcher, layer, shape));
        }
    }

    /** Makes the object the selected one, the previous one letting go. */
    public void select(ActionContext context) {
        if (active != null && active != context) {
            active.deactivate();
        }
        active = context;
        if (context != null) {
            context.applyBorders();
            context.commitSelection();
        }
        getView().refresh();
    }

    /**
     * A tap at a point of the view: on the text of a shape or table cell it selects that text and
     * places the caret at the point, with the keyboard shown; elsewhere the selection goes.
     */
    public void tapAt(int x, int y) {
        SlidePart slide = currentSlide();
        if (slide == null || getMode() != ViewMode.EDIT) {
            return;
        }
        Point point = hitTest(-1, x, y, null);
        if (selectTablePart(slide.getShapes(), point.getX(), point.getY())) {
            return;
        }
        GroupShape shape = findTextShape(slide.getShapes(), point.getX(), point.getY());
        if (shape == null) {
            // A picture under the point is selected as a frame.
            GroupShape frame = null;
            for (GroupShape s : slide.getShapes()) {
                if (s instanceof PictureShape && point.getX() >= s.x && point.getY() >= s.y
                        && point.getX() <= s.x + s.width && point.getY() <= s.y + s.height) {
                    frame = s;
                }
            }
            select(frame == null ? null : active != null && active.shape == frame ? active : new FrameObject(dispatcher, layer, frame));
            return;
        }
        ActionContext target;
        if (shape instanceof TableCell) {
            // A cell's text is edited through the selection of its table.
            TableSelection table = tableSelection((TableGrid) shape.getParent().getParent());
            if (!table.isEditingCell() || table.getCellEditor().shape != shape) {
                table.bindView(new ShapeNode(shape, false));
            }
            target = table.getCellEditor();
        } else {
            if (active == null || active.shape != shape) {
                select(new CellNode(dispatcher, layer, shape));
            }
            target = active;
        }
        new CursorPlaceCommand(target, point.getX(), point.getY()).execute();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.restartInput(getView());
            imm.showSoftInput(getView(), 0);
        }
    }

    /** The selection of the table, made and selected unless it is the selection already. */
    TableSelection tableSelection(TableGrid table) {
        if (!(active instanceof TableSelection) || active.shape != table) {
            TableSelection selection = new TableSelection(dispatcher, layer, table);
            selection.addDefaultChild();
            select(selection);
        }
        return (TableSelection) active;
    }

    /**
     * A tap just outside a table's edge, within a handle's reach, chooses a part of it whole:
     * by the top-left corner the table, left of a row that row, above a column that column.
     */
    private boolean selectTablePart(java.util.List<GroupShape> shapes, int x, int y) {
        int reach = dispatcher.handleRadius();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (!(shapes.get(i) instanceof TableGrid)) {
                continue;
            }
            TableGrid table = (TableGrid) shapes.get(i);
            boolean left = x < table.x && x >= table.x - reach;
            boolean top = y < table.y && y >= table.y - reach;
            if (left && top) {
                tableSelection(table).selectPart(TableSelection.SelectMode.select_table, -1);
                return true;
            }
            if (left && y < table.y + table.height) {
                for (int row = 0; row < table.getChildren().size(); row++) {
                    GroupShape r = table.getChildren().get(row);
                    if (y >= r.y && y < r.y + r.height) {
                        tableSelection(table).selectPart(TableSelection.SelectMode.select_row, row);
                        return true;
                    }
                }
            }
            if (top && x >= table.x) {
                int right = table.x;
                for (int column = 0; column < table.getColumnWidths().size(); column++) {
                    right += table.getColumnWidths().get(column);
                    if (x < right) {
                        tableSelection(table).selectPart(TableSelection.SelectMode.select_column, column);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether a view point lies on the text being edited, a shape's or a table cell's. */
    public boolean isOnEditedText(int x, int y) {
        ActionContext cell = active instanceof TableSelection ? ((TableSelection) active).getCellEditor() : active;
        if (!(cell instanceof CellNode) || getMode() != ViewMode.EDIT) {
            return false;
        }
        Point point = hitTest(-1, x, y, null);
        return NodeUtil.contains(cell.shape, point.getX(), point.getY());
    }

    /** The topmost shape or table cell at the point that holds text or is a placeholder. */
    static GroupShape findTextShape(java.util.List<GroupShape> shapes, int x, int y) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            GroupShape shape = shapes.get(i);
            if (x < shape.x || y < shape.y || x > shape.x + shape.width || y > shape.y + shape.height) {
                continue;
            }
            if (shape instanceof TableGrid) {
                for (GroupShape row : shape.getChildren()) {
                    for (GroupShape cell : row.getChildren()) {
                        if (!((TableCell) cell).merged && x >= cell.x && y >= cell.y
                                && x <= cell.x + cell.width && y <= cell.y + cell.height) {
                            return cell;
                        }
                    }
                }
                continue;
            }
            if (!shape.getChildren().isEmpty()) {
                GroupShape inner = findTextShape(shape.getChildren(), x, y);
                if (inner != null) {
                    return inner;
                }
                continue;
            }
            if (shape.textBody != null || shape.placeholderType != null) {
                return shape;
            }
        }
        return null;
    }

    /** Runs a task on the UI thread. */
    public void post(Runnable task) {
        getView().post(task);
    }
}
