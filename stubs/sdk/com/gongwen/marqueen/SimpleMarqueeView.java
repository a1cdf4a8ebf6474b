// Stand-in for the MarqueeView library's com.gongwen.marqueen.SimpleMarqueeView (no registry
// serves the library); own code written from the app's calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gongwen.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * Vertical text marquee: shows the factory's items one at a time, each sliding up in turn while
 * flipping (every 3 s). A tap reports the item shown.
 */
public class SimpleMarqueeView<E> extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private MarqueeFactory<TextView, E> factory;
    private OnItemClickListener<TextView, E> onItemClickListener;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null || factory == null) {
                    return;
                }
                int position = getDisplayedChild();
                List<E> data = factory.getData();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                onItemClickListener.onItemClickListener((TextView) getCurrentView(), data.get(position), position);
            }
        });
    }

    /**
     * Replaces the shown items by the factory's views.
     */
    public void setMarqueeFactory(MarqueeFactory<TextView, E> factory) {
        this.factory = factory;
        stopFlipping();
        removeAllViews();
        for (TextView view : factory.getMarqueeViews()) {
            if (view.getParent() != null) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<TextView, E> listener) {
        onItemClickListener = listener;
    }

    @Override
    public void startFlipping() {
        // one item does not flip
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }
}
