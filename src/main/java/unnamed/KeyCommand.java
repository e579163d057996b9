package unnamed;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * A key in the text being edited: Delete and Forward Delete remove a character or the selection,
 * Enter starts a paragraph, and a character key types its character.
 */
public final class KeyCommand extends Command {
    private final int keyCode;
    private Command edit;

    public KeyCommand(ActionContext context, int keyCode) {
        super(context);
        this.keyCode = keyCode;
    }

    @Override
    public void execute() {
        if (edit == null) {
            String text;
            boolean back = false;
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                text = CaretTypingAction.DELETE;
                back = true;
            } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                text = CaretTypingAction.DELETE;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                text = "\r";
            } else {
                int c = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).get(keyCode, 0);
                if (c == 0) {
                    return;
                }
                text = String.valueOf((char) c);
            }
            edit = new CaretTypingAction(context, text, back);
        }
        edit.execute();
    }

    @Override
    public void undo() {
        if (edit != null) {
            edit.undo();
        }
    }

    @Override
    public boolean modifiesText() {
        return edit != null;
    }
}
