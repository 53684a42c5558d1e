// Stand-in for the ads SDK's interstitial ad: a load succeeds and tells the listener; b() shows a loaded ad,
// which opens and closes at once, as nobody is there to close it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {

    private a_2 adListener;
    private boolean loaded;

    public h(Context context) {
    }

    /** Sets the ad unit id: nobody serves ads here, so it is not kept. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad. */
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.a();
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.b();
            adListener.c();
        }
    }
}
