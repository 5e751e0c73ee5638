/*
 * Exposes a Corona Lua library that shows interstitial and banner ads from AdMob, SuperAwesome and
 * Unity Ads, and logs Firebase Analytics events. Lua must call init first: initAds runs on the UI
 * thread, applies child-directed settings, starts each ad SDK and then sets AdsInited, and every
 * ad function returns 0 until that flag is true. loadInterstitial asks each network for an ad only
 * when it holds none. showInterstitial and hasInterstitial check the networks in one fixed order:
 * SuperAwesome video, SuperAwesome interstitial, AdMob, Unity. The three banners share one overlay
 * AbsoluteLayout and one is_ad_hidden flag, and all view and ad work is posted to the UI thread.
 */
package plugin.library;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import tv.superawesome.sdk.publisher.AwesomeAds;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

/**
 * One instance is the loader that Corona calls through invoke, the runtime listener that pauses
 * and resumes banners, and the Unity initialization listener passed to UnityAds.initialize.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener, IUnityAdsInitializationListener
{
	private static final String EVENT_NAME = "pluginlibraryevent";

	// Interstitial
	private InterstitialAd mInterstitialAd;
	/**
	 * Created by the first show*Banner call and added to the activity's overlay view; all three
	 * banner views are children of it, and onExiting drops the reference.
	 */
	private AbsoluteLayout fAbsoluteLayout;
	/**
	 * Full-width adaptive banner sized by getAdSize and created once by showBanner.
	 */
	private AdView mAdView;
      	/**
      	 * Fixed-size banner placed at the top-left by showSmallBannerOnLeft; it uses the same unit
      	 * id as mSmallAdView.
      	 */
      	private AdView mLeftAdView;
	/**
	 * Fixed-size banner placed at the top centre by showSmallBanner.
	 */
	private AdView mSmallAdView;
		
        // SuperAwesome placements; the interstitial one is replaced by interstMobileID on phones
        private int interstID=36205;
        private int interstMobileID=36206;
        /**
         * SuperAwesome video placement that loadInterstitial, showInterstitial and hasInterstitial
         * all check first.
         */
        private int videoID=36207;
        /**
         * When true, loadInterstitial switches both SuperAwesome formats to test mode before
         * loading.
         */
        private boolean testMode = false;
        private String AdmobInterstID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        private String AdmobBannerID = "YOUR_ADMOB_BANNER_UNIT_ID";
        private String AdmobSmallBannerID = "";
        /**
         * Set true only in the AdMob load callback, and cleared on a failed load or right after
         * the ad is shown, so each loaded AdMob ad is shown at most once and loadInterstitial
         * skips a new request while one is held.
         */
        private boolean hasAdmobInterst=false;

        private String UnityGameID = "YOUR_UNITY_GAME_ID";
        private String UnityInterstitialUnitId = "Android_Interstitial";
        
        /**
         * Set by UnityLoadListener and cleared just before UnityAds.show, with the same
         * once-per-load rule as hasAdmobInterst.
         */
        private boolean hasUnityInterst=false;

	/**
	 * The exact value "L" selects landscape for both SuperAwesome formats; any other value gives
	 * portrait.
	 */
	private String Orientation="P";
		
	/**
	 * Written at the end of initAds on the UI thread, so for a short time after init returns, the
	 * ad functions still see false and do nothing.
	 */
	public boolean AdsInited=false;	
	
	/**
	 * One shared listener for every Unity load; the flag it sets is what showInterstitial and
	 * hasInterstitial read.
	 */
	private IUnityAdsLoadListener UnityLoadListener = new IUnityAdsLoadListener(){
                @Override
                         public void onUnityAdsAdLoaded(String placementId) {
                                 Log.v("Ads2", "onUnityAdsAdLoaded: " + placementId);
                                   hasUnityInterst = true;
                             }
            
                              @Override
                          public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                                   Log.v("Ads2", "onUnityAdsFailedToLoad: " + message);
				      hasUnityInterst = false;
                                  }
			};

    	/**
    	 * Only logs; hasUnityInterst is already false before show is called, so a failed show does
    	 * not leave a stale flag.
    	 */
    	private IUnityAdsShowListener UnityShowListener=new IUnityAdsShowListener() {
             @Override
             public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                 Log.e("Ads2", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
             }

             @Override
             public void onUnityAdsShowStart(String placementId) {
                 Log.v("Ads2", "onUnityAdsShowStart: " + placementId);
             }

             @Override
             public void onUnityAdsShowClick(String placementId) {
                 Log.v("Ads2", "onUnityAdsShowClick: " + placementId);
             }

             @Override
             public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                 Log.v("Ads2", "onUnityAdsShowComplete: " + placementId);
             }
         };
			
			
	/**
	 * Shared by all three banners: hideBanner sets it and any show*Banner call clears it. Each
	 * banner's onAdLoaded checks it, so an ad that finishes loading after a hide stays invisible.
	 */
	boolean is_ad_hidden=false;
	
	/**
	 * Runs on the UI thread from init. The global request configuration is set before
	 * MobileAds.initialize, so every later AdMob request carries the child-directed, under-age and
	 * G-rating tags.
	 */
	private void initAds() {
	          RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
				.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)

				.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
          MobileAds.setRequestConfiguration(requestConfiguration);

		// The completion callback is empty; nothing here waits for AdMob to finish starting before
		// AdsInited is set.
		MobileAds.initialize(CoronaEnvironment.getCoronaActivity(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		
		AwesomeAds.init(CoronaEnvironment.getCoronaActivity(),false);
		
		// isTablet is checked once, here, so on a phone-sized screen every later SuperAwesome
		// interstitial load, check and play uses interstMobileID.
		if (!isTablet(CoronaEnvironment.getCoronaActivity())) {
			interstID=interstMobileID;
		}
		
		// The consent metadata is committed before UnityAds.initialize, so the initialized SDK
		// starts with both consent flags false.
		MetaData unityMetaData = new MetaData(CoronaEnvironment.getCoronaActivity().getApplicationContext());
		unityMetaData.set("gdpr.consent", false);
		unityMetaData.set("privacy.consent", false);
		unityMetaData.commit();

		// The third argument false keeps Unity test mode off; this object receives the result
		// through the two empty callbacks below.
		UnityAds.initialize(CoronaEnvironment.getCoronaActivity().getApplicationContext(), UnityGameID, false,
				this);
		
		// Set straight after the SDK start calls, not in their callbacks, so the first
		// loadInterstitial may run while an SDK is still starting.
		AdsInited=true;
		
	}


	/**
	 * Empty, so Unity loads start without waiting for initialization to be confirmed.
	 */
	@Override
	public void onInitializationComplete() {

	}

	@Override
	public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

	}

	/**
	 * Each wrapper binds one Lua name to one method of this class; getName supplies the key that
	 * the register call in invoke puts in the library table.
	 */
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState luaState) {
			return init(luaState);
		}
	}

	private class LoadInterstitialWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "loadInterstitial";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return loadInterstitial(luaState);
		}
	}

	private class ShowInterstitialWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "showInterstitial";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return showInterstitial(luaState);
		}
	}

	private class ShowAdmobInterstitialWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "showAdmobInterstitial";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return showAdmobInterstitial(luaState);
		}
	}

	private class HasInterstitialWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "hasInterstitial";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return hasInterstitial(luaState);
		}
	}

	private class ShowBannerWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "showBanner";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return showBanner(luaState);
		}
	}

	private class HideBannerWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "hideBanner";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return hideBanner(luaState);
		}
	}

	
	private class ShowSmallBannerOnLeftWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "showSmallBannerOnLeft";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return showSmallBannerOnLeft(luaState);
		}
	}

	private class ShowSmallBannerWrapper implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "showSmallBanner";
		}

		@Override
		public int invoke(LuaState luaState)
		{
			return showSmallBanner(luaState);
		}
	}

	/**
	 * Lua registry reference that starts as REFNIL and is deleted and reset in onExiting.
	 */
	private int fListener;

	private FirebaseAnalytics mFirebaseAnalytics;	
	
	/**
	 * The Corona activity is used directly here, so it must exist when the loader is constructed,
	 * or getApplicationContext fails.
	 */
	public LuaLoader()
	{
		fListener = CoronaLua.REFNIL;

		// Set up this plugin to listen for Corona runtime events which will be passed on from the coronaActivity.
		CoronaEnvironment.addRuntimeListener(this);
		
        // Get the Firebase Analytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getCoronaActivity().getApplicationContext());        
	}

	@Override
	public int invoke(LuaState L)
	{		
		// Corona calls this on require with the library name as argument 1. register builds a
		// table of these twelve functions under that name and leaves it on the stack, and
		// returning 1 hands that table back as the result of require.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new InitWrapper(),				
				new LoadInterstitialWrapper(),
				new ShowInterstitialWrapper(),
				new ShowAdmobInterstitialWrapper(),				
				new HasInterstitialWrapper(),				
				new ShowBannerWrapper(),
				new ShowSmallBannerWrapper(),
				new ShowSmallBannerOnLeftWrapper(),
				new HideBannerWrapper(),
				new ainit(),
				new LogEvent(),
				new SetUserProperties()

		};
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);

		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime)
	{
	}

	@Override
	public void onStarted(CoronaRuntime runtime)
	{
	}

	/**
	 * Pauses each banner that has been created; the work is posted to the UI thread because AdView
	 * methods are called there everywhere else in this class.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
        CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                 		if (mAdView!=null) mAdView.pause();      
                  		if (mSmallAdView!=null) mSmallAdView.pause();  
                  		if (mLeftAdView!=null) mLeftAdView.pause();
                }
            });
        }
	}

	/**
	 * Mirror of onSuspended: resumes only the banners that exist.
	 */
	@Override
    public void onResumed(CoronaRuntime runtime) {
        CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act != null) {				
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
                 		if (mAdView!=null) mAdView.resume();
                  		if (mSmallAdView!=null) mSmallAdView.resume();      
                  		if (mLeftAdView!=null) mLeftAdView.resume();      
				}
			});
		}
    }

	/**
	 * Releases the Lua registry reference while the Lua state is still available and forgets the
	 * overlay layout.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime)
	{
		CoronaLua.deleteRef( runtime.getLuaState(), fListener );
		fListener = CoronaLua.REFNIL;
		fAbsoluteLayout = null;
	}

	/**
	 * Returns no values to Lua. The real start-up is posted to the UI thread, so ads are usable
	 * only once that runnable has run initAds.
	 */
	public int init(final LuaState L)
	{
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
		if (act != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("ads", "INIT");
					initAds();
				}
			});
		}
		
		return 0;
	}

	
    /**
     * Keeps only the size bits of screenLayout; LARGE and XLARGE count as tablets. Example: a
     * phone reporting SCREENLAYOUT_SIZE_NORMAL (2) is below LARGE (3), so initAds switches to the
     * mobile placement.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
		
	/**
	 * Fire-and-forget: each network is asked only if it holds no ready ad, so repeated calls never
	 * replace an ad that is already loaded. Results arrive through callbacks or the SDKs' own
	 * state, and nothing is returned to Lua.
	 */
	public int loadInterstitial(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
		if (act != null) {
				act.runOnUiThread( new Runnable()
				{
	@Override
	public void run()
	{
					CoronaActivity act = CoronaEnvironment.getCoronaActivity();
					if (act == null) { return; }

if (!hasAdmobInterst) {
				// The adapter extras repeat the under-age and G-rating settings on this request as
				// well as in the global configuration.
				Bundle extras = new Bundle();
				extras.putBoolean("tag_for_under_age_of_consent", true);			
				extras.putString("max_ad_content_rating", "G");
				AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();								
			
	// Asynchronous; mInterstitialAd and hasAdmobInterst change only when one of these callbacks
	// runs.
	InterstitialAd.load(CoronaEnvironment.getCoronaActivity(),AdmobInterstID, adRequest,
        new InterstitialAdLoadCallback() {
             @Override
             public void onAdLoaded(InterstitialAd interstitialAd) {
                       // The mInterstitialAd reference will be null until
                       // an ad is loaded.
                          mInterstitialAd = interstitialAd;	
				hasAdmobInterst=true;				
				Log.e("ads", "Admob loaded");									  
                     }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                           mInterstitialAd = null;
                           hasAdmobInterst=false;
				Log.e("ads", "Admob not loaded");			 				  
                       }
              });

}					

// The SuperAwesome interstitial is reconfigured before each load: production endpoint, optional
// test mode, orientation from Orientation and back button enabled.
if (!SAInterstitialAd.hasAdAvailable(interstID)) {      
				
	      SAInterstitialAd.setConfigurationProduction();

		if (testMode) {
	      SAInterstitialAd.enableTestMode();
		}
		
		if (Orientation=="L")
			SAInterstitialAd.setOrientationLandscape();
		else
			SAInterstitialAd.setOrientationPortrait();
		
	      SAInterstitialAd.enableBackButton();
	      SAInterstitialAd.load(interstID, CoronaEnvironment.getCoronaActivity());
}				
			
// The video gets the same setup plus a close button that is always shown, no automatic close at
// the end and no small click button.
if (!SAVideoAd.hasAdAvailable(videoID)) {      	
		
		if (testMode) {
	      SAVideoAd.enableTestMode();
		}

	      SAVideoAd.setConfigurationProduction();
		if (Orientation=="L")
			SAVideoAd.setOrientationLandscape();
		else
			SAVideoAd.setOrientationPortrait();
		
	      SAVideoAd.enableBackButton();
	      SAVideoAd.enableCloseButton();
	      SAVideoAd.disableCloseAtEnd();
	      SAVideoAd.disableSmallClickButton();	  

	      SAVideoAd.load(videoID, CoronaEnvironment.getCoronaActivity());
}				
	
// UnityLoadListener sets hasUnityInterst once the placement is ready.
if (!hasUnityInterst) {      		  
			  UnityAds.load(UnityInterstitialUnitId,UnityLoadListener);
}
		
	}		
		});
		}		
		
		return 0;
	}
		
	/**
	 * Shows at most one ad per call, taking the first ready one in priority order, and does
	 * nothing when none is ready. Lua gets no result and should call loadInterstitial again
	 * afterwards.
	 */
	public int showInterstitial(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
		if (act != null) {
				act.runOnUiThread( new Runnable()
				{
	@Override
	public void run()
	{
				
if (SAVideoAd.hasAdAvailable(videoID)) {
			   
	 SAVideoAd.play(videoID, CoronaEnvironment.getCoronaActivity());
	
 } else if (SAInterstitialAd.hasAdAvailable(interstID)) {  
           SAInterstitialAd.play(interstID, CoronaEnvironment.getCoronaActivity());
 }  else if (hasAdmobInterst) {
 	
	     // Cleared after showing, so the next loadInterstitial requests a fresh AdMob ad.
	     mInterstitialAd.show(CoronaEnvironment.getCoronaActivity());
		hasAdmobInterst=false;
	     
 } else if (hasUnityInterst) {
			 Log.e("Ads2","UnityAds.show");				 	
			 	   // Cleared before showing so that a later check reports no Unity ad, whatever
			 	   // the show listener reports.
			 	   hasUnityInterst = false;
			 	   UnityAds.show(CoronaEnvironment.getCoronaActivity(),UnityInterstitialUnitId,UnityShowListener);	 
 }
		
	}		
		});
		}		
		
		return 0;
	}

	/**
	 * Shows only a ready AdMob interstitial and ignores the other networks; it uses the same flag
	 * as showInterstitial, so one ad serves only one of the two calls.
	 */
	public int showAdmobInterstitial(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
		if (act != null) {
				act.runOnUiThread( new Runnable()
				{
	@Override
	public void run()
	{

 if (hasAdmobInterst) {
	     mInterstitialAd.show(CoronaEnvironment.getCoronaActivity());
			hasAdmobInterst=false;
 } 
		
	}		
		});
		}		
		
		return 0;
	}
	
	/**
	 * Before init it returns no values, so Lua receives nil; otherwise it pushes exactly one
	 * boolean.
	 */
	public int hasInterstitial(final LuaState L)
	{	
		if (!AdsInited) return 0;
		
		Log.e("ads", "hasInterstitial");		

		// Stays false when there is no activity, when the wait times out or when the task throws.
		boolean hasAd=false;
		
 	    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
	    try {
		    if (coronaActivity != null) {		        
		        // Ad availability is queried on the UI thread; wait at most 2 seconds for the answer
		        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
		            @Override
		            public Boolean call() {
		               
		               		// Uses the same order and conditions as showInterstitial, so true
		               		// means a show call made right now would display something.
		               		boolean adLoaded=false;

		        if (SAVideoAd.hasAdAvailable(videoID)) {
						Log.e("ads", "SAVideoAd loaded");									
 	                    adLoaded = true;
		        } else if (SAInterstitialAd.hasAdAvailable(interstID)) {  					
					Log.e("ads", "SAInterstitialAd loaded");									
                      	      adLoaded = true;
		        } else if (hasAdmobInterst) {
					Log.e("ads", "Admob loaded");									
                      	      adLoaded = true;			
		        } else if (hasUnityInterst) {
					Log.e("ads", "Unity loaded");									
                      	      adLoaded = true;			
			} else {
				Log.e("ads", "NO AD loaded");				
			}

	                  return adLoaded;				                  
		            }
		        });

		        // The FutureTask runs on the UI thread, and task.get below waits on the calling
		        // thread for its result.
		        coronaActivity.runOnUiThread(task);
 		        // Blocks the calling Lua thread for up to 2000 ms. A timeout or any other failure
 		        // is caught below and leaves hasAd false, so Lua sees "no ad" rather than an
 		        // error.
 		        hasAd = task.get(2000, TimeUnit.MILLISECONDS);
		    }	
		} catch (Exception e) {
		  // Failures are only logged; the false result above is what Lua sees.
		  e.printStackTrace();
		}
		
        L.pushBoolean( hasAd );
        return 1;
	}

    
    /**
     * Converts the screen width from pixels to dp before asking the SDK for an adaptive banner.
     * Example: 1080 px at density 2.625 gives 411 dp, and the SDK picks the height for that width
     * in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(CoronaEnvironment.getCoronaActivity().getApplicationContext(), (int) (adWidthPixels / density));
    }
	
	/**
	 * The first call creates, attaches and starts loading the banner while it is INVISIBLE, and
	 * onAdLoaded reveals it unless a hide came in between. Later calls only reveal a banner that
	 * hideBanner made INVISIBLE.
	 */
	public int showBanner(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
		if (act != null) {
				act.runOnUiThread( new Runnable()
				{
	@Override
	public void run()
	{
						// Created lazily so that whichever banner is shown first sets up the
						// shared overlay container.
						if (fAbsoluteLayout==null){
							fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
							CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
						}
	
						CoronaActivity act = CoronaEnvironment.getCoronaActivity();
						if (act == null) { return; }
	
						if (mAdView==null) {

							mAdView = new AdView(act);
							mAdView.setAdListener(new AdListener() {
								public void onAdLoaded() {
									// Reads the shared flag when the load finishes, not when the
									// request was made, so the latest show or hide wins.
									if (!is_ad_hidden) {
										mAdView.setVisibility(View.GONE);
										mAdView.setVisibility(View.VISIBLE);
									}
								}
	
								public void onAdFailedToLoad(LoadAdError e) {
	
								}
							});
							 mAdView.setAdUnitId(AdmobBannerID);

							 // Get the adaptive ad size.
							 AdSize adSize = getAdSize();

							 // Set the adaptive ad size to the ad view.
							 mAdView.setAdSize(adSize);

							 Bundle extras = new Bundle();
							 extras.putBoolean("tag_for_under_age_of_consent", true);
							 extras.putString("max_ad_content_rating", "G");

							 AdRequest adRequest = new AdRequest.Builder()
									 .addNetworkExtrasBundle(AdMobAdapter.class, extras)
									 .build();
							 // Attached with the layout's default parameters before loadAd, and
							 // kept INVISIBLE until the listener above reveals it.
							 fAbsoluteLayout.addView(mAdView);
							 mAdView.loadAd(adRequest);
	
							mAdView.setVisibility(View.INVISIBLE);
	
						} else {					
							// A banner that is already visible is left unchanged; only one hidden
							// by hideBanner, or still waiting for its first load, is made visible.
							if (mAdView.getVisibility() == View.INVISIBLE) {
								mAdView.setVisibility(View.GONE);
								mAdView.setVisibility(View.VISIBLE);
							}
						}

						// Clearing the shared flag also lets the pending first load of any other
						// banner reveal itself.
						is_ad_hidden=false;	
	}		
		});
		}		
	
	return 1;
}

/**
 * Hides every banner created so far; is_ad_hidden is set only when at least one exists, so calling
 * this before any banner has no effect on later loads.
 */
public int hideBanner(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
	if (act != null)
		act.runOnUiThread( new Runnable()
		{
	@Override
	public void run()
	{
						if (mAdView!=null) {
							mAdView.setVisibility(View.INVISIBLE);
							is_ad_hidden=true;
						}
						if (mSmallAdView!=null) {
							mSmallAdView.setVisibility(View.INVISIBLE);				
							is_ad_hidden=true;							
						}						
						if (mLeftAdView!=null) {
							mLeftAdView.setVisibility(View.INVISIBLE);				
							is_ad_hidden=true;							
						}						
		}		
		});
		
		return 1;
	}

	/**
	 * An existing left banner is set INVISIBLE first, so the reveal branch below always makes it
	 * visible again.
	 */
	public int showSmallBannerOnLeft(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		Log.e("ads", "showSmallBanner");
	
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
	if (act != null)
		act.runOnUiThread( new Runnable()
		{
	@Override
	public void run()
	{
						if (mLeftAdView!=null) {
							mLeftAdView.setVisibility(View.INVISIBLE);
						}
										
					if (fAbsoluteLayout==null){							
					fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
					CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
				}
	
						CoronaActivity act = CoronaEnvironment.getCoronaActivity();
						if (act == null) { return; }
	
						if (mLeftAdView==null) {
							// Created once; later calls reuse this view and never request a new ad
							// for it.
							mLeftAdView = new AdView(act);
								
							mLeftAdView.setAdListener(new AdListener() {
								public void onAdLoaded() {
									if (!is_ad_hidden) {
										mLeftAdView.setVisibility(View.GONE);
										mLeftAdView.setVisibility(View.VISIBLE);
									}
								}
							});							
							mLeftAdView.setAdUnitId(AdmobSmallBannerID);
														
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.LEFT | Gravity.TOP);
							
			
							 // Fixed standard banner size, with no adaptive width as the large
							 // banner uses.
							 mLeftAdView.setAdSize(AdSize.BANNER);

          					Bundle extras = new Bundle();
						extras.putBoolean("tag_for_under_age_of_consent", true);							
						extras.putString("max_ad_content_rating", "G");
							
							AdRequest adRequest = new AdRequest.Builder()
								.addNetworkExtrasBundle(AdMobAdapter.class, extras)
									.build();
								
							// Attached with a top-left gravity and wrap-content size, then kept
							// hidden until its ad loads.
							fAbsoluteLayout.addView(mLeftAdView, layoutParams);
							mLeftAdView.loadAd(adRequest);
	
							mLeftAdView.setVisibility(View.INVISIBLE);
	
						} else {					
							if (mLeftAdView.getVisibility() == View.INVISIBLE) {
								mLeftAdView.setVisibility(View.GONE);
								mLeftAdView.setVisibility(View.VISIBLE);
							}
						}

						is_ad_hidden=false;	

	}		
		});
		
		return 1;
	}
	
	
	/**
	 * Same flow as showSmallBannerOnLeft but for mSmallAdView, laid out full-width at the top
	 * centre.
	 */
	public int showSmallBanner(final LuaState L)
	{
		if (!AdsInited) return 0;
		
		Log.e("ads", "showSmallBanner");
	
		final CoronaActivity act=CoronaEnvironment.getCoronaActivity();
		if (act == null) {	return 0; }
		
	if (act != null)
		act.runOnUiThread( new Runnable()
		{
	@Override
	public void run()
	{
						// Forcing INVISIBLE here means the else branch below always ends with the
						// banner visible.
						if (mSmallAdView!=null) {
							mSmallAdView.setVisibility(View.INVISIBLE);
						}
										
					if (fAbsoluteLayout==null){
							
					fAbsoluteLayout = new AbsoluteLayout(CoronaEnvironment.getCoronaActivity());
					CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fAbsoluteLayout);
				}
	
						CoronaActivity act = CoronaEnvironment.getCoronaActivity();
						if (act == null) { return; }
	
						if (mSmallAdView==null) {
							mSmallAdView = new AdView(act);
								
							mSmallAdView.setAdListener(new AdListener() {
								public void onAdLoaded() {
									if (!is_ad_hidden) {
										mSmallAdView.setVisibility(View.GONE);
										mSmallAdView.setVisibility(View.VISIBLE);
									}
								}
							});							
							mSmallAdView.setAdUnitId(AdmobSmallBannerID);
														
							// Full-width, wrap-content height, centred at the top.
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT,
								Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							
							 mSmallAdView.setAdSize(AdSize.BANNER);

          					Bundle extras = new Bundle();
						extras.putBoolean("tag_for_under_age_of_consent", true);							
						extras.putString("max_ad_content_rating", "G");
							
							AdRequest adRequest = new AdRequest.Builder()
								.addNetworkExtrasBundle(AdMobAdapter.class, extras)
									.build();
							
							fAbsoluteLayout.addView(mSmallAdView, layoutParams);
							mSmallAdView.loadAd(adRequest);
	
							mSmallAdView.setVisibility(View.INVISIBLE);
	
						} else {					
							if (mSmallAdView.getVisibility() == View.INVISIBLE) {
								mSmallAdView.setVisibility(View.GONE);
								mSmallAdView.setVisibility(View.VISIBLE);
							}
						}

						is_ad_hidden=false;	

	}		
		});
		
		return 1;
	}
	
		// return string value of key/value at provided stack index
    static String getStringFrom(LuaState L, int Index) {
    // The number-or-string choice is made from the type at Index. A number is read
    // through toNumber, so a Lua 3 becomes "3.0".
    LuaType type = L.type(Index);

        // Every type other than number goes through toString; LogEvent stores that string only
        // when the value is neither boolean nor number.
        switch (type)
        {
            case NUMBER:
             return String.valueOf(L.toNumber(Index));
            default:
             return L.toString(Index);
        }
    }

	/**
	 * Fetches the Firebase instance again, now from the application context, and returns true to
	 * Lua.
	 */
	private class ainit implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "ainit";
		}

		@Override
		public int invoke( final LuaState L)
		{
                	Context context=CoronaEnvironment.getApplicationContext();

                      mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                      L.pushBoolean( true );
                	
			return 1;
		}
	}

	/**
	 * Logs one Firebase event. Argument 1 must be a string name and argument 2 an optional table
	 * of parameters. Example: LogEvent("level", {n=3, hard=true, who="x"}) puts n=3.0 as a double,
	 * hard=true as a boolean and who="x" as a string.
	 */
	private class LogEvent implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "LogEvent";
		}

		@Override
		public int invoke( final LuaState L)
		{

			// Event name

			String eventName = L.checkString( 1 );			

			if (eventName != null) {
                      Bundle bundle = new Bundle();

                   L.pushNil();

				int indx=2;

                    // Standard table walk over argument 2. The pushNil above starts it, each step
                    // leaves the key at -2 and the value at -1, and popping one value keeps the
                    // key for the next step. With no argument 2, or nil, the event has no parameters.
                    while (!L.isNoneOrNil( indx ) && L.next( indx )) {

					int paramIsBool=0,paramIsNumber=0;
					double paramValueNumber=0.0;
					boolean paramValueBool=false;
					
					// Read before the type checks because the string form is stored only when the
					// value is neither boolean nor number.
					String paramValue=getStringFrom(L,-1);

					// Boolean is tested first; isNumber also accepts a numeric string, so a value
					// "12" is stored as the double 12.0.
					if (L.isBoolean( -1 )) {
						paramValueBool = L.checkBoolean( -1 );
						paramIsBool=1;

					} else if (L.isNumber( -1 )) {
						paramValueNumber = L.checkNumber( -1 );
						paramIsNumber=1;
					}

					// Event parameter grouping data

					String paramKey = getStringFrom(L,-2);							

                                // Exactly one of these branches applies for each pair with a
                                // non-null key; a key or string value that toString cannot turn
                                // into a string is skipped.
                                if ((paramKey != null)  && (paramValue != null) && (paramIsBool == 0) && (paramIsNumber==0)) {	
					 bundle.putString( paramKey , paramValue );
                                }  else if ((paramKey != null)  && (paramIsBool == 1) && (paramIsNumber==0)) {	
					 bundle.putBoolean( paramKey , paramValueBool );
                                }  else if ((paramKey != null)  && (paramIsBool == 0) && (paramIsNumber==1)) {	
					 bundle.putDouble( paramKey , paramValueNumber );
                                }					        	
                              // Pops only the value, leaving the key on top so the next L.next
                              // continues the walk.
                              L.pop( 1 );
				}

			// Log event to Firebase

			mFirebaseAnalytics.logEvent(eventName, bundle);

 			}
                	
			return 0;
		}
	}

	/**
	 * Sets one Firebase user property. checkString raises a Lua error when either argument is
	 * missing or cannot be read as a string, and Lua gets no values back.
	 */
	private class SetUserProperties implements NamedJavaFunction
	{
		@Override
		public String getName()
		{
			return "SetUserProperties";
		}

		@Override
		public int invoke( final LuaState L)
		{
			// Property name
			String propertyName = L.checkString( 1 );

			// property value
			String propertyValue = L.checkString( 2 );

        mFirebaseAnalytics.setUserProperty(propertyName, propertyValue);	

			return 0;
		}
	}	

}
