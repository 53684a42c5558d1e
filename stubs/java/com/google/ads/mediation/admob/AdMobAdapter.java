// Stand-in for the ads SDK's mediation adapter class, which ad requests use as the key of their extras.
package com.google.ads.mediation.admob;

/**
 * Has no members here, unlike the SDK's adapter class.
 */
public final class AdMobAdapter {
}
