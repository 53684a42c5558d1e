// Stand-in for the ads SDK's ad view: a plain box of its ad size. A load succeeds and tells the listener;
// load, resume, pause and destroy are reported to the Android log under the tag "ads", with the ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class e_2 extends View {

    private String adUnitId;
    private d_2 adSize;
    private a_2 adListener;

    public e_2(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(240, 180, 40));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    public d_2 getAdSize() {
        return adSize;
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.widthInPixels(getContext()), adSize.a(getContext()));
    }

    /** Loads an ad. */
    public void a(c_2 request) {
        Log.d("ads", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.a();
            }
        });
    }

    /** Resume. */
    public void a() {
        Log.d("ads", "resume " + adUnitId);
    }

    /** Pause. */
    public void b() {
        Log.d("ads", "pause " + adUnitId);
    }

    /** Destroy. */
    public void c() {
        Log.d("ads", "destroy " + adUnitId);
    }
}
