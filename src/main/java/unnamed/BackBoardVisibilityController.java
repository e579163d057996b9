/*
 * Hides the workbook container while a cell is being edited in landscape on a non-tablet device,
 * and brings it back afterwards. Edit-mode start and end events from EventCenter set the
 * inEditMode flag. Start applies the current orientation, and end restores the view. Orientation
 * changes apply the same rule again. The container is only restored when this controller hid it,
 * and it goes back to the visibility recorded at the moment of hiding.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.spreadsheet.baseframe.AutoDestroy;
import cn.norvavio.moffice.spreadsheet.control.backboard.BackBoardView;

public final class BackBoardVisibilityController implements ActivityController.OrientationListener, AutoDestroy.Destroyable {
    /**
     * Both listeners are registered in the constructor and removed in onDestroy.
     */
    private EventCenter.EventListener editModeEndListener;
    private EventCenter.EventListener editModeStartListener;
    View hostView;
    private BackBoardView backBoard;
    /**
     * True only between a landscape hide and the next restore.
     */
    private boolean wasHiddenByOrientation = false;
    private boolean autoHideEnabled = true;
    /**
     * Visibility of the container just before the landscape hide; restore uses it.
     */
    private boolean visibleBeforeHide = true;
    private boolean backBoardShowingBeforeHide = true;
    boolean inEditMode = false;

    public BackBoardVisibilityController(View workbankContainer, BackBoardView backBoard) {
        this.editModeStartListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // The flag must be set before handleOrientation runs, or that call would do
                // nothing.
                BackBoardVisibilityController.this.inEditMode = true;
                BackBoardVisibilityController.this.handleOrientation(BackBoardVisibilityController.this.hostView.getContext().getResources().getConfiguration().orientation);
            }
        };
        this.editModeEndListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                BackBoardVisibilityController.this.inEditMode = false;
                BackBoardVisibilityController.this.restoreVisibility();
            }
        };
        this.hostView = workbankContainer;
        this.backBoard = backBoard;
        EventCenter.getInstance().register(EventCenter.EventType.Edit_mode_start, this.editModeStartListener);
        EventCenter.getInstance().register(EventCenter.EventType.Edit_mode_end, this.editModeEndListener);
    }

    void restoreVisibility() {
        // Nothing happens unless this controller hid the view, so a view hidden elsewhere stays
        // hidden.
        if (this.wasHiddenByOrientation) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.hostView.setVisibility(this.visibleBeforeHide ? 0 : 8);
            this.wasHiddenByOrientation = false;
        }
    }

    @Override
    public final void willOrientationChanged(int orientation) {
    }

    public final void didOrientationChanged(int orientation) {
        handleOrientation(orientation);
    }

    @Override
    public final void onDestroy() {
        // After this the view references are null, so the handlers must not run again.
        EventCenter.getInstance().unregister(this.editModeStartListener, this.editModeEndListener);
        this.hostView = null;
        this.backBoard = null;
    }

    // Hides the view in landscape while editing on non-tablet devices
    void handleOrientation(int orientation) {
        // Outside edit mode, or on a tablet, this method changes nothing, including not restoring.
        boolean wasVisible = true;
        if (this.inEditMode && !DisplayUtil.isTablet(this.hostView.getContext())) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.wasHiddenByOrientation = true;
                if (this.hostView.getVisibility() != View.VISIBLE) {
                    wasVisible = false;
                }
                this.visibleBeforeHide = wasVisible;
                this.backBoardShowingBeforeHide = this.backBoard.isShowing();
                this.hostView.setVisibility(View.GONE);
                return;
            }
            // Any orientation other than landscape while editing restores the view.
            restoreVisibility();
        }
    }
}
