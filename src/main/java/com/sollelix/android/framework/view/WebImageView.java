package com.sollelix.android.framework.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.manager.ImageManager;

/**
 * An image view encapsulates operations on image loading.
 */
public class WebImageView {

    private Bitmap bitmap;

    private String url;

    private ImageView imageView;

    /**
     * Constructs an image view without a holding image view.
     */
    public WebImageView() {
        super();
    }

    /**
     * Constructs an image view with a holding image view.
     *
     * @param pImageView A holding image view.
     */
    public WebImageView(final ImageView pImageView) {
        this.imageView = pImageView;
    }


    public final void setImageView(final ImageView pImageView) {
        this.imageView = pImageView;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Directly sets a bitmap to the image view and the bitmap will be regarded
     * as the original image of the image view.
     *
     * @param pBitmap the bitmap
     */
    public final void setBitmap(Bitmap pBitmap) {
        // Calls imageView directly, so an ImageView must be attached first and dispose() must not
        // have run.
        this.bitmap = pBitmap;
        ImageManager.hideLoading(imageView);
        this.imageView.setImageBitmap(pBitmap);
        // Bitmap filtering is turned off on the drawable that setImageBitmap just installed.
        imageView.getDrawable().setFilterBitmap(false);

    }

    public final String getImageUrl() {
        return this.url;
    }

    /**
     * Sets the URL of a remote image.
     *
     * @param pUrl the new URL
     */
    public final void setImageUrl(final String pUrl) {
        // The cached bitmap is dropped only when the URL changes; the same URL reuses it and skips
        // a new fetch.
        if (this.url == null || !this.url.equals(pUrl)) {
            this.url = pUrl;
            this.bitmap = null;
        }
        load();
    }

	public final void setImageUrl(final String pUrl, Handler pHandler) {
		if (this.url == null || !this.url.equals(pUrl)) {
			this.url = pUrl;
			this.bitmap = null;
		}
		load(pHandler);
	}
    
	/**
	 * With a cached bitmap it is reapplied; otherwise the loading indicator is shown and
	 * ImageManager is asked to fetch, doing nothing when no URL is set.
	 */
	private void load() {
		if (this.bitmap == null) {
			if (url != null) {
				ImageManager.showLoading(imageView);
				ImageManager.getInstance().setImage(this.url, this);
			}
		} else {
			setBitmap(this.bitmap);
		}
	}

    /**
     * Same as load() but the fetch goes through the given handler and no loading indicator is
     * shown.
     */
    private void load(Handler pHandler) {
        if (this.bitmap == null) {
            if (url != null) {
                ImageManager.getInstance().setImage(this.url, this, pHandler);
            }
        } else {
        	Log.d("P", "load bitmap");
            setBitmap(this.bitmap);
        }
    }

    /**
     * Clears the shown image and tags; after this the view is detached and setBitmap would fail
     * until setImageView is called again.
     */
    public void dispose() {
        this.imageView.setImageBitmap(null);
        this.imageView.setTag(R.id.tagWebImage, null);
        this.imageView.setTag(R.id.tagImageURL, null);
        this.imageView.setTag(R.id.tagScaleType, null);
        this.imageView.setTag(R.id.tagBackground, null);
        this.imageView.setTag(R.id.tagPromoURL, null);
        this.imageView = null;
        if (this.bitmap != null) {
        	this.bitmap = null;
        }
    }

    public void cancel() {
        ImageManager.getInstance().cancel();
    }
}
