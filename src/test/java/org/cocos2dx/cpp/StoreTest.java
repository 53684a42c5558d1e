/*
 * Runs AppActivity's purchase, restore and consume paths against BillingStore, which is bound in
 * place of the store's billing service. Each result reaches the game as a nativePurcaseResult code
 * in the "game" log, and a purchase is remembered as is_purchase in the preferences. The codes
 * seen here are 0 for already owned, 1 for bought, -1 for failed or cancelled, 2 for restored and
 * -2 for nothing to restore.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.idleUntil;
import static org.cocos2dx.cpp.TestSupport.logged;
import static org.cocos2dx.cpp.TestSupport.prefs;
import static org.cocos2dx.cpp.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a store that owns
     * nothing.
     */
    private final BillingStore store = new BillingStore(RuntimeEnvironment.getApplication());

    /** Starts the activity with the store answering its bind. */
    private AppActivity startWithStore() {
        // Registers the stub for binds to the store's billing component; the activity binds on
        // start, so this must come first.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return start();
    }

    private static void idleUntilHeard(String... heard) throws InterruptedException {
        // Waits for at least as many game messages as expected, then requires exactly those, so an
        // extra message already logged fails the test.
        idleUntil(() -> logged("game").size() >= heard.length);
        assertEquals(Arrays.asList(heard), logged("game"));
    }

    @Test
    public void aBoughtProductIsSavedWhenTheStoreConnects() {
        startWithStore();
        assertFalse(prefs().contains("is_purchase"));

        store.bought("no_ads");
        // The owned check runs when the store connects, so only a second start sees the purchase.
        startWithStore();
        assertTrue(prefs().getBoolean("is_purchase", false));
    }

    @Test
    public void purchaseOfAnOwnedProductGivesZero() throws InterruptedException {
        store.bought("no_ads");
        AppActivity activity = startWithStore();

        activity.purchase_jni();
        idleUntilHeard("nativePurcaseResult 0");
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void purchaseOpensTheBuyScreenWhoseAnswerSavesThePurchase() throws InterruptedException {
        AppActivity activity = startWithStore();

        activity.purchase_jni();
        shadowOf(Looper.getMainLooper()).idle();
        // 1001 is the request code that the buy screen's answer must come back with.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // the buy screen's answer, played here: paid
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", store.bought("no_ads"));
        activity.onActivityResult(1001, Activity.RESULT_OK, paid);
        assertTrue(prefs().getBoolean("is_purchase", false));
        idleUntilHeard("nativePurcaseResult 1");
    }

    @Test
    public void purchaseFailsWhenCancelledOrWithoutStore() throws InterruptedException {
        // Without a store the purchase fails with -1, and a cancelled buy screen does too; both
        // activities log into the same list.
        AppActivity withoutStore = start();
        withoutStore.purchase_jni();
        shadowOf(Looper.getMainLooper()).idle();

        AppActivity activity = startWithStore();
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("is_purchase"));
        idleUntilHeard("nativePurcaseResult -1", "nativePurcaseResult -1");
    }

    @Test
    public void restoreGivesTwoWhenSomethingIsOwnedElseMinusTwo() throws InterruptedException {
        AppActivity activity = startWithStore();
        activity.purchase_restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("is_purchase"));

        store.bought("no_ads");
        activity.purchase_restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("is_purchase", false));
        idleUntilHeard("nativePurcaseResult -2", "nativePurcaseResult 2");
    }

    @Test
    public void consumeTestDeviceConsumesEveryOwnedItemOnEveryPage() throws InterruptedException {
        // PAGE + 1 items span two pages, so the consume must follow the continuation token; a
        // missed item would make the restore answer 2.
        for (int i = 0; i <= BillingStore.PAGE; i++) {
            store.bought("item" + i);
        }
        AppActivity activity = startWithStore();

        activity.consumeTestDevice();
        activity.purchase_restore();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntilHeard("nativePurcaseResult -2");
    }
}
