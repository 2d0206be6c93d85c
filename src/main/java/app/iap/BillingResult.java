package app.iap;

/**
 * The outcome of a billing request: code 0 is success, anything else a failure.
 */
public class BillingResult {

	int code;
	String message;

	public BillingResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
