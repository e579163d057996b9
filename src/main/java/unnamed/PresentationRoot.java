/*
 * Builds the presentation screen by hand as a frame holding a vertical column, a green toolbar
 * over a body row, with a hidden image overlay stacked above it and, once asked for, a transition
 * panel. The thumbnail list and the slide view both come from the session, so the session must
 * already have them attached when the constructor runs. Tapping a thumbnail turns the slide view
 * to that page. Size changes go into the host's root rectangle and, after the first layout,
 * trigger a layout update in the controller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.R;

/**
 * The presentation screen: a toolbar (name, Play), the side panel of thumbnails beside the slide view,
 * and the overlay the presenter view animates in.
 */
public final class PresentationRoot extends FrameLayout {
    private final PresentationSession session;
    final LinearLayout toolbar;
    final TextView title;
    final Button play;
    final SidePanel sidePanel;
    final PresentationView slideView;
    final ImageView overlay;

    PresentationRoot(Context context, PresentationSession session) {
        super(context);
        this.session = session;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(0xFF2E7D32);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 16, 24, 16);
        // Width 0 with weight 1 gives the title all the toolbar width the Play button leaves, so
        // the button sits at the right end.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        play = new Button(context);
        play.setText(R.string.ppt_play);
        toolbar.addView(play);
        content.addView(toolbar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(0xFFF5F5F5);
        list.setAdapter(session.getPreviewList());
        list.setOnItemClickListener((parent, view, position, id) -> {
            session.getView().scrollToPage(position);
            // Rebinding the adapter makes the thumbnail rows redraw against the page just chosen.
            session.getPreviewList().notifyDataSetChanged();
        });
        sidePanel = new SidePanel(list);
        body.addView(list, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        slideView = session.getView();
        slideView.setId(R.id.ppt_edit_view);
        // Weights 1 and 3 split the body's width a quarter to the list and three quarters to the
        // slide view; on 1200 px that is 300 and 900.
        body.addView(slideView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        // Height 0 with weight 1 lets the body take all the height left under the toolbar.
        content.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(content);
        overlay = new ImageView(context);
        overlay.setVisibility(View.GONE);
        addView(overlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public PresentationSession getSlideHost() {
        return session;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        session.host.rootRect.set(0, 0, w, h);
        // A zero old size marks the first layout, so only later resizes post the update, which
        // runs after this layout pass.
        if (oldw > 0 && oldh > 0) {
            post(new PresentationController.LayoutUpdate(session.controller));
        }
    }

    TransitionEffectPanel transitionPanel;

    /** The transition panel over the slide view's lower right corner, made when first shown. */
    public TransitionEffectPanel getTransitionPanel() {
        // The panel is made once, on the first call; later calls return the same panel, and it
        // starts hidden, so the caller must show it.
        if (transitionPanel == null) {
            transitionPanel = new TransitionEffectPanel(getContext(), android.graphics.Typeface.DEFAULT);
            transitionPanel.setId(R.id.ppt_transition_panel);
            transitionPanel.setBackgroundColor(0xF0FFFFFF);
            transitionPanel.setVisibility(View.GONE);
            addView(transitionPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM | android.view.Gravity.END));
        }
        return transitionPanel;
    }
}
