/*
 * Sets up the banner manager with the read ids and unread items saved in its preferences, then
 * drives its rotation and fetches. checkInfoFetch always restarts the rotation, and starts a fetch
 * only when a URL exists, the settings' last fetch time is an hour old and no fetch began here in
 * the last 30 seconds. removeCurrentInfoFetch marks the shown item read, saves both lists and
 * rotates on. Both lists live in the manager, which this class reads and writes directly.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

import java.net.URL;
import java.util.ArrayList;

/**
 * Owns the news banner's InfoBannerManager: fetches its items at most once an hour, rotates the
 * unread ones and keeps the ids of the ones read.
 */
public final class InfoFetcher {
    static final long FETCH_INTERVAL = 60 * 60 * 1000L;
    static final long FETCH_TIMEOUT = 30 * 1000L;
    final Context context;
    private long fetchStarted;
    final InfoBannerManager manager;

    @SuppressWarnings("unchecked")
    public InfoFetcher(Context context) {
        this.context = context;
        // The callback asks the document manager to refresh its banner view.
        manager = new InfoBannerManager(context, new Runnable() {
            @Override
            public void run() {
                ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_updateInfoFetchView);
            }
        });
        manager.mRotateHandler = manager.new RotateHandler((byte) 0);
        // A stored list replaces the manager's own only when present; otherwise the manager's list
        // stays.
        ArrayList<String> read = (ArrayList<String>) manager.mPrefs.getObject("READITEMS");
        if (read != null) {
            manager.mReadIds = read;
        }
        ArrayList<BannerItem> unread = (ArrayList<BannerItem>) manager.mPrefs.getObject("UNREADITEMS");
        if (unread != null) {
            manager.mUnreadItems = unread;
        }
    }

    private void rotate() {
        // Removing any pending message 0 first keeps one rotation step queued per call.
        manager.mRotateHandler.removeMessages(0);
        manager.mRotateHandler.sendEmptyMessage(0);
    }

    /** Shows the stored items, and fetches new ones when the last fetch is an hour old. */
    public void checkInfoFetch() {
        rotate();
        UpdateSettings settings = OfficeApp.getInstance().getSettings();
        URL url = manager.buildUrl();
        // fetchStarted keeps a second fetch from starting while one may still run: within 30
        // seconds of the last start nothing is sent.
        if (url == null || System.currentTimeMillis() - settings.infoState.lastFetchTime < FETCH_INTERVAL
                || System.currentTimeMillis() - fetchStarted < FETCH_TIMEOUT) {
            return;
        }
        fetchStarted = System.currentTimeMillis();
        manager.mFetchTask = manager.new FetchTask((byte) 0);
        manager.mFetchTask.setOnDone(new Runnable() {
            @Override
            public void run() {
                rotate();
            }
        });
        manager.mFetchTask.executeTask((Object[]) new URL[] {url});
    }

    /** The shown item is read: it leaves the rotation and does not come back. */
    public void removeCurrentInfoFetch() {
        BannerItem item = manager.mCurrentItem;
        if (item == null) {
            return;
        }
        // The id is added once, so removing the same item again does not duplicate it.
        if (!manager.mReadIds.contains(item.getMessageId())) {
            manager.mReadIds.add(item.getMessageId());
        }
        manager.mPrefs.putObject("READITEMS", manager.mReadIds);
        manager.mUnreadItems.remove(item);
        manager.saveUnread(manager.mUnreadItems);
        manager.mCurrentItem = null;
        rotate();
        ActionRouter.getInstance().dispatch(null, ActionIds.documentManager_updateInfoFetchView);
    }

    public Object getCurrentFetchInfo() {
        return manager.mCurrentItem;
    }

    public int getUnreadItemsCount() {
        return manager.mUnreadItems.size();
    }
}
