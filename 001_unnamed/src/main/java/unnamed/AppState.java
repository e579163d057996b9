package unnamed;

/** The edition's build flags. */
public final class AppState {
    private static final AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }

    public boolean hasStartError() {
        return false;
    }

    public boolean isSingleImageStart() {
        return false;
    }

    public boolean isRecordPathEnabled() {
        return false;
    }

    public boolean isRecordPathForced() {
        return false;
    }

    public boolean alwaysShowStartImage() {
        return false;
    }

    public boolean isPrivacyDialogEnabled() {
        return false;
    }

    public static boolean needScaleStartImage() {
        return true;
    }

    static boolean readOnlyMode;

    public static boolean isTabletMode() {
        return DeviceUtil2.isTablet(cn.norvavio.moffice.OfficeApp.getInstance());
    }

    public static boolean isPhoneMode() {
        return !isTabletMode();
    }

    /** Keyboard-focus navigation of the spreadsheet's tabs; off on touch screens. */
    public static boolean isFocusMode() {
        return false;
    }

    public static boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    private static boolean readOnlyRequested;
    private static boolean readOnly;

    /** The screen opening a document asks for it read-only (its intent, or a file it cannot write). */
    public static void requestReadOnly(boolean value) {
        readOnlyRequested = value;
    }

    /** Takes the requested read-only state as the current one. */
    public static void refresh() {
        readOnly = readOnlyRequested;
    }

    public static boolean isReadOnly() {
        return readOnly;
    }
}
