package unnamed;

/** An activated CD key: its title and the date it runs out (0 for never). */
public final class CdKeyInfo {
    final String title;
    final long expiry;

    CdKeyInfo(String title, long expiry) {
        this.title = title;
        this.expiry = expiry;
    }

    public String getTitle() {
        return title;
    }

    public boolean isValid() {
        return isUnlimited() || expiry > System.currentTimeMillis();
    }

    public boolean isUnlimited() {
        return expiry == 0;
    }

    public String getPeriod() {
        return java.text.DateFormat.getDateInstance().format(new java.util.Date(expiry));
    }
}
