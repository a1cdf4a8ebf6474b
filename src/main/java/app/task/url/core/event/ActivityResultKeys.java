package app.task.url.core.event;

/** The key under which BaseActivity hands on activity results. */
public class ActivityResultKeys {
    public static final String ACTIVITY_RESULT = "ACTIVITY_RESULT";
    /** The same key under the name the ZB details screen uses. */
    public static final String REQUEST_CODE = ACTIVITY_RESULT;
}
