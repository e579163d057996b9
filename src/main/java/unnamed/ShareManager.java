/*
 * Keeps one process-wide record of a shared play, reached through getInstance: a Wi-Fi Direct
 * state number, a channel holding an activity and a status, and the current connector. The Wi-Fi
 * Direct and channel objects are made once with the manager and returned on each call, so every
 * caller reads and changes the same state.
 */
package unnamed;

import android.app.Activity;

/** The state of a shared play: the Wi-Fi Direct state, the channel's status and the connector. */
public final class ShareManager {
    private static final ShareManager instance = new ShareManager();
    private final WifiDirect wifiDirect = new WifiDirect();
    private final Channel channel = new Channel();
    /**
     * Null until setConnector is called; getConnector returns whatever was set last.
     */
    private Connector connector;

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Returns the same object whatever activity is passed.
     */
    public WifiDirect getWifiDirect(Activity activity) {
        return wifiDirect;
    }

    public Channel getChannel() {
        return channel;
    }

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    public static final class WifiDirect {
        private int state;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static final class Channel {
        private Activity activity;
        private int status;

        /**
         * Stores the activity and returns this channel so a caller can chain further calls on it.
         */
        public Channel bind(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
