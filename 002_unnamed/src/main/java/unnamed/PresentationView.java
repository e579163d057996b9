package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import cn.norvavio.moffice.presentation.interaction.view.LayoViewBase;

/**
 * The slide view: the current slide fitted into the view, on a grey workspace while editing and
 * filling a black screen while the show plays.
 */
public class PresentationView extends LayoViewBase {
    private static final int MARGIN = 24;
    final PresentationSession session;
    final ControllerChain chain;
    private final SlideRenderer renderer = new SlideRenderer();
    public boolean showing;
    private boolean active = true;

    PresentationView(Context context, PresentationSession session) {
        super(context);
        this.session = session;
        chain = new ControllerChain(this);
        attachEditor(session);
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    public void scrollToPage(int index) {
        session.getPageState().setCurrentIndex(index);
        postInvalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        postInvalidate();
    }

    /** The scale (pixels per EMU) and place at which the slide is drawn: {scale, left, top}. */
    @Override
    public float[] placement() {
        PresentationDocument doc = session.getSlideList().getDocument();
        int margin = showing ? 0 : MARGIN;
        float scale = Math.min((getWidth() - 2f * margin) / doc.slideWidth, (getHeight() - 2f * margin) / doc.slideHeight)
                * session.getPageState().getZoom();
        return new float[] {scale, (getWidth() - doc.slideWidth * scale) / 2f, (getHeight() - doc.slideHeight * scale) / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(showing ? Color.BLACK : 0xFFE0E0E0);
        PresentationDocument doc = session.getSlideList().getDocument();
        int index = session.getPageState().getCurrentIndex();
        if (!active || index < 0 || index >= doc.getSlideCount() || getWidth() <= 0) {
            return;
        }
        float[] p = placement();
        session.getPageState().setScale(p[0]);
        canvas.save();
        canvas.translate(p[1], p[2]);
        renderer.draw(canvas, doc, doc.getSlide(index), p[0], !showing && session.getModeManager().getMode() == Mode.EDIT);
        ActionContext selected = getActiveContext();
        if (!showing && selected instanceof CellNode && ((CellNode) selected).getSelection() != null) {
            int[] range = ((CellNode) selected).getRangeIndexes();
            renderer.drawSelection(canvas, selected.shape, range[0], range[1], p[0]);
        }
        canvas.restore();
    }

    /** While the show plays a tap turns to the next page; otherwise the controllers take the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showing) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                session.controller.nextShowPage();
            }
            return true;
        }
        return chain.onTouch(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        return !showing && chain.onKeyUp(keyCode) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!showing && event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            return chain.onWheel(event);
        }
        return super.onGenericMotionEvent(event);
    }

    public boolean isZooming() {
        return false;
    }

    public PageView.Listener getListener() {
        return chain;
    }
}
