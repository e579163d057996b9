package unnamed;

/** Tells the selected object that the document changed under it (not by one of its own edits). */
public class ChangeEvent extends UndoAction {
}
