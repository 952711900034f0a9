/* Plain stand-in for Facebook Audience Network: a banner's size. */
package com.facebook.ads;

public class AdSize {

    /**
     * Holds no dimensions, unlike the library constant, which carries a height of 50.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
