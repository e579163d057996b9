package unnamed;

import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$42 implements Runnable {
    final PresentationController outer;
    final ConnectType connectionType;
    final Connector connector;

    PresentationController$42(PresentationController this_, ConnectType connectType, Connector connector) {
        this.outer = this_;
        this.connectionType = connectType;
        this.connector = connector;
    }

    @Override
    public final void run() {
        // Keeps the current zoom and index, turns off animation, looping and fullscreen, then
        // starts the show at the current slide.
        PageState pageState = this.outer.session.getPageState();
        float scale = pageState.getScale();
        pageState.zoomTo(null, scale);
        pageState.setZoom(scale);
        pageState.setIndex(this.outer.session.getPageState().getCurrentIndex());
        ((PresentationView) this.outer.session.getView()).showing = true;
        pageState.setAnimated(false);
        pageState.setLooping(false);
        pageState.setFullscreen(false);
        pageState.setStartIndex(this.outer.session.getPageState().getCurrentIndex());
        this.outer.session.getView().scrollToPage(this.outer.session.getPageState().getCurrentIndex());
        ShowController.getInstance().prepareShow();
        // Only the sharing server continues here.
        if (this.outer.session.getModeManager().getMode() == Mode.SHAREDPLAY_SERVICE) {
            // Only LAN and Wi-Fi Direct connect; other types go straight to the side panel setup.
            if (this.connectionType != ConnectType.Internet
                    && (this.connectionType == ConnectType.LAN || this.connectionType == ConnectType.WIFI_DIRECT)) {
                this.connector.connect(this.connectionType);
                if (this.connectionType == ConnectType.WIFI_DIRECT) {
                    ShareManager.getInstance().getWifiDirect(Presentation.getInstance()).setState(4);
                }
                // The channel status is set only while a share manager is held.
                if (this.outer.shareManager != null && this.outer.session.getModeManager().getMode() == Mode.SHAREDPLAY_SERVICE) {
                    ShareManager.getInstance().getChannel().bind(Presentation.getInstance()).setStatus(1);
                }
            }
            // The side panel is shown and synced to the page count for every connection type.
            ShowController.getInstance().getSidePanel().setVisibility(0);
            ShowController.getInstance().updateLayout();
            ShowController.getInstance().syncPage(this.outer.session.getPageState().getPageCount());
        }
    }
}
