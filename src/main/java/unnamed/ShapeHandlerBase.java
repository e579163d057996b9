/*
 * Adds nothing to HandlerBase. The image, shape and text creation handlers extend it.
 */
package unnamed;

public class ShapeHandlerBase extends HandlerBase {
    public ShapeHandlerBase() {
    }
}
