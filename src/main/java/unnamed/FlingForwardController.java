/*
 * Moves forward through the document on a fling whose velocity along the viewport's flow axis is
 * strongly positive, mirroring the back-fling controller with opposite signs. A fling is rejected
 * while forward flings are blocked, while selecting or dragging, or in continuous scroll mode. It
 * is also rejected when it starts inside a selected cell, table or frame, on its handles, or on a
 * table cell with a text range. The action completes the event, calls goForward and restarts the
 * selection reset timer when one exists.
 */
package unnamed;

/**
 * Controller that goes forward on a fast fling with positive velocity.
 */
public final class FlingForwardController extends ScrollBase {

    public FlingForwardController(AppContext appContext) {
        super(appContext);
        HandlerList handlers = this.handlers;
        handlers.add(new FlingForwardDetector());
        handlers.add(new FlingForwardAction());
    }

    final class FlingForwardDetector extends GestureDetectorHandler {

        private FlingForwardDetector() {}

        @Override
        public final boolean matches(InputEvent event) {
            boolean result = false;

            switch (event.type) {
            case POINTER_FLING:

                // isFlingForwardBlocked comes from the superclass. When it is true, the result
                // stays false.
                if (!isFlingForwardBlocked()) {
                    if (appContext.pageView.isSelecting()
                            || appContext.pageView.isDragging()) {

                        return false;
                    }

                    if (getViewer().getSettings().isContinuousScroll()) {
                        return false;
                    }

                    // Hitting a dynamic object?
                    SelectedObject selectedObject = getViewer().getSelectionManager().getSelection();
                    // Hit tests run only for cell, table and frame selections. Other selections
                    // skip to the velocity threshold.
                    if ((selectedObject instanceof CellNode)
                            || (selectedObject instanceof TableSelection)
                            || (selectedObject instanceof FrameObject)) {

                        Bounds viewport = appContext.pageView.getSelectionBounds();
                        AffineTransform transform = getViewer().getPageState().getTransform();
                        // Screen coordinates of the first pointer are truncated to int and
                        // converted into document space before the bounds and handle tests.
                        Point translatedPoint = transform.toDocument(
                                -1,
                                (int) event.getX(0),
                                (int) event.getY(0),
                                null);

                        // What type of selection is being dealt with?
                        CellNode cellNode = null;
                        if ((selectedObject instanceof CellNode)
                                || (selectedObject instanceof FrameObject)) {

                            // Does the point appear outside of the bounds of
                            // the frame? If so then we can scroll.
                            if (viewport.contains(translatedPoint.getX(),
                                    translatedPoint.getY())) {

                                return false;
                            }

                            // Verify that point doesn't appear in any of the
                            // selection handles.
                            if (getViewer().getSelectionManager().getSelectionHandles().hitTest(viewport,
                                    translatedPoint.getX(),
                                    translatedPoint.getY())) {

                                return false;
                            }

                        } else if (selectedObject instanceof TableSelection) {
                            // The point appears outside of the bounds of the
                            // table range, we can scroll.
                            if (viewport.contains(translatedPoint.getX(),
                                    translatedPoint.getY())) {
                                return false;
                            }

                            // Verify that point doesn't appear in any of the
                            // handles.
                            if (getViewer().getSelectionManager().getTableHandles().hitTest(viewport,
                                    translatedPoint)) {

                                return false;
                            }

                            // Only the table branch sets cellNode. A directly selected CellNode
                            // therefore never reaches the text-range rejection below.
                            cellNode = ((TableSelection) selectedObject)
                                    .getActiveCell();
                        }

                        if (cellNode != null) {
                            // A table's active cell that has a text range blocks forward
                            // navigation.
                            if ((cellNode.getTextRange() != null)) {
                                return false;
                            }
                        }
                    }

                    // Evaluate the filter threshold dependent on the zoom
                    // factor.
                    float threshold = getViewer().getPageState().getZoom() > getViewer().getPageState().getFitZoom()
                            ? heavyFlingThreshold
                            : lightFlingThreshold;

                    // Threshold by orientation
                    if (getViewer().getViewport().getOrientation() == FlowDirection.HORZ) {

                        // Threshold filter check
                        result = event.velocityX > threshold;

                    } else {

                        // With the zoom above the fit zoom, the threshold is 1500, so a velocityY
                        // of 1200 fails. At or below the fit zoom it is 800, so 1200 passes and
                        // 900 passes too.
                        result = event.velocityY > threshold;
                    }
                }

                break;
            }
            return result;
        }


        @Override
        public final boolean onFling(InputEvent event) {
            // Marks the event with false and returns false. Forward navigation is left to
            // FlingForwardAction.perform.
            markHandled(event, false);
            return false;
        }
    }

    final class FlingForwardAction extends GestureActionHandler {

        private FlingForwardAction() {}

        @Override
        public final void perform(InputEvent event) {
            // Completion happens first, then goForward, then the optional timer reset.
            complete(event, true, true);

            goForward();

            // Reset the timer.
            SelectionManager.ResetTimer timer = getViewer().getSelectionManager().getResetTimer();
            // The timer is reset only when the selection manager provides one.
            if (timer != null) {
                timer.reset();
            }
        }
    }
    
    
    /**
     * These positive counterparts of the back-fling thresholds apply to flings with increasing
     * coordinates: 800 at or below the fit zoom, 1500 above it.
     */
    private float lightFlingThreshold = 800.0F;
    private float heavyFlingThreshold = 1500.0F;
}
