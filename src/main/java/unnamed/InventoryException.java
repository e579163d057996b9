/*
 * Checked exception with an optional reason message.
 */
package unnamed;

public final class InventoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public InventoryException() {
		super();
	}

	public InventoryException(String reason) {
		super(reason);
	}
}
