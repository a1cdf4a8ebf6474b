package app.cpa.task.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.yj.zbsdk.core.base.BaseActivity;

/**
 * A small window floating over every app (it needs the overlay permission), placed at x/y from
 * the given gravity. It is added to the window manager on the first show() and stays there,
 * hidden or shown, until dismiss(). Calls from any thread run on the main thread.
 */
public class FloatingWindow {
    protected final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private Context context;
    private View view;
    private boolean added;

    protected FloatingWindow(int x, int y, int gravity) {
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    public static FloatingWindow create(int x, int y, int gravity) {
        return new FloatingWindow(x, y, gravity);
    }

    /** The view to float; the window manager is the application's, so it outlives the activity. */
    public void attach(BaseActivity activity, View view) {
        this.context = activity.getApplicationContext();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
    }

    public void show() {
        onMain(() -> {
            if (view == null) return;
            if (!added) {
                if (!Settings.canDrawOverlays(context)) return;
                windowManager.addView(view, params);
                added = true;
            }
            view.setVisibility(View.VISIBLE);
        });
    }

    public void hide() {
        onMain(() -> {
            if (view != null && added) view.setVisibility(View.GONE);
        });
    }

    public void dismiss() {
        onMain(() -> {
            if (view != null && added) windowManager.removeView(view);
            added = false;
            view = null;
        });
    }


    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
