/*
 * Plain holder of the open document's state for the presentation screen; its setters store values
 * without checks. currentIndex is volatile, so an index written on one thread is seen by readers
 * on another. templateType, sharedServer and sharedClient have no setters and are assigned
 * directly from within the package.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Rect;

/**
 * What the presentation screen knows of the open document: its file and template, read-only, the
 * current slide, when it opened, its shared-play role, and the configuration it was shown in.
 */
public final class DocumentHost {
    /**
     * Empty, not null, until setFilePath runs.
     */
    private String filePath = "";
    String templateType;
    private boolean readOnly;
    private volatile int currentIndex;
    private String openTimestamp;
    boolean sharedServer;
    boolean sharedClient;
    private Configuration configuration;
    /**
     * getRootRect hands out this same Rect, so callers update it in place.
     */
    final Rect rootRect = new Rect();

    public String getFilePath() {
        return filePath;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getOpenTimestamp() {
        return openTimestamp;
    }

    public void setOpenTimestamp(String openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    public boolean isSharedServer() {
        return sharedServer;
    }

    public boolean isSharedClient() {
        return sharedClient;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Rect getRootRect() {
        return rootRect;
    }
}
