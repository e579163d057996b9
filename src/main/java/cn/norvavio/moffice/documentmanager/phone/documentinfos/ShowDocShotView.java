/*
 * Shows a decoded picture in a draggable GestureImageView on black, with the title text laid over
 * it. A press in the bottom tenth of the view goes to the listener and is consumed; recycle ends
 * the image view's fling thread and frees its bitmap.
 */
package cn.norvavio.moffice.documentmanager.phone.documentinfos;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage.GestureImageView;
import unnamed.BitmapUtil;

/** A document's thumbnail full screen, under its title; a touch outside the picture closes it. */
public class ShowDocShotView extends FrameLayout {
    public interface OnTouchOutListener {
        void onTouchOut();
    }

    private final GestureImageView imageView;
    private OnTouchOutListener listener;

    public ShowDocShotView(Context context, String imagePath, String title) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new GestureImageView(context, BitmapUtil.decodeFile(imagePath));
        addView(imageView);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        // Added after the image, so the title is drawn on top of it.
        addView(titleView);
    }

    public void setOnTouchOutListener(OnTouchOutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With a height of 1000 px, a press below y = 900 calls the listener; without a listener
        // nothing is intercepted.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > getHeight() * 0.9f && listener != null) {
            listener.onTouchOut();
            return true;
        }
        return false;
    }

    public void recycle() {
        imageView.recycle();
    }
}
