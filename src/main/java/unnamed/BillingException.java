/*
 * Checked exception that carries a BillingResult; every constructor ends in the last one, which
 * uses the result's message as the exception message and keeps the result for getResult.
 */
package unnamed;

public final class BillingException extends Exception {
	private static final long serialVersionUID = 1L;
	BillingResult result;

	public BillingException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public BillingException(int response, String message, Exception e) {
		this(new BillingResult(response, message), e);
	}

	public BillingException(BillingResult result) {
		this(result, null);
	}

	public BillingException(BillingResult result, Exception e) {
		// The result must be non-null, because its message is read before it is stored.
		super(result.message, e);
		this.result = result;
	}

	public final BillingResult getResult() {
		return result;
	}
}
