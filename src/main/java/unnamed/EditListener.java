package unnamed;

/** Edit mode: the slide view takes focus, so that it can take input and pastes. */
public final class EditListener implements ModeListener {
    @Override
    public void onBind(PresentationController controller) {
        PresentationView view = controller.session.getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
