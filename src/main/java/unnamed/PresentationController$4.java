package unnamed;

import android.graphics.Rect;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$4 implements Runnable {
    final PresentationController outer;

    PresentationController$4(PresentationController this_) {
        this.outer = this_;
    }

    @Override
    public final void run() {
        // Nothing happens when no presenter exists.
        if (this.outer.presenter != null) {
            Presenter presenter = this.outer.presenter;
            PageState pageState = presenter.session.getPageState();
            presenter.host.getSlideView().setActive(false);
            presenter.overlay.setVisibility(0);
            SlideAdapter slideAdapter = (SlideAdapter) presenter.session.getPreviewList();
            int currentIndex = pageState.getCurrentIndex();
            // An out-of-range current index falls back to slide 0 for the snapshot.
            presenter.snapshot = slideAdapter.renderSlide(currentIndex >= presenter.session.getPreviewList().getCount() ? 0 : currentIndex, false);
            OfficeApp.getInstance();
            Rect displayRect = OfficeApp.getDisplayRect(presenter.host, presenter.host.getHost().getRootRect());
            // Target area is the upper half of the display, fitted to the snapshot's aspect ratio.
            Rect rect = new Rect(displayRect.left, displayRect.top, displayRect.right, displayRect.top + (displayRect.height() / 2));
            // One side shrinks so the box keeps the snapshot's aspect. E.g. a 4:3 snapshot in a
            // 1000x400 box: the box is wider, so right = left + 533.
            float width = ((float) presenter.snapshot.getWidth()) / ((float) presenter.snapshot.getHeight());
            float width2 = ((float) rect.width()) / ((float) rect.height());
            if (width != width2) {
                if (width2 > width) {
                    rect.right = rect.left + ((int) (((float) rect.height()) * width));
                } else {
                    rect.bottom = ((int) (((float) rect.width()) / width)) + rect.top;
                }
            }
            Rect2 bounds = Presentation.getInstance().getBounds();
            // Shifts bounds up and left by half of a 5% margin; e.g. width 1000 moves left by 25.
            bounds.translate(-((int) ((((float) bounds.getWidth()) - (((float) bounds.getWidth()) * 0.95f)) / 2.0f)), -((int) ((((float) bounds.getHeight()) - (((float) bounds.getHeight()) * 0.95f)) / 2.0f)));
            Rect2 rect2 = new Rect2(rect.left, rect.top, rect.width(), rect.height());
            // Animates from the fitted box to the shifted bounds over 200 ms; the start is
            // scheduled through the session events.
            presenter.animator = presenter.new Transition(rect2, bounds, (byte) 0);
            presenter.animator.durationMs = 200;
            presenter.session.getEvents().schedule(new Presenter$3(presenter), 0);
        }
    }
}
