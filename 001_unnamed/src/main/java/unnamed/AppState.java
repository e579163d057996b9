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

    /** This edition opens documents for editing. */
    public static boolean isReadOnlyMode() {
        return false;
    }
}
