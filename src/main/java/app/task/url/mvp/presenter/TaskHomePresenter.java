package app.task.url.mvp.presenter;

import android.app.Activity;

/** The ZB home fragment's presenter; it holds the host activity of the fragment. */
public class TaskHomePresenter {
    private final Activity activity;

    public TaskHomePresenter(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
