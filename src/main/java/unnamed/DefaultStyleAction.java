/*
 * Adds no behaviour: execute and undo only forward to SimpleAction.
 */
package unnamed;

public final class DefaultStyleAction extends SimpleAction {

	public DefaultStyleAction(ActionContext ctx, ShapeContainer _source, ActionOptions _options) {
		super(ctx, _source, _options);
	}

	@Override
	public final void execute() {
		super.execute();
	}

	@Override
	public final void undo() {
		super.undo();
	}
}
