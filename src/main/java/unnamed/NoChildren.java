package unnamed;

public final class NoChildren extends ActionContext {
public NoChildren(Reset reset, Layer parent, GroupShape shape) { super(reset, parent,shape); }
@Override
public final ChildNode getChild(int i) { return null; }
}
