package app.task.url.lib.http.callback;

/**
 * One answer from the task gateway: the HTTP status and the raw body. body(), getBody(), result(),
 * succeed() and getData() all give the body text.
 */
public class ResponseData<S, F> {
    private final int code;
    private final S body;
    private final F failure;

    public ResponseData(int code, S body, F failure) {
        this.code = code;
        this.body = body;
        this.failure = failure;
    }

    public int getCode() {
        return code;
    }

    public S getBody() {
        return body;
    }

    public S body() {
        return body;
    }

    public S result() {
        return body;
    }

    public S succeed() {
        return body;
    }

    public S getData() {
        return body;
    }

    public F getFailure() {
        return failure;
    }
}
