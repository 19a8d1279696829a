package utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.software.claudiofus.escobarringtones.MainActivity;

import java.util.Date;

/**
 * Class that manages the app open ads.
 *
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /** AdMob ad unit ID for the App Open Ad. */
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /** Log tag. */
    private static final String LOG_TAG = "AppOpenManager";

    /** Instance of the main activity. */
    private final MainActivity mainActivity;

    /** Instance of the current activity. */
    private Activity currentActivity;

    /** Instance of the app open ad. */
    private AppOpenAd appOpenAd = null;

    /** Flag that determines if the ad is being showed. */
    private static boolean isShowingAd = false;

    /** Time at which an ad is loaded. */
    private long loadTime = 0;

    /** Constructor. */
    public AppOpenManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // An activity takes lifecycle callbacks from Android 10 on; older versions register them
        // with the application, so currentActivity is set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            this.mainActivity.registerActivityLifecycleCallbacks(this);
        else
            this.mainActivity.getApplication().registerActivityLifecycleCallbacks(this);
        // The process-wide observer makes onStart fire each time the whole app returns to the
        // foreground, not for every activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** LifecycleObserver interface method annotation. **/
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() { this.showAdIfAvailable();  Log.d(LOG_TAG, "onStart"); }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) { currentActivity = activity; }
    @Override
    public void onActivityResumed(Activity activity) { currentActivity = activity; }
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override
    public void onActivityDestroyed(Activity activity) { currentActivity = null; }

    /** Load a new app open ad. **/
    public void fetchAd() {
        // Check if there is already an Ad
        if (isAdAvailable())
            return;
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) { appOpenAd = ad;  loadTime = (new Date()).getTime(); }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
        };
        AdRequest request = getAdRequest();
        AppOpenAd.load(mainActivity, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Ad request method. **/
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to decide if to use old ads or to show new ones. **/
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With loadTime still 0 the difference is the full epoch time, so the check is false until
        // an ad has loaded.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Utility method. **/
    public boolean isAdAvailable() {
        // An ad counts as usable only while it is under 4 hours old, that is under 14,400,000 ms.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Display ad if available. **/
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The shown ad is dropped after dismissal because an app open ad can
                            // be shown only once.
                            appOpenAd = null;
                            isShowingAd = false;
                            // When full screen content dismissed, fetch a new ad.
                            fetchAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {}
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd is static, so the flag is shared by all instances and
                            // blocks a second ad while one is on screen.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // No ad to show, load a new one
            fetchAd();
        }
    }

}
