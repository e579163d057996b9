/*
 * Pans the view with one-finger scroll events and runs tap-paging actions on clicks.
 * PointerDownHandler lets a scroll start only when the touch misses the current cell, table or
 * frame selection. ScrollHandler turns the page view's scroll distances into scroller moves.
 * Before each move, verticalScrollLock or horizontalScrollLock decides whether a selected cell
 * with an inactive text range forces unbounded movement on one or both axes. Otherwise
 * BoundedScroller limits the move to one axis, based on orientation and page size. ClickHandler
 * updates the content panel and runs the first tap action that applies.
 */
package unnamed;

/**
 * Controller for panning.
 */
public class ScrollController extends ScrollBase {

    /**
     * Bounds the moves made by applyScrollDelta. It is created as a BoundedScroller bound to this
     * controller.
     */
    private Scroller scroller;

    public ScrollController(AppContext appContext) {
        super(appContext);
        HandlerList handlers = this.handlers;
        handlers.add(new PointerDownHandler());
        handlers.add(new ScrollHandler());
        handlers.add(new ClickHandler());
        // The scroller is assigned after the handlers are added. applyScrollDelta dereferences it,
        // so it must be set before a scroll event reaches a ScrollHandler.
        this.scroller = new BoundedScroller(this);
    }

    /**
     * Decides whether a pointer down may start a scroll while a cell, table or
     * frame is selected.
     */
    static boolean canStartScroll(ScrollController scr, InputEvent event) {
        // Returns true at once for any selection other than a cell, table or frame. For those
        // three kinds, the first pointer is mapped to document coordinates and tested against the
        // selection. The scroll is refused when the point is over the selection, or when the
        // selection's first item is read-only or hidden.
        SelectedObject selectedObject = scr.getViewer().getSelectionManager().getSelection();
        if ((selectedObject instanceof CellNode)
                || (selectedObject instanceof TableSelection)
                || (selectedObject instanceof FrameObject)) {

            Bounds viewport = scr.appContext.pageView.getSelectionBounds();
            AffineTransform transform = scr.getViewer().getPageState().getTransform();
            Point translatedPoint = transform.toDocument(-1,
                    (int) event.getX(0), (int) event.getY(0), null);

            // Whether the point hits the selection, which blocks the scroll.
            boolean overSelection;

            // Does the point appear in any of the selection handles?
            if (scr.getViewer().getSelectionManager().getSelectionHandles().hitTest(viewport,
                    translatedPoint.getX(),
                    translatedPoint.getY())) {

                // A hit on any selection handle blocks the scroll for every selection kind, before
                // the per-kind checks run.
                overSelection = true;
            } else {
                // What type of selection is being dealt with?
                SelectedObject currentSelection = scr.getViewer().getSelectionManager().getSelection();
                // The selection is read again here, while the first read is still used for the
                // item check further down. For a frame, a point inside the selection bounds is
                // enough to block.
                if (currentSelection instanceof FrameObject) {
                    // Only a point outside of the bounds of the frame can scroll.
                    overSelection = viewport.contains(translatedPoint.getX(),
                            translatedPoint.getY());
                } else if (currentSelection instanceof CellNode) {
                    CellNode cellNode = (CellNode) currentSelection;

                    // A cell without a text range blocks only when the point is inside its bounds.
                    // A cell with an active text range blocks when the point is inside the area
                    // computed by isPointInSelectionArea. An inactive text range never blocks.
                    if (viewport.contains(translatedPoint.getX(),
                            translatedPoint.getY())
                            && (cellNode.getTextRange() == null)) {

                        overSelection = true;
                    } else {
                        overSelection = (cellNode.getTextRange() != null)
                                && (cellNode.getTextRange().isActive())
                                && scr.isPointInSelectionArea(viewport,
                                        cellNode,
                                        translatedPoint.getX(),
                                        translatedPoint.getY());
                    }

                } else if (currentSelection instanceof TableSelection) {
                    // Does the point appear in any of the table range handles?
                    if (scr.getViewer().getSelectionManager().getTableHandles().hitTest(viewport,
                            translatedPoint)) {

                        // For a table, a point on a table handle blocks. Inside the bounds, a
                        // missing active cell or a cell without a text range blocks, and an active
                        // text range blocks only inside the selection area. A point outside the
                        // bounds never blocks.
                        overSelection = true;
                    } else if (viewport.contains(translatedPoint.getX(),
                            translatedPoint.getY())) {

                        CellNode cellNode = ((TableSelection) currentSelection).getActiveCell();
                        if (cellNode == null) {
                            overSelection = true;
                        } else if (cellNode.getTextRange() == null) {
                            overSelection = true;
                        } else {
                            overSelection = (cellNode.getTextRange() != null)
                                    && (cellNode.getTextRange().isActive())
                                    && scr.isPointInSelectionArea(viewport,
                                            cellNode,
                                            translatedPoint.getX(),
                                            translatedPoint.getY());
                        }
                    } else {
                        overSelection = false;
                    }
                } else {
                    overSelection = false;
                }
            }

            if (overSelection) {
                return false;
            }

            // Only the first item of the selection is checked. A read-only or hidden item refuses
            // the scroll even when the point is clear of the selection.
            Item item = (Item) selectedObject.getItem(0);
            if (item.isReadOnly() || item.isHidden()) {

                return false;
            }
        }

        return true;
    }

    private boolean isPointInSelectionArea(Bounds viewport,
                                           CellNode cellNode,
                                           int x,
                                           int y) {

        // Unions the first two handle rectangles for the cell's text range with the selection
        // bounds. A point on either handle, or anywhere in the selection bounds, counts as inside.
        // Example: handles spanning x 10 to 30 and 90 to 110, with bounds spanning x 0 to 100,
        // give an area spanning x 0 to 110.
        Bounds[] dim = getViewer().getSelectionManager().getHandleGeometry().getBounds(
                cellNode.getHandleRange(cellNode.getTextRange()));
        Bounds selectionBounds = Bounds.union(dim[0],
                dim[1]);
        selectionBounds = Bounds.union(selectionBounds, viewport);

        return selectionBounds.contains(x, y);
    }

    /**
     * Evaluate a vertical scroll lock status for the specific controller
     * type. This condition considers the property of a selected cell which
     * contributes to the lock status.
     * 
     * @param scr
     *            reference to scroll controller
     * @param event
     *            the event that is currently undergoing processing
     * @return <code>null</code> when lock does not apply; <code>true</code>
     *         when locked; <code>false</code> when unlocked;
     */
    static Boolean verticalScrollLock(ScrollController scr,
                                      InputEvent event) {

        // The point counts as over the cell when it is inside the selection bounds or on a
        // selection handle. A lock applies only then, and only for a selected cell or table active
        // cell whose text range exists but is inactive.
        Bounds viewport = scr.appContext.pageView.getSelectionBounds();
        AffineTransform transform = scr.getViewer().getPageState().getTransform();
        Point translatedPoint = transform.toDocument(-1,
                (int) event.getX(0),
                (int) event.getY(0),
                null);
        boolean isOverCell = viewport.contains(translatedPoint.getX(),
                translatedPoint.getY())
                || scr.getViewer().getSelectionManager().getSelectionHandles().hitTest(viewport,
                        translatedPoint.getX(),
                        translatedPoint.getY());

        if (isOverCell) {
            SelectedObject selectedObject = scr.getViewer().getSelectionManager().getSelection();
            CellNode cellNode = null;

            if (selectedObject instanceof CellNode) {
                cellNode = (CellNode) selectedObject;
            } else if (selectedObject instanceof TableSelection) {
                cellNode = ((TableSelection) selectedObject).getActiveCell();
            }

            if (cellNode != null) {
                if (cellNode.getTextRange() != null) {
                    if (!cellNode.getTextRange().isActive()) {
                        // Content Width
                        int index = scr.getViewer().getPageState().getCurrentPage();
                        Bounds contentSize = scr.getViewer().getPageLayout().getPageBounds(index);

                        // Viewport Width
                        Bounds viewportSize = scr.getViewer().getViewport().getBounds();

                        // The result is true when the current page is no wider than the viewport.
                        // Example: a page width of 600 and a viewport width of 800 give true, so
                        // applyScrollDelta moves only along y. A page width of 1000 gives false,
                        // and both axes scroll unbounded.
                        return (contentSize.getWidth() <= viewportSize.getWidth());
                    }
                }
            }
        }

        // Every other case returns null, which leaves the move to BoundedScroller.scrollBy.
        return null;
    }

    /**
     * Evaluate a horizontal scroll lock status for the specific
     * controller type. This condition considers the property of a selected cell
     * which contributes to the lock status.
     * 
     * @param scr
     *            reference to scroll controller
     * @param event
     *            the event that is currently undergoing processing
     * @return <code>null</code> when lock does not apply; true when locked;
     *         false when unlocked;
     */
    static Boolean horizontalScrollLock(ScrollController scr,
                                        InputEvent event) {
        // Uses the same hit test, the same cell conditions and the same width comparison as
        // verticalScrollLock, except that continuous scroll always unlocks. Example: in
        // non-continuous mode with a 600-wide page and an 800-wide viewport the result is true, so
        // only dx passes.
        Bounds viewport = scr.appContext.pageView.getSelectionBounds();
        AffineTransform transform = scr.getViewer().getPageState().getTransform();
        Point translatedPoint = transform.toDocument(-1,
                (int) event.getX(0),
                (int) event.getY(0),
                null);
        boolean isOverCell = viewport.contains(translatedPoint.getX(),
                translatedPoint.getY())
                || scr.getViewer().getSelectionManager().getSelectionHandles().hitTest(viewport,
                        translatedPoint.getX(),
                        translatedPoint.getY());

        if (isOverCell) {
            SelectedObject selectedObject = scr.getViewer().getSelectionManager().getSelection();
            CellNode cellNode = null;

            if (selectedObject instanceof CellNode) {
                cellNode = (CellNode) selectedObject;
            } else if (selectedObject instanceof TableSelection) {
                cellNode = ((TableSelection) selectedObject).getActiveCell();
            }

            if (cellNode != null) {
                if (cellNode.getTextRange() != null) {
                    if (!cellNode.getTextRange().isActive()) {
                        // Content Width
                        int index = scr.getViewer().getPageState().getCurrentPage();
                        Bounds contentSize = scr.getViewer().getPageLayout().getPageBounds(index);

                        // Viewport Width
                        Bounds viewportSize = scr.getViewer().getViewport().getBounds();

                        if (scr.getViewer().getSettings().isContinuousScroll()
                                || (contentSize.getWidth() > viewportSize.getWidth())) {

                            return false;
                        }

                        return true;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Restricts each move to one or both axes, depending on orientation, page size, continuous
     * scrolling and whether the selected cell has a text range. scrollUnbounded skips these rules
     * and passes both deltas to the parent scrollBy.
     */
    public static final class BoundedScroller extends Scroller {

        public BoundedScroller(BaseController baseCtrl) {
            super(baseCtrl);
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public final void scrollBy(int dx, int dy) {
            // Viewport size.
            Bounds viewport = getOwnerViewer().getViewport().getBounds().copy();
            // The height is reduced by SCROLL_BAR_THICK_RATIO before it is compared with the page.
            // So a page that fits only under the full viewport height counts as taller here.
            viewport.setHeight(viewport.getHeight() - SCROLL_BAR_THICK_RATIO);

            // Content size
            int index = getOwnerViewer().getPageState().getCurrentPage();
            // The current page's layout bounds serve as the content size for both orientations.
            Bounds contentSize = getOwnerViewer().getPageLayout().getPageBounds(index);

            // Selected cell
            SelectedObject selectedObject = getOwnerViewer().getSelectionManager().getSelection();
            CellNode cellNode = null;

            // The cell whose text range matters is either the selected cell itself or a table's
            // active cell. With any other selection, cellNode stays null and only page size
            // decides.
            if (selectedObject instanceof CellNode) {
                cellNode = (CellNode) selectedObject;
            } else if (selectedObject instanceof TableSelection) {
                cellNode = ((TableSelection) selectedObject).getActiveCell();
            }

            // Bound the 2-D directional scroll given selected cell status.
            if (getOwnerViewer().getViewport().getOrientation() == FlowDirection.VERT) { // Vertical
                                                          // orientation
                if ((cellNode != null)
                        && (cellNode.getTextRange() != null)) { // Text selection

                    // Outside continuous scrolling only vertical movement is
                    // allowed.
                    if (!getOwnerViewer().getSettings().isContinuousScroll()) {

                        // Vertical flow: dx is dropped for a text selection outside continuous
                        // mode, and for a page no wider than the viewport. Example: with a page
                        // width of 600, a viewport width of 800 and no text range, scrollBy(15,
                        // 40) becomes a move of (0, 40).
                        super.scrollBy(0, dy);
                    } else {
                        // Scroll in any direction
                        super.scrollBy(dx, dy);
                    }
                } else if (contentSize.getWidth() > viewport.getWidth()) {
                    
                    // Horizontal scale exceeds viewport.
                    super.scrollBy(dx, dy);
                } else {
                    
                    // Vertical strafe
                    super.scrollBy(0, dy);
                }
            } else { // Horizontal orientation
                // Horizontal flow: a text selection outside continuous mode skips the height test
                // and ends in the dx-only strafe below. Without a text range, both deltas pass
                // when the page is taller than the reduced viewport, or shorter but with its top
                // above the viewport top. Otherwise dy is dropped.
                if ((cellNode != null)
                        && (cellNode.getTextRange() != null)) { // Text selection

                    // Continuous scrolling is not bounded here.
                    if (getOwnerViewer().getSettings().isContinuousScroll()) {

                        // Scroll in any direction
                        super.scrollBy(dx, dy);
                        return;
                    }
                } else if (contentSize.getHeight() > viewport.getHeight()
                        || ((contentSize.getHeight() < viewport.getHeight())
                        && (contentSize.getTop() < viewport.getTop()))) {

                    // Vertical scale exceeds viewport.
                    super.scrollBy(dx, dy);
                    // The returns keep these branches from also reaching the dx-only strafe at the
                    // end.
                    return;              
                }

                // Horizontal strafe
                super.scrollBy(dx, 0);
            }
        }

        @Override
        public final void scrollUnbounded(int dx, int dy) {
            // Ignores the orientation rules. applyScrollDelta calls this whenever a scroll lock
            // has already decided the axes.
            super.scrollBy(dx, dy);
        }
    }

    @Override
    public final boolean canCenterHorizontally() {
        // Page bounds
        int pageIndex = getViewer().getPageState().getCurrentPage();
        // True for a page that is taller than it is wide, narrower than the viewport and taller
        // than the reduced viewport height. Also true for a page that fits the reduced viewport
        // and is strictly narrower. Example: a 600x1000 page with a viewport 800 wide and 900 high
        // after reduction gives true. A page exactly 800 wide never qualifies.
        Bounds dim = getViewer().getPageLayout().getPageBounds(pageIndex);

        Bounds viewport = getViewer().getViewport().getBounds().copy();
        viewport.setHeight(viewport.getHeight() - SCROLL_BAR_THICK_RATIO);

        // Do the page dimensions fit inside the viewport?
        boolean fitsViewport = (dim.getWidth() <= viewport.getWidth())
                && (dim.getHeight() <= viewport.getHeight());

        return ((dim.getWidth() < dim.getHeight())
                && (dim.getWidth() < viewport.getWidth())
                && (dim.getHeight() > viewport.getHeight()))
                || (fitsViewport && (dim.getWidth() < viewport.getWidth()));
    }

    /**
     * Pans on one-finger scroll events at a sufficient zoom, and restarts the selection reset
     * timer on every pointer up. PageScrollController.FlingScrollHandler reuses its matching and
     * applyScrollDelta.
     */
    public class ScrollHandler extends GestureActionHandler {

        @Override
        public final boolean matches(InputEvent event) {
            switch (event.type) {
            case POINTER_SCROLL:
                if (event.pointerCount == 1) {
                    // Both sides are truncated percentages. A base zoom of 1.0 with a zoom factor
                    // of 1.2 gives 120, so a zoom of 1.1 (110) does not match and 1.25 (125) does.
                    if ((int) (getViewer().getPageState().getZoom() * 100) < (int) (getBaseZoom()
                            * 100 * getViewer().getZoomSettings().getZoomFactor())) {

                        return false;
                    }
                    return true;
                }
                return false;
            case POINTER_UP:
                // Every pointer up matches, whatever the zoom, so onPointerUp's timer reset runs
                // for each one.
                return true;
            default:
                return false;
            }
        }

        @Override
        public final boolean onPointerUp(InputEvent event) {
            markHandled(event, false);
            SelectionManager.ResetTimer timer = getViewer().getSelectionManager().getResetTimer();
            if (timer != null) {
                timer.reset();
            }
            return false;
        }

        @Override
        public boolean onScroll(InputEvent event) {  
            appContext.pageView.setScrolling(true);
            // Scroll mode 0 is set in continuous scroll, and 1 otherwise.
            getViewer().getViewport().setScrollMode(getViewer().getSettings().isContinuousScroll() ? 0 : 1);
            applyScrollDelta(event);

            return true;
        }

        @SuppressWarnings("synthetic-access")
        protected final void applyScrollDelta(InputEvent event) {
            // The distances come from the page view's current scroll event, not from event. The
            // event only supplies the position for the lock tests. The casts truncate, so a
            // distance of 3.7 moves by 3.
            Vector2 delta = new Vector2(appContext.pageView.getScrollEvent().distanceX,
                    appContext.pageView.getScrollEvent().distanceY);
            if (getViewer().getViewport().getOrientation() == FlowDirection.VERT) {
                // null keeps the bounded rules, true passes only dy unbounded, and false passes
                // both deltas unbounded.
                Boolean scrollLock = verticalScrollLock(ScrollController.this, event);
                if (scrollLock == null) {
                    scroller.scrollBy((int) delta.getX(),
                            (int) delta.getY());
                } else if (scrollLock) {
                    // Locked
                    scroller.scrollUnbounded(0, (int) delta.getY());
                } else if (!scrollLock) {
                    // Unlocked
                    scroller.scrollUnbounded((int) delta.getX(),
                            (int) delta.getY());
                }

            } else {
                // Get horizontal lock information - case of horizontal scroll
                Boolean scrollLock = horizontalScrollLock(ScrollController.this, event);
                // This mirrors the vertical case: a horizontal lock passes only dx unbounded.
                if (scrollLock == null) {
                    scroller.scrollBy((int) delta.getX(),
                            (int) delta.getY());
                } else if (scrollLock) {
                    // Locked
                    scroller.scrollUnbounded((int) delta.getX(), 0);
                } else if (!scrollLock) {
                    // Unlocked
                    scroller.scrollUnbounded((int) delta.getX(),
                            (int) delta.getY());
                }
            }

        }
    }

    public final class PointerDownHandler extends GestureDetectorHandler {

        protected PointerDownHandler() {}

        @Override
        public final boolean matches(InputEvent event) {
            // The parent's match result is kept only for a single-pointer down, while not
            // selecting or dragging, and when canStartScroll allows it. Every other case gives
            // false.
            boolean result = super.matches(event);
            switch (event.type) {
            case POINTER_DOWN:
                if (event.pointerCount == 1) {
                    if (!appContext.pageView.isSelecting()
                            && !appContext.pageView.isDragging()
                            && canStartScroll(ScrollController.this, event)) {
                        break;
                    }

                    return false;

                } else {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
            }
            return result;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public final boolean onPointerDown(InputEvent event) {
            if (appContext.pageView.isZooming()) {
                // A pointer down during a zoom gesture sets the static zoomInterrupted flag in
                // GestureFlags. The handler still marks the event and returns false.
                GestureFlags.zoomInterrupted = true;
            }
            markHandled(event, false);

            return false;
        }
    }

    public final class ClickHandler extends GestureActionHandler {

        protected ClickHandler() {}
    
        @SuppressWarnings("synthetic-access")
        @Override
        public final void perform(InputEvent event) {

            // The event is completed before the content panel update and the tap actions.
            complete(event, true, true);

            SelectedObject selectedObject = getViewer().getSelectionManager().getSelection();
            CellNode cellNode = null;
            if (selectedObject instanceof CellNode) {
                cellNode = (CellNode) selectedObject;
            } else if (selectedObject instanceof TableSelection) {
                cellNode = ((TableSelection) selectedObject).getActiveCell();
            }

            // The content panel receives the page content of the selected cell or table active
            // cell, or null when there is neither.
            SlidePart pageContent = (cellNode == null)
                    ? null
                    : cellNode.page.getContent();
            appContext.pageView.getDocumentViewer().getPageState().getPresenter().getContentPanel().setContent(pageContent);

            // Run the first tap action that applies.
            if (!getViewer().getSettings().isContinuousScroll() && appContext.pageView.isTapPagingEnabled()) {
                if (canGoBack()) {
                    goBack();
                } else if (canGoForward()) {
                    goForward();
                } else if (canCenterHorizontally()) {
                    centerHorizontally();
                } else if (canScrollDown()) {
                    scrollDown();
                } else if (canScrollUp()) {
                    scrollUp();
                } else if (canScrollRight()) {
                    scrollRight();
                } else if (canScrollLeft()) {
                    scrollLeft();
                } else if (canScrollToNextRow()) {
                    scrollToNextRow();
                } else if (canScrollToPreviousRow()) {
                    scrollToPreviousRow();
                } else if (canScrollToNextColumn()) {
                    scrollToNextColumn();
                } else if (canScrollToPreviousColumn()) {
                    scrollToPreviousColumn();
                }
            } else {
                appContext.pageView.setScrolling(false);
            }
        }

        @Override
        public final boolean onPointerDown(InputEvent event) {
            return false;
        }
    }
}
