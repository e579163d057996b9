package unnamed;

public final class CellErrors {
    /** A write to a locked cell of a protected sheet. */
    public static class WriteException extends Exception {
    }
}
