/*
 * Keeps an in-memory copy of the stored recent-file list in the adapter's files and draws it as a
 * list, with an empty text and a banner from the same layout. The selection is an index into
 * files, -1 for none, and updateList reloads from RecentFiles while carrying the selection over by
 * path. HistoryData removes an entry from both the store and the view; HistoryOpener adds one back
 * and reselects it. A row click selects and opens; a long click only selects.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.R;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import unnamed.ActionIds;
import unnamed.ActionRouter;
import unnamed.BannerItem;
import unnamed.DocumentInfoView;
import unnamed.FileOpener;
import unnamed.FileUtil;
import unnamed.HistoryDeleteHelper;
import unnamed.RecentFiles;
import unnamed.TabManager;
import unnamed.TabStripController;
import unnamed.TipController;

/** The recent documents, newest first, with the selected one, the undo bar and the news banner. */
public class HistoryFiles extends LinearLayout {
    /**
     * Both fields hold the same activity passed to the constructor.
     */
    public DocumentManager activity;
    public DocumentManager documentManager;
    public HistoryDeleteHelper deleteHelper;
    public DocumentInfoView infoView;
    public TabStripController tabStrip;
    /**
     * -1 means no selection; HistoryListView reads this field directly as its selected position.
     */
    int selectedIndex = -1;
    private final HistoryListView listView;
    private final TextView emptyView;
    private final TextView bannerView;
    private final HistoryAdapter adapter = new HistoryAdapter();
    private final HistoryData historyData = new HistoryData();
    private final HistoryOpener opener = new HistoryOpener();

    /** The rows: one document each. */
    public final class HistoryAdapter extends BaseAdapter {
        final List<String> files = new ArrayList<>();

        /**
         * No header rows, so a list position is an index into files.
         */
        public int getHeaderCount() {
            return 0;
        }

        public int indexOf(String path) {
            return files.indexOf(path);
        }

        /** Takes the row out and runs onRemoved once the list shows it gone. */
        public void removeItem(int position, Runnable onRemoved) {
            // An out-of-range position removes nothing but still notifies and posts onRemoved.
            if (position >= 0 && position < files.size()) {
                files.remove(position);
            }
            // With three rows and row 2 selected, removing one leaves two rows, so index 2 becomes
            // -1.
            clampSelection();
            notifyDataSetChanged();
            post(onRemoved);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView row is reused; anything else gets a new one.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            File file = new File(files.get(position));
            row.setPadding(24, 20, 24, 20);
            // "/sdcard/docs/a.doc" shows as "a.doc" above "/sdcard/docs".
            row.setText(file.getName() + "\n" + file.getParent());
            row.setTextColor(Color.BLACK);
            // Only the selected row gets the light blue background; the rest are white.
            row.setBackgroundColor(position == selectedIndex ? Color.rgb(0xbb, 0xd6, 0xfb) : Color.WHITE);
            return row;
        }
    }

    /** The stored list behind the rows. */
    public final class HistoryData {
        public void removeAt(int position, String path) {
            // Removal goes by path alone.
            removeByPath(path);
        }

        public void removeByPath(String path) {
            // Drops the path from the store and from files directly instead of reloading, then
            // clamps the selection, redraws and updates the empty text.
            RecentFiles.remove(path);
            adapter.files.remove(path);
            clampSelection();
            adapter.notifyDataSetChanged();
            updateViews();
        }
    }

    /** Undo hands the restored document back to the list. */
    public final class HistoryOpener {
        public void open(Object context, String path, boolean fromCloud, boolean keepBackup) {
            // The path is stored first, so the reload that follows lists it and selectFile can
            // find its row.
            RecentFiles.add(path);
            updateList();
            selectFile(path);
            // The undo panel may not exist, so it is hidden only when present.
            if (deleteHelper.undoPanel != null) {
                deleteHelper.undoPanel.hide();
            }
        }
    }

    public HistoryFiles(DocumentManager documentManager) {
        super(documentManager);
        this.activity = documentManager;
        this.documentManager = documentManager;
        setOrientation(VERTICAL);
        // Inflates the history layout into this view; the findViewById calls below depend on it.
        inflate(documentManager, R.layout.documents_history, this);
        listView = findViewById(R.id.documents_history_list);
        // Set before the adapter so getSelectedItemPosition has its history as soon as the list
        // asks.
        listView.historyFiles = this;
        emptyView = findViewById(R.id.documents_history_empty);
        bannerView = findViewById(R.id.documents_history_banner);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Selection comes first because openSelected reads the selected index; deleteHelper
            // must be set by the first click.
            selectFile(adapter.files.get(position));
            deleteHelper.hideUndoPanel();
            openSelected();
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            selectFile(adapter.files.get(position));
            // Returning true consumes the long click, so no plain click and no open follow.
            return true;
        });
        // Runs while deleteHelper is still null; updateViews checks for that.
        updateList();
    }

    /**
     * Only an index past the end is reset; -1 stays -1.
     */
    private void clampSelection() {
        if (selectedIndex >= adapter.files.size()) {
            selectedIndex = -1;
        }
    }

    /** Opens the selected document as the launcher would; one gone from disk leaves the list. */
    void openSelected() {
        String path = getFilePath(selectedIndex);
        // An existing file opens; a non-null path that FileUtil.exists rejects goes to
        // listActions.handleMissingFile.
        if (FileUtil.exists(path)) {
            FileOpener.open(documentManager, path, false, null, false);
        } else if (path != null) {
            documentManager.listActions.handleMissingFile(path);
        }
    }

    public HistoryListView getListView() {
        return listView;
    }

    public HistoryAdapter getAdapter() {
        return adapter;
    }

    public HistoryAdapter getListAdapter() {
        return adapter;
    }

    public HistoryData getHistoryData() {
        return historyData;
    }

    public HistoryOpener getDocumentOpener() {
        return opener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemCount() {
        return adapter.files.size();
    }

    public int getFileCount() {
        return getItemCount();
    }

    public String getFilePath(int index) {
        // Any index outside files, -1 included, gives null, which callers take as no selection.
        return index >= 0 && index < adapter.files.size() ? adapter.files.get(index) : null;
    }

    /** Selects the row of path; null clears the selection. */
    public void selectFile(String path) {
        // indexOf gives -1 for a path not in files, so an unknown path also clears the selection.
        selectedIndex = path == null ? -1 : adapter.indexOf(path);
        updateSelection();
    }

    public void appendFile(String path) {
        // Skips duplicates; the path isn't written to RecentFiles, so the next updateList, which
        // refills from the store, drops it again.
        if (!adapter.files.contains(path)) {
            adapter.files.add(path);
            adapter.notifyDataSetChanged();
        }
    }

    /** Reads the stored list again, keeping the selected document selected. */
    public void updateList() {
        // Selection is remembered by path because the reload may move rows: "b" at index 1 becomes
        // index 2 when the new list is ["x", "a", "b"], and -1 when "b" is gone.
        String selected = getFilePath(selectedIndex);
        adapter.files.clear();
        adapter.files.addAll(RecentFiles.list());
        selectedIndex = selected == null ? -1 : adapter.indexOf(selected);
        adapter.notifyDataSetChanged();
        updateViews();
    }

    public void refreshList() {
        updateList();
    }

    /** The empty text, and the undo bar once a delete asks for it. */
    public void updateViews() {
        updateEmptyView();
        // The hint flag is one-shot: it is cleared as the undo tip is shown.
        if (deleteHelper != null && deleteHelper.undoPanel != null && deleteHelper.undoPanel.showHint
                && deleteHelper.undoPanel.tipView != null) {
            deleteHelper.undoPanel.showHint = false;
            deleteHelper.undoPanel.tipView.setVisibility(View.VISIBLE);
        }
    }

    public void updateEmptyView() {
        emptyView.setVisibility(adapter.files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void updateSelection() {
        // Only redraws the rows so the highlight follows selectedIndex.
        adapter.notifyDataSetChanged();
    }

    /** The banner shows the title of the news item the router hands back, or hides when there is none. */
    public void updateInfoFetchView() {
        Object[] out = new Object[1];
        ActionRouter.getInstance().dispatch(out, ActionIds.documentManager_getCurrentFetchInfo);
        // Without an item the banner hides and its text is cleared.
        bannerView.setVisibility(out[0] == null ? View.GONE : View.VISIBLE);
        bannerView.setText(out[0] == null ? null : ((BannerItem) out[0]).getTitle());
    }

    /** One tab a document open in the program, after the document manager's own. */
    public void updateMultiDocumentView() {
        // The activity supplies currentTab and also acts as the label-button listener.
        tabStrip.updateButtons(TabManager.getTabs(), documentManager.currentTab, documentManager);
    }

    public void clearGalleryItems() {
        if (infoView != null) {
            infoView.reset();
        }
    }

    public void dismissPopups() {
        TipController.dismissTip();
    }

    public void showHistory(boolean show) {
        // Hides only the list; the empty text and banner keep their state.
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
