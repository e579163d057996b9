package unnamed;

/**
 * Represents the result of an in-app billing operation. A result is
 * composed of a response code (an integer) and a message (String).
 */
public final class BillingResult {
	int responseCode;
	String message;

	public BillingResult(int response, String message) {
		this.responseCode = response;
		// A null or blank message becomes the response description alone; otherwise it becomes
		// message + " (response: " + description + ")".
		if (message == null || message.trim().length() == 0) {
			this.message = BillingHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
		}
	}
	
	public final boolean isFailure() {
		return !isSuccess();
	}

	public final boolean isSuccess() {
		// Only response code 0 counts as success.
		return this.responseCode == 0;
	}

	@Override
	public final String toString() {
		return "mResponse:" + this.responseCode + " mMessage:" + this.message;
	}
}
