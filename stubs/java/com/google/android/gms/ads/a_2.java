// Stand-in for the ads SDK's ad listener, under the shortened name AppActivity uses:
// a() loaded, a(int) failed to load, b() opened, c() closed, d() left the app.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
