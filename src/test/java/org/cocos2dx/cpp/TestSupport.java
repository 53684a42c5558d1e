/*
 * Helpers the Robolectric tests share. start() runs the full create-to-visible lifecycle, and
 * prefs() opens Cocos2dxPrefsFile, the preferences in which the tests find is_purchase, is_korean
 * and the saved view heights.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: starting the activity, waiting for its messages, and reading what the game heard. */
final class TestSupport {

    private TestSupport() {
    }

    static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Idles the main looper until the messages that short-lived threads sent have shown their result. */
    static void idleUntil(BooleanSupplier shown) throws InterruptedException {
        // Runs at most 400 rounds of a 5 ms sleep and one idle, about 2 s, before the final
        // assertion fails; the sleep gives other threads time to post.
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** What was logged under a tag: "game" for the game's native side, "ads" for the ads SDK. */
    static List<String> logged(String tag) {
        // Only the message text is kept, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }
}
