package unnamed;

/** A document kept in the cloud: its name, size and time of change. */
public final class RoamingRecord {
    public String name;
    public long size;
    public long mtime;
}
