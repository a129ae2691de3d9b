/*
 * Collects one ad placement's settings in a mutable, serializable object: media ID, a nested
 * FluctAd and FluctConversionEntity, mode, refresh and load times, browser code, URL and error
 * text. Each setter stores its argument as given, except setUrl, which strips line breaks first.
 * Mode and browser have only private getters, so outside code can set them but not read them.
 */
package jp.co.dorlero.android.fluct.jar.model;

import java.io.Serializable;

/**
 * 広告の設定エンティティ
 *
 */

public final class FluctSetting implements Serializable{
    private static final long serialVersionUID = -3651259190832877939L;

    private String mediaId;
    private FluctAd fluctAd;
    private FluctConversionEntity fluctConversion;
    private String mode;
    /**
     * Refresh and load times are longs with no unit fixed by this class.
     */
    private long refreshTime;
    private int browser;
    private String url;
    private String errorMessages;
    private long loadTime;

    private String getMode() {
        return this.mode;
    }

    private int getBrowser() {
        return this.browser;
    }

    public final String getMediaId() {
        return this.mediaId;
    }

    public final void setBrowser(final int browser) {
        this.browser = browser;
    }

    public final void setRefreshTime(final long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public final void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    public final void setFluctAd(final FluctAd fluctAd) {
        this.fluctAd = fluctAd;
    }

    public final void setFluctConversion(final FluctConversionEntity fluctConversion) {
        this.fluctConversion = fluctConversion;
    }

    public final FluctAd getFluctAd() {
        return fluctAd;
    }

    public final void setLoadTime(final long loadTime) {
        this.loadTime = loadTime;
    }

    public final void setMode(final String mode) {
        this.mode = mode;
    }

    public final FluctConversionEntity getFluctConversion() {
        return fluctConversion;
    }

    public final void setErrorMessages(final String errorMessages) {
        this.errorMessages = errorMessages;
    }

    public final long getRefreshTime() {
        return this.refreshTime;
    }

    public final void setUrl(final String url) {
    	this.url = url.replace("\n", "").replace("\r", "");
    }

    public final String getErrorMessages() {
        return this.errorMessages;
    }

    public final long getLoadTime() {
        return this.loadTime;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        // The nested ad and conversion objects print through their own toString, and url is not
        // included.
        return "FluctSetting [mMediaId=" + this.mediaId + ", mFluctAd="
                + this.fluctAd + ", mFluctConversion=" + this.fluctConversion
                + ", mMode=" + this.mode + ", mRefreshTime=" + this.refreshTime
                + ", mBrowser=" + this.browser + ", mErrorMessages="
                + this.errorMessages + ", mLoadTime=" + this.loadTime + "]";
    }
}
