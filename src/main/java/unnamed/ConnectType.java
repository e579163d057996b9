package unnamed;

/** How a shared play reaches the other devices. */
public enum ConnectType {
    Internet, LAN, WIFI_DIRECT
}
