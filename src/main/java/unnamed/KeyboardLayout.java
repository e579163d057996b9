package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/** A keyboard from an XML layout whose keys are KeyData. */
public class KeyboardLayout extends Keyboard {
    /** A key: codes[0] is typed, codes[1] (if any) is the alternate a long press offers. */
    public static class KeyData extends Keyboard.Key {
        public KeyData(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
            super(res, parent, x, y, parser);
        }
    }

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Keyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        return new KeyData(res, parent, x, y, parser);
    }
}
