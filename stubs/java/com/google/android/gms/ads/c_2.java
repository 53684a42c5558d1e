// Stand-in for the ads SDK's ad request and its builder c_2.a_2: nobody serves ads here, so it carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {

    /**
     * Drops its arguments, unlike the SDK's builder, which keeps them in the request.
     */
    public static class a_2 {

        public a_2 a(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public a_2 a(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
