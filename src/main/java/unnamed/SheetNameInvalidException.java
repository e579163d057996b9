package unnamed;

/** The name is empty, too long or has a character a sheet name may not have. */
public class SheetNameInvalidException extends Exception {
}
