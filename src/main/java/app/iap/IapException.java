/*
 * Checked exception that carries a BillingResult: every constructor funnels into the last one,
 * which uses the result's message as the exception message and keeps the result for getResult.
 */
package app.iap;

public class IapException extends Exception {

	BillingResult result;

	public IapException(int response, String message) {
		this(new BillingResult(response, message));
	}

	public IapException(int code, String message, Exception e) {
		this(new BillingResult(code, message), e);
	}

	public IapException(BillingResult result) {
		this(result, null);
	}

	public IapException(BillingResult result, Exception cause) {
		super(result.getMessage(), cause);
		this.result = result;
	}

	public BillingResult getResult() {
		return result;
	}
}
