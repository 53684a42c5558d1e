/*
 * Connects a Cocos2d-x game's native code to Android services: the native side calls public
 * methods on this activity, and the activity reports back through the static native methods at the
 * end. Most entry points only store an argument in a field and post a message code to handler, so
 * the view, ad, store and billing work runs in handleMessage on the main thread that built the
 * activity. Ads follow a fixed order: onCreate loads the unit ids, set_ads_jni builds the banner,
 * interstitial and finish views, and only then do the show and hide calls have views to act on.
 * Purchases use a bound service object stored in mService, and a purchase is recorded as the
 * "is_purchase" flag in the "Cocos2dxPrefsFile" preferences.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.kigle.project.pororo.dentist.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = "AppActivity";

	/**
	 * GL view heights in pixels for when the banner is shown (small) and hidden (big);
	 * MSG_ADS_MAKE_BANNER computes them and MSG_ADS_SHOW_BANNER and MSG_ADS_HIDE_BANNER apply
	 * them.
	 */
	int _view_height_small;
	int _view_height_big;

	/**
	 * Each of these holds the argument of the matching move_*_jni call until handleMessage reads
	 * it, so a second call made before the first message is handled replaces the value.
	 */
	String _package_name;
	String _company_name;
	String _youtube_key;
	String _web_url;

	/**
	 * Chooses the toast language in MSG_SAVE_SUCCESS and MSG_SAVE_FAIL; save_image_jni reads it
	 * from preferences with a default of 1.
	 */
	int _is_korean;

	// 체크할변수
	String _country;

	/**
	 * Fixed at 12 in onCreate and returned unchanged by get_version_code_jni.
	 */
	int _version_code;
	int _os_version;

	/**
	 * Last value passed to set_ads_jni, one of the ADS_* constants.
	 */
	int _adsType;
	/**
	 * Set by showFullAds and read by finishFullAds to choose between nativeFinishFullAds1 and
	 * nativeFinishFullAds2.
	 */
	boolean isMainScene;
	/**
	 * True from showFullAds until finishFullAds runs, so that a single show produces only one
	 * native callback.
	 */
	boolean isShowFullAds;

	/**
	 * Set to this activity in onCreate and handed back to the caller by cppCall_logsth.
	 */
	public static Object activity;

	/**
	 * Ad unit ids read from string resources by initInfo; each stays null until onCreate has
	 * called it.
	 */
	private String ADMOB_BANNER;
	private String ADMOB_ID;
	private String ADMOB_INTERSTITIAL;
	private String ADMOB_FINISH;
	//analytics
	private String ANALYTICS_KEY;

	/**
	 * Created on first use by get_is_install_jni; only package names that PackageManager resolved
	 * are added.
	 */
	ArrayList<String> _install_list;

	/**
	 * Message codes for handler; every value must stay distinct because handleMessage dispatches
	 * on msg.what alone.
	 */
	final private int MSG_UPDATE_APP = 2000;
	final private int MSG_MOVE_APP = 2001;
	final private int MSG_MOVE_COMPANY = 2002;
	final private int MSG_MOVE_YOUTUBE_CHANNEL = 3000;
	final private int MSG_MOVE_YOUTUBE_VIDEO = 3001;
	final private int MSG_MOVE_WEB = 4000;
	final private int MSG_ADS_MAKE_BANNER = 5001;
	final private int MSG_ADS_SHOW_BANNER = 5002;
	final private int MSG_ADS_HIDE_BANNER = 5003;
	final private int MSG_ADS_MAKE_INTERSTITIAL = 5100;
	final private int MSG_ADS_SHOW_INTERSTITIAL = 5101;
	final private int MSG_ADS_MAKE_FINISH = 5200;
	final private int MSG_ADS_SHOW_FINISH = 5201;
	final private int MSG_ADS_HIDE_FINISH = 5202;
	final private int MSG_PURCHASE_NO_ADS1 = 6000;
	final private int MSG_PURCHASE_NO_ADS2 = 6001;
	final private int MSG_GET_PURCHASE = 6002;
	final private int MSG_PURCHASE_RESTORE = 6003;
	final private int MSG_SAVE_SUCCESS = 7000;
	final private int MSG_SAVE_FAIL = 7001;
	final private int MSG_CONSUME_INAPP = 8000;

	/**
	 * Null until MSG_ADS_MAKE_BANNER, MSG_ADS_MAKE_INTERSTITIAL and MSG_ADS_MAKE_FINISH create
	 * them; the lifecycle methods and finishFullAds check for null before using them.
	 */
	e_2 _adView = null;
	RelativeLayout _finishLayout = null;
	h interstitial = null;
	e_2 _finishAdView = null;

	/**
	 * Name of the file to copy; it is read from _inPath (the app files directory) and written
	 * under _exPhotoPath on external storage.
	 */
	String _save_name;
	String _inPath;
	String _exPhotoPath;

	/**
	 * Values accepted by set_ads_jni: ADS_NO turns off every ad, ADS_ALL makes both banner and
	 * interstitial, and the other two make one kind each.
	 */
	public final static int ADS_NO = -1;
	public final static int ADS_ALL = 0;
	public final static int ADS_INTERSTITIAL = 1;
	public final static int ADS_BANNER = 2;

	/**
	 * Result codes passed to nativePurcaseResult; onActivityResult and the error paths pass the
	 * literals 1, 0 and -1, which equal PURCHASE_SUCCESS, PURCHASE_SUCCESS_ALREADY and
	 * PURCHASE_FAIL.
	 */
	public final static int PURCHASE_SUCCESS_ALREADY = 0;
	public final static int PURCHASE_SUCCESS = 1;
	public final static int PURCHASE_FAIL = -1;
	public final static int PURCHASE_RESTORE_SUCCESS = 2;
	public final static int PURCHASE_RESTORE_FAILD = -2;

	/**
	 * Set when the billing bind intent in onCreate connects and cleared on disconnect; the
	 * purchase cases in handleMessage use it only while it is non-null.
	 */
	static com.a.a.a.a_2 mService;
	private ServiceConnection mServiceConn;


    /**
     * Starts an interstitial show; next_scene 0 marks the main scene, so the later callback is
     * nativeFinishFullAds1, and any other value leads to nativeFinishFullAds2. With no
     * interstitial it finishes at once, so the native side always gets a finish callback. The new
     * thread only posts the message; the show itself runs in handleMessage.
     */
    public void showFullAds(int next_scene) {
        isShowFullAds = true;
        if (next_scene == 0) {
            isMainScene = true;
        } else {
            isMainScene = false;
        }

        if (interstitial == null) {
            finishFullAds();
            return;
        }

        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MSG_ADS_SHOW_INTERSTITIAL);
            }
        }.start();
    }

    /**
     * Runs once per showFullAds because it clears isShowFullAds; it first asks interstitial to
     * load again with the same family-flagged request built in MSG_ADS_MAKE_INTERSTITIAL, then
     * tells native code which scene to continue with. The interstitial listener calls it on a(int)
     * and c(), and MSG_ADS_SHOW_INTERSTITIAL calls it when nothing can be shown.
     */
    private void finishFullAds() {
        if (isShowFullAds) {
            if (interstitial != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("is_designed_for_families", true);

                c_2 adRequest = new c_2.a_2()
                        .a(AdMobAdapter.class, extras).a(true).a();
                interstitial.a(adRequest);
            }

            isShowFullAds = false;
            if (isMainScene) {
                nativeFinishFullAds1();
            } else {
                nativeFinishFullAds2();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads the ADMOB_* ids, which set_ads_jni and the handler cases
        // do.
        initInfo();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Pins the activity to landscape, either way up, following the sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Published before the service binding and the native calls that may ask for it through
        // cppCall_logsth.
        activity = this;
        _inPath = this.getFilesDir().toString() + "/";
        // Saved images go to a fixed folder directly under the external storage root; save_image
        // creates it if it is missing.
        _exPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/pororo_lite_kor/";

        // On connect, mService is built from the binder and get_purchase runs at once, so the
        // stored "is_purchase" flag is refreshed from owned items on every launch that binds.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                System.out.println("onServiceDisconnected");
                Log.d("cocos", "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                Log.d("cocos", "onServiceConnected");
                System.out.println("onServiceConnected");
                mService = com.a.a.a.a_2.a_3.a(service);
                get_purchase();

            }
        };

        // The explicit package on the intent makes the bind go only to that package's service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn , Context.BIND_AUTO_CREATE);

        _country = getApplicationContext().getResources().getConfiguration().locale.getCountry();
        _version_code = 12;

        _os_version = Build.VERSION.SDK_INT;
    }

    /**
     * Posts MSG_CONSUME_INAPP, which walks every page of owned items and calls mService.b with
     * each purchase token.
     */
    void consumeTestDevice() {
        handler.sendEmptyMessage(MSG_CONSUME_INAPP);
    }

    /**
     * Scales dp by the display density and rounds half up, e.g. 250 dp at density 2.0 gives 500.5
     * and returns 500.
     */
    public int dpToPx(int dp) {
        float pixelSizeDp = dp * getResources().getDisplayMetrics().density;
        return (int) (pixelSizeDp + 0.5f);
    }

    /**
     * Returns 1 if the asset opens and -1 on IOException, which covers a missing file.
     */
    public int isFileInAssets(String fileName) {
        AssetManager assetManager = this.getAssets();
        try {
            assetManager.open(fileName);
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int get_version_code_jni() {
        return _version_code;
    }

    public int get_os_version_jni() {
        return _os_version;
    }

    public String get_country_jni() {
        return _country;
    }

    /**
     * Returns 1 when PackageManager resolves the package and -1 when it throws
     * NameNotFoundException; a missing package is never added to _install_list, so it is checked
     * again on every call.
     */
    public int get_is_install_jni(String packageName) {
        if (_install_list == null) {
            _install_list = new ArrayList<String>();
        }

        for (int i = 0; i < _install_list.size(); i++) {
            if (_install_list.get(i) == packageName) {
                return 1;
            }
        }

        PackageManager manager = this.getPackageManager();
        try {
            manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            _install_list.add(packageName);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void sendAnalasticJni(String category, String action, String label) {
     }

    /**
     * Calls are dropped while _adView is null, i.e. before MSG_ADS_MAKE_BANNER has run; 1 shows
     * the banner and shrinks the GL view, any other value hides it and restores the full height.
     */
    public void setBannerVisible(int value) {
        Log.d("test123", "setBannerVisible === " + value);
        if (_adView != null) {
            if (value == 1) {
                handler.sendEmptyMessage(MSG_ADS_SHOW_BANNER);
            } else {
                handler.sendEmptyMessage(MSG_ADS_HIDE_BANNER);
            }
        }
    }

    /**
     * Relies on _finishLayout, which only MSG_ADS_MAKE_FINISH creates, so set_ads_jni must already
     * have run with a type other than ADS_NO.
     */
    public void setFinishVisible(int value) {
        if (value == 1) {
            handler.sendEmptyMessage(MSG_ADS_SHOW_FINISH);
        } else {
            handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
        }

        new Thread() {
            public void run() {
            }
        }.start();

    }

    /**
     * With ADS_NO it returns before i.a, so no ad view is ever made. Otherwise i.a gets ADMOB_ID
     * first, then the banner and/or interstitial messages are posted as the type selects, and the
     * finish view is always made. Each thread only posts a message, so the views come into being
     * later on the handler's thread.
     */
    public void set_ads_jni(int ads_type) {
        _adsType = ads_type;

        if (_adsType == ADS_NO) {
            return;
        }

        i.a(this, ADMOB_ID);

        if (_adsType == ADS_ALL || _adsType == ADS_BANNER) {
            new Thread() {
                public void run() {
                    handler.sendEmptyMessage(MSG_ADS_MAKE_BANNER);
                }
            }.start();
        }

        if (_adsType == ADS_ALL || _adsType == ADS_INTERSTITIAL) {
            new Thread() {
                public void run() {
                    handler.sendEmptyMessage(MSG_ADS_MAKE_INTERSTITIAL);
                }
            }.start();
        }

        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MSG_ADS_MAKE_FINISH);
            }
        }.start();
    }

    /**
     * Same precondition as setFinishVisible: _finishLayout must exist when the message is handled.
     */
    public void showEndAds() {
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MSG_ADS_SHOW_FINISH);
            }
        }.start();
    }

    public void hideEndAds() {
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
            }
        }.start();
    }

    /**
     * Returns a non-zero height only when the device reports no permanent menu key, no back key
     * and PHONE_TYPE_NONE, and the platform dimen "navigation_bar_height" resolves; in all other
     * cases it returns 0. MSG_ADS_MAKE_BANNER subtracts this from the ad height and adds it to the
     * big view height.
     */
    int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                final Resources resources = getContext().getResources();
                final int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    return resources.getDimensionPixelSize(id);
                }
            }
        }
        return 0;
    }

    /**
     * Opens the store page for this app right away on the caller's thread, unlike update_app_jni,
     * which reaches the same page through the handler.
     */
    public void review_jni() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Starts the buy flow: MSG_PURCHASE_NO_ADS1 first checks owned items and moves on to
     * MSG_PURCHASE_NO_ADS2 only when nothing is owned.
     */
    public void purchase_jni() {
        handler.sendEmptyMessage(MSG_PURCHASE_NO_ADS1);
    }

    public void update_app_jni() {
        handler.sendEmptyMessage(MSG_UPDATE_APP);
    }

    public void move_app_jni(String package_name) {
        _package_name = package_name;
        handler.sendEmptyMessage(MSG_MOVE_APP);
    }

    public void move_company_jni(String company_name) {
        Log.d("cocos", "move_company_jni === " + company_name);
        _company_name = company_name;
        handler.sendEmptyMessage(MSG_MOVE_COMPANY);
    }

    /**
     * The result reaches native code as PURCHASE_RESTORE_SUCCESS or PURCHASE_RESTORE_FAILD.
     */
    public void purchase_restore() {
        handler.sendEmptyMessage(MSG_PURCHASE_RESTORE);
    }

    /**
     * Refreshes only the stored "is_purchase" flag; this path sends nothing to native code.
     */
    void get_purchase() {
        handler.sendEmptyMessage(MSG_GET_PURCHASE);
    }

    public void move_youtube_channel_jni(String youtube_key) {
        _youtube_key = youtube_key;
        handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_CHANNEL);
    }

    public void move_youtube_video_jni(String youtube_key) {
        _youtube_key = youtube_key;
        handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_VIDEO);
    }

    public void move_web_jni(String web_url) {
        _web_url = web_url;
        handler.sendEmptyMessage(MSG_MOVE_WEB);
    }

    /**
     * On Android M and later without storage permission it asks for it with request code 0 and
     * returns; onRequestPermissionsResult then calls save_image once it is granted. _save_name and
     * _is_korean are stored first so that the later call still has them.
     */
    public void save_image_jni(String save_name) {
        SharedPreferences saved_data = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        _is_korean = saved_data.getInt("is_korean", 1);
        _save_name = save_name;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return;
            }
        }

        save_image();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the one used by save_image_jni, is handled, and only when the first
        // result is granted; a denial leaves native code with no save result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("cocos", "onRequestPermissionsResult 000");
            switch (requestCode) {
                case 0: {
                    Log.d("cocos", "onRequestPermissionsResult 111");
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            Log.d("cocos", "onRequestPermissionsResult 222");
                            save_image();
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1; try-with-resources closes both streams,
     * and any IOException, including a missing source, returns false.
     */
    boolean fileCopy(String src, String dest){
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dest)) {
            int read = 0;
            byte[] buffer = new byte[4096];
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * mkdir creates only the last folder level, which works because the storage root already
     * exists. On success the copy is announced to the media scanner so it can appear in the
     * gallery; either way native code gets the boolean and a toast message is posted.
     */
    void save_image() {
        File file = new File(_exPhotoPath);
        if (!file.exists()) {
            file.mkdir();
        }

        if(fileCopy(_inPath + _save_name, _exPhotoPath + _save_name)){
            Uri uri = Uri.fromFile(new File(_exPhotoPath + _save_name));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            nativeSaveResult(true);
            handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
        } else {
            nativeSaveResult(false);
            handler.sendEmptyMessage(MSG_SAVE_FAIL);
        }
    }

    void initInfo() {
        ADMOB_ID = getString(R.string.ADMOB_ID);
        ADMOB_BANNER = getString(R.string.ADMOB_BANNER);
        ADMOB_INTERSTITIAL = getString(R.string.ADMOB_INTERSTITIAL);
        ADMOB_FINISH = getString(R.string.ADMOB_FINISH);
    }

    /**
     * The lang value is passed to WebViewActivity as the "lang" extra.
     */
    public void showBoardJni(int lang) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("lang", lang);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The ad views get c() after super.onDestroy, get b() before super.onPause, and get a() before
     * super.onResume, each only if the view exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_adView != null) {
            _adView.c();
        }
        if (_finishAdView != null) {
            _finishAdView.c();
        }
    }

    @Override
    protected void onPause() {
        if (_adView != null) {
            _adView.b();
        }
        if (_finishAdView != null) {
            _finishAdView.b();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (_adView != null) {
            _adView.a();
        }
        if (_finishAdView != null) {
            _finishAdView.a();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1001 is the request code that MSG_PURCHASE_NO_ADS2 uses to start the buy intent. A
        // result other than RESULT_OK, a missing "INAPP_PURCHASE_DATA" or JSON without
        // "purchaseToken" all fall through to nativePurcaseResult(-1); success stores
        // "is_purchase" and reports 1.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                try {

                    String strPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    JSONObject order = new JSONObject(strPurchaseData);

                    Bundle queryExtras = new Bundle();
                    queryExtras.putString("receipt", order.toString());
                    queryExtras.putString("purchaseToken", order.getString("purchaseToken"));

                    SharedPreferences.Editor localEditor = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                    localEditor.putBoolean("is_purchase", true);
                    localEditor.apply();

                    nativePurcaseResult(1);
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            nativePurcaseResult(-1);
        }
	}

    	/**
    	 * Built as a field of an activity, the no-argument Handler binds to the main looper, so
    	 * every case below runs on the UI thread whichever thread sent the message.
    	 */
    	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_APP: {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

				break;
			}
			// Probes the package first: if installed, its launch intent is started;
			// NameNotFoundException opens its store page instead.
			case MSG_MOVE_APP: {
				PackageManager pm = getPackageManager();
				try {
					pm.getApplicationInfo(_package_name, PackageManager.GET_META_DATA);
					Intent intent = getPackageManager().getLaunchIntentForPackage(_package_name);
					startActivity(intent);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _package_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			}

			case MSG_MOVE_COMPANY: {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + _company_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			// Tries the YouTube app first; any exception, such as no app to handle it, retries the
			// same link without a package so any handler can open it.
			case MSG_MOVE_YOUTUBE_CHANNEL: {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.google.android.youtube");
				intent.setData(Uri.parse("https://www.youtube.com/channel/" + _youtube_key));
				try {
					startActivity(intent);
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://www.youtube.com/channel/" + _youtube_key));
					startActivity(intent);
				}
				break;
			}
			case MSG_MOVE_YOUTUBE_VIDEO: {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.google.android.youtube");
				intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + _youtube_key));
				try {
					startActivity(intent);
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + _youtube_key));
					startActivity(intent);
				}
				break;
			}
			// Unlike the YouTube cases this has no fallback, so a URL with no handler throws here.
			case MSG_MOVE_WEB: {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(_web_url));
				startActivity(intent);
				break;
			}
			// Adds a transparent full-size container over the content and puts the banner at its
			// bottom centre. The banner starts loading but stays INVISIBLE until
			// MSG_ADS_SHOW_BANNER.
			case MSG_ADS_MAKE_BANNER: {
				RelativeLayout tempContainer = new RelativeLayout(AppActivity.this);
				ViewGroup.LayoutParams config = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				addContentView(tempContainer, config);
				tempContainer.bringToFront();
				tempContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));

				_adView = new e_2(Cocos2dxActivity.getContext());
				_adView.setAdUnitId(ADMOB_BANNER);
				_adView.setAdSize(d_2.g);
				DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

				// Heights in pixels, e.g. heightPixels 1080, an ad-size value of 100 and no
				// navigation bar give adHeight 100, small 980 and big 1080.
				int adHeight = _adView.getAdSize().a(AppActivity.this) - getNavigationBarHeight(Cocos2dxActivity.getContext());
				_view_height_big = displayMetrics.heightPixels + getNavigationBarHeight(Cocos2dxActivity.getContext());
				_view_height_small = displayMetrics.heightPixels - adHeight;

				// commit writes the two heights to the shared preferences file at once, before the
				// handler moves on.
				SharedPreferences.Editor localEditor = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
				localEditor.putInt("view_height_small", _view_height_small);
				localEditor.putInt("view_height_big", _view_height_big);
				localEditor.commit();

				_adView.setAdListener(new a_2() {
					public void a() {
						super.a();
						Log.d("cocos", "banner 111");
						// code to execute when an ad finishes loading
					}

					public void a(int value) {
						super.a(value);
						Log.d("cocos", "banner 222 === " + value);
					}

					public void b() {
						super.b();
					}

					public void c() {
						super.c();
					}

					public void d() {
						super.d();
					}
				});

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);

				tempContainer.addView(_adView, param);


				Bundle extras = new Bundle();
				extras.putBoolean("is_designed_for_families", true);

				c_2 adRequest = new c_2.a_2()
						.a(AdMobAdapter.class, extras).a(true).a();
				_adView.a(adRequest);
				_adView.setVisibility(View.INVISIBLE);
				break;
			}
			// Both cases depend on MSG_ADS_MAKE_BANNER having run; showing cuts the GL view to
			// _view_height_small so the banner does not cover the game, and hiding restores
			// _view_height_big.
			case MSG_ADS_SHOW_BANNER: {
				_adView.setVisibility(View.VISIBLE);

				Cocos2dxGLSurfaceView glView = getGLSurfaceView();
				ViewGroup.LayoutParams params = glView.getLayoutParams();
				params.height = _view_height_small;
				glView.setLayoutParams(params);

				break;
			}
			case MSG_ADS_HIDE_BANNER: {
				_adView.setVisibility(View.INVISIBLE);

				Cocos2dxGLSurfaceView glView = getGLSurfaceView();
				ViewGroup.LayoutParams params = glView.getLayoutParams();
				params.height = _view_height_big;
				glView.setLayoutParams(params);
				break;
			}
			// The interstitial starts loading here; the listener's a(int) and c() both call
			// finishFullAds, which only acts while a show is pending.
			case MSG_ADS_MAKE_INTERSTITIAL:
				interstitial = new h(getApplicationContext());
				interstitial.a(ADMOB_INTERSTITIAL);

                Bundle extras = new Bundle();
                extras.putBoolean("is_designed_for_families", true);

                c_2 adRequest = new c_2.a_2()
                        .a(AdMobAdapter.class, extras).a(true).a();
                interstitial.a(adRequest);

				interstitial.a(new a_2() {
					public void a() {
						super.a();
						Log.d("cocos", "interstitial onAdLoaded");
						// code to execute when an ad finishes loading
					}

					public void a(int value) {
						super.a(value);
						finishFullAds();
						Log.d("cocos", "interstitial onAdFailedToLoad");
					}

					public void b() {
						super.b();

					}

					public void c() {
						super.c();
						finishFullAds();
					}

					public void d() {
						super.d();
					}
				});

				break;
			// Shows only when interstitial.a() is true; otherwise finishFullAds runs so the native
			// side is not left waiting.
			case MSG_ADS_SHOW_INTERSTITIAL:
				if (interstitial == null) {
					finishFullAds();
				} else {
					if (interstitial.a()) {
						interstitial.b();
					} else {
						finishFullAds();
					}
				}
				break;
			// Picks the big layout when two 250 dp blocks fit the screen height, e.g. at density
			// 2.0 adsPx is 500 and 1000 <= 1080 chooses finish_layout_big. The layout starts
			// INVISIBLE in mFrameLayout; yes kills the process and no hides the layout and calls
			// nativeFinishHide.
			case MSG_ADS_MAKE_FINISH: {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int heightPx = metrics.heightPixels;
                int adsPx = dpToPx(250);
                Log.d("cocos", "heightPx === " + heightPx);
                Log.d("cocos", "adsPx === " + adsPx);

                boolean is2Ads = false;
                if (adsPx * 2 <= heightPx) {
                    is2Ads = true;
                }

                LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The view ids used below must match the chosen layout, which is why each lookup
                // repeats the is2Ads choice.
                _finishLayout = (RelativeLayout) layoutInflater.inflate(is2Ads?R.layout.finish_layout_big:R.layout.finish_layout, null);
				_finishLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				_finishLayout.setVisibility(View.INVISIBLE);
				mFrameLayout.addView(_finishLayout);

                Button _yes_button = _finishLayout.findViewById(is2Ads ? R.id.finish_yes_big : R.id.finish_yes);
                Button _no_button = _finishLayout.findViewById(is2Ads ? R.id.finish_no_big : R.id.finish_no);

                _yes_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                _no_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
                        nativeFinishHide();
                    }
                });

				_finishAdView = new e_2(Cocos2dxActivity.getContext());
				_finishAdView.setAdUnitId(ADMOB_FINISH);
				_finishAdView.setAdSize(d_2.e);
				_finishAdView.setAdListener(new a_2() {
					public void a() {
						super.a();
						Log.d("cocos", "finish onAdLoaded");
						// code to execute when an ad finishes loading
					}

					public void a(int value) {
						super.a(value);
						Log.d("cocos", "finish onAdFailedToLoad === " + value);
					}

					public void b() {
						super.b();
						Log.d("cocos", "finish onAdOpened");
					}

					public void c() {
						super.c();
					}

					public void d() {
						super.d();
					}
				});

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				((RelativeLayout) _finishLayout.findViewById(is2Ads ? R.id.finish_ads_big : R.id.finish_ads)).addView(_finishAdView, param);

				Bundle extras2 = new Bundle();
				extras2.putBoolean("is_designed_for_families", true);

				c_2 adRequest2 = new c_2.a_2()
						.a(AdMobAdapter.class, extras2).a(true).a();
				_finishAdView.a(adRequest2);
				break;
			}
			// Both cases need _finishLayout from MSG_ADS_MAKE_FINISH; bringToFront puts it above
			// the GL view and the banner container.
			case MSG_ADS_SHOW_FINISH: {
				_finishLayout.setVisibility(View.VISIBLE);
				_finishLayout.bringToFront();
				break;
			}
			case MSG_ADS_HIDE_FINISH: {
				_finishLayout.setVisibility(View.INVISIBLE);
				break;
			}
			// Three codes share one owned-items scan. Pages are fetched with the continuation
			// token until a page has any entry or no token remains, and any entry sets
			// "is_purchase". Afterwards NO_ADS1 reports 0 if something was found and otherwise
			// posts MSG_PURCHASE_NO_ADS2, RESTORE reports its result, and GET reports nothing.
			// With mService null the result stays at its failure value.
			case MSG_PURCHASE_NO_ADS1:
			case MSG_PURCHASE_RESTORE:
			case MSG_GET_PURCHASE :
				int purchase_result = PURCHASE_FAIL;

				if (msg.what == MSG_PURCHASE_RESTORE) {
					purchase_result = PURCHASE_RESTORE_FAILD;
				}

				if (mService != null) {
					try {
						boolean found = false;
						String continuationToken = null;
						// The first call passes a null token to get the first page.
						Bundle ownedItems = mService.a(3, getPackageName(), "inapp", (String) null);
						while (true) {
							if (ownedItems.getInt("RESPONSE_CODE") == 0) {
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

								continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                                // Any owned item counts, not only "no_ads".
                                if (ownedSkus.size() > 0) {
                                    String aReceipt = ownedSkus.get(0);
                                    JSONObject aInAppData = new JSONObject(aReceipt);

                                    SharedPreferences.Editor localEditor = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                                    localEditor.putBoolean("is_purchase", true);
                                    localEditor.commit();

                                    found = true;
                                    if (msg.what == MSG_PURCHASE_RESTORE) {
                                        purchase_result = PURCHASE_RESTORE_SUCCESS;
                                    } else {
                                        purchase_result = PURCHASE_SUCCESS_ALREADY;
                                    }
                                }
							}

							if (found || continuationToken == null) {
								break;
							}
							ownedItems = mService.a(3, getPackageName(), "inapp", continuationToken);
						}

					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (msg.what == MSG_PURCHASE_NO_ADS1) {
					if (purchase_result == PURCHASE_SUCCESS_ALREADY) {
						nativePurcaseResult(0);
					} else {
						handler.sendEmptyMessage(MSG_PURCHASE_NO_ADS2);
					}
				} else {
					if (msg.what == MSG_PURCHASE_RESTORE) {
						nativePurcaseResult(purchase_result);
					}
				}
				break;
			// Fetches the details for "no_ads" and, on RESPONSE_CODE 0, scans the owned pages for
			// that product id, then requests the buy bundle and starts its "BUY_INTENT" with
			// request code 1001, which onActivityResult handles. Any exception, including a null
			// mService or a missing intent, reports -1.
			case MSG_PURCHASE_NO_ADS2: {
                try {
                    Bundle querySkus = new Bundle();
                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add("no_ads");
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = mService.a(3, getPackageName(), "inapp", querySkus);

                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {

                        boolean found = false;
                        String continuationToken = null;
                        Bundle ownedItems = mService.a(3, getPackageName(), "inapp", (String) null);
                        while (true) {

                            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");


                                for (int j = 0; j < ownedSkus.size(); ++j) {
                                    String aReceipt = ownedSkus.get(j);
                                    JSONObject aInAppData = new JSONObject(aReceipt);
                                    if (aInAppData.getString("productId").equals("no_ads")) {
                                        found = true;
                                        break;
                                    }
                                }
                            }

                            if (found || continuationToken == null) {
                                break;
                            }
                            ownedItems = mService.a(3, getPackageName(), "inapp", continuationToken);
                        }

                        Bundle buyIntentBundle = mService.a(3, getPackageName(), "no_ads", "inapp", "inapp");
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    nativePurcaseResult(-1);
                }

				break;
			}
            // Loops over every page, stopping on a non-zero RESPONSE_CODE or when no continuation
            // token is left, and passes each item's "purchaseToken" to mService.b.
            case MSG_CONSUME_INAPP: {
                try {
                    // consume every owned item, page by page
                    String continuationToken = null;
                    while (true) {
                        Bundle ownedItems = mService.a(3, getPackageName(), "inapp", continuationToken);

                        if (ownedItems.getInt("RESPONSE_CODE") != 0) {
                            break;
                        }

                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        for (int j = 0; j < ownedSkus.size(); ++j) {
                            String aReceipt = ownedSkus.get(j);
                            JSONObject aInAppData = new JSONObject(aReceipt);

                            int respone = mService.b(3, getPackageName(), aInAppData.getString("purchaseToken"));
                        }

                        if (continuationToken == null) {
                            break;
                        }
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // The first string is shown when _is_korean is 1, the default; any other value shows
            // the English text.
            case MSG_SAVE_SUCCESS: {
                String toastStr = "SD\uce74\ub4dc\uc5d0 \uadf8\ub9bc\uc774 \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4.";
                if(_is_korean != 1) {
                    toastStr = "Picture saved on SD card.";
                }
                Toast.makeText(AppActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                break;
            }
            case MSG_SAVE_FAIL: {
                String toastStr = "\uc0ac\uc9c4 \uc800\uc7a5 \uc2e4\ud328. SD\uce74\ub4dc \uc0c1\ud0dc\ub97c \ud655\uc778\ud574\uc8fc\uc138\uc694.";
                if(_is_korean != 1) {
                    toastStr = "Photo storage failed. Please check the SD card status.";
                }
                Toast.makeText(AppActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                break;
            }
            }
		}
	};

	/**
	 * Returns the activity stored in onCreate; it is null until onCreate runs.
	 */
	public static Object cppCall_logsth() {
		return activity;
	}

	/**
	 * Implemented in native code; which of the two is called follows isMainScene in finishFullAds.
	 */
	private static native void nativeFinishFullAds1();

	private static native void nativeFinishFullAds2();

	/**
	 * Receives the PURCHASE_* values, or the literals 1, 0 and -1 from onActivityResult and the
	 * purchase cases.
	 */
	private static native void nativePurcaseResult(int result);

	private static native void nativeSaveResult(boolean result);

	private static native void nativeFinishHide();

	/**
	 * Divides by xdpi over the default density and rounds, e.g. 320 px at xdpi 320 gives 320 / 2.0
	 * = 160.
	 */
	private int pxToDp(Context context, int px) {
		return Math.round(px / (context.getResources()
				.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
}
