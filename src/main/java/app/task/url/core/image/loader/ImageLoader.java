package app.task.url.core.image.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads pictures by URL into image views, over Glide. */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader get() {
        return instance;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static ImageLoader instance() {
        return instance;
    }

    public void load(String url, ImageView view) {
        if (view == null) return;
        Glide.with(view.getContext()).load(url).into(view);
    }

    public void display(String url, ImageView view) {
        load(url, view);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view);
    }

    public void loadImage(String url, ImageView view) {
        load(url, view);
    }
}
