/*
 * An action context whose getChild returns null for every index, so it reports no child nodes.
 */
package unnamed;

public final class NoChildren extends ActionContext {
public NoChildren(SelectionManager selectionManager, Layer parent, GroupShape shape) { super(selectionManager, parent,shape); }
@Override
public final ChildNode getChild(int i) { return null; }
}
