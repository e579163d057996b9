/*
 * Turns a ParagraphEvent into a ParagraphCommand carrying the event's format and the runs of the
 * owner's text body, but only when the owner is a cell node or a table selection.
 */
package unnamed;

import java.util.ArrayList;

public final class ParagraphHandler extends HandlerBase {
@Override
public final Command handle(UndoAction event) {
ParagraphCommand command = null;
if(event.getClass().equals(ParagraphEvent.class)) {
ParagraphEvent paragraphEvent = (ParagraphEvent)event;
ActionContext action = manager.owner;
if(action instanceof CellNode || action instanceof TableSelection) {
ArrayList<TextRun> runs = getRunList(asTextBody(action));
command = new ParagraphCommand(action, runs, paragraphEvent.getFormat());
}
}
return command;
}
}
