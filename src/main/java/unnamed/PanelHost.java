package unnamed;

/** What hosts the print settings panels; its listener hears about them. */
public interface PanelHost {
    interface PanelListener {
    }
}
