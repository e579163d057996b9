package unnamed;

/** The network link of a shared play; the platform's sharing service hands it in (ShareManager). */
public interface Connector {
    void connect(ConnectType type);
}
