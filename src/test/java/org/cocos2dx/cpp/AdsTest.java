/*
 * Drives AppActivity's ad paths under Robolectric. set_ads_jni picks which ads to build. The
 * banner, full-screen ad and exit popup are then checked through their fields, the stub ad views'
 * "ads" log lines, the native calls logged under "game" and the saved preferences. Ad setup
 * reaches the activity through main-looper messages, so each check idles until the field it needs
 * is set.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.idleUntil;
import static org.cocos2dx.cpp.TestSupport.logged;
import static org.cocos2dx.cpp.TestSupport.prefs;
import static org.cocos2dx.cpp.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.kigle.project.pororo.dentist.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Waits for _finishLayout, which every ad type except ADS_NO builds; with ADS_NO this wait
     * would fail its assertion after about two seconds, so that case starts the activity directly.
     */
    private static AppActivity withAds(int type) throws InterruptedException {
        AppActivity activity = start();
        activity.set_ads_jni(type);
        idleUntil(() -> activity._finishLayout != null);
        return activity;
    }

    @Test
    public void allAdsMakeBannerInterstitialAndExitPopupAndSaveTheViewHeights() throws InterruptedException {
        AppActivity activity = withAds(AppActivity.ADS_ALL);
        idleUntil(() -> activity._adView != null && activity.interstitial != null);

        assertTrue(logged("ads").contains("start " + activity.getString(R.string.ADMOB_ID)));
        assertTrue(logged("ads").contains("load " + activity.getString(R.string.ADMOB_BANNER)));
        // view_height_small leaves room for the 50dp banner and view_height_big is the whole
        // screen: at density 1.5 an 800 px screen gives 800 - 75 = 725 and 800.
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screen - activity.dpToPx(50), prefs().getInt("view_height_small", 0));
        assertEquals(screen, prefs().getInt("view_height_big", 0));
    }

    @Test
    public void eachAdTypeMakesOnlyItsOwnAds() throws InterruptedException {
        AppActivity none = start();
        none.set_ads_jni(AppActivity.ADS_NO);
        // Nothing is awaited here, so one idle runs whatever set_ads_jni posted before the checks
        // that nothing exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(none._adView);
        assertNull(none.interstitial);
        assertNull(none._finishLayout);
        assertTrue(logged("ads").isEmpty());

        AppActivity banner = withAds(AppActivity.ADS_BANNER);
        idleUntil(() -> banner._adView != null);
        assertNull(banner.interstitial);

        AppActivity interstitial = withAds(AppActivity.ADS_INTERSTITIAL);
        idleUntil(() -> interstitial.interstitial != null);
        assertNull(interstitial._adView);
    }

    @Test
    public void bannerShowsWithTheSmallGameViewAndHidesWithTheBigOne() throws InterruptedException {
        AppActivity activity = withAds(AppActivity.ADS_BANNER);
        idleUntil(() -> activity._adView != null);
        // The game view's layout height follows the banner: the saved small height while it shows
        // and the big one while it hides.
        View game = activity.getGLSurfaceView();

        activity.setBannerVisible(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity._adView.getVisibility());
        assertEquals(activity._view_height_small, game.getLayoutParams().height);

        activity.setBannerVisible(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity._adView.getVisibility());
        assertEquals(activity._view_height_big, game.getLayoutParams().height);
    }

    @Test
    public void fullAdIsShownAndWhenClosedTheGameHearsWhichSceneIsNext() throws InterruptedException {
        AppActivity activity = withAds(AppActivity.ADS_ALL);
        // Also waits for interstitial.a() to turn true before the first show.
        idleUntil(() -> activity.interstitial != null && activity.interstitial.a());

        // The show argument picks the native call heard after the ad closes: 0 gives
        // nativeFinishFullAds1, and 1 (or 2 in the banner-only test) gives nativeFinishFullAds2.
        activity.showFullAds(0);
        idleUntil(() -> logged("game").contains("nativeFinishFullAds1"));
        idleUntil(() -> activity.interstitial.a()); // a new one was requested

        activity.showFullAds(1);
        idleUntil(() -> logged("game").contains("nativeFinishFullAds2"));
        assertEquals(Arrays.asList("nativeFinishFullAds1", "nativeFinishFullAds2"), logged("game"));
    }

    @Test
    public void withoutFullAdTheGameHearsAtOnce() throws InterruptedException {
        AppActivity activity = withAds(AppActivity.ADS_BANNER);

        // With no interstitial the answer comes straight from the call, so the log is checked
        // without idling; the mapping is the same, 0 to 1 and 2 to 2.
        activity.showFullAds(0);
        activity.showFullAds(2);
        assertEquals(Arrays.asList("nativeFinishFullAds1", "nativeFinishFullAds2"), logged("game"));
    }

    @Test
    public void exitPopupShowsAndHidesAndNoGoesBackToTheGame() throws InterruptedException {
        AppActivity activity = withAds(AppActivity.ADS_ALL);
        View popup = activity._finishLayout;
        // The popup is built hidden; each show or hide is posted, hence the waits.
        assertEquals(View.INVISIBLE, popup.getVisibility());

        activity.showEndAds();
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        activity.hideEndAds();
        idleUntil(() -> popup.getVisibility() == View.INVISIBLE);
        activity.setFinishVisible(1);
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        activity.setFinishVisible(0);
        idleUntil(() -> popup.getVisibility() == View.INVISIBLE);

        activity.setFinishVisible(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The no button hides the popup and tells the game only through nativeFinishHide.
        popup.findViewById(R.id.finish_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals(Arrays.asList("nativeFinishHide"), logged("game"));

        // The yes button kills this process; ShadowProcess only records the kill, so the test
        // keeps running to check it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        popup.findViewById(R.id.finish_yes).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitPopupIsTheBigLayoutWhenTwo250dpAdsFitTheScreensHeight() throws InterruptedException {
        // With the default qualifiers the popup uses the small layout holding finish_ads.
        assertNotNull(withAds(AppActivity.ADS_ALL)._finishLayout.findViewById(R.id.finish_ads));

        // A screen 500dp high fits two 250dp ads, so activities started after this switch get the
        // big layout, whose no button works like the small one's.
        RuntimeEnvironment.setQualifiers("w800dp-h500dp");
        AppActivity tall = withAds(AppActivity.ADS_ALL);
        assertNull(tall._finishLayout.findViewById(R.id.finish_ads));
        assertNotNull(tall._finishLayout.findViewById(R.id.finish_ads_big));
        tall._finishLayout.findViewById(R.id.finish_no_big).performClick();
        assertEquals(Arrays.asList("nativeFinishHide"), logged("game"));
    }

    @Test
    public void pauseResumeAndDestroyReachBannerAndPopupAds() throws InterruptedException {
        // A controller is used so that lifecycle steps can be driven: two pauses, a resume, a stop
        // and a destroy.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        activity.set_ads_jni(AppActivity.ADS_ALL);
        idleUntil(() -> activity._adView != null && activity._finishAdView != null);

        controller.pause().resume().pause().stop().destroy();
        String banner = activity.getString(R.string.ADMOB_BANNER);
        String popup = activity.getString(R.string.ADMOB_FINISH);
        // Each step must reach both the banner and the popup ad view, and each view logs the step
        // with its own unit id.
        for (String call : new String[] {"pause ", "resume ", "destroy "}) {
            assertTrue(call + banner, logged("ads").contains(call + banner));
            assertTrue(call + popup, logged("ads").contains(call + popup));
        }
    }
}
