package app.task.url.mvp.presenter;

import android.app.Activity;

/** The ZB home fragment's presenter, made for the fragment's host activity. */
public class TaskHomePresenter {

    public TaskHomePresenter(Activity activity) {
    }
}
