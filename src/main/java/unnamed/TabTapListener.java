/*
 * Handles gestures on one sheet tab, bound to the sheet index the tab had when the tabs were
 * built. A long press on an editable, visible tab starts a drag with the tab's position in the
 * extras. A tap activates the sheet or, on the active tab, builds and shows the action menu. A
 * double tap on the active tab starts renaming, and a finished rename writes the name to the
 * active sheet, showing a warning dialog when the name is rejected.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class TabTapListener implements TabButton.TapEventListener {
    final SheetTabController controller;
    /**
     * Sheet index at build time; it stays valid until the next full tab rebuild, which creates new
     * listeners.
     */
    final int index;
    final TabButton tabButton;

    TabTapListener(SheetTabController controller, int index, TabButton tabButton) {
        this.controller = controller;
        this.index = index;
        this.tabButton = tabButton;
    }

    @Override
    public final boolean onLongPress(View view) {
        // With editing locked, no drag starts; a toast explains this only when the workbook or its
        // structure is protected.
        if (this.controller.readOnlyState) {
            if (this.controller.sheetModel.getProtection().isProtected() || this.controller.sheetModel.getProtection().isStructureProtected()) {
                ToastHelper.show(R.string.et_workbook_protected, 1);
            }
            return false;
        } else if (this.controller.sheetModel.getSheet(this.index).getHiddenState() != 0) {
            ToastHelper.show(R.string.et_sheet_hidden, 1);
            return false;
        } else if (this.controller.sheetModel.getSheetCount() == 1) {
            return false;
        } else {
            // A long press on another tab activates it first. tabSelectedByUser makes the
            // resulting loadTabs only move the selection, so this tab view stays in the container
            // for the drag.
            if (this.index != this.controller.sheetModel.getActiveSheetIndex()) {
                this.controller.tabSelectedByUser = true;
                this.controller.sheetModel.setActiveSheet(this.index);
            }
            // A view already detached from the container cannot be dragged.
            if (view.getParent() == null) {
                return false;
            }
            this.controller.tabsHost.prepareDrag();
            this.controller.tabsHost.tabBar.setAutoScroll(false);
            Bundle bundle = new Bundle();
            // index and orig_index start equal. TabDragListener and the auto-scroller update index
            // as the tab moves, and the drop compares the two.
            bundle.putInt("index", ((ViewGroup) view.getParent()).indexOfChild(view));
            bundle.putInt("orig_index", ((ViewGroup) view.getParent()).indexOfChild(view));
            this.controller.tabsHost.setContainerDragListener(this.controller.tabsHost.tabBar.tabContainer, new TabDragMoveListener(this));
            this.controller.tabsHost.startDrag(bundle, new TabDragHandler(view), false, true);
            return true;
        }
    }

    @Override
    public final boolean onTap() {
        // Taps are ignored until the model exists, and every path returns true.
        if (this.controller.sheetModel != null) {
            if (this.controller.sheetModel == null || this.controller.sheetModel.getSheet(this.index).getHiddenState() == 0) {
                // A tap on another visible tab interrupts note editing and activates that sheet.
                if (this.index != this.controller.sheetModel.getActiveSheetIndex()) {
                    EventCenter.getInstance().post(EventCenter.EventType.Note_editting_interupt);
                    this.controller.sheetModel.setActiveSheet(this.index);
                } else if (AppState.isFocusMode()) {
                    this.controller.tabsHost.requestTabFocus();
                } else if (this.controller.readOnlyState && this.controller.sheetModel.getProtection().isProtected()) {
                    ToastHelper.show(R.string.et_workbook_protected, 1);
                } else if (!this.controller.readOnlyState && !AppState.isReadOnlyMode() && !this.controller.sheetModel.getReadOnly()) {
                    // Each menu item gets its own listener bound to this controller and button;
                    // insert, copy and color also take the index.
                    if (this.tabButton.initMenu()) {
                        SheetTabController sheetTabController = this.controller;
                        TabButton tabButton = this.tabButton;
                        int i = this.index;
                        tabButton.getDeleteButton().setOnClickListener(new DeleteSheetClickListener(sheetTabController, tabButton));
                        tabButton.getRenameButton().setOnClickListener(new RenameSheetClickListener(sheetTabController, tabButton));
                        tabButton.getInsertButton().setOnClickListener(new InsertSheetClickListener(sheetTabController, tabButton, i));
                        tabButton.getCopyButton().setOnClickListener(new CopySheetClickListener(sheetTabController, tabButton, i));
                        tabButton.getColorButton().setOnClickListener(new SheetColorClickListener(sheetTabController, tabButton, i));
                    }
                    // Structure protection hides the delete and color items; otherwise delete is
                    // hidden only when this is the sole visible sheet.
                    if (this.controller.sheetModel.getProtection().isStructureProtected()) {
                        this.tabButton.getDeleteButton().setVisibility(View.GONE);
                        this.tabButton.getColorButton().setVisibility(View.GONE);
                    } else {
                        SheetTabController sheetTabController = this.controller;
                        int tabIndex = this.index;
                        // The last visible sheet cannot be deleted.
                        boolean onlyVisibleSheet = true;
                        // For example, with sheets 0 and 2 hidden, tapping sheet 1 finds no other
                        // visible sheet, so delete is hidden.
                        for (int sheet = 0; sheet < sheetTabController.sheetModel.getSheetCount(); sheet++) {
                            if (sheet != tabIndex && sheetTabController.sheetModel.getSheet(sheet).getHiddenState() == 0) {
                                onlyVisibleSheet = false;
                            }
                        }
                        if (onlyVisibleSheet) {
                            this.tabButton.getDeleteButton().setVisibility(View.GONE);
                        } else {
                            this.tabButton.getDeleteButton().setVisibility(View.VISIBLE);
                            this.tabButton.getColorButton().setVisibility(View.VISIBLE);
                        }
                    }
                    // The menu is shown on a later UI pass, after its items have been set up.
                    UiThread.post(new ShowEditRunnable(this));
                }
            } else {
                ToastHelper.show(R.string.et_sheet_hidden, 1);
            }
        }
        return true;
    }

    @Override
    public final boolean onDoubleTap() {
        // With editing locked, a protected workbook shows a toast and returns false; otherwise
        // true is returned without renaming.
        if (this.controller.readOnlyState) {
            if (this.controller.sheetModel.getProtection().isProtected()) {
                ToastHelper.show(R.string.et_workbook_protected, 1);
                return false;
            }
            return true;
        } else if (this.index != this.controller.sheetModel.getActiveSheetIndex() || AppState.isReadOnlyMode() || this.controller.sheetModel.getReadOnly()) {
            return false;
        } else {
            SheetTabController.startRename(this.controller, this.tabButton);
            return true;
        }
    }

    @Override
    public final boolean onNameChanged(String name) {
        // Renaming starts only on the active tab, so the active sheet is the one being edited. An
        // unchanged name is accepted at once.
        if (this.controller.sheetModel.getSheet(this.controller.sheetModel.getActiveSheetIndex()).name().equals(name)) {
            return true;
        }
        try {
            // setName may throw on a duplicate or an invalid name. The tab text is then left as it
            // was, and false is returned to the button.
            this.controller.sheetModel.getSheet(this.controller.sheetModel.getActiveSheetIndex()).setName(name);
            this.tabButton.setText(name);
            return true;
        } catch (SheetNameConflictException e) {
            // The conflict dialog's OK button posts a warning-confirm event and refocuses the
            // editor; the invalid-name dialog's OK button only refocuses it.
            new AlertDialogBuilder(this.controller.tabsHost.getContext(), AlertDialogBuilder.PickerStyle.DEFAULT).setTitle(this.controller.tabsHost.getContext().getString(R.string.et_rename_warning_title)).setMessage(this.controller.tabsHost.getContext().getString(R.string.et_sheet_name_conflict), 3).setPositiveButton(this.controller.tabsHost.getContext().getString(R.string.public_ok), new RenameWarningConfirmListener(this)).show();
            return false;
        } catch (SheetNameInvalidException e) {
            new AlertDialogBuilder(this.controller.tabsHost.getContext(), AlertDialogBuilder.PickerStyle.DEFAULT).setTitle(this.controller.tabsHost.getContext().getString(R.string.et_rename_warning_title)).setMessage(this.controller.tabsHost.getContext().getString(R.string.et_sheet_name_invalid), 3).setPositiveButton(this.controller.tabsHost.getContext().getString(R.string.public_ok), new RenameWarningCancelListener(this)).show();
            return false;
        }
    }
}
