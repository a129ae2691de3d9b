/*
 * Carries one ad as two mutable strings, its HTML and its background color. The setters store
 * values unchecked, the class is Serializable with a fixed serialVersionUID, and toString prints
 * both fields.
 */
package jp.co.dorlero.android.fluct.jar.model;

import java.io.Serializable;

public final class FluctAd implements Serializable{
    private static final long serialVersionUID = -3573165148725762405L;
    private String adHtml;
    private String backColor;

    public final String getBackColor() {
        return this.backColor;
    }

    public final void setBackColor(final String backColor) {
        this.backColor = backColor;
    }

    public final String getAdHtml() {
        return this.adHtml;
    }

    public final void setAdHtml(final String adHtml) {
        this.adHtml = adHtml;
    }

    @Override
    public final String toString() {
        return "FluctAd [adHtml=" + this.adHtml + ", backColor=" + this.backColor + "]";
    }
}
