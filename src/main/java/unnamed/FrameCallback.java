/*
 * One animation step; returning true asks for another frame.
 */
package unnamed;

import cn.norvavio.moffice.documentmanager.phone.documentinfos.handleimage.GestureImageView;

public interface FrameCallback {
    boolean onFrame(GestureImageView view, long frametime);
}
