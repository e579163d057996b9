/*
 * Builds the row of sheet tabs and keeps it in step with the workbook and the editor's state. When
 * the workbook reports its view data, the controller stores the model, listens for sheet switches
 * and rebuilds the tabs on the UI thread. Each rebuild creates new tap, click and drag listeners
 * bound to each tab's index. Editor events set and clear bits in stateFlags, and the derived
 * blocked or read-only state locks the tab bar's editing. A caller off the main thread can wait on
 * loadLock until the first draw has happened and the tabs are loaded. onDestroy unregisters the
 * event listeners.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import cn.norvavio.moffice.spreadsheet.baseframe.AutoDestroy;
import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabsHost;

import java.util.ArrayList;

public final class SheetTabController implements AutoDestroy.OnDestroyListener {
    /**
     * Workbook view model; null until onViewDataReady runs and again after onDestroy.
     */
    public ViewData sheetModel;
    /**
     * Set by a long press that activates another sheet. The next loadTabs then only moves the
     * selection instead of rebuilding, so the tab view being dragged stays in the container. It is
     * cleared after that single use.
     */
    boolean tabSelectedByUser;
    /**
     * Result of the last updateAddButtonState: true while the tab bar's editing is locked. The
     * tap, long-press and double-tap handlers consult it.
     */
    boolean readOnlyState;
    /**
     * Bit set of editor states raised by the show and dismiss events: 1 paste special, 4 full
     * screen, 8 search, 16 cell select, 32 edit, 64 from the global UI notify, 512 font size
     * editing, 1024 note editing, 8192 table style pad. Bit 128 is read but not set in this class.
     */
    int stateFlags;
    /**
     * Monitor that onSheetsLoaded waits on and that notifyWaiter notifies.
     */
    Object loadLock;
    /**
     * Set by the first-draw event. It must be true, together with tabsHost.isLoaded, before
     * waiters are released.
     */
    boolean drawReady;
    /**
     * Created in the constructor, so it posts to the constructing thread's looper; notifyWaiter
     * reposts itself through it.
     */
    Handler mHandler;
    public EvolutionTabsHost tabsHost;
    /**
     * Receives the rename interceptor while a tab name is being edited.
     */
    TouchDispatcher touchDispatcher;
    /**
     * Delayed drag step shared by every TabDragListener. Each drag move replaces its event and
     * reschedules it.
     */
    TabAutoScroller autoScroller;
    /**
     * Makes the tab host visible. It is posted with a delay and removed again when an edit mode or
     * note editing starts, so a late show cannot undo a newer hide.
     */
    Runnable showTabRunnable;
    private EventCenter.EventListener printShowListener;
    private EventCenter.EventListener printDismissListener;
    private EventCenter.EventListener editModeStartListener;
    private EventCenter.EventListener editModeEndListener;
    private EventCenter.EventListener tabsHostFocusListener;
    private EventCenter.EventListener virginDrawListener;
    /**
     * Polls through the handler until the first draw has happened and the tabs are loaded, then
     * wakes any thread waiting on loadLock.
     */
    Runnable notifyWaiter;
    private EventCenter.EventListener noteEditingListener;
    private EventCenter.EventListener noteExitListener;
    private EventCenter.EventListener uiNotifyListener;
    private EventCenter.EventListener dismissEventListener;
    private EventCenter.EventListener showEventListener;
    public WorkbookCallback sheetCallback;
    /**
     * Rebuilds the tabs when the active sheet changes and refreshes the edit lock when a sheet's
     * state changes.
     */
    public SheetSwitchListener sheetSwitchListener;
    /**
     * Cancels a tab drag on any key or on a touch with two or more pointers. It never consumes the
     * event.
     */
    TouchInterceptor inputListener;

    /**
     * Runs 300 ms after the last drag move. If the pointer has left the dragged tab's span on
     * screen, it swaps the tab past each neighbor toward that side and stores the final position
     * under "index" in the drag extras. Each displaced neighbor slides into its new slot over 300
     * ms.
     */
    final class TabAutoScroller implements Runnable {
        public DragEvent dragEvent;

        @Override
        public final void run() {
            // Does nothing once the drop has been handled.
            if (TabAutoScroller.this.dragEvent != null) {
                if (!TabAutoScroller.this.dragEvent.extras.getBoolean("drag_dropped")) {
                    int index = TabAutoScroller.this.dragEvent.extras.getInt("index");
                    // The pointer position is compared with the dragged tab's screen x, so both
                    // are in screen coordinates.
                    int location = (int) TabAutoScroller.this.dragEvent.location;
                    View draggedChild = SheetTabController.this.tabsHost.tabBar.tabContainer.getChildAt(index);
                    int[] viewLocation1 = new int[2];
                    draggedChild.getLocationOnScreen(viewLocation1);
                    ViewGroup viewGroup = SheetTabController.this.tabsHost.tabBar.tabContainer;
                    viewGroup.clearDisappearingChildren();
                    // With the pointer left of the tab, the tab moves to index 0 one swap at a
                    // time; from index 3 it swaps with 2, 1 and 0 and ends at 0.
                    if (location < viewLocation1[0]) {
                        while (index > 0) {
                            int from = viewGroup.getChildAt(index).getLeft();
                            // The offset is the neighbor's old left minus the dragged tab's left,
                            // so after the swap the neighbor starts drawn at its old place and
                            // slides into the new one.
                            TranslateAnimation animation = new TranslateAnimation(viewGroup.getChildAt(index - 1).getLeft() - from, 0.0f, 0.0f, 0.0f);
                            animation.setDuration(300L);
                            View view = viewGroup.getChildAt(index - 1);
                            SheetTabController.swapTabs(SheetTabController.this, viewGroup, viewGroup.getChildAt(index - 1), viewGroup.getChildAt(index));
                            view.clearAnimation();
                            view.startAnimation(animation);
                            index--;
                        }
                        TabAutoScroller.this.dragEvent.extras.putInt("index", index);
                    } else if (location > draggedChild.getWidth() + viewLocation1[0]) {
                        // With the pointer right of the tab, it moves until index + 1 reaches
                        // childCount - 1, so the container's last child is never swapped. With 6
                        // children and a start at 2, it ends at 4.
                        while (index + 1 < viewGroup.getChildCount() - 1) {
                            int from = viewGroup.getChildAt(index).getLeft();
                            TranslateAnimation animation = new TranslateAnimation(viewGroup.getChildAt(index + 1).getLeft() - from, 0.0f, 0.0f, 0.0f);
                            animation.setDuration(300L);
                            View view = viewGroup.getChildAt(index + 1);
                            SheetTabController.swapTabs(SheetTabController.this, viewGroup, viewGroup.getChildAt(index + 1), viewGroup.getChildAt(index));
                            view.clearAnimation();
                            view.startAnimation(animation);
                            index++;
                        }
                        TabAutoScroller.this.dragEvent.extras.putInt("index", index);
                    }
                    // Clears any children still drawn for removal animations after the removes and
                    // re-adds in swapTabs.
                    viewGroup.clearDisappearingChildren();
                }
            }
        }
    }

    /**
     * Broadcasts the sheet-mode state, which callers compute with isSheetModeActive.
     */
    public static void notifySheetModeChange(boolean busy) {
        EventCenter.getInstance().post(EventCenter.EventType.Sheet_mode_change, Boolean.valueOf(busy));
    }

    // Swaps two children of the group, exchanging their left margins as well.
    static void swapTabs(SheetTabController controller, ViewGroup group, View first, View second) {
        // The same view twice, or a view that is not in the group, leaves everything unchanged.
        if (first != second) {
            int firstIndex = group.indexOfChild(first);
            int secondIndex = group.indexOfChild(second);
            if (firstIndex != -1 && secondIndex != -1) {
                group.removeView(first);
                group.removeView(second);
                ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) second.getLayoutParams();
                // Exchanging the left margins keeps each position's spacing with the position
                // rather than with the tab that moves.
                int marginLeft = marginLayoutParams1.leftMargin;
                marginLayoutParams1.leftMargin = marginLayoutParams2.leftMargin;
                marginLayoutParams2.leftMargin = marginLeft;
                // Inserting at the lower index first keeps the higher index pointing at the right
                // slot. For example, with first at 4 and second at 1 in [a,b,c,d,e,f], the removes
                // leave [a,c,d,f]; first goes in at 1 and second at 4, giving [a,e,c,d,b,f].
                if (firstIndex > secondIndex) {
                    group.addView(first, secondIndex);
                    group.addView(second, firstIndex);
                } else {
                    group.addView(second, firstIndex);
                    group.addView(first, secondIndex);
                }
            }
        }
    }

    /**
     * Shared rename start for the menu item and the double tap. It blocks dragging, sets a fresh
     * state listener whose interceptor commits the name on an outside press, posts the
     * rename-start event and then puts the button into edit mode. The listener is set before edit
     * mode begins, so it is in place for that edit's start and end callbacks.
     */
    static void startRename(SheetTabController controller, TabButton button) {
        EventCenter.getInstance().post(EventCenter.EventType.Allow_drag, Boolean.valueOf(false));
        RenameTouchInterceptor renameTouchInterceptor = new RenameTouchInterceptor(controller, button);
        button.setOnEditActionListener(new RenameStateListener(controller, renameTouchInterceptor));
        EventCenter.getInstance().post(EventCenter.EventType.Sheet_rename_start);
        button.startRename();
    }

    /**
     * On compact layouts only bits 128 and 16 (cell select) count. On larger layouts bits 8
     * (search) and 4 (full screen) count as well. For example, flags of 8 after search opens give
     * false on a compact layout and true on a larger one.
     */
    static boolean isSheetModeActive(SheetTabController controller) {
        boolean active = true;
        if (DisplayUtil.isCompactLayout(controller.tabsHost.getContext())) {
            if ((controller.stateFlags & 128) == 0 && (controller.stateFlags & 16) == 0) {
                active = false;
            }
        } else if ((controller.stateFlags & 128) == 0 && (controller.stateFlags & 16) == 0 && (controller.stateFlags & 8) == 0 && (controller.stateFlags & 4) == 0) {
            active = false;
        }
        return active;
    }

    /**
     * True when any of bits 1, 4, 8, 16, 32, 64, 512, 1024 or 8192 is set; bit 128 does not block.
     * For example, flags of 0 give false, and 1024 during note editing gives true.
     */
    static boolean isEditBlocked(SheetTabController controller) {
        return (controller.stateFlags & 512) != 0 || (controller.stateFlags & 16) != 0 || (controller.stateFlags & 64) != 0 || (controller.stateFlags & 8) != 0
                || (controller.stateFlags & 32) != 0 || (controller.stateFlags & 1024) != 0 || (controller.stateFlags & 4) != 0 || (controller.stateFlags & 1) != 0
                || (controller.stateFlags & 8192) != 0;
    }

    /**
     * Every listener and runnable is created before any registration, so an event delivered during
     * registration never finds a null field. The host and the dispatcher are also set before
     * registering.
     */
    public SheetTabController(EvolutionTabsHost tabsHost, TouchDispatcher dispatcher) {
        this.tabSelectedByUser = false;
        this.readOnlyState = false;
        this.stateFlags = 0;
        this.loadLock = new Object();
        this.drawReady = false;
        this.mHandler = new Handler();
        // Print preview hides the tab bar only on compact layouts; the matching dismiss listener
        // shows it again there.
        this.printShowListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                if (DisplayUtil.isCompactLayout(SheetTabController.this.tabsHost.getContext())) {
                    SheetTabController.this.tabsHost.setVisibility(View.GONE);
                }
            }
        };
        this.printDismissListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                if (DisplayUtil.isCompactLayout(SheetTabController.this.tabsHost.getContext())) {
                    SheetTabController.this.tabsHost.setVisibility(View.VISIBLE);
                }
            }
        };
        this.editModeStartListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // Removes a pending delayed show first, so the bar stays hidden during edit mode.
                SheetTabController.this.tabsHost.removeCallbacks(SheetTabController.this.showTabRunnable);
                SheetTabController.this.tabsHost.setVisibility(View.GONE);
            }
        };
        this.editModeEndListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // Posts showTabRunnable, which an edit mode start within the 100 ms removes again.
                SheetTabController.this.tabsHost.postDelayed(SheetTabController.this.showTabRunnable, 100L);
            }
        };
        this.tabsHostFocusListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                SheetTabController.this.tabsHost.requestTabFocus();
            }
        };
        this.virginDrawListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                SheetTabController.this.drawReady = true;
                SheetTabController.this.mHandler.post(SheetTabController.this.notifyWaiter);
            }
        };
        this.notifyWaiter = new Runnable() {
            @Override
            public final void run() {
                // Reposts itself on each pass until both conditions hold, so waiters wake only
                // after the first draw and after the tabs are loaded.
                if (!SheetTabController.this.drawReady || !SheetTabController.this.tabsHost.isLoaded()) {
                    SheetTabController.this.mHandler.post(this);
                } else {
                    try {
                        // notifyAll requires the monitor, which this block holds. Any exception
                        // here is ignored.
                        synchronized (SheetTabController.this.loadLock) {
                            SheetTabController.this.loadLock.notifyAll();
                        }
                    } catch (IllegalMonitorStateException e) {
                    } catch (Exception e2) {
                    }
                }
            }
        };
        this.noteEditingListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // Bit 1024 marks note editing. On compact layouts the bar is also hidden, and any
                // pending show is removed.
                SheetTabController.this.stateFlags |= 1024;
                if (DisplayUtil.isCompactLayout(SheetTabController.this.tabsHost.getContext())) {
                    SheetTabController.this.tabsHost.removeCallbacks(SheetTabController.this.showTabRunnable);
                    SheetTabController.this.tabsHost.setVisibility(View.GONE);
                }
            }
        };
        this.noteExitListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // The mask -1025 clears only bit 1024. On compact layouts the bar reappears after
                // 200 ms unless another hide removes the pending show first.
                SheetTabController.this.stateFlags &= -1025;
                if (DisplayUtil.isCompactLayout(SheetTabController.this.tabsHost.getContext())) {
                    SheetTabController.this.tabsHost.removeCallbacks(SheetTabController.this.showTabRunnable);
                    SheetTabController.this.tabsHost.postDelayed(SheetTabController.this.showTabRunnable, 200L);
                }
            }
        };
        this.showTabRunnable = new Runnable() {
            @Override
            public final void run() {
                SheetTabController.this.tabsHost.setVisibility(View.VISIBLE);
            }
        };
        this.uiNotifyListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // For values 0, 1 and 4: if editing is already locked, bit 64 is cleared and the
                // lock is recomputed from the workbook and app mode alone; otherwise bit 64 is set
                // and the lock is forced on. With an editable workbook, two such notifications in
                // a row turn the forced lock on and then off. Any other value clears bit 64 and
                // leaves the bar alone.
                switch (((Integer) args[0]).intValue()) {
                    case 0:
                    case 1:
                    case 4:
                        if (SheetTabController.this.readOnlyState) {
                            SheetTabController.this.stateFlags &= -65;
                            SheetTabController.this.updateAddButtonState(false);
                            return;
                        }
                        SheetTabController.this.stateFlags |= 64;
                        SheetTabController.this.updateAddButtonState(true);
                        return;
                    default:
                        SheetTabController.this.stateFlags &= -65;
                        return;
                }
            }
        };
        this.dismissEventListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // One listener serves several end events, so the type comes in the first argument.
                // Each mask clears one bit: -33 clears 32, -9 clears 8, -513 clears 512, -17
                // clears 16, -5 clears 4, -2 clears 1 and -8193 clears 8192.
                EventCenter.EventType eventType = (EventCenter.EventType) args[0];
                if (eventType == EventCenter.EventType.Edit_end) {
                    SheetTabController.this.stateFlags &= -33;
                } else if (eventType == EventCenter.EventType.Search_Dismiss) {
                    SheetTabController.this.stateFlags &= -9;
                    // The search and cell-select dismissals also broadcast the recomputed sheet
                    // mode.
                    SheetTabController.notifySheetModeChange(SheetTabController.isSheetModeActive(SheetTabController.this));
                } else if (eventType == EventCenter.EventType.Fontsize_exit_editing) {
                    SheetTabController.this.stateFlags &= -513;
                } else if (eventType == EventCenter.EventType.Dismiss_cellselect_mode) {
                    SheetTabController.this.stateFlags &= -17;
                    SheetTabController.notifySheetModeChange(SheetTabController.isSheetModeActive(SheetTabController.this));
                } else if (eventType == EventCenter.EventType.FullScreen_dismiss) {
                    SheetTabController.this.stateFlags &= -5;
                } else if (eventType == EventCenter.EventType.Paste_special_end) {
                    SheetTabController.this.stateFlags &= -2;
                } else if (eventType == EventCenter.EventType.Table_style_pad_end) {
                    SheetTabController.this.stateFlags &= -8193;
                }
            }
        };
        this.showEventListener = new EventCenter.EventListener() {
            @Override
            public final void onEvent(Object[] args) {
                // Mirrors dismissEventListener: each start event sets the bit that its end event
                // clears, and search and cell select again broadcast the sheet mode.
                EventCenter.EventType eventType = (EventCenter.EventType) args[0];
                if (eventType == EventCenter.EventType.Edit_start) {
                    SheetTabController.this.stateFlags |= 32;
                } else if (eventType == EventCenter.EventType.Search_Show) {
                    SheetTabController.this.stateFlags |= 8;
                    SheetTabController.notifySheetModeChange(SheetTabController.isSheetModeActive(SheetTabController.this));
                } else if (eventType == EventCenter.EventType.Fontsize_editing) {
                    SheetTabController.this.stateFlags |= 512;
                } else if (eventType == EventCenter.EventType.Show_cellselect_mode) {
                    SheetTabController.this.stateFlags |= 16;
                    SheetTabController.notifySheetModeChange(SheetTabController.isSheetModeActive(SheetTabController.this));
                } else if (eventType == EventCenter.EventType.FullScreen_show) {
                    SheetTabController.this.stateFlags |= 4;
                } else if (eventType == EventCenter.EventType.Paste_special_start) {
                    SheetTabController.this.stateFlags |= 1;
                } else if (eventType == EventCenter.EventType.Table_style_pad_start) {
                    SheetTabController.this.stateFlags |= 8192;
                }
            }
        };
        // Workbook load callbacks. They post their tab and UI work to the UI thread instead of
        // doing it in the callback.
        this.sheetCallback = new WorkbookCallback() {
            @Override
            public final void onProgress(int sheetIndex) {
            }

            @Override
            public final void onViewDataReady(ViewData sheetModel) {
                // Stores the model and subscribes the sheet switch listener before the first tab
                // build is posted.
                SheetTabController.this.sheetModel = sheetModel;
                SheetTabController.this.sheetModel.addSheetSwitchListener(SheetTabController.this.sheetSwitchListener);
                UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        SheetTabController.this.loadTabs();
                    }
                });
            }

            @Override
            public final void onSheetsLoaded() {
                if (SheetTabController.this.tabsHost != null) {
                    // The add button appends a sheet and activates it; with 3 sheets, the new one
                    // is index 3.
                    SheetTabController.this.tabsHost.tabBar.setAddBtnListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SheetTabController.this.sheetModel.addSheet();
                            SheetTabController.this.sheetModel.setActiveSheet(SheetTabController.this.sheetModel.getSheetCount() - 1);
                            Analytics.logEvent("et_addSheet");
                        }
                    });
                    UiThread.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Refreshes the edit lock once the sheets exist, forcing it on if any
                            // blocking state bit is already set.
                            SheetTabController.this.updateAddButtonState(SheetTabController.isEditBlocked(SheetTabController.this));
                        }
                    });
                    // Off the main thread, block until the first draw has finished loading the tabs.
                    try {
                        synchronized (SheetTabController.this.loadLock) {
                            // The wait is skipped on the main thread (matched by thread name) or
                            // when the first draw has already happened. Otherwise the caller
                            // blocks until notifyWaiter calls notifyAll, and any exception simply
                            // ends the wait.
                            if (!(Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName()) || SheetTabController.this.drawReady)) {
                                new StringBuilder("  locked ").append(String.valueOf(SystemClock.uptimeMillis()));
                                SheetTabController.this.loadLock.wait();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public final void onLoadFinished() {
                // When the config flag is set, the editor text is cleared after loading.
                if (SpreadsheetConfig.clearEditorOnLoad) {
                    SheetTabController.this.sheetModel.getEditor().setText("");
                }
                UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        SheetTabController sheetTabController = SheetTabController.this;
                        ArrayList<TabsHost.TabItem> tabs = sheetTabController.tabsHost.getTabs();
                        // Tab colors are applied only when the tab count matches the sheet count,
                        // so the indexes line up. Indexed colors of 65 or more are left as they
                        // are, lower indexed colors go through the color table, and direct colors
                        // are used unchanged.
                        if (tabs.size() == sheetTabController.sheetModel.getSheetCount()) {
                            for (int i = 0; i < sheetTabController.sheetModel.getSheetCount(); i++) {
                                int tabColor = sheetTabController.sheetModel.getSheet(i).getTabColor();
                                if (ColorUtil.isIndexedColor(tabColor)) {
                                    if (tabColor < 65) {
                                        tabs.get(i).setColor(sheetTabController.sheetModel.getColorTable().getColor((short) tabColor));
                                    }
                                } else {
                                    tabs.get(i).setColor(tabColor);
                                }
                            }
                        }
                    }
                });
            }
        };
        this.sheetSwitchListener = new SheetSwitchListener() {
            // One runnable is reused for every switch, so removing and reposting it collapses
            // several switches in one UI pass into a single rebuild.
            private Runnable reloadRunnable;

            {
                this.reloadRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        SheetTabController.this.loadTabs();
                        // After the rebuild the edit lock is refreshed. If the drag state is in
                        // mode 1, a drag-fill-end event is posted.
                        SheetTabController.this.updateAddButtonState(SheetTabController.isEditBlocked(SheetTabController.this));
                        if (SpreadsheetContext.getInstance().getDragState().getMode() == 1) {
                            EventCenter.getInstance().post(EventCenter.EventType.Drag_fill_end);
                        }
                    }
                };
            }

            @Override
            public final void onActiveSheetChanged() {
                UiThread.removeCallbacks(this.reloadRunnable);
                // Removing before posting keeps at most one pending rebuild.
                UiThread.post(this.reloadRunnable);
                Analytics.logEvent("et_switch_activeSheet");
            }

            @Override
            public final void onSheetStateChanged() {
                UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        SheetTabController.this.updateAddButtonState(SheetTabController.isEditBlocked(SheetTabController.this));
                    }
                });
            }

            @Override
            public final void onSheetListChanged() {
            }

            @Override
            public final void onSheetContentChanged() {
            }
        };
        this.inputListener = new TouchInterceptor() {
            @Override
            public final boolean onKeyEvent(KeyEvent keyEvent) {
                // Any key cancels a tab drag; returning false lets the key continue to other
                // handlers.
                SheetTabController.this.tabsHost.cancelDrag();
                return false;
            }

            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                // A touch with two or more pointers cancels the drag and is not consumed.
                if (event.getPointerCount() > 1) {
                    SheetTabController.this.tabsHost.cancelDrag();
                }
                return false;
            }
        };
        this.autoScroller = new TabAutoScroller();
        this.tabsHost = tabsHost;
        this.touchDispatcher = dispatcher;
        EventCenter.getInstance().register(EventCenter.EventType.Edit_start, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Edit_end, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Global_uil_notify, this.uiNotifyListener);
        EventCenter.getInstance().register(EventCenter.EventType.Search_Show, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Search_Dismiss, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Show_cellselect_mode, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Dismiss_cellselect_mode, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Fontsize_editing, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Fontsize_exit_editing, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Note_editing, this.noteEditingListener);
        EventCenter.getInstance().register(EventCenter.EventType.Note_exit_editing, this.noteExitListener);
        EventCenter.getInstance().register(EventCenter.EventType.Virgin_draw, this.virginDrawListener);
        EventCenter.getInstance().register(EventCenter.EventType.Tabshost_focued, this.tabsHostFocusListener);
        EventCenter.getInstance().register(EventCenter.EventType.Edit_mode_start, this.editModeStartListener);
        EventCenter.getInstance().register(EventCenter.EventType.Edit_mode_end, this.editModeEndListener);
        EventCenter.getInstance().register(EventCenter.EventType.Print_show, this.printShowListener);
        EventCenter.getInstance().register(EventCenter.EventType.Print_dismiss, this.printDismissListener);
        EventCenter.getInstance().register(EventCenter.EventType.FullScreen_show, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.FullScreen_dismiss, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Paste_special_start, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Paste_special_end, this.dismissEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Table_style_pad_start, this.showEventListener);
        EventCenter.getInstance().register(EventCenter.EventType.Table_style_pad_end, this.dismissEventListener);
    }

    /**
     * Rebuilds the tab row from the model, or only moves the selection if a long press has just
     * activated a sheet. A full rebuild clears the row, resets the scroll, replaces a hidden
     * active sheet with a visible one, then adds one tab per sheet with its listeners and color,
     * and finally selects the active tab.
     */
    public final void loadTabs() {
        new StringBuilder("loadTab ").append(String.valueOf(SystemClock.uptimeMillis()));
        // One-shot flag: it is cleared here so that later switches rebuild normally.
        if (this.tabSelectedByUser) {
            this.tabsHost.setSelected(this.sheetModel.getActiveSheetIndex());
            this.tabSelectedByUser = false;
            return;
        }
        this.tabsHost.clearTabs();
        this.tabsHost.resetScroll();
        // If the active sheet is hidden, activate the next visible one.
        if (this.sheetModel.getSheet(this.sheetModel.getActiveSheetIndex()).getHiddenState() != 0) {
            int lastActiveSheet = this.sheetModel.getActiveSheetIndex();
            // Tries up to sheet-count candidates from getNextSheetIndex. If none is visible, the
            // active sheet is left unchanged.
            for (int i = 0; i < this.sheetModel.getSheetCount(); i++) {
                lastActiveSheet = this.sheetModel.getNextSheetIndex(lastActiveSheet, false);
                if (this.sheetModel.getSheet(lastActiveSheet).getHiddenState() == 0) {
                    this.sheetModel.setActiveSheet(lastActiveSheet);
                    break;
                }
            }
        }
        int sheetIndex = 0;
        while (sheetIndex < this.sheetModel.getSheetCount()) {
            // Tab listeners capture the index, so tabs must be rebuilt whenever sheet order changes.
            TabButton tabButton = new TabButton(this.tabsHost.getContext(), StringUtil.formatSheetName(this.sheetModel.getSheet(sheetIndex).name()));
            // The plain click listener is added only in focus mode; all other taps go through
            // TabTapListener.
            if (AppState.isFocusMode()) {
                tabButton.setOnClickListener(new SheetTabClickListener(this, sheetIndex));
            }
            tabButton.setTapEventListener(new TabTapListener(this, sheetIndex, tabButton));
            this.tabsHost.setTabDragListener(tabButton, new TabDragListener(this));
            // Only the active tab gets the active background.
            if (sheetIndex == this.sheetModel.getActiveSheetIndex()) {
                tabButton.setBackgroundResource(R.drawable.et_tab_active_bg);
            }
            int tabColor = this.sheetModel.getSheet(sheetIndex).getTabColor();
            // Direct colors are used unchanged, indexed colors of 65 or more give an uncolored
            // tab, and lower indexed colors are resolved through the color table.
            if (!ColorUtil.isIndexedColor(tabColor)) {
                this.tabsHost.addTab(new TabsHost.TabItem(tabButton, tabColor));
            } else if (tabColor >= 65) {
                this.tabsHost.addTab(new TabsHost.TabItem(tabButton));
            } else {
                this.tabsHost.addTab(new TabsHost.TabItem(tabButton, this.sheetModel.getColorTable().getColor((short) tabColor)));
            }
            sheetIndex++;
        }
        this.tabsHost.refreshTabs();
        this.tabsHost.setSelected(this.sheetModel.getActiveSheetIndex());
        new StringBuilder("loadTab end ").append(String.valueOf(SystemClock.uptimeMillis()));
    }

    /**
     * Locks tab-bar editing when the app is read-only, the caller forces it, or the workbook is
     * read-only or protected, and caches the result in readOnlyState. For example, an editable,
     * unprotected workbook with false gives an unlocked bar outside read-only mode.
     */
    public final void updateAddButtonState(boolean forceDisableEditing) {
        if (this.sheetModel.getReadOnly() || this.sheetModel.getProtection().isProtected()) {
            forceDisableEditing = true;
        }
        this.tabsHost.tabBar.setEditLocked(AppState.isReadOnlyMode() || forceDisableEditing);
        this.readOnlyState = (AppState.isReadOnlyMode() || forceDisableEditing) ? true : false;
    }

    @Override
    public final void onDestroy() {
        // The sheet listener is removed only if a model was ever received.
        if (this.sheetModel != null) {
            this.sheetModel.removeSheetSwitchListener(this.sheetSwitchListener);
        }
        // Unregisters the listeners that the constructor registered with the event center.
        EventCenter.getInstance().unregister(this.printShowListener, this.printDismissListener, this.editModeStartListener, this.editModeEndListener,
                this.tabsHostFocusListener, this.virginDrawListener, this.noteEditingListener, this.noteExitListener, this.uiNotifyListener,
                this.dismissEventListener, this.showEventListener);
        this.sheetModel = null;
        this.tabsHost = null;
        this.touchDispatcher = null;
        this.showTabRunnable = null;
    }
}
