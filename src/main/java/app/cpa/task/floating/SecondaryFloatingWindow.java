package app.cpa.task.floating;

import android.view.WindowManager;

/**
 * The second floating window: a strip telling the user what to do next. Touches pass through it
 * to the app underneath.
 */
public class SecondaryFloatingWindow extends FloatingWindow {

    protected SecondaryFloatingWindow(int x, int y, int gravity) {
        super(x, y, gravity);
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public static SecondaryFloatingWindow create(int x, int y, int gravity) {
        return new SecondaryFloatingWindow(x, y, gravity);
    }
}
