/*
 * Wraps a BillingResult in a checked exception. Every constructor leads to the two-argument form,
 * which copies the result's message into the exception and keeps the result for getError.
 */
package unnamed;

public class ServiceException extends Exception {
    BillingResult error;

    public ServiceException(BillingResult error) {
        this(error, null);
    }

    public ServiceException(int code, String message) {
        this(new BillingResult(code, message));
    }

    public ServiceException(BillingResult error, Exception throwable) {
        // A null error throws NullPointerException here, before the field is set.
        super(error.getMessage(), throwable);
        this.error = error;
    }

    public ServiceException(int code, String message, Exception throwable) {
        this(new BillingResult(code, message), throwable);
    }

    public BillingResult getError() {
        return error;
    }
}
