package unnamed;

public final class DeviceCheck {
    private static final DeviceCheck instance = new DeviceCheck();

    public static DeviceCheck getInstance() {
        return instance;
    }

    public static boolean isOemBuild() {
        return AppState.isOemVersion();
    }

    /** No voice assistant is built into this program. */
    public boolean isAssistantSupported() {
        return false;
    }
}
