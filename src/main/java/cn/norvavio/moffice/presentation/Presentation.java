/*
 * Opens a presentation from the intent's FILEPATH and maps its options menu onto editing actions.
 * onCreate records this instance in a static field and decides read-only mode. It then builds a
 * PresentationController, shows its root view and starts it. Menu choices either call the
 * controller, such as save, transitions and ending the show, or dispatch events through
 * SelectionManager for the slide view's active context. The menu handler tries table actions
 * first, then style items, then text and list actions, and the first one that takes the item ends
 * the search.
 */
package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import cn.norvavio.R;

import unnamed.ActionContext;
import unnamed.AppState;
import unnamed.BulletType;
import unnamed.CellNode;
import unnamed.CopyEvent;
import unnamed.HandlerBase;
import unnamed.ListLevelAction;
import unnamed.ParagraphEvent;
import unnamed.ParagraphFormat;
import unnamed.TableCellEvent;
import unnamed.TableCellSelectEvent;
import unnamed.TextPasteEvent;
import unnamed.TextRun;
import unnamed.CellMergeEvent;
import unnamed.EditorSession;
import unnamed.DocumentHost;
import unnamed.PresentationBase;
import unnamed.PresentationController;
import unnamed.PresentationView;
import unnamed.Bounds;
import unnamed.SelectionManager;
import unnamed.StyleMenu;
import unnamed.ShapeSelectEvent;
import unnamed.TableCell;
import unnamed.TableColumnEvent;
import unnamed.TableCreateEvent;
import unnamed.TableRow;
import unnamed.TableRowEvent;
import unnamed.TableSelection;
import unnamed.TableSplitEvent;

/** The presentation screen: opens the file of its intent (FILEPATH, TEMPLATETYPE) through its controller. */
public class Presentation extends Activity {
    /**
     * Holds the most recently created screen, and the static getInstance() returns it.
     */
    private static Presentation instance;
    private PresentationController controller;

    public static Presentation getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The application context is stored in the shared base before the controller is built, so
        // the controller has it available.
        PresentationBase.appContext = getApplicationContext();
        String path = getIntent().getStringExtra("FILEPATH");
        // The file opens read-only if the intent asks for it, or if the file exists but can't be
        // written. A null path or a missing file doesn't force read-only.
        AppState.requestReadOnly(getIntent().getBooleanExtra("READONLY", false)
                || (path != null && new File(path).exists() && !new File(path).canWrite()));
        controller = new PresentationController(this);
        setContentView(controller.getRoot());
        // start() is called only after setContentView, so the controller starts with its root view
        // already attached to the window.
        controller.start();
    }

    public PresentationController getController() {
        return controller;
    }

    public Bounds getBounds() {
        return controller.getBounds();
    }

    public DocumentHost getHost() {
        return controller.getHost();
    }

    public PresentationView getSlideView() {
        return controller.getSlideHost().getView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.ppt_save, Menu.NONE, R.string.ppt_save);
        menu.add(Menu.NONE, R.id.ppt_transition, Menu.NONE, R.string.ppt_transition);
        menu.add(Menu.NONE, R.id.ppt_undo, Menu.NONE, R.string.ppt_undo);
        menu.add(Menu.NONE, R.id.ppt_redo, Menu.NONE, R.string.ppt_redo);
        menu.add(Menu.NONE, R.id.ppt_row_insert, Menu.NONE, R.string.ppt_row_insert);
        menu.add(Menu.NONE, R.id.ppt_row_delete, Menu.NONE, R.string.ppt_row_delete);
        menu.add(Menu.NONE, R.id.ppt_column_insert, Menu.NONE, R.string.ppt_column_insert);
        menu.add(Menu.NONE, R.id.ppt_column_delete, Menu.NONE, R.string.ppt_column_delete);
        menu.add(Menu.NONE, R.id.ppt_cell_merge, Menu.NONE, R.string.ppt_cell_merge);
        menu.add(Menu.NONE, R.id.ppt_cell_split, Menu.NONE, R.string.ppt_cell_split);
        menu.add(Menu.NONE, R.id.ppt_table_insert, Menu.NONE, R.string.ppt_table_insert);
        StyleMenu.addItems(menu);
        menu.add(Menu.NONE, R.id.ppt_text_cut, Menu.NONE, R.string.ppt_text_cut);
        menu.add(Menu.NONE, R.id.ppt_text_copy, Menu.NONE, R.string.ppt_text_copy);
        menu.add(Menu.NONE, R.id.ppt_text_paste, Menu.NONE, R.string.ppt_text_paste);
        menu.add(Menu.NONE, R.id.ppt_bullets, Menu.NONE, R.string.ppt_bullets);
        menu.add(Menu.NONE, R.id.ppt_numbering, Menu.NONE, R.string.ppt_numbering);
        menu.add(Menu.NONE, R.id.ppt_level_increase, Menu.NONE, R.string.ppt_level_increase);
        menu.add(Menu.NONE, R.id.ppt_level_decrease, Menu.NONE, R.string.ppt_level_decrease);
        menu.add(Menu.NONE, R.id.ppt_line_spacing, Menu.NONE, R.string.ppt_line_spacing);
        menu.add(Menu.NONE, R.id.ppt_shape_select, Menu.NONE, R.string.ppt_shape_select);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ppt_save) {
            controller.save();
            return true;
        } else if (item.getItemId() == R.id.ppt_transition) {
            controller.toggleTransitions();
            return true;
        } else if (item.getItemId() == R.id.ppt_undo || item.getItemId() == R.id.ppt_redo) {
            // Undo and redo go through the slide view's session history. refresh(null) then
            // redraws the session after the change.
            EditorSession session = getSlideView().getSession();
            if (item.getItemId() == R.id.ppt_undo) {
                session.getHistory().undo();
            } else {
                session.getHistory().redo();
            }
            session.refresh(null);
            return true;
        } else if (item.getItemId() == R.id.ppt_table_insert && getSlideView().getActiveContext() != null) {
            // A new table is 3 by 3. It is only offered when something on the slide is active, and
            // otherwise the item falls through to the later checks.
            SelectionManager.dispatch(new TableCreateEvent(3, 3));
            return true;
        } else if (item.getItemId() == R.id.ppt_shape_select && getSlideView().getActiveContext() != null) {
            SelectionManager.dispatch(new ShapeSelectEvent());
            return true;
        } else if (editTable(item.getItemId())) {
            return true;
        } else if (StyleMenu.select(getSlideView().getSession(), item.getItemId())) {
            return true;
        } else if (getSlideView().getActiveContext() != null && editText(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Table menu items act on the cell whose text is selected: rows and columns at its place, a merge to its right. */
    private boolean editTable(int id) {
        ActionContext active = getSlideView().getActiveContext();
        if (active instanceof TableSelection) {
            // When a whole table or range is selected, the cell editor inside it stands in for the
            // selection, so row and column positions still come from a single cell.
            active = ((TableSelection) active).getCellEditor();
        }
        if (active == null || !(active.shape instanceof TableCell)) {
            return false;
        }
        TableCell cell = (TableCell) active.shape;
        // The row index comes from the cell's parent TableRow.
        int row = ((TableRow) cell.getParent()).getIndex();
        if (id == R.id.ppt_row_insert) {
            // Rows are inserted after the cell's row and deleted at it. For a cell in row 2,
            // insert sends index 3 and delete sends index 2; columns follow the same rule with
            // getColumnIndex().
            SelectionManager.dispatch(new TableRowEvent(row + 1, false));
        } else if (id == R.id.ppt_row_delete) {
            SelectionManager.dispatch(new TableRowEvent(row, true));
        } else if (id == R.id.ppt_column_insert) {
            SelectionManager.dispatch(new TableColumnEvent(cell.getColumnIndex() + 1, false));
        } else if (id == R.id.ppt_column_delete) {
            SelectionManager.dispatch(new TableColumnEvent(cell.getColumnIndex(), true));
        } else if (id == R.id.ppt_cell_merge) {
            SelectionManager.dispatch(new CellMergeEvent(1));
        } else if (id == R.id.ppt_cell_split) {
            SelectionManager.dispatch(new TableSplitEvent());
        } else {
            // An id that isn't a table item returns false, so onOptionsItemSelected tries the
            // remaining handlers.
            return false;
        }
        return true;
    }

    /**
     * Text menu items act on the selected text as the input method's context menu does (cut, copy,
     * paste); the list items on the paragraphs of the caret or range: a bullet or number is turned
     * on, or off when the caret's paragraph has one.
     */
    private boolean editText(int id) {
        ActionContext active = getSlideView().getActiveContext();
        if (id == R.id.ppt_text_cut) {
            SelectionManager.dispatch(new TableCellEvent());
        } else if (id == R.id.ppt_text_copy) {
            SelectionManager.dispatch(new CopyEvent(true));
            SelectionManager.dispatch(new TableCellSelectEvent());
        } else if (id == R.id.ppt_text_paste) {
            if (getSlideView().getSession().canPaste()) {
                SelectionManager.dispatch(new TextPasteEvent());
            }
        } else if (id == R.id.ppt_bullets || id == R.id.ppt_numbering) {
            CellNode cell = HandlerBase.asTextBody(active);
            // on is true only when there is a text body with a selection and the paragraph at the
            // selection's start already has a bullet. A null text body or selection gives false.
            boolean on = cell != null && cell.getSelection() != null
                    && ((TextRun) cell.getSelection().start.getElement()).toList().getParagraphList().bullet;
            // An on paragraph gets buNone, which removes the list. Otherwise Bullets gives buChar
            // and Numbering gives buAutoNum, so pressing Bullets twice on a plain paragraph adds
            // bullets and then removes them.
            BulletType type = on ? BulletType.TextBulletType_buNone
                    : id == R.id.ppt_bullets ? BulletType.TextBulletType_buChar : BulletType.TextBulletType_buAutoNum;
            SelectionManager.dispatch(new ListLevelAction(id == R.id.ppt_bullets ? "choose bullet styles" : "choose number styles",
                    new ListLevelAction.Bullet(type), -1));
        } else if (id == R.id.ppt_level_increase || id == R.id.ppt_level_decrease) {
            // Increase and decrease build the same action, and only its label differs between
            // them.
            ListLevelAction action = new ListLevelAction();
            action.label = id == R.id.ppt_level_increase ? "increase list level" : "decrease list level";
            SelectionManager.dispatch(action);
        } else if (id == R.id.ppt_line_spacing) {
            ParagraphFormat format = new ParagraphFormat();
            // The line-spacing item always applies this one fixed spacing value to the selected
            // paragraphs.
            format.lineSpacing = 150000;
            SelectionManager.dispatch(new ParagraphEvent(format));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While a slide show is running, Back ends the show and leaves the activity open.
        if (controller.isShowing()) {
            controller.endShow();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The controller is finished before super.onDestroy().
        controller.finish();
        super.onDestroy();
    }
}
