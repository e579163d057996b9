package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import cn.norvavio.R;

import unnamed.ActionContext;
import unnamed.AppState;
import unnamed.CellMergeEvent;
import unnamed.EditorSession;
import unnamed.DocumentHost;
import unnamed.PresentationBase;
import unnamed.PresentationController;
import unnamed.PresentationView;
import unnamed.Rect2;
import unnamed.Reset;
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
    private static Presentation instance;
    private PresentationController controller;

    public static Presentation getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PresentationBase.appContext = getApplicationContext();
        String path = getIntent().getStringExtra("FILEPATH");
        AppState.requestReadOnly(getIntent().getBooleanExtra("READONLY", false)
                || (path != null && new File(path).exists() && !new File(path).canWrite()));
        controller = new PresentationController(this);
        setContentView(controller.getRoot());
        controller.start();
    }

    public PresentationController getController() {
        return controller;
    }

    public Rect2 getBounds() {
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
            EditorSession session = getSlideView().getSession();
            if (item.getItemId() == R.id.ppt_undo) {
                session.getHistory().undo();
            } else {
                session.getHistory().redo();
            }
            session.refresh(null);
            return true;
        } else if (item.getItemId() == R.id.ppt_table_insert && getSlideView().getActiveContext() != null) {
            Reset.dispatch(new TableCreateEvent(3, 3));
            return true;
        } else if (item.getItemId() == R.id.ppt_shape_select && getSlideView().getActiveContext() != null) {
            Reset.dispatch(new ShapeSelectEvent());
            return true;
        } else if (editTable(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Table menu items act on the cell whose text is selected: rows and columns at its place, a merge to its right. */
    private boolean editTable(int id) {
        ActionContext active = getSlideView().getActiveContext();
        if (active instanceof TableSelection) {
            active = ((TableSelection) active).getCellEditor();
        }
        if (active == null || !(active.shape instanceof TableCell)) {
            return false;
        }
        TableCell cell = (TableCell) active.shape;
        int row = ((TableRow) cell.getParent()).getIndex();
        if (id == R.id.ppt_row_insert) {
            Reset.dispatch(new TableRowEvent(row + 1, false));
        } else if (id == R.id.ppt_row_delete) {
            Reset.dispatch(new TableRowEvent(row, true));
        } else if (id == R.id.ppt_column_insert) {
            Reset.dispatch(new TableColumnEvent(cell.getColumnIndex() + 1, false));
        } else if (id == R.id.ppt_column_delete) {
            Reset.dispatch(new TableColumnEvent(cell.getColumnIndex(), true));
        } else if (id == R.id.ppt_cell_merge) {
            Reset.dispatch(new CellMergeEvent(1));
        } else if (id == R.id.ppt_cell_split) {
            Reset.dispatch(new TableSplitEvent());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (controller.isShowing()) {
            controller.endShow();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        controller.finish();
        super.onDestroy();
    }
}
