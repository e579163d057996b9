package unnamed;

/** Base of the table handlers (rows, columns, merge); on its own it returns no command. */
public class TableHandlerBase extends EventHandler {
}
