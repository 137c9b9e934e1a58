/*
 * Hosts a web app bundled under the assets folder in one WebView and bridges it to device
 * features. onCreate builds the URL handler and location listener, then runWithAssets inflates the
 * layout, wires the ad view's load callbacks and loads the local index page. Page navigation
 * passes through the inner WebViewClient, which sends special schemes to intents or to the
 * UrlHandler and loads the rest in place. Lifecycle callbacks keep cookie syncing, location
 * updates, analytics sessions and the static running flag in step with the screen. Camera and
 * gallery results come back through onActivityResult and go to DeviceMediaHandler.
 */
package com.ixlazo.n57239;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.ixlazo.DeviceMediaHandler;
import com.ixlazo.ScriptMenuItem;
import com.ixlazo.UrlHandler;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class HomeActivity extends Activity {
    /**
     * Set in onCreate so other classes can reach the live instance; the dialogs here also use it
     * as their context.
     */
    public static HomeActivity mApp;
    /**
     * True only between onStart and onStop; while false, shouldOverrideUrlLoading lets the WebView
     * load most URLs itself.
     */
    public static boolean running = false;
    private WebView mWebview;
    static final String PREFERENCE_PUSH_ENABLED = "pushEnabled";
    /**
     * Reset to 0 in each onCreate; loadVersion and saveVersion move it to and from the "version"
     * key of the PREFS_NAME preferences.
     */
    private static int mVersion = 0;
    /**
     * Best fix kept so far, replaced only when isBetterLocation prefers a new one; null until the
     * first fix arrives.
     */
    Location mLocation;
    LocationListener mLocationListener;
    UrlHandler mDeviceHandler;
    private static final String SETTINGS_FILENAME = "settings.properties";
    private static final String ANALYTICS_CODE_KEY = "analytics_code";
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static final String PREFS_NAME = "LFiveMinutesHome";

    private MoPubView mAdView;
    /**
     * The position of each entry in this vector is used as its menu item id.
     */
    private Vector<ScriptMenuItem> mMenuItems;

    /**
     * Request codes that tell the camera and gallery results apart in onActivityResult.
     */
    private static final int CAMERA_ACTIVITY = 1;
    private static final int GALLERY_ACTIVITY = 2;
    /**
     * File the camera is asked to write into; it is the fallback result when the camera returns no
     * media URI.
     */
    private File mImageCaptureOutputFile;

    private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    public Facebook getFacebook() {
        return facebook;
    }

    /**
     * adLoadInProgress blocks a second loadAd while one is pending; adViewShouldShow keeps the
     * latest show or hide request so a load that finishes later is shown only if still wanted;
     * adLoaded lets later show calls reveal the ad without loading again.
     */
    private boolean adLoadInProgress = false;
    private boolean adViewShouldShow = false;
    private boolean adLoaded = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = this;
        mVersion = 0;
        mDeviceHandler = new UrlHandler();
        mLocationListener = new LocationListener();
        // The cookie manager must exist before runWithAssets, onResume and onPause call
        // getInstance on it.
        CookieSyncManager.createInstance(this);

        runWithAssets();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key handling, e.g. with history [app page with #news, remote page] on the remote
        // page: the loop finds index 0, strips the fragment and loads the app page. On an app page
        // Back steps back normally; with no history or on a "#_=home" URL the activity finishes.
        if ((mWebview != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            if (mWebview.canGoBack() && !mWebview.getUrl().contains("#_=home")) {
                WebBackForwardList webHistory = mWebview.copyBackForwardList();
                WebHistoryItem curItem = webHistory.getCurrentItem();
                if (!curItem.getUrl().startsWith("file://")) {
                    int curIndex = webHistory.getCurrentIndex();
                    WebHistoryItem prevAppItem = null;

                    // search for the last item that belongs to the app (file://)
                    for (int i = curIndex; i >= 0; --i) {
                        WebHistoryItem item = webHistory.getItemAtIndex(i);
                        if (item.getUrl().startsWith("file://")) {
                            prevAppItem = item;
                            break;
                        }
                    }

                    // if there is an app item, navigate to it
                    // if not, close app
                    if (prevAppItem != null) {
                        // Dropping the fragment makes the page load from its start, e.g.
                        // ".../index.html#news" becomes ".../index.html".
                        String url = prevAppItem.getUrl().replaceFirst("#.*", "");
                        mWebview.loadUrl(url);
                    }
                    else {
                        finish();
                    }
                }
                else {
                    mWebview.goBack();
                }
            }
            else {
                finish();
            }

            // Consuming the key keeps the default Back handling from running after the navigation
            // chosen above.
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Each "javascript:" in the URL gets a call to the page's deviceUrlProcessed callback put in
     * after it, so "javascript:foo()" runs the callback first and then foo(). Other URLs load
     * unchanged.
     */
    public void goUrl(String url) {
        if (url.contains("javascript:")) {
            url = url.replace("javascript:", "javascript: if (deviceUrlProcessed) { deviceUrlProcessed(); }");
        }
        Log.d("DeviceUrl", url);
        mWebview.loadUrl(url);
    }

    public void deviceUrlProcessed() {
        // Tells the page that a device URL is done; the guard skips the call when the page defines
        // no such function.
        mWebview.loadUrl("javascript: if (deviceUrlProcessed) { deviceUrlProcessed(); }");
    }

    public void setMenuItems(Vector<ScriptMenuItem> menuItems) {
        mMenuItems = menuItems;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Returning false while no items have been set keeps the menu from opening.
        if (mMenuItems == null)
            return false;

        // The menu is rebuilt on every open, so it always reflects the vector last passed to
        // setMenuItems.
        menu.clear();
        for (int i = 0; i < mMenuItems.size(); ++i) {
            MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE, mMenuItems.elementAt(i).mLabel);
            if (mMenuItems.elementAt(i).mIconBmp != null) {
                BitmapDrawable bmp  = new BitmapDrawable(mMenuItems.elementAt(i).mIconBmp);
                menuItem.setIcon(bmp);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids are vector indexes; the bound check covers a vector that was replaced by a shorter
        // one.
        if (mMenuItems != null && id < mMenuItems.size()) {
            ScriptMenuItem menuItem = mMenuItems.elementAt(id);
            if (menuItem.mUrl != null) {
                goUrl(menuItem.mUrl);
            }
        }

        // Reports the selection as handled even when the item has no URL.
        return true;
    }


    protected void onResume() {
        super.onResume();
        // Resume restarts cookie syncing and location updates, then calls the page's onResumeApp
        // only if it is a function, so pages without it raise no script error.
        CookieSyncManager.getInstance().startSync();
        startLocationUpdates();
        if (mWebview != null) {
            mWebview.loadUrl("javascript: if (typeof onResumeApp == 'function') { onResumeApp(); }");
        }
    }

    protected void onPause() {
        super.onPause();
        // Cookies are flushed to storage before syncing stops, so the web session survives the
        // pause.
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().stopSync();
        stopLocationUpdates();
    }

    protected void onStart() {
        running = true;
        // Starts an analytics session here; onStop ends it, so sessions follow the visible periods
        // of the activity.
        initFlurry();
        super.onStart();
    }

    /**
     * Reads analytics_code from assets/settings.properties; a read error, a missing key or an
     * empty value falls back to the FLURRY_API_KEY constant.
     */
    protected void initFlurry() {
        String flurryAPIKey = null;
        Resources resources = getResources();
        AssetManager assets = resources.getAssets();

        try {
            InputStream in = assets.open(SETTINGS_FILENAME);
            Properties properties = new Properties();
            properties.load(in);
            in.close();

            flurryAPIKey = (String)properties.get(ANALYTICS_CODE_KEY);
        }
        catch (IOException e) {
            Log.e("settings", "Error while reading analytics code from settings", e);
        }

        if (flurryAPIKey == null || "".equals(flurryAPIKey)) {
            flurryAPIKey = FLURRY_API_KEY;
        }

        FlurryAgent.onStartSession(this, flurryAPIKey);

    }

    protected void onStop() {
        FlurryAgent.onEndSession(this);
        running = false;
        super.onStop();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void startPushNotifications() {
        // Start urban airship services
        IxlazoApp app = (IxlazoApp) getApplication();
        // The app-wide option wins: when push is turned off there, registrations are released
        // whatever the user chose before.
        if (app.options.pushServiceEnabled) {
         // find out if user agreed to push notifications in this app previously
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            // Three states: "true" or "false" after an answer, and "undefined" when the user was
            // never asked, which is the only case that shows the dialog.
            String pushEnabled = preferences.getString(PREFERENCE_PUSH_ENABLED, "undefined");

            if ("true".equals(pushEnabled)) {
                PushManager.enablePush();
            }
            else if ("false".equals(pushEnabled)) {
                PushManager.disablePush();
            }
            else {
             // If not, query it
                AlertDialog.Builder dlg = new AlertDialog.Builder(mApp);
                dlg.setTitle(R.string.push_notifications);
                String appName = getResources().getString(R.string.app_name);
                String wouldYouLikeToReceivePushFrom = getResources().getString(R.string.would_you_like_to_receive_push_from);
                dlg.setMessage(wouldYouLikeToReceivePushFrom + " " + appName + "?");

                // One editor serves both buttons; closing the dialog any other way writes nothing,
                // so the question comes back on the next call.
                final SharedPreferences.Editor editor = preferences.edit();

                dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        editor.putString(PREFERENCE_PUSH_ENABLED, "true");
                        // user agreed, enable push
                        PushManager.enablePush();
                        // Committing stores the answer, so later calls skip the dialog and apply
                        // it directly.
                        editor.commit();
                    }
                });

                dlg.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        editor.putString(PREFERENCE_PUSH_ENABLED, "false");
                        // unsubscribe user
                        PushManager.disablePush();
                        editor.commit();
                    }
                });

                dlg.setIcon(R.drawable.icon);
                dlg.show();
            }
        } else {
            // push service is disabled in the options, release all push registrations
            PushManager.disablePush();
        }
    }

    /**
     * Starts push setup and then swaps the splash view for the web view; the views are touched
     * directly, so callers must be on the UI thread.
     */
    public void hideSplashScreen() {
        startPushNotifications();
        findViewById(R.id.splashscreen).setVisibility(View.INVISIBLE);
        findViewById(R.id.webview).setVisibility(View.VISIBLE);
    }

    /**
     * Posts the change to the UI thread, so it can be called from any thread.
     */
    public void showActivityIndicator(Boolean visible) {
        if (visible) {
            runOnUiThread (new Runnable() {
                public void run() {
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void doShowAdvertisement() {
        // Animating only when hidden keeps repeated show calls from replaying the slide-in.
        if (mAdView.getVisibility() != View.VISIBLE) {
            Animation adAnim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.ad_slide_in);
            mAdView.startAnimation(adAnim);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trace: the first call sets the unit id and starts loading; a second call before it finishes
     * returns early; OnAdLoaded then shows the ad if no hide came in between. After a success the
     * unit id argument is ignored; after a failure the next call loads again.
     */
    public void showAdvertisement(String unitId) {
        adViewShouldShow = true;

        if (adLoadInProgress) {
            return;
        }

        if (!adLoaded) {
            mAdView.setAdUnitId(unitId);
            adLoadInProgress = true;
            mAdView.loadAd();
        } else {
            doShowAdvertisement();
        }
    }

    public void hideAdvertisement() {
        adViewShouldShow = false;
        // Hiding does not stop a pending load; it only clears the wish to show it.
        mAdView.setVisibility(View.INVISIBLE);
    }

    void runWithAssets() {
        TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        tManager.getDeviceId();

        try {
            // The layout must be set before the findViewById calls below, which depend on its
            // views.
            setContentView(R.layout.main);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        CookieSyncManager.getInstance().startSync();

        mWebview = findViewById(R.id.webview);
        mAdView = findViewById(R.id.adview);
        // The ad starts hidden and stays so until the page calls showAdvertisement.
        hideAdvertisement();

        mAdView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {
            @Override
            public void OnAdLoaded(MoPubView moPubView) {
                adLoadInProgress = false;
                adLoaded = true;
                if (adViewShouldShow) {
                    doShowAdvertisement();
                }
            }
        });
        mAdView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {

            @Override
            public void OnAdFailed(MoPubView moPubView) {
                // Clearing both flags makes the next showAdvertisement call try a fresh load.
                adLoadInProgress = false;
                adLoaded = false;
            }
        });

        WebSettings webSettings = mWebview.getSettings();

        // Script is needed because the page drives the app through javascript: callbacks and
        // device URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setLightTouchEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

        mWebview.setWebViewClient(new IxlaZoWebViewClient());
        mWebview.setWebChromeClient( new IxlaZoWebChromeClient());

        mWebview.requestFocus();
        mWebview.setFocusableInTouchMode(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.loadUrl("file:///android_asset/www/index.html");
    }

    void runWithVersion() {
    }

    public int getVersion() {
        return mVersion;
    }

    void loadVersion() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to 0 when no version was saved.
        mVersion = settings.getInt("version", 0);
    }

    void saveVersion() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("version", mVersion);
        editor.commit();
    }

    void stopLocationUpdates() {
       LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
       // The same listener was registered for both providers, so this one call removes both.
       locManager.removeUpdates(mLocationListener);
    }

    void startLocationUpdates() {
       LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
       if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
             locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 0, mLocationListener);
       if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
           locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 0, mLocationListener);
    }

    /**
     * Restarts updates and returns the current best fix at once; a new fix arrives later, so the
     * result comes from earlier fixes and may be null.
     */
    public Location getLocation() {
       stopLocationUpdates();
       startLocationUpdates();
       return mLocation;
    }

    private class IxlaZoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("browser", "LOADING URL: " + url);

            String currentUrl = view.getUrl();

            Log.d("browser", "ORIGINAL URL: " + currentUrl);

            // this is used for facebook comments,
            // after logging in, the redirect goes to this url;
            // handle it by going back to the app
            if (url.indexOf("www.facebook.com/connect/window_comm.php") >= 0) {
                // After the comments login redirect the app page is reloaded and a toast confirms
                // the login instead of showing the redirect page.
                view.loadUrl("file:///android_asset/www/index.html");
                String loggedInWithFacebookComments = getResources().getString(R.string.logged_in_with_facebook_comments);
                Toast toast = Toast.makeText(HomeActivity.this, loggedInWithFacebookComments, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                return true;
            }

            if (!running) {
                // Returning false while the activity is in the background lets the WebView load
                // the URL itself.
                return false;
            }

            if (url.startsWith("geo:")) {
                //don't do anything
                return true;
            }

            if (url.startsWith("tel:")) {
                // only the app's own pages call at once; others let the user confirm in the dialer
                Intent callIntent = new Intent(currentUrl.startsWith("file://") ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The tel: URL is passed as is, so the number after the scheme reaches the dialer.
                callIntent.setData(Uri.parse(url));
                mApp.startActivity(callIntent);
                return true;
            }
            if ("about:blank".equalsIgnoreCase(url)) {
                return false;
            }
            if (url.startsWith("external://")) {
                mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("external://".length()))));
                return true;
            }
            if (url.startsWith("device:")) {
                // A device URL sent from a remote page clears the history, so Back cannot step
                // into that page's earlier entries.
                if (!currentUrl.startsWith("file://")) {
                    mWebview.clearHistory();
                }
            }

            // The UrlHandler gets every URL not caught above, device URLs included; true means it
            // dealt with it.
            if (mDeviceHandler.handleUrl(view, url)) {
                return true;
            }

            // Any other URL loads in this same WebView, and returning true keeps the system from
            // opening it elsewhere.
            view.loadUrl(url);
            return true;
        }
    }

    private class IxlaZoWebChromeClient extends WebChromeClient {
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // Sends the page's console output to the log with its source and line.
            Log.d("browser", sourceID + ": Line "  + Integer.toString(lineNumber) + " : " + message);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mApp);
            dlg.setMessage(message);
            dlg.setPositiveButton("OK", null);
            dlg.show();
            // The alert is confirmed at once, so the script goes on without waiting for OK to be
            // pressed.
            result.confirm();
            return true;
        };

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)  {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mApp);
            dlg.setTitle("Confirm");
            dlg.setMessage(message);
            // The script waits for an answer; OK, Cancel and dismissing the dialog each settle the
            // result exactly once.
            dlg.setPositiveButton(android.R.string.ok,
                  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                         result.confirm();
                        }
                  })
                  .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                         }
                  });
            dlg.setCancelable(true);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dlg.create();
            dlg.show();
            return true;
        }

    };

    private class LocationListener implements android.location.LocationListener {
       // Time interval (milliseconds) after which a location counts as significantly newer or older
       private static final int TIME_DISTANCE = 60000;

       /**
        * Trace: a fix 30 s newer with accuracy 50 m against 20 m gives accuracyDelta 30, less
        * accurate but within 200, so it wins only from the same provider. A fix over 60 s newer
        * always wins; one over 60 s older always loses.
        */
       protected boolean isBetterLocation(Location location, Location currentBestLocation) {
           if (currentBestLocation == null) return true;

           long timeDelta = location.getTime() - currentBestLocation.getTime();
           boolean isSignificantlyNewer = timeDelta > TIME_DISTANCE;
           boolean isSignificantlyOlder = timeDelta < -TIME_DISTANCE;
           boolean isNewer = timeDelta > 0;
           if (isSignificantlyNewer) return true;
           if (isSignificantlyOlder) return false;

           // The cast truncates to whole meters, so a 0.5 m difference counts as equal accuracy.
           int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
           boolean isLessAccurate = accuracyDelta > 0;
           boolean isMoreAccurate = accuracyDelta < 0;
           boolean isSignificantlyLessAccurate = accuracyDelta > 200;

           boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

           if (isMoreAccurate) return true;
           if (isNewer && !isLessAccurate) return true;
           if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) return true;

           return false;
        }

        private boolean isSameProvider(String provider1, String provider2) {
            // Two null providers count as the same provider.
            if (provider1 == null) return provider2 == null;
            return provider1.equals(provider2);
        }

        public void onLocationChanged(Location loc) {
           if (isBetterLocation(loc, mLocation))
              mLocation = loc;
           LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
           // The listener unregisters itself after every fix, so updates stop until onResume or
           // getLocation starts them again.
           locManager.removeUpdates(this);
        }
        public void onProviderDisabled(String provider) {
           //ignore
        }
        public void onProviderEnabled(String provider) {
           //ignore
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
           //ignore
        }
    }

    public void startImageCaptureIntent() {
        Intent imageCaptureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The same file name is used for every capture, so each photo overwrites the previous one.
        mImageCaptureOutputFile = new File(Environment.getExternalStorageDirectory(), "tmp_attach.jpg");
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageCaptureOutputFile));
        startActivityForResult(imageCaptureIntent, CAMERA_ACTIVITY);
    }

    public void startGalleryIntent(String title) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wraps the pick request in a chooser titled by the caller, so the user picks the app that
        // supplies the image.
        startActivityForResult(Intent.createChooser(intent, title), GALLERY_ACTIVITY);
    }

    /**
     * Reads the file path from the media DATA column of the first row; a missing column or an
     * empty cursor throws, which both callers catch.
     */
    public String getPathFromMediaStore(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onDestroy() {
        // Frees the ad view before the activity is torn down.
        mAdView.destroy();
        super.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case CAMERA_ACTIVITY:
            if (resultCode == RESULT_OK) {
                try {
                    // A null result intent throws here and a null URI is turned into an exception,
                    // so both fall through to the output-file branch below.
                    Uri imageUri = data.getData();
                    if (imageUri == null) {
                        throw new FileNotFoundException();
                    }
                    String imagePath = getPathFromMediaStore(imageUri);
                    File imageFile = new File(imagePath);
                    Log.d("camera", "Photo was captured into media album");
                    DeviceMediaHandler.onImageActivitySuccess(imageFile);
                } catch (Exception e) {
                    Log.d("camera", "Photo was captured into file " + mImageCaptureOutputFile.getAbsolutePath());

                    // no image uri in the result, so add the output file
                    // to the media album manually
                    try {
                        // Without a media URI the photo is only in the output file, so it is added
                        // to the media album by hand before being reported.
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                mImageCaptureOutputFile.getAbsolutePath(), null, null);
                    } catch (FileNotFoundException ex) {
                        Log.e("camera", "Failed save file to media album: " + ex.getMessage());
                    }
                    
                    DeviceMediaHandler.onImageActivitySuccess(mImageCaptureOutputFile);
                }
            } else {
                DeviceMediaHandler.onImageActivityError(resultCode);
            }
            break;
        case GALLERY_ACTIVITY:
            if (resultCode == RESULT_OK) {
                try {
                    Uri imageUri = data.getData();
                    // Resolving the picked URI to a file path can fail for images with no media
                    // store path; the catch reports that as an error.
                    String imagePath = getPathFromMediaStore(imageUri);
                    File imageFile = new File(imagePath);
                    DeviceMediaHandler.onImageActivitySuccess(imageFile);
                } catch (Exception e) {
                    // the picked image has no path in the media store
                    Log.e("gallery", "Failed to find the picked image: " + e);
                    DeviceMediaHandler.onImageActivityError(resultCode);
                }
            } else {
                DeviceMediaHandler.onImageActivityError(resultCode);
            }

            break;
        default:
            break;
        }

        // Every result is also passed to the Facebook object, so login results from its
        // authorization flow are handled here too.
        super.onActivityResult(requestCode, resultCode, data);
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
}
