package com.yj.zbsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download bar behind the CPA "继续任务" button: STATE_DOWNLOADING while an app store is
 * downloaded (progress in percent), STATE_NORMAL (102) when idle, showing an empty bar.
 */
public class CustomProgressBar extends ProgressBar {
    public static final int STATE_DOWNLOADING = 101;
    public static final int STATE_NORMAL = 102;

    private int state = STATE_NORMAL;

    public CustomProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setState(int state) {
        this.state = state;
        if (state == STATE_NORMAL) setProgress(0);
    }

    public int getState() {
        return state;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress > 0 && progress < getMax()) state = STATE_DOWNLOADING;
        super.setProgress(progress);
    }
}
