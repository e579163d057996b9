package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * What the editing controllers ask of the slide view: scrolling with several pointers, whether a
 * drag may start, text editing with the keyboard, the table cell and shape bounds the menu is for,
 * and the menu itself.
 */
public final class EditorTools {
    private final PresentationView view;
    private final Bounds shapeBounds = new Bounds();
    private int cellRow = -1;
    private int cellColumn = -1;

    EditorTools(PresentationView view) {
        this.view = view;
    }

    public void beginScroll() {
        view.setScrolling(true);
    }

    public void endScroll() {
        view.setScrolling(false);
    }

    /** A shape is dragged only while editing and not while the view scrolls. */
    public boolean canStartDrag() {
        return !view.isPanning() && view.session.getMode() == ViewMode.EDIT;
    }

    /** Editing text takes the focus and shows the keyboard; leaving it hides the keyboard. */
    public void setEditing(boolean editing) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editing) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The table cell the menu acts on: in the selected table it is chosen whole. */
    public void setCellIndex(int row, int column) {
        cellRow = row;
        cellColumn = column;
        ActionContext selected = view.session.getActiveContext();
        if (selected instanceof TableSelection) {
            ((TableSelection) selected).selectCell(selected.shape.getChildren().get(row).getChildren().get(column), TableSelection.SelectMode.select_cell);
        }
    }

    /** The bounds of the shape the menu is shown for, on the slide. */
    public void setShapeBounds(int x, int y, int width, int height) {
        shapeBounds.left = x;
        shapeBounds.top = y;
        shapeBounds.width = width;
        shapeBounds.height = height;
    }

    public void showMenu() {
        view.showContextMenu();
    }
}
