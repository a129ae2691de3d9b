/*
 * Keeps one MobileAd and the time it was stored in static fields shared by the whole process;
 * get(int) returns it only while it is younger than the given number of seconds.
 */
package net.daum.mobilead.protocol;

public class AdCache {

    private static long lastCachedTime = 0;
    private static MobileAd cachedAd = null;

    protected static void set(MobileAd cachedData) {
        // The time is recorded even when caching is off, so a fresh timestamp can still lead to a
        // null result.
        lastCachedTime = System.currentTimeMillis();
        if (AdCommon.isUseAdCache()) {
            cachedAd = cachedData;
        }
    }

    protected static long getLastCachedTime() {
        return lastCachedTime;
    }

    protected static MobileAd get(int refreshInterval) {
        long currentTime = System.currentTimeMillis();
        // A value of 0 means set was never called. The age is cut down to whole seconds: 59,999 ms
        // with an interval of 60 gives 59 < 60, so the cache is used.
        boolean refreshCheck = (lastCachedTime == 0) ? false
                : (currentTime - lastCachedTime) / 1000 < refreshInterval;

        if (refreshCheck) {
            return get();
        }
        return null;
    }

    protected static MobileAd get() {
        AdCommon.debug("AdCache", "GET CACHED DATA!!");
        return AdCommon.isUseAdCache() ? cachedAd : null;
    }

}
