package app.task.url.core.event;

/** The key under which BaseActivity hands on activity results. */
public class ActivityResultKeys {
    public static final String ACTIVITY_RESULT = "ACTIVITY_RESULT";
}
