package com.sollelix.android.framework.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.cache.CacheImage;
import com.sollelix.android.framework.cache.CacheMap;
import com.sollelix.android.framework.task.DownloadConsumer;
import com.sollelix.android.framework.task.DownloadTask;
import com.sollelix.android.framework.view.WebImageView;

import java.util.HashMap;

/**
 * ImageManager loads remote images into web image views.
 * <p/>
 * One download task runs per URL and every view waiting for that URL joins it. Downloaded images
 * are kept in memory; the cache size and expiration time are read from the string resources.
 */
public final class ImageManager {

    public static final String TAG = "ImageManager";

    private static ImageManager instance;

    private CacheMap<CacheImage> cache;

    private HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    private ImageManager() {
        Resources resources = ContextHolder.getInstance().getContext().getResources();
        String expiration = resources.getString(R.string.cacheImageExpirationTime);
        String size = resources.getString(R.string.cacheImageSize);
        cache = new CacheMap<CacheImage>(Integer.valueOf(size), Long.valueOf(expiration));
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }

        return instance;
    }

    /**
     * Shows the loading animation in the view until hideLoading is called.
     */
    public static void showLoading(ImageView view) {
        view.setImageResource(R.anim.loading);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        view.setTag(R.id.tagLoading, drawable);
    }

    public static void hideLoading(ImageView view) {
        Object drawable = view.getTag(R.id.tagLoading);
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        view.setTag(R.id.tagLoading, null);
    }

    /**
     * Loads the image at url into the view.
     */
    public void setImage(String url, WebImageView view) {
        load(url, new ViewConsumer(view, DownloadConsumer.BITMAP, null));
    }

    /**
     * Loads the image at url into the view through a cache file, sending the download's progress
     * to the handler.
     */
    public void setImage(String url, WebImageView view, Handler handler) {
        load(url, new ViewConsumer(view, DownloadConsumer.GALLERY, handler));
    }

    private synchronized void load(String url, DownloadConsumer consumer) {
        CacheImage cached = cache.get(url);
        if (cached != null) {
            consumer.consume(cached.getBitmap());
            return;
        }
        DownloadTask task = tasks.get(url);
        if (task != null) {
            task.addConsumer(consumer);
        } else {
            task = new DownloadTask(this, consumer, true);
            tasks.put(url, task);
            task.execute(url);
        }
    }

    /**
     * Called by a finished task: drops it and, when asked to, caches the image it loaded.
     */
    public synchronized void complete(Object obj, String url, boolean pCache) {
        tasks.remove(url);
        if (pCache && obj instanceof Bitmap) {
            cache.put(url, new CacheImage((Bitmap) obj));
        }
    }

    /**
     * Cancels the running downloads; their views get nothing.
     */
    public synchronized void cancel() {
        for (DownloadTask task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private static final class ViewConsumer implements DownloadConsumer {

        private final WebImageView view;
        private final int type;
        private final Handler handler;

        ViewConsumer(WebImageView pView, int pType, Handler pHandler) {
            view = pView;
            type = pType;
            handler = pHandler;
        }

        @Override
        public void consume(Object obj) {
            view.setBitmap((Bitmap) obj);
        }

        @Override
        public Handler getHandler() {
            return handler;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
