package unnamed;

import cn.norvavio.R;

/** Read-only mode: the toolbar says so and the slide view takes no input. */
public final class ReadOnlyListener implements ModeListener {
    @Override
    public void onBind(PresentationController controller) {
        controller.rootView.title.append("  \u00b7  " + controller.activity.getString(R.string.ppt_read_only));
        controller.session.getView().setFocusable(false);
    }
}
