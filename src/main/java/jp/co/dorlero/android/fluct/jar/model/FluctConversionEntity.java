/*
 * Pairs a list of conversion URLs with one browser-open URL in a mutable, serializable object
 * whose setters store their arguments as given.
 */
package jp.co.dorlero.android.fluct.jar.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class FluctConversionEntity implements Serializable{
    private static final long serialVersionUID = 3538379580278642662L;
    /**
     * Raw ArrayList, so element types are not checked. The getter returns the same list the setter
     * stored, so edits by a caller change this object.
     */
    private ArrayList convUrls;
    private String browserOpenUrl;

    public final String getBrowserOpenUrl() {
        return this.browserOpenUrl;
    }

    public final void setBrowserOpenUrl(final String browserOpenUrl) {
        this.browserOpenUrl = browserOpenUrl;
    }

    public final void setConvUrls(final ArrayList convUrls) {
        this.convUrls = convUrls;
    }
    
    public final ArrayList getConvUrls() {
        return this.convUrls;
    }


    @Override
    public final String toString() {
        return "FluctConversionEntity [convUrl=" + this.convUrls
                + ", browserOpenUrl=" + this.browserOpenUrl + "]";
    }
}
