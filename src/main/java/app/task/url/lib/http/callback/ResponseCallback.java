package app.task.url.lib.http.callback;

/**
 * Hears one request, on the main thread: an answer with a 2xx status goes to onSuccess and then
 * onResponse; a failed request or another status to onException; then onEnd, onFinish and
 * onComplete always.
 */
public abstract class ResponseCallback<T> {

    public void onSuccess(ResponseData<T, T> response) {
    }

    public void onResponse(ResponseData<T, T> response) {
    }

    public void onException(Exception e) {
    }

    public void onEnd() {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }
}
