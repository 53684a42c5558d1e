// Stand-in for the store's in-app billing service interface, under the shortened names AppActivity calls:
// a(int, String, String, String) owned items page by page, a(int, String, String, Bundle) item details,
// a(int, String, String, String, String) a buy intent, b(int, String, String) consumes a purchase.
// a_3.a(IBinder) turns the bound binder into it (null gives null).
package com.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class a_3 extends Binder implements a_2 {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder whose queryLocalInterface gives null yields null here, unlike an AIDL-generated
         * asInterface, which wraps such a remote binder in a proxy.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (a_2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
