/*
 * Builds the document manager screen: it inflates the layout, puts a HistoryFiles list into it and
 * wires the delete, copy, info and tab helpers to that list through public fields, so the list and
 * each helper can reach one another. Buttons and dialogs act on whatever row HistoryFiles holds as
 * selected. ActionHandlers let other code reach the list view and open files through ActionRouter,
 * and the screen asks the router in turn for the banner item, the tab refresh and gallery cleanup.
 * Each onResume reloads the list and those views.
 */
package cn.norvavio.moffice.documentmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.multi.view.LabelButton;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;
import unnamed.ActionHandler;
import unnamed.ActionIds;
import unnamed.ActionRouter;
import unnamed.AlertDialogBuilder;
import unnamed.BannerItem;
import unnamed.CheckItem;
import unnamed.CloudStorage;
import unnamed.CopyConfirmListener;
import unnamed.DeleteButtonClickListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteRetryListener;
import unnamed.DocumentInfoView;
import unnamed.DocumentListActions;
import unnamed.DuplicateFileHelper;
import unnamed.FileOpener;
import unnamed.HistoryDeleteHelper;
import unnamed.RecordPathUtil;
import unnamed.RoamingManager;
import unnamed.TabStripController;
import unnamed.TipController;
import unnamed.UpdateNotifier;

/** The document manager: the recent documents, their actions, the info panel and the open documents' tabs. */
public class DocumentManager extends ActivityController implements LabelButton.OnLabelButtonListener {
    /**
     * Shared with every helper; onCreate also sets the list's deleteHelper, infoView and tabStrip
     * back-links, which stay null until then.
     */
    public HistoryFiles historyFiles;
    public DocumentListActions listActions;
    public HistoryDeleteHelper deleteHelper;
    public DuplicateFileHelper duplicateHelper;
    public DocumentInfoView infoView;
    public TabStripController tabStrip;
    /**
     * Passed to the tab strip as the current tab; onLabelClick ignores a button whose record tag
     * equals this same string.
     */
    public String currentTab = "DocumentManager";
    public TipController tipController;
    public UpdateNotifier updateNotifier;
    private View progress;
    private View infoPanel;
    /**
     * Set only by exitApp and never cleared.
     */
    private boolean exiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look in this layout.
        setContentView(R.layout.documents_manager);
        progress = findViewById(R.id.documents_progress);
        historyFiles = new HistoryFiles(this);
        ((ViewGroup) findViewById(R.id.documents_history_container)).addView(historyFiles);
        listActions = new DocumentListActions(historyFiles);
        deleteHelper = new HistoryDeleteHelper(historyFiles);
        // Both icons are set before the click listener is attached, which is built with the helper
        // that holds them.
        deleteHelper.mainIcon = (ImageView) findViewById(R.id.documents_delete);
        deleteHelper.deleteIcon = (ImageView) findViewById(R.id.documents_delete_active);
        deleteHelper.mainIcon.setOnClickListener(new DeleteButtonClickListener(deleteHelper));
        // Row clicks call deleteHelper.hideUndoPanel, so this link must exist before the list
        // takes input.
        historyFiles.deleteHelper = deleteHelper;
        duplicateHelper = new DuplicateFileHelper(historyFiles);
        infoView = new DocumentInfoView(this);
        historyFiles.infoView = infoView;
        infoPanel = findViewById(R.id.documents_info_panel);
        ((ViewGroup) infoPanel).addView(infoView.getView());
        tabStrip = new TabStripController(this, (LinearLayout) findViewById(R.id.documents_tabs), this);
        historyFiles.tabStrip = tabStrip;
        // Each button works on the currently selected row; with nothing selected, showInfo hides
        // the panel and confirmRemove and confirmErase return early.
        findViewById(R.id.documents_share).setOnClickListener(v -> listActions.shareCurrentFile());
        findViewById(R.id.documents_cloud).setOnClickListener(v -> listActions.sendToCloudStorage());
        findViewById(R.id.documents_copy).setOnClickListener(v -> duplicateHelper.copyCurrentFile());
        findViewById(R.id.documents_info).setOnClickListener(v -> showInfo());
        findViewById(R.id.documents_remove).setOnClickListener(v -> confirmRemove());
        findViewById(R.id.documents_erase).setOnClickListener(v -> confirmErase());
        findViewById(R.id.documents_history_banner).setOnClickListener(v -> openBanner());
        // Hands back the list view in out[0] for the id getActionId gives.
        new ActionHandler() {
            @Override
            public void handle(Object[] out, Object[] args) {
                out[0] = historyFiles.getListView();
            }

            @Override
            public ActionIds getActionId() {
                return ActionIds.documentManager_getStartTipView;
            }
        };
        // args[0] is a document path, passed on to listActions.openFile.
        new ActionHandler() {
            @Override
            public void handle(Object[] out, Object[] args) {
                listActions.openFile((String) args[0]);
            }

            @Override
            public ActionIds getActionId() {
                return ActionIds.share_other;
            }
        };
        // args[0] is a record path; RecordPathUtil.getLocalPath turns it into a local path before
        // FileOpener opens it.
        new ActionHandler() {
            @Override
            public void handle(Object[] out, Object[] args) {
                FileOpener.open(DocumentManager.this, RecordPathUtil.getLocalPath((String) args[0]), false, null, false);
            }

            @Override
            public ActionIds getActionId() {
                return ActionIds.open_file;
            }
        };
        tipController = new TipController(historyFiles);
        // Only on the settings' first run does the tip controller's handler get this message.
        if (OfficeApp.getInstance().getSettings().isFirstRun()) {
            tipController.messageHandler.sendEmptyMessage(3);
        }
        updateNotifier = new UpdateNotifier(this);
        // Checks for updates at start with false as first argument; the menu's check item passes
        // true instead.
        updateNotifier.checkUpdate(false, false);
    }

    @Override
    protected void onDestroy() {
        // Queued tip messages are dropped before a shown tip is dismissed, so none is still
        // waiting once the activity is gone.
        tipController.cancelTipMessages();
        TipController.dismissTip();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource ids double as item ids, which onOptionsItemSelected compares
        // against.
        menu.add(Menu.NONE, R.string.documentmanager_check_update, Menu.NONE, R.string.documentmanager_check_update);
        menu.add(Menu.NONE, R.string.documentmanager_about, Menu.NONE, R.string.documentmanager_about);
        menu.add(Menu.NONE, R.string.roaming_menu_title, Menu.NONE, R.string.roaming_menu_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.documentmanager_check_update) {
            updateNotifier.checkUpdate(true, false);
            return true;
        }
        if (item.getItemId() == R.string.documentmanager_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        if (item.getItemId() == R.string.roaming_menu_title) {
            RoamingManager.start();
            return true;
        }
        // Items not added here go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** Opens the news item shown in the banner; once read it leaves the banner. */
    void openBanner() {
        // The router fills out[0] with the current BannerItem, or leaves it null when there is
        // none.
        Object[] out = new Object[1];
        ActionRouter.getInstance().dispatch(out, ActionIds.documentManager_getCurrentFetchInfo);
        if (out[0] != null) {
            // Removal happens before the viewer starts; the item already read into out[0] still
            // supplies the URL.
            ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_removeCurrentInfoFetch);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((BannerItem) out[0]).getUrl())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen: the stored recent list may have changed meanwhile,
        // the open documents' tabs may differ, and the banner item is checked again.
        historyFiles.updateList();
        ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_updateMultiDocumentView);
        ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_checkInfoFetch);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_clearGalleryItems);
    }

    /** The info panel of the selected document; a second tap closes it. */
    void showInfo() {
        // getFilePath returns null for index -1, so with no selection the panel just hides; with a
        // selection, a first tap fills and shows it and a second tap, finding it visible, hides
        // it.
        String path = historyFiles.getFilePath(historyFiles.getSelectedIndex());
        if (path == null || infoPanel.getVisibility() == View.VISIBLE) {
            infoPanel.setVisibility(View.GONE);
            return;
        }
        infoView.setData(path);
        infoView.refresh();
        infoPanel.setVisibility(View.VISIBLE);
    }

    /** Takes the selected document off the list; the file stays. */
    void confirmRemove() {
        // The position is captured with the path so DeleteRetryListener gets the values from when
        // the dialog opened.
        int position = historyFiles.getSelectedIndex();
        String path = historyFiles.getFilePath(position);
        if (path == null) {
            return;
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(this, AlertDialogBuilder.PickerStyle.error);
        // Only the file name is shown: "/sdcard/docs/a.doc" gives "a.doc".
        dialog.setMessage(getString(R.string.documentmanager_remove_record, new File(path).getName()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.documentmanager_remove),
                new DeleteRetryListener(deleteHelper, position, path));
        // A null listener makes Cancel only close the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /** Deletes the selected document with no undo, asking first unless told not to. */
    void confirmErase() {
        String path = historyFiles.getFilePath(historyFiles.getSelectedIndex());
        if (path == null) {
            return;
        }
        SharedPreferences prefs = OfficeApp.getInstance().getConfig().settings.prefs;
        // The preference defaults to true, so the dialog shows until false is stored; once false,
        // deletion runs at once.
        if (!prefs.getBoolean("DELETE_FILE_DIALOG", true)) {
            // deleteSelected works from the list's selection, so the path read above only serves
            // as the no-selection check here.
            deleteHelper.deleteSelected();
            return;
        }
        CheckItem dontAsk = new CheckItem(this);
        dontAsk.setText(R.string.documentmanager_dont_ask);
        AlertDialogBuilder dialog = new AlertDialogBuilder(this, AlertDialogBuilder.PickerStyle.error);
        dialog.setMessage(getString(R.string.documentmanager_erase_file, new File(path).getName()));
        // The check box is shown in the dialog and also handed to DeleteConfirmListener along with
        // the helper.
        dialog.setView(dontAsk);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.documentmanager_delete),
                new DeleteConfirmListener(deleteHelper, dontAsk));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /** The copy is in the list: offers to open it. */
    public void onFileCopied(String path) {
        // HistoryListView calls this once the copy's row is inserted and selected; Open goes to
        // CopyConfirmListener with that path.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this, AlertDialogBuilder.PickerStyle.error);
        dialog.setMessage(getString(R.string.documentmanager_copy_done, new File(path).getName()));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.documentmanager_open),
                new CopyConfirmListener(duplicateHelper, path));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.public_close), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * Opens a tab of the document manager; ".cloudstorage" is the cloud storage, which here is a plain
     * stand-in that names the file waiting to be sent.
     */
    public void openTab(String tag) {
        // Any other tag does nothing.
        if (".cloudstorage".equals(tag)) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this, AlertDialogBuilder.PickerStyle.error)
                    .setTitleById(R.string.documentmanager_cloudstorage);
            // The pending file's path is reduced to its file name for the message.
            dialog.setMessage(new File(CloudStorage.getPendingFile()).getName());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.public_close), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    @Override
    public void onLabelClick(LabelButton button) {
        // The manager's own tab is the current screen, so only other tabs reopen their record's
        // file.
        if (!"DocumentManager".equals(button.getRecord().tag)) {
            FileOpener.open(this, button.getRecord().filePath, false, null, false);
        }
    }

    public boolean isExiting() {
        return exiting;
    }

    public void exitApp() {
        // Set before finishAffinity so isExiting is already true while the activities close.
        exiting = true;
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity.
        finishAffinity();
    }

    public void showProgress() {
        // One progress view serves every caller and isProgressShown reads its visibility, so show
        // and hide calls don't nest.
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public boolean isProgressShown() {
        return progress.getVisibility() == View.VISIBLE;
    }
}
