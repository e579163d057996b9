package unnamed;

import android.content.Context;
import android.widget.CheckBox;

/** The "don't ask again" box of a dialog. */
public class CheckItem extends CheckBox {
    public CheckItem(Context context) {
        super(context);
    }
}
