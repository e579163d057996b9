package cn.norvavio.moffice.spreadsheet;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.spreadsheet.control.backboard.BackBoardView;
import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;
import unnamed.AppConfig2;
import unnamed.BackBoardVisibilityController;
import unnamed.CellEditor;
import unnamed.CellValueEditor;
import unnamed.DeviceUtil2;
import unnamed.GridViewManager;
import unnamed.LaunchHelper;
import unnamed.RoamingManager;
import unnamed.SheetGridView;
import unnamed.SheetObjectPresenter;
import unnamed.SheetSwitchListener;
import unnamed.SheetTabController;
import unnamed.ToastHelper;
import unnamed.TouchDispatcher;
import unnamed.UiThread;
import unnamed.ViewData;
import unnamed.WorkbookCallback;
import unnamed.WorkbookLoader;

/**
 * The spreadsheet screen: loads the workbook the intent names (or a new one) on a loading thread,
 * shows its active sheet as a grid and its sheets as tabs.
 */
public class Spreadsheet extends ActivityController {
    final TouchDispatcher touchDispatcher = new TouchDispatcher();
    final List<WorkbookCallback> loadCallbacks = new ArrayList<>();
    SheetGridView gridView;
    SheetTabController tabController;
    BackBoardVisibilityController backBoardController;
    SheetObjectPresenter objectPresenter;
    CellValueEditor valueEditor;
    CellEditor cellEditor;
    ViewData book;
    Thread loader;

    private final WorkbookCallback screenCallback = new WorkbookCallback() {
        @Override
        public void onProgress(int sheetIndex) {
        }

        @Override
        public void onViewDataReady(final ViewData data) {
            book = data;
            data.addSheetSwitchListener(new SheetSwitchListener() {
                @Override
                public void onActiveSheetChanged() {
                    gridView.postInvalidate();
                }

                @Override
                public void onSheetStateChanged() {
                }

                @Override
                public void onSheetListChanged() {
                }

                @Override
                public void onSheetContentChanged() {
                    gridView.postInvalidate();
                }
            });
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setBook(data);
                    gridView.requestFocus();
                    objectPresenter = new SheetObjectPresenter(data, Spreadsheet.this);
                    valueEditor = new CellValueEditor(data, Spreadsheet.this);
                    cellEditor = new CellEditor(Spreadsheet.this, getWindow().getDecorView(), touchDispatcher, data, valueEditor);
                    gridView.setOnCellTapListener(new SheetGridView.OnCellTapListener() {
                        @Override
                        public void onCellTap(int row, int col) {
                            cellEditor.startEdit(null);
                        }

                        @Override
                        public void onCellType(String text) {
                            cellEditor.startEdit(text);
                        }
                    });
                }
            });
        }

        @Override
        public void onSheetsLoaded() {
        }

        @Override
        public void onLoadFinished() {
            if (AppConfig2.filePath != null) {
                RoamingManager.sendOpenBroadcast(Spreadsheet.this, AppConfig2.filePath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_main);
        gridView = findViewById(R.id.et_grid_view);
        GridViewManager.getInstance().setGridView(gridView);
        tabController = new SheetTabController((EvolutionTabsHost) findViewById(R.id.et_tabs_host), touchDispatcher);
        backBoardController = new BackBoardVisibilityController(findViewById(R.id.et_workbook_container), (BackBoardView) findViewById(R.id.et_backboard));
        addOrientationListener(backBoardController);
        loadCallbacks.add(screenCallback);
        loadCallbacks.add(tabController.sheetCallback);
        final String path = LaunchHelper.getPath(getIntent());
        AppConfig2.filePath = path;
        AppConfig2.isPadLayout = DeviceUtil2.isPad(this);
        AppConfig2.documentPath = path;
        AppConfig2.fileType = path == null ? AppConfig2.FileType.NewFile : AppConfig2.FileType.Normal;
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                ViewData data;
                try {
                    data = path == null ? WorkbookLoader.create() : WorkbookLoader.read(new File(path));
                } catch (Exception e) {
                    Log.w("Spreadsheet", "cannot open " + path, e);
                    ToastHelper.show(getText(R.string.et_open_failed), 1);
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                for (WorkbookCallback callback : loadCallbacks) {
                    callback.onViewDataReady(data);
                }
                for (WorkbookCallback callback : loadCallbacks) {
                    callback.onSheetsLoaded();
                }
                // A screen closed while the loading thread waited for the first draw takes no more.
                if (isDestroyed()) {
                    return;
                }
                for (WorkbookCallback callback : loadCallbacks) {
                    callback.onLoadFinished();
                }
            }
        }, "workbook-loader");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchDispatcher.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return touchDispatcher.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        loader.interrupt();
        tabController.onDestroy();
        backBoardController.onDestroy();
        if (objectPresenter != null) {
            objectPresenter.onDestroy();
            valueEditor.onDestroy();
        }
        String path = LaunchHelper.getPath(getIntent());
        if (isFinishing() && path != null) {
            RoamingManager.sendCloseBroadcast(this, path);
        }
        super.onDestroy();
    }

    unnamed.PrintDialog printDialog;

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(android.view.Menu.NONE, R.id.et_menu_print, android.view.Menu.NONE, R.string.et_print);
        return true;
    }

    /** Print opens the print dialog once the workbook is loaded. */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() != R.id.et_menu_print || book == null) {
            return super.onOptionsItemSelected(item);
        }
        if (printDialog == null) {
            printDialog = new unnamed.PrintDialog(this, book);
        }
        printDialog.show();
        return true;
    }
}
