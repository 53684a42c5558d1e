/*
 * Covers AppActivity's calls from the game that are neither ads nor purchases: device queries,
 * asset and package checks, links into the store, other apps and the web, saving a picture to
 * external storage, and opening the board page. Calls that start activities or show toasts post to
 * the main looper, so the tests idle before reading the started intent or the toast. Package and
 * resolve entries put into Robolectric's package manager steer which branch a call takes.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.idleUntil;
import static org.cocos2dx.cpp.TestSupport.logged;
import static org.cocos2dx.cpp.TestSupport.prefs;
import static org.cocos2dx.cpp.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kigle.project.pororo.dentist.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /**
     * These are the expected toasts while the is_korean preference is unset, even without a locale
     * qualifier; the English texts appear only once it is 0.
     */
    private static final String SAVED_KOREAN = "SD\uce74\ub4dc\uc5d0 \uadf8\ub9bc\uc774 \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.";
    private static final String FAILED_KOREAN =
            "\uc0ac\uc9c4 \uc800\uc7a5 \uc2e4\ud328. SD\uce74\ub4dc \uc0c1\ud0dc\ub97c \ud655\uc778\ud574\uc8fc\uc138\uc694.";

    /**
     * install() and the resolve entries below register what AppActivity's package queries find.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * Registers the package with a .Main activity carrying a MAIN/LAUNCHER filter, so both an
     * installed-package query and a launch-intent lookup for it succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Idles first because the calls post their startActivity, then takes the next started intent;
     * each take consumes one, so successive calls pair with successive takes.
     */
    private static Intent opened(AppActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "ko-rKR-hdpi")
    public void gameQueriesAnswer() {
        AppActivity activity = start();

        // Country comes from the ko-rKR locale, and hdpi's density of 1.5 turns 100dp into 150 px.
        assertEquals(12, activity.get_version_code_jni());
        assertEquals(Build.VERSION.SDK_INT, activity.get_os_version_jni());
        assertEquals("KR", activity.get_country_jni());
        assertEquals(150, activity.dpToPx(100));
        assertSame(activity, AppActivity.cppCall_logsth());
    }

    @Test
    public void fileInAssetsIsOneElseMinusOne() {
        AppActivity activity = start();

        // asset.txt sits in the test assets; a name that is not found gives -1, not 0 or an
        // exception.
        assertEquals(1, activity.isFileInAssets("asset.txt"));
        assertEquals(-1, activity.isFileInAssets("missing.txt"));
    }

    @Test
    public void installedPackageIsOneAlsoWhenAskedAgainElseMinusOne() throws Exception {
        AppActivity activity = start();
        install("com.example.other");

        assertEquals(1, activity.get_is_install_jni("com.example.other"));
        // A new String with the same text must still give 1, so the lookup compares contents, not
        // references.
        assertEquals(1, activity.get_is_install_jni(new String("com.example.other")));
        assertEquals(-1, activity.get_is_install_jni("com.example.missing"));
    }

    @Test
    public void linksOpenTheStoreTheAppOrTheWeb() {
        AppActivity activity = start();
        Uri storePage = Uri.parse("market://details?id=" + activity.getPackageName());

        // Review and update both open this app's store page; the company call opens a store search
        // for pub:<name>, and the web call opens the address unchanged.
        activity.review_jni();
        assertEquals(storePage, opened(activity).getData());
        activity.update_app_jni();
        assertEquals(storePage, opened(activity).getData());
        activity.move_company_jni("Maker");
        assertEquals(Uri.parse("market://search?q=pub:Maker"), opened(activity).getData());
        activity.move_web_jni("https://example.com/page");
        assertEquals(Uri.parse("https://example.com/page"), opened(activity).getData());

        // An app that is not installed opens its store page; once install() registers it, the same
        // call starts its MAIN launcher activity instead.
        activity.move_app_jni("com.example.missing");
        assertEquals(Uri.parse("market://details?id=com.example.missing"), opened(activity).getData());
        install("com.example.other");
        activity.move_app_jni("com.example.other");
        Intent launch = opened(activity);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.example.other", launch.getComponent().getPackageName());
    }

    @Test
    public void youtubeLinksOpenTheAppElseThePlainAddress() {
        AppActivity activity = start();
        // With checkActivities on, starting an intent that no registered activity resolves throws,
        // so only the addresses given a ResolveInfo here can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri channel = Uri.parse("https://www.youtube.com/channel/KEY");
        Uri video = Uri.parse("https://www.youtube.com/watch?v=KEY");
        for (Uri address : new Uri[] {channel, video}) {
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, address), new ResolveInfo());
        }

        // Only the plain channel address resolves, so the channel opens with no package set.
        activity.move_youtube_channel_jni("KEY");
        Intent browser = opened(activity);
        assertEquals(channel, browser.getData());
        assertNull(browser.getPackage());

        // Once an intent for the YouTube package resolves as well, the video opens in that app.
        Intent inApp = new Intent(Intent.ACTION_VIEW, video).setPackage("com.google.android.youtube");
        packages.addResolveInfoForIntent(inApp, new ResolveInfo());
        activity.move_youtube_video_jni("KEY");
        Intent app = opened(activity);
        assertEquals(video, app.getData());
        assertEquals("com.google.android.youtube", app.getPackage());
    }

    @Test
    public void saveImageAsksForStorageThenCopiesThePictureAndTellsTheGame() throws Exception {
        AppActivity activity = start();
        Files.write(new File(activity.getFilesDir(), "picture.png").toPath(), new byte[] {1, 2, 3});

        // Without the storage permission the call only asks for it; the game hears nothing until
        // the answer arrives.
        activity.save_image_jni("picture.png");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(logged("game").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the granted answer runs the save. The bytes from the files directory are
        // copied under external storage at _exPhotoPath, a media scan is broadcast for the copy,
        // and nativeSaveResult true is logged before any idle, with the toast following after it.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        File saved = new File(activity._exPhotoPath + "picture.png");
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals(Arrays.asList("nativeSaveResult true"), logged("game"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SAVED_KOREAN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageToastsInEnglishUnlessKoreanAndFailsForAMissingFile() throws Exception {
        AppActivity activity = start();
        // The permission is granted up front, so each save runs at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.write(new File(activity.getFilesDir(), "picture.png").toPath(), new byte[] {1});

        // A name missing from the files directory fails, giving nativeSaveResult false and the
        // failure toast.
        activity.save_image_jni("missing.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FAILED_KOREAN, ShadowToast.getTextOfLatestToast());

        // commit writes synchronously, so the next save already sees is_korean 0 and toasts in
        // English.
        prefs().edit().putInt("is_korean", 0).commit();
        activity.save_image_jni("picture.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picture saved on SD card.", ShadowToast.getTextOfLatestToast());
        activity.save_image_jni("missing.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photo storage failed. Please check the SD card status.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeSaveResult false", "nativeSaveResult true", "nativeSaveResult false"),
                logged("game"));
    }

    @Test
    public void boardOpensWebViewActivityWithThePageForTheLanguage() {
        AppActivity activity = start();

        activity.showBoardJni(2);
        // The board activity is started without idling, with the language as its lang extra.
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(2, board.getIntExtra("lang", 0));

        // Building the page from that same intent checks the other side: the first child of the
        // content frame is the WebView, which loaded BOARD_URL with ?lang=2.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, board).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.BOARD_URL) + "?lang=2", shadowOf(web).getLastLoadedUrl());
    }
}
