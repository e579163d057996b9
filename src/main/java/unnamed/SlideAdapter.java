/*
 * Feeds the side panel's ListView one ImageView for each slide of the session's current document.
 * Thumbnails are rendered 160 pixels wide on first request and cached by slide index. The cache
 * empties when the document object changes, or when invalidate forgets the remembered one. getView
 * frames the current page in green. thumbnail, renderSlide and the reset of rendered lock the
 * adapter, so the cache and the shared renderer serve one caller at a time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/** The side panel's thumbnails, one a slide; the current slide is framed. */
public final class SlideAdapter extends BaseAdapter {
    private static final int THUMB_WIDTH = 160;
    private final PresentationSession session;
    private final SlideRenderer renderer = new SlideRenderer();
    /**
     * Pictures are keyed by slide index and belong to the document held in rendered.
     */
    private final Map<Integer, Bitmap> thumbs = new HashMap<>();
    private PresentationDocument rendered;

    SlideAdapter(PresentationSession session) {
        this.session = session;
    }

    @Override
    public int getCount() {
        return session.getSlideList().getCount();
    }

    @Override
    public Object getItem(int position) {
        return session.getSlideList().getDocument().getSlide(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A picture of the slide as wide as the loader's bounds. */
    public synchronized Bitmap renderSlide(int index, boolean prompts) {
        PresentationDocument doc = session.getSlideList().getDocument();
        // The width is at least one pixel. For example, loader bounds 0 wide still give a
        // 1-pixel-wide picture instead of a zero-sized bitmap.
        return renderer.render(doc, doc.getSlide(index), Math.max(1, session.getLoader().getBounds().getWidth()), prompts);
    }

    synchronized Bitmap thumbnail(int index) {
        PresentationDocument doc = session.getSlideList().getDocument();
        // This is an identity check. SlideList.reload assigns a new document object, so after a
        // reload every cached thumbnail is dropped on the next request.
        if (rendered != doc) {
            thumbs.clear();
            rendered = doc;
        }
        Bitmap thumb = thumbs.get(index);
        if (thumb == null) {
            // Prompts are drawn only in EDIT mode. A cached thumbnail keeps the prompt state of
            // the mode it was first drawn in until the cache clears.
            thumb = renderer.render(doc, doc.getSlide(index), THUMB_WIDTH, session.getModeManager().getMode() == Mode.EDIT);
            thumbs.put(index, thumb);
        }
        return thumb;
    }

    void preload() {
        for (int i = 0; i < getCount(); i++) {
            thumbnail(i);
        }
    }

    /** Drops the thumbnails, so that they are drawn again from the slides. */
    void invalidate() {
        synchronized (this) {
            // A null rendered never equals the current document, so the next thumbnail call clears
            // the map. The notify then makes the list ask for its views again.
            rendered = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        // Recycled views get their layout params, bounds and padding set again, so a view works
        // whether it is new or reused.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAdjustViewBounds(true);
        view.setPadding(8, 8, 8, 8);
        view.setImageBitmap(thumbnail(position));
        // The current index is read on each getView, so the frame moves only when the list
        // redraws.
        view.setBackgroundColor(position == session.getPageState().getCurrentIndex() ? 0xFF2E7D32 : Color.TRANSPARENT);
        return view;
    }
}
