package unnamed;

/** Another sheet already has the name. */
public class SheetNameConflictException extends Exception {
}
