package com.sollelix.android.framework.manager;

import android.content.Context;
import android.content.res.Resources;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.cache.CachePage;
import com.sollelix.android.framework.cache.PageCacheMap;

/**
 * PageCacheManager is used to cache pages as strings.
 * <p/>
 * The cache size and expiration time are read from the string resources.
 */
public final class PageCacheManager extends ConsumerManager {

    public static final String TAG = "PageCacheManager";

    private static PageCacheManager instance;

    private PageCacheMap cache;

    /**
     * The page cache reuses the image cache size and expiration resources. Non-numeric values
     * throw NumberFormatException here.
     */
    private PageCacheManager() {
        Context context = ContextHolder.getInstance().getContext();
        Resources resources = context.getResources();
        String expiration = resources.getString(R.string.cacheImageExpirationTime);

        String sizeImage = resources.getString(R.string.cacheImageSize);
        Integer cacheImageSize = Integer.valueOf(sizeImage);
        cache = new PageCacheMap(cacheImageSize, Long.valueOf(expiration));

    }

    /**
     * Retrieve the singleton synchronized instance of PageCacheManager.
     *
     * @return
     */
    public static synchronized PageCacheManager getInstance() {
        if (instance == null) {
            instance = new PageCacheManager();
        }

        return instance;
    }

    /**
     * Retrieve the cached object stored under the specified key.
     *
     * @param key
     * @return
     */
    public String getPage(String key) {

        // Returns null both for keys that were never stored and for entries the cache no longer
        // returns.
        CachePage page = cache.getFile(key);

        if (page != null) {
            return page.getString();
        } else {
            return null;
        }
    }

    /**
     * Store a page of string into the cache.
     *
     * @param key
     * @param page
     */
    public void setPage(String key, String page) {
        // Replaces any page already stored under the same key, as far as PageCacheMap allows.
        cache.putFile(key, new CachePage(page));
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Clean up the cache, keeping the given number of entries, and clear
     * the cached files.
     *
     * @param keep
     */
    public void clearPageCache(int keep) {
        // Trims the map first and then clears the stored files.
        cache.clear(keep);
        cache.clearFile();
    }

}
