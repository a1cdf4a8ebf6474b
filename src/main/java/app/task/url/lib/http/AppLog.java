package app.task.url.lib.http;

/**
 * Starts requests to the task gateway. get() sends a GET; every other entry sends a POST.
 */
public class AppLog {

    public static HttpRequest.Builder request(String url) {
        return new HttpRequest.Builder(url, false);
    }

    public static HttpRequest.Builder post(String url) {
        return new HttpRequest.Builder(url, false);
    }

    public static HttpRequest.Builder newRequest(String url) {
        return new HttpRequest.Builder(url, false);
    }

    public static HttpRequest.Builder createRequest(String url) {
        return new HttpRequest.Builder(url, false);
    }

    public static HttpRequest.Builder createMessageRequest(String url) {
        return new HttpRequest.Builder(url, false);
    }

    public static HttpRequest.Builder get(String url) {
        return new HttpRequest.Builder(url, true);
    }
}
