// Stand-in for the ads SDK's start-up call: it reports the app id to the Android log under the tag "ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {

    public static void a(Context context, String applicationId) {
        Log.d("ads", "start " + applicationId);
    }
}
