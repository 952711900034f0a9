/* Plain stand-in for Facebook Audience Network: the stand-in ads load without errors. */
package com.facebook.ads;

/**
 * Carries no code or message, unlike the library's AdError.
 */
public class AdError {
}
