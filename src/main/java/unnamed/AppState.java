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
        return isJapanVersion();
    }

    public static boolean needScaleStartImage() {
        return true;
    }

    public static boolean isTabletMode() {
        return DisplayUtil.isTablet(cn.norvavio.moffice.OfficeApp.getInstance());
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

    /** Limited mode: the program only views documents, with no history tips. */
    public static boolean isLimitedMode() {
        return false;
    }

    public static boolean isTrialEdition() {
        return false;
    }

    public static boolean isOemEdition() {
        return false;
    }

    public static boolean isOfflineMode() {
        return false;
    }

    /** The licence of this install; none is given, so it is not activated. */
    public static License getLicense() {
        return License.NONE;
    }

    public static final class License {
        static final License NONE = new License(null);
        final String key;

        License(String key) {
            this.key = key;
        }

        public boolean isActivated() {
            return key != null;
        }

        public String getKey() {
            return key;
        }

        public String getPeriod() {
            return null;
        }

        public boolean isExpired() {
            return key == null;
        }

        public boolean canUpgrade() {
            return false;
        }
    }

    /** The edition's flags come from AppConfig.edition: "default", "jp" (Japan), "kddi" or "oem". */
    public static boolean isJapanVersion() {
        return "jp".equals(AppConfig.edition) || "kddi".equals(AppConfig.edition);
    }

    public static boolean isOemVersion() {
        return "oem".equals(AppConfig.edition);
    }

    public boolean isKddiVersion() {
        return "kddi".equals(AppConfig.edition);
    }

    public boolean isCdKeyShown() {
        return true;
    }

    /** Builds outside Japan are licensed by CD key. */
    public boolean usesCdKeyLicense() {
        return !isJapanVersion();
    }

    public String getChannel() {
        return AppConfig.imageChannel;
    }

    public String getSerialNumber() {
        return null;
    }

    public boolean showsFullKey() {
        return false;
    }
}
