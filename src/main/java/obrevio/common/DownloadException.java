/*
 * Checked exception that carries an int code and an int type, with a message and cause attached
 * afterwards through chainable setters.
 */
package obrevio.common;

public final class DownloadException extends Exception {
    private int code;
    private int type;
    private String message;
    private Throwable cause;

    public final int getCode() {
        return this.code;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Returns only the message set by withMessage, which is null until then, because the
     * constructor passes nothing to the superclass.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public synchronized Throwable getCause() {
        return this.cause;
    }

    /**
     * Changes this instance and returns it, so it can be chained straight after the constructor.
     */
    public final DownloadException withMessage(String msg) {
        this.message = msg;
        return this;
    }

    public final DownloadException withCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    public DownloadException(int code, int type) {
        this.code = code;
        this.type = type;
    }
}
