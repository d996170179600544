/*
 * Stand-in for Google's ad SDK (not served here): the native ad as the app's adapters read it.
 * The ad stand-in loads no ads, so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class UnifiedNativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract String getPrice();

    public abstract String getBody();

    public abstract Image getIcon();
}
