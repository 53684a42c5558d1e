// Stand-in for the ads SDK's ad size: g a banner 50dp high across the screen, e a 300x250dp rectangle.
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {

    public static final d_2 e = new d_2(300, 250);
    public static final d_2 g = new d_2(-1, 50);

    private final int widthDp;
    private final int heightDp;

    private d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Height in pixels. */
    public int a(Context context) {
        return toPixels(context, heightDp);
    }

    int widthInPixels(Context context) {
        if (widthDp < 0) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
