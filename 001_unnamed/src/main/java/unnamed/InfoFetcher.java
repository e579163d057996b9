package unnamed;

import android.content.Context;

/** Owns the news banner's items: fetches them, tells the current one and how many are unread. */
public final class InfoFetcher {
    final Context context;

    public InfoFetcher(Context context) {
        this.context = context;
    }

    public void checkInfoFetch() {
    }

    public void removeCurrentInfoFetch() {
    }

    public Object getCurrentFetchInfo() {
        return null;
    }

    public int getUnreadItemsCount() {
        return 0;
    }
}
