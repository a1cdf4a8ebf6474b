/*
 * Runs a short check on whether the browser package "com.android.browser" stays in the foreground
 * for five seconds. When it does not, the service toasts "only earned after watching 5 seconds",
 * clears the shared GooglePointHelp.openTrue flag and stops itself. After brief delays on the
 * main-thread handler, onStartCommand picks one of two paths. The overlay path (showWindow) shows
 * a non-touchable overlay whose CountDownView checks the browser on every tick. The plain path
 * (showNoWindow) uses a CountDownTimer that watches whether this app comes back to the front.
 * onDestroy cancels pending posts and timers and removes the overlay.
 */
package com.lorlator.chengyusuji.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lorlator.chengyusuji.AppStatusTracker;
import com.lorlator.chengyusuji.manager.GooglePointHelp;
import com.lorlator.chengyusuji.util.GoogleTimeTool;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.chengyusuji.view.CountDownView;
import com.lorlator.pinyinjielong.R;

public class GTimeService extends Service {
    /**
     * Watch length in seconds; both paths multiply it by 1000, so 5 becomes a 5000 ms
     * CountDownTimer.
     */
    private final int targetTime = 5;

    /**
     * Overlay root; once set, showWindow returns early, so the overlay is added at most once per
     * service instance.
     */
    private View view;
    private WindowManager mWindowManager;


    private CountDownTimer countDownTimer;

    /**
     * Posts to the main looper so the delayed callbacks can touch views and timers; onDestroy
     * clears every pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CountDownView mCountDownView;

    /**
     * Binds the CountDownView only on the first call; change is not used. The listener ends the
     * session either when the countdown runs out or on the first tick that finds the browser gone
     * from the foreground.
     */
    private void showCountDownView(int totalTime, int change, View view) {
        if (mCountDownView == null) {
            mCountDownView = view.findViewById(R.id.countDownView);
            mCountDownView.setTotalTime(totalTime);
            mCountDownView.initCountDown();
            mCountDownView.setOnCountClickListener(new CountDownView.onCountClickListener() {

                @Override
                public void onCountOverClick() {
                    if (mCountDownView != null) {
                        // At the end the toast is skipped only when openTrue is still true and the
                        // browser is still in front.
                        if (!GooglePointHelp.openTrue || !GoogleTimeTool.isRunningForeground(GTimeService.this, "com.android.browser")) {
                            UIUtils.showToast("观看5秒后才能赚到哦～");
                        }
                        mCountDownView.setVisibility(View.GONE);
                    }

                    // The flag is reset on every ending, so the next session starts from false;
                    // stopSelf leads to onDestroy, which removes the overlay.
                    GooglePointHelp.openTrue = false;
                    stopSelf();
                }

                // Each tick re-checks the browser, so minimising it ends the session early,
                // without a toast.
                @Override
                public void onTick() {
                    //最小化
                    if (!GoogleTimeTool.isRunningForeground(GTimeService.this, "com.android.browser")) {
                        if (mCountDownView != null) {
                            mCountDownView.setVisibility(View.GONE);
                        }
                        GooglePointHelp.openTrue = false;
                        stopSelf();
                    }
                }
            });
        }
    }

    /**
     * Fallback when no overlay is shown: 5000 ms with a tick each 1000 ms. The null check keeps it
     * to one timer per instance; change is unused.
     */
    private void showNoWindow(final int change) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(targetTime * 1000, 1 * 1000) {
                @Override
                public void onFinish() {

                    // If this app is in front at the finish, the toast always shows; otherwise it
                    // shows only when openTrue was already cleared.
                    if (AppStatusTracker.getInstance().isForground()) {
                        UIUtils.showToast("观看5秒后才能赚到哦～");
                    } else {
                        if (!GooglePointHelp.openTrue) {
                            UIUtils.showToast("观看5秒后才能赚到哦～");
                        }
                    }

                    GooglePointHelp.openTrue = false;
                    stopSelf();
                }

                @Override
                public void onTick(long millisUntilFinished) {

                    // A tick that finds this app back in front stops early with the toast; the
                    // timer itself is cancelled in onDestroy.
                    boolean gto = AppStatusTracker.getInstance().isForground();
                    if (gto) {
                        stopSelf();
                        UIUtils.showToast("观看5秒后才能赚到哦～");


                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void showWindow(final int change) {
        if (view != null) {
            return;
        }
        //加载悬浮窗布局
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gtime_window, null);
        // Stops without a window or a timer if inflation yields no view.
        if (view == null) {
            return;
        }
        // Passes 6000 (5 * 1000 + 1000) as the total, one second more than the plain timer's 5000
        // ms; the view is bound before it is attached.
        showCountDownView(targetTime * 1000 + 1000, change, view);
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Declared as the base type but built as WindowManager.LayoutParams, which is why every
        // field set below needs a cast.
        ViewGroup.LayoutParams mLayoutParams = new WindowManager.LayoutParams();


        // From API 26 apps may only add overlays with TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((WindowManager.LayoutParams) mLayoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            ((WindowManager.LayoutParams) mLayoutParams).type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        ((WindowManager.LayoutParams) mLayoutParams).format = PixelFormat.RGBA_8888;

        //不能聚焦，不接收触摸事件
        ((WindowManager.LayoutParams) mLayoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        ((WindowManager.LayoutParams) mLayoutParams).gravity = Gravity.TOP | Gravity.LEFT;
        ((WindowManager.LayoutParams) mLayoutParams).x = 0;
        ((WindowManager.LayoutParams) mLayoutParams).y = 0;
        ((WindowManager.LayoutParams) mLayoutParams).width = WindowManager.LayoutParams.MATCH_PARENT;
        ((WindowManager.LayoutParams) mLayoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT;
        // If no WindowManager is obtained, nothing is attached, and onDestroy then skips
        // removeViewImmediate because the field stays null.
        if (mWindowManager != null) {
            mWindowManager.addView(view, (WindowManager.LayoutParams) mLayoutParams);
        }
        // The countdown starts after the view is attached, so the first tick sees a live view.
        if (mCountDownView != null) {
            mCountDownView.startTimer();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent ii, int flags, int startId) {
        // -1 when the system restarts the service with a null intent; 8 when the extra is absent.
        int change = -1;
        if (ii != null) {
            change = ii.getIntExtra("change", 8);
        }
        try {
            // Stays true, choosing the overlay path, unless usage-stats access is missing while
            // isNoOption holds, or overlay permission is lacking on API 23+.
            boolean f = true;
            if (!GoogleTimeTool.getUsageStatsList(this)) {
                if (GoogleTimeTool.isNoOption(this)) {
                    f = false;
                }
            }
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    f = false;
                }
            }
            final int shown = change;
            if (f) {
                // After 500 ms: overlay if the browser is already in front, otherwise the plain
                // timer 1000 ms later, 1500 ms in total, the same delay as the denied branch.
                handler.postDelayed(() -> {
                    if (GoogleTimeTool.isRunningForeground(this, "com.android.browser")) {
                        showWindow(shown);
                    } else {
                        handler.postDelayed(() -> showNoWindow(shown), 1000);
                    }
                }, 500);
            } else {
                handler.postDelayed(() -> showNoWindow(shown), 1500);
            }
        } catch (Exception e) {
            // Any failure in the permission checks ends the session the same way a normal finish
            // does.
            GooglePointHelp.openTrue = false;
            stopSelf();
        }
        // Service's default result is START_STICKY, which is why the intent can arrive as null.
        return super.onStartCommand(ii, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a delayed post could still create a window or timer after the service has
        // stopped.
        handler.removeCallbacksAndMessages(null);
        if (mWindowManager != null) {
            mWindowManager.removeViewImmediate(view);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mCountDownView != null) {
            mCountDownView.cancel();
            mCountDownView = null;
        }

        if (view != null) {
            view = null;
        }
        if (mWindowManager != null) {
            mWindowManager = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only ever started.
        return null;
    }
}
