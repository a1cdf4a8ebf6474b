package app.task.url.core.event;

/** Hears the results a BaseActivity receives. */
public interface ActivityResultListener<T> {
    void onResult(T result);
}
