package unnamed;

/** An edit event as the handlers that take the current context see it. */
public class HandlerEvent {
}
