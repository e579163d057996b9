package unnamed;

/** The spreadsheet model's errors. */
public final class ErrorTypes {
    /** A write to a locked cell of a protected sheet. */
    public static class ProtectedCellException extends RuntimeException {
    }
}
