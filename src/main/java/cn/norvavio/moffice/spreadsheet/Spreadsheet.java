/*
 * Opens a workbook from the intent's path, or a new one when there is none, on a daemon thread,
 * and shows it as a grid with sheet tabs. The thread passes the loaded data to each entry of
 * loadCallbacks in three rounds: data ready, sheets loaded, load finished. The screen's own
 * callback keeps the data and builds the editors on the UI thread. Touch and key events reach
 * touchDispatcher first. The options menu and grid buttons open the print, hyperlink,
 * filter-condition and validation dialogs, and each needs the workbook to be loaded. The activity
 * also serves as the hyperlink dialog's listener, filling the dialog and writing links to the
 * selected cell inside a transaction.
 */
package cn.norvavio.moffice.spreadsheet;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.spreadsheet.control.backboard.BackBoardView;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Slider;
import cn.norvavio.moffice.spreadsheet.control.data_validation.Stepper;
import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;
import unnamed.SpreadsheetConfig;
import unnamed.AutoFilter;
import unnamed.BackBoardVisibilityController;
import unnamed.CellEditor;
import unnamed.CellValueEditor;
import unnamed.ConditionDialog;
import unnamed.DisplayUtil;
import unnamed.ErrorTypes;
import unnamed.FilterCondition;
import unnamed.FilterGroup;
import unnamed.GridViewManager;
import unnamed.HyperlinkDialog;
import unnamed.LaunchHelper;
import unnamed.PopupManager;
import unnamed.RoamingManager;
import unnamed.SheetGridView;
import unnamed.SheetInfo;
import unnamed.SheetObjectPresenter;
import unnamed.SheetSwitchListener;
import unnamed.SheetTabController;
import unnamed.ToastHelper;
import unnamed.TouchDispatcher;
import unnamed.UiThread;
import unnamed.ValidationSliderController;
import unnamed.ViewData;
import unnamed.WorkbookCallback;
import unnamed.WorkbookLoader;

/**
 * The spreadsheet screen: loads the workbook the intent names (or a new one) on a loading thread,
 * shows its active sheet as a grid and its sheets as tabs.
 */
public class Spreadsheet extends ActivityController implements HyperlinkDialog.Listener {
    /**
     * Gets each touch and key event before the normal view dispatch, and is shared with the tab
     * controller and the cell editor.
     */
    final TouchDispatcher touchDispatcher = new TouchDispatcher();
    /**
     * The order is fixed in onCreate: the screen callback first, then the tab controller's. Each
     * round of the loader calls them in this order.
     */
    final List<WorkbookCallback> loadCallbacks = new ArrayList<>();
    SheetGridView gridView;
    SheetTabController tabController;
    BackBoardVisibilityController backBoardController;
    SheetObjectPresenter objectPresenter;
    CellValueEditor valueEditor;
    CellEditor cellEditor;
    /**
     * Null until the loader delivers the data. The menu handler checks it before opening the print
     * or hyperlink dialog.
     */
    ViewData book;
    Thread loader;

    private final WorkbookCallback screenCallback = new WorkbookCallback() {
        @Override
        public void onProgress(int sheetIndex) {
        }

        @Override
        public void onViewDataReady(final ViewData data) {
            // This runs on the loader thread. book is set here, but the views are only set up in
            // the posted task below.
            book = data;
            data.addSheetSwitchListener(new SheetSwitchListener() {
                @Override
                public void onActiveSheetChanged() {
                    // postInvalidate is used because these notices may arrive off the UI thread.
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
                    // The grid, presenters and editors are built together in this posted task, so
                    // the null check on objectPresenter in onDestroy also covers valueEditor.
                    gridView.setBook(data);
                    gridView.requestFocus();
                    objectPresenter = new SheetObjectPresenter(data, Spreadsheet.this);
                    valueEditor = new CellValueEditor(data, Spreadsheet.this);
                    cellEditor = new CellEditor(Spreadsheet.this, getWindow().getDecorView(), touchDispatcher, data, valueEditor);
                    gridView.setOnCellTapListener(new SheetGridView.OnCellTapListener() {
                        @Override
                        public void onCellTap(int row, int col) {
                            // A tap starts editing with the cell's current content, and typing
                            // starts it with the typed text.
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
            // The open broadcast goes out only for a real file and not for a new workbook, whose
            // path is null.
            if (SpreadsheetConfig.filePath != null) {
                RoamingManager.sendOpenBroadcast(Spreadsheet.this, SpreadsheetConfig.filePath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_main);
        // The grid gets its button listener before any workbook is loaded. The handlers use book,
        // so they rely on the grid not showing buttons until then.
        gridView = findViewById(R.id.et_grid_view);
        gridView.setOnButtonTapListener(buttonTapListener);
        SpreadsheetConfig.isTablet = DisplayUtil.isTablet(this);
        // The grid is registered with the shared GridViewManager, so other code can reach it.
        GridViewManager.getInstance().setGridView(gridView);
        tabController = new SheetTabController((EvolutionTabsHost) findViewById(R.id.et_tabs_host), touchDispatcher);
        backBoardController = new BackBoardVisibilityController(findViewById(R.id.et_workbook_container), (BackBoardView) findViewById(R.id.et_backboard));
        addOrientationListener(backBoardController);
        // The screen callback is added before the tab controller's, so the grid has the data
        // before the tabs react.
        loadCallbacks.add(screenCallback);
        loadCallbacks.add(tabController.sheetCallback);
        final String path = LaunchHelper.getPath(getIntent());
        // The shared config is filled in before the loader thread starts, so the callbacks read
        // the right path and file type.
        SpreadsheetConfig.filePath = path;
        SpreadsheetConfig.isPadLayout = DisplayUtil.isPad(this);
        SpreadsheetConfig.documentPath = path;
        // A null path marks the workbook as NewFile, and WorkbookLoader.create() builds it.
        SpreadsheetConfig.fileType = path == null ? SpreadsheetConfig.FileType.NewFile : SpreadsheetConfig.FileType.Normal;
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                ViewData data;
                try {
                    // Any exception from creating or reading ends the load: a toast is shown,
                    // finish() is posted to the UI thread, and no callback is called.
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
                // Every callback gets onViewDataReady before any gets onSheetsLoaded.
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
        // As a daemon, the loading thread does not keep the process alive on its own.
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
        // The loader is interrupted first. If it is past its isDestroyed() check, onLoadFinished
        // can still run.
        loader.interrupt();
        tabController.onDestroy();
        backBoardController.onDestroy();
        // These two only exist once the workbook has reached the UI thread, so a screen closed
        // during loading skips them.
        if (objectPresenter != null) {
            objectPresenter.onDestroy();
            valueEditor.onDestroy();
        }
        String path = LaunchHelper.getPath(getIntent());
        // The close broadcast is sent only when the activity is really finishing and it has a file
        // path, and not when it is destroyed to be recreated.
        if (isFinishing() && path != null) {
            RoamingManager.sendCloseBroadcast(this, path);
        }
        // The validation controller is only made when a validation button is first tapped, so it
        // may be null here.
        if (validationController != null) {
            validationController.release();
        }
        super.onDestroy();
    }

    /**
     * The id of the hyperlink menu item, used by onOptionsItemSelected to tell it apart from
     * print.
     */
    static final int MENU_HYPERLINK = 1;
    /** Stands for "no fill" and "automatic" in the filter dialog's colour lists; file colours are opaque. */
    static final int NO_COLOR = 0;
    HyperlinkDialog hyperlinkDialog;
    ConditionDialog conditionDialog;
    ValidationSliderController validationController;

    unnamed.PrintDialog printDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(android.view.Menu.NONE, R.id.et_menu_print, android.view.Menu.NONE, R.string.et_print);
        menu.add(0, MENU_HYPERLINK, 0, R.string.et_menu_hyperlink);
        return true;
    }

    /** Print opens the print dialog once the workbook is loaded. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The hyperlink dialog is built anew each time, and this activity listens to it. Its
        // callbacks use hyperlinkDialog and book, both set by now.
        if (item.getItemId() == MENU_HYPERLINK && book != null) {
            hyperlinkDialog = new HyperlinkDialog(this, dialogTheme());
            hyperlinkDialog.setListener(this);
            hyperlinkDialog.show();
            return true;
        }
        if (item.getItemId() != R.id.et_menu_print || book == null) {
            return super.onOptionsItemSelected(item);
        }
        // The print dialog is made once, for the loaded book, and reused after that.
        if (printDialog == null) {
            printDialog = new unnamed.PrintDialog(this, book);
        }
        printDialog.show();
        return true;
    }

    int dialogTheme() {
        // Tablets get a light dialog theme, and phones a full-window theme without an action bar.
        return SpreadsheetConfig.isTablet ? android.R.style.Theme_Material_Light_Dialog_NoActionBar : android.R.style.Theme_Material_Light_NoActionBar;
    }

    private final SheetGridView.OnButtonTapListener buttonTapListener = new SheetGridView.OnButtonTapListener() {
        /** The column's filter choices; "Custom" opens the condition dialog. */
        @Override
        public void onFilterButton(final int col, Rect cell) {
            ListView list = new ListView(Spreadsheet.this);
            // The list is 200 dp wide, scaled by the screen density: at density 2.0 that is 400
            // pixels.
            list.setLayoutParams(new ViewGroup.LayoutParams((int) (200 * OfficeApp.density), ViewGroup.LayoutParams.WRAP_CONTENT));
            list.setAdapter(new ArrayAdapter<>(Spreadsheet.this, R.layout.public_simple_dropdown_item_for_phone,
                    new String[] {getString(R.string.et_filter_custom), getString(R.string.et_filter_clear)}));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PopupManager.getInstance().dismiss();
                    // Position 0 is Custom and opens the condition dialog. Position 1 is Clear and
                    // removes this column's filter.
                    if (position == 0) {
                        showConditionDialog(col);
                    } else {
                        book.getActiveSheet().getAutoFilter().clearFilter(col);
                    }
                }
            });
            PopupManager.getInstance().showList(gridView, list, cell);
        }

        @Override
        public void onValidationButton(Rect cell) {
            // One validation controller is made on the first tap and then reused for later cells.
            if (validationController == null) {
                validationController = new ValidationSliderController(book, gridView, new Slider(Spreadsheet.this), new Stepper(Spreadsheet.this));
            }
            validationController.showEditor(cell);
        }
    };

    void showConditionDialog(final int col) {
        final AutoFilter filter = book.getActiveSheet().getAutoFilter();
        conditionDialog = new ConditionDialog(this, dialogTheme(), new ConditionDialog.ResultListener() {
            @Override
            public void applyCondition(int firstOperator, String firstValue, boolean toggled, int secondOperator, String secondValue) {
                // The toggle picks OR over AND. The operator ints are positions in
                // FilterCondition.Operator.values(), so the dialog's list must match the enum's
                // order.
                filter.setCondition(col, new FilterGroup(toggled ? FilterGroup.Connective.OR : FilterGroup.Connective.AND,
                        new FilterCondition(FilterCondition.Operator.values()[firstOperator], firstValue),
                        new FilterCondition(FilterCondition.Operator.values()[secondOperator], secondValue)));
            }

            @Override
            public void applyLeftColor(short flags, int index, int color) {
                // Only the colour is used, and flags and index are ignored.
                filter.setFillFilter(col, color);
            }

            @Override
            public void applyRightColor(int color) {
                filter.setFontFilter(col, color);
            }

            // The dialog keeps the panel of these three buttons hidden.
            @Override
            public void onFirstButton() {
            }

            @Override
            public void onSecondButton() {
            }

            @Override
            public void onThirdButton() {
            }
        });
        Integer fill = filter.getFillFilter(col);
        Integer font = filter.getFontFilter(col);
        // Both colour lists use NO_COLOR for the empty entry. A font or fill filter equal to
        // AutoFilter.DEFAULT_COLOR is shown as NO_COLOR, and null passes through as null.
        conditionDialog.setColorOptions(filter.getColors(col, false, NO_COLOR), filter.getColors(col, true, NO_COLOR), NO_COLOR,
                filter.getCondition(col), font == null || font != AutoFilter.DEFAULT_COLOR ? font : Integer.valueOf(NO_COLOR),
                fill == null || fill != AutoFilter.DEFAULT_COLOR ? fill : Integer.valueOf(NO_COLOR));
        conditionDialog.setValueItems(filter.getValues(col));
        conditionDialog.show();
    }

    /** Fills the dialog from the selected cell and its link, and lists the workbook's sheets and addresses. */
    @Override
    public void onInitialized() {
        HyperlinkDialog dialog = hyperlinkDialog;
        SheetInfo sheet = book.getActiveSheet();
        int row = sheet.getSelection().getRow();
        int col = sheet.getSelection().getColumn();
        List<String> names = new ArrayList<>();
        List<String> webs = new ArrayList<>();
        List<String> mails = new ArrayList<>();
        for (int i = 0; i < book.getSheetCount(); i++) {
            names.add(book.getSheet(i).name());
            for (String link : book.getSheet(i).getHyperlinks()) {
                if (link.startsWith("mailto:")) {
                    mails.add(link.substring(7).split("\\?")[0]);
                } else if (!link.startsWith("#")) {
                    webs.add(link);
                }
            }
        }
        dialog.descSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.public_simple_dropdown_item_for_phone, names));
        dialog.descSpinner.setSelection(book.getActiveSheetIndex());
        dialog.linkDropDown.setAdapter(new ArrayAdapter<>(this, R.layout.public_simple_dropdown_item_for_phone, webs));
        dialog.emailAutoComplete.setAdapter(new ArrayAdapter<>(this, R.layout.public_simple_dropdown_item_for_phone, mails));
        dialog.textEdit.setText(sheet.getDisplayText(row, col));
        dialog.textEdit.requestFocus();
        String link = sheet.getHyperlink(row, col);
        // Delete is enabled only when the selected cell already has a link.
        dialog.deleteButton.setEnabled(link != null);
        if (link == null) {
            return;
        }
        if (link.startsWith("#")) {
            int bang = link.lastIndexOf('!');
            // For "#'Sheet 1'!B2", the last '!' splits the link. "'Sheet 1'" loses its outer
            // quotes to give "Sheet 1", and "B2" goes to the cell field.
            dialog.descSpinner.setSelection(book.indexOfSheet(link.substring(1, bang).replaceAll("^'|'$", "")));
            dialog.localEdit.setText(link.substring(bang + 1));
            dialog.tabHost.setCurrentTabByTag(dialog.TAG_LOCAL);
        } else if (link.startsWith("mailto:")) {
            int query = link.indexOf("?subject=");
            // Without "?subject=", the whole rest is the address. With it, the address ends before
            // it, and the text after its 9 characters is URL-decoded into the subject.
            dialog.emailAutoComplete.setText(link.substring(7, query < 0 ? link.length() : query));
            dialog.subjectEdit.setText(query < 0 ? "" : Uri.decode(link.substring(query + 9)));
            dialog.tabHost.setCurrentTabByTag(dialog.TAG_EMAIL);
        } else if (link.matches("(?i)(https?|ftp)://.*|www\\..*")) {
            dialog.linkEdit.setText(link);
            dialog.tabHost.setCurrentTabByTag(dialog.TAG_WEB);
        } else {
            dialog.fileSpinner.setText(link);
            dialog.tabHost.setCurrentTabByTag(dialog.TAG_FILE);
        }
    }

    @Override
    public boolean canDismiss() {
        // The dialog may close only when a link was written or a protected-cell toast was shown.
        // An empty address keeps it open.
        return applyHyperlink();
    }

    @Override
    public void onInsert() {
        // onInsert ignores the result, so an empty address only shows the toast.
        applyHyperlink();
    }

    /** Gives the selected cell the link the dialog's page describes; false when that has no address. */
    boolean applyHyperlink() {
        HyperlinkDialog dialog = hyperlinkDialog;
        String tab = dialog.tabHost.getCurrentTabTag();
        String link;
        String address;
        if (dialog.TAG_LOCAL.equals(tab)) {
            String cell = dialog.localEdit.getText().toString().trim().toUpperCase(java.util.Locale.ROOT);
            String name = String.valueOf(dialog.descSpinner.getText());
            // The cell reference is upper-cased and the sheet name is always quoted: sheet "Data"
            // and "b2" give "#'Data'!B2". An empty cell reference gives an empty link.
            link = cell.isEmpty() ? "" : "#'" + name + "'!" + cell;
            address = name + "!" + cell;
        } else if (dialog.TAG_EMAIL.equals(tab)) {
            String to = dialog.emailAutoComplete.getText().toString().trim();
            String subject = dialog.subjectEdit.getText().toString();
            // The subject is URL-encoded, which is the reverse of the decoding in onInitialized.
            link = to.isEmpty() ? "" : "mailto:" + to + (subject.isEmpty() ? "" : "?subject=" + Uri.encode(subject));
            address = to;
        } else if (dialog.TAG_FILE.equals(tab)) {
            link = dialog.fileSpinner.getText().toString();
            address = link;
        } else {
            address = dialog.linkEdit.getText().toString().trim();
            link = address.isEmpty() || address.contains("://") ? address : "http://" + address;
        }
        if (link.isEmpty()) {
            ToastHelper.show(R.string.et_hyperlink_no_address, 0);
            return false;
        }
        String text = dialog.textEdit.getText().toString();
        SheetInfo sheet = book.getActiveSheet();
        book.getTransaction().start();
        try {
            // Empty display text falls back to the address, such as "Data!B2" or the mail address,
            // not the full link.
            sheet.setHyperlink(sheet.getSelection().getRow(), sheet.getSelection().getColumn(), text.isEmpty() ? address : text, link);
            dialog.deleteButton.setEnabled(true);
        } catch (ErrorTypes.ProtectedCellException e) {
            ToastHelper.show(R.string.et_cell_protected, 0);
        } finally {
            // The commit is in finally, so the transaction ends even when the cell is protected.
            // In that case only a toast is shown, and the method still returns true.
            book.getTransaction().commit();
        }
        return true;
    }

    @Override
    public void onWebSelected() {
        hyperlinkDialog.tabHost.setCurrentTabByTag(hyperlinkDialog.TAG_WEB);
    }

    @Override
    public void onLocalSelected() {
        hyperlinkDialog.tabHost.setCurrentTabByTag(hyperlinkDialog.TAG_LOCAL);
    }

    @Override
    public void onEmailSelected() {
        hyperlinkDialog.tabHost.setCurrentTabByTag(hyperlinkDialog.TAG_EMAIL);
    }

    @Override
    public void onFileSelected() {
        hyperlinkDialog.tabHost.setCurrentTabByTag(hyperlinkDialog.TAG_FILE);
    }

    /** Removes the selected cell's link; its text stays. */
    @Override
    public void delete() {
        SheetInfo sheet = book.getActiveSheet();
        int row = sheet.getSelection().getRow();
        int col = sheet.getSelection().getColumn();
        book.getTransaction().start();
        try {
            // The cell's own text is written back with a null link, so only the link goes away.
            sheet.setHyperlink(row, col, sheet.getCellText(row, col), null);
        } catch (ErrorTypes.ProtectedCellException e) {
            ToastHelper.show(R.string.et_cell_protected, 0);
        } finally {
            book.getTransaction().commit();
        }
    }

    // The chosen sheet is read from the spinner when the link is applied.
    @Override
    public void onDescSelected(int position) {
    }
}
