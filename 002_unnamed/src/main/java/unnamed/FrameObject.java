package unnamed;

/** A selected graphic frame (a chart or a table as a whole). */
public class FrameObject extends ActionContext {
    public FrameObject(Reset reset, Layer parent, GroupShape shape) {
        super(reset, parent, shape);
    }

    @Override
    protected void registerHandlers() {
        registry.addHandler(new FrameHandler());
        registry.addHandler(new FrameMoveHandler());
        registry.addHandler(new FrameResizeHandler());
        registry.addHandler(new FrameFillHandler());
        registry.addHandler(new FrameCropHandler());
    }
}
