/*
 * Checks what a plain launch sets up: the game view is showing, the window keeps the screen on,
 * orientation follows the sensor within landscape, and the activity binds the store's billing
 * service.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsTheGameKeptOnInLandscapeAndAsksForTheStore() {
        AppActivity activity = TestSupport.start();

        assertTrue(activity.getGLSurfaceView().isShown());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // The bind must name both the billing action and the store package.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());

        // no store answers the bind here: nothing is bought
        assertFalse(TestSupport.prefs().contains("is_purchase"));
    }
}
