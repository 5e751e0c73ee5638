/*
 * Calls each function of plugin.library from Lua chunks run in a new CoronaActivity's runtime, as
 * an app would after require. Results are checked through Lua return values, the overlay's views
 * and the lines that the ad and analytics classes write to the Android log. Ad answers posted to
 * the main looper arrive only when a test idles, so state can be checked both before and after the
 * networks reply.
 */
package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

/**
 * Each job of the plug-in, called from Lua as a Corona app calls it, in the Corona stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest
{
	/**
	 * AdRequest's text for the AdMob adapter's extras, keyed by the adapter's simple class name;
	 * tests wrap it in the braces of the request's outer bundle.
	 */
	private static final String ADMOB_EXTRAS = "AdMobAdapter=Bundle[{max_ad_content_rating=G, tag_for_under_age_of_consent=true}]";

	private ActivityController<CoronaActivity> app;

	@Before
	public void startApp()
	{
		app = Robolectric.buildActivity(CoronaActivity.class).setup();
		lua("library = require 'plugin.library'");
		// This leaves log() holding only the test's own calls.
		ShadowLog.clear();
	}

	private LuaValue lua(String chunk)
	{
		// Runs chunk in the runtime's globals at once; a Lua error fails the test, and the first
		// returned value comes back, NIL if there is none.
		return app.get().getRuntime().getLuaState().getGlobals().load(chunk).call();
	}

	/** Lets the ads that were asked for arrive. */
	private static void idle()
	{
		// Runs only tasks that are due now: answers posted without delay arrive, but
		// performWithDelay callbacks wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String log()
	{
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	private static void assertInOrder(String log, String... lines)
	{
		int at = -1;
		for (String line : lines) {
			// Searching after the last match makes order count: for the log "a\nb\n", lines a then
			// b match at 0 and 2, while b then a fails because indexOf gives -1.
			int next = log.indexOf(line + "\n", at + 1);
			assertTrue(line + " after the line before it in\n" + log, next > at);
			at = next;
		}
	}

	private ViewGroup container()
	{
		// All banners share one container in the overlay, so a second child would mean a second
		// container.
		assertEquals(1, app.get().getOverlayView().getChildCount());
		return (ViewGroup) app.get().getOverlayView().getChildAt(0);
	}

	/** Lets init and loadInterstitial's ads arrive. */
	private void loadAds()
	{
		lua("library.init() library.loadInterstitial()");
		idle();
		ShadowLog.clear();
	}

	@Test
	public void loadGivesTheLibraryTable()
	{
		assertEquals("LogEvent SetUserProperties ainit hasInterstitial hideBanner init loadInterstitial showAdmobInterstitial"
				+ " showBanner showInterstitial showSmallBanner showSmallBannerOnLeft",
				lua("local names = {} for name, f in pairs(library) do if type(f) == 'function' then"
						+ " names[#names + 1] = name end end table.sort(names) return table.concat(names, ' ')").tojstring());
	}

	@Test
	public void initConfiguresEachNetworkBeforeItStarts()
	{
		lua("library.init()");
		// MobileAds.initialize prints the configuration that is already set, so the same text
		// there shows that it was set first.
		String configuration = "tagForChildDirectedTreatment=1 tagForUnderAgeOfConsent=1 maxAdContentRating=G";
		assertInOrder(log(), "MobileAds.setRequestConfiguration " + configuration, "MobileAds.initialize " + configuration,
				"AwesomeAds.init loggingEnabled=false", "MetaData.commit {gdpr.consent=false, privacy.consent=false}",
				"UnityAds.initialize YOUR_UNITY_GAME_ID testMode=false");
	}

	@Test
	public void loadInterstitialAsksEachNetworkThatHasNothingReady()
	{
		lua("library.init() library.loadInterstitial()");
		assertInOrder(log(), "InterstitialAd.load YOUR_ADMOB_INTERSTITIAL_UNIT_ID extras Bundle[{" + ADMOB_EXTRAS + "}]",
				"SAInterstitialAd.load 36206", "SAVideoAd.load 36207", "UnityAds.load Android_Interstitial");
		idle();
		ShadowLog.clear();
		// Every network now holds an ad, so no load line may follow.
		lua("library.loadInterstitial()");
		assertFalse(log(), log().contains(".load"));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletKeepsItsInterstitialPlacement()
	{
		lua("library.init() library.loadInterstitial()");
		// Under the large qualifier SAInterstitialAd loads 36205, not the 36206 used in the other
		// tests.
		assertTrue(log(), log().contains("SAInterstitialAd.load 36205\n"));
	}

	@Test
	public void hasInterstitialTellsWhetherAnAdIsReady()
	{
		lua("library.init()");
		assertEquals(LuaValue.FALSE, lua("return library.hasInterstitial()"));
		lua("library.loadInterstitial()");
		idle();
		assertEquals(LuaValue.TRUE, lua("return library.hasInterstitial()"));
	}

	@Test
	public void showInterstitialShowsOneAdAtATimeInTheNetworksOrder()
	{
		loadAds();
		// Each call shows one ad, in this order; after four shows every ad is used, so a fifth
		// call logs nothing, not even a load.
		String[] shows = { "SAVideoAd.play 36207", "SAInterstitialAd.play 36206",
				"InterstitialAd.show YOUR_ADMOB_INTERSTITIAL_UNIT_ID", "UnityAds.show Android_Interstitial" };
		for (String show : shows) {
			assertEquals(LuaValue.TRUE, lua("return library.hasInterstitial()"));
			lua("library.showInterstitial()");
			for (String other : shows) {
				// The shown network's line must be present and every other network's line absent.
				assertEquals(log(), other.equals(show), log().contains(other + "\n"));
			}
			ShadowLog.clear();
		}
		lua("library.showInterstitial()");
		assertEquals("", log());
	}

	@Test
	public void showAdmobInterstitialShowsOnlyAdmobOnce()
	{
		loadAds();
		lua("library.showAdmobInterstitial() library.showAdmobInterstitial()");
		// Only one line: a used InterstitialAd shown again would log " used up: nothing shown", so
		// the second call finds no ad held.
		assertEquals("InterstitialAd.show YOUR_ADMOB_INTERSTITIAL_UNIT_ID\n", log());
		assertTrue(SAVideoAd.hasAdAvailable(36207) && SAInterstitialAd.hasAdAvailable(36206));
	}

	@Test
	public void adCallsBeforeInitDoNothing()
	{
		// select('#', f()) counts return values, so 0 means that no call returned anything, not
		// even false from hasInterstitial.
		assertEquals(LuaValue.valueOf(0), lua("local n = 0 for _, f in ipairs({ library.loadInterstitial, library.showInterstitial,"
				+ " library.showAdmobInterstitial, library.hasInterstitial, library.showBanner, library.showSmallBanner,"
				+ " library.showSmallBannerOnLeft, library.hideBanner }) do n = n + select('#', f()) end return n"));
		idle();
		assertEquals("", log());
		assertEquals(0, app.get().getOverlayView().getChildCount());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-xxhdpi")
	public void showBannerAddsAnAdaptiveBannerThatShowsWhenItsAdArrives()
	{
		lua("library.init() library.showBanner()");
		View banner = container().getChildAt(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// The qualifier's 411dp width becomes the adaptive size, 411x50.
		assertTrue(log(), log().contains("AdView.loadAd YOUR_ADMOB_BANNER_UNIT_ID 411x50 extras Bundle[{" + ADMOB_EXTRAS + "}]\n"));
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Showing again reuses the banner rather than adding one.
		lua("library.showBanner()");
		assertEquals(1, container().getChildCount());
	}

	@Test
	public void showSmallBannerAddsAFullWidthStandardBanner()
	{
		lua("library.init() library.showBanner() library.showSmallBanner()");
		idle();
		View banner = container().getChildAt(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
		// Two spaces, because this banner's unit ID is empty.
		assertTrue(log(), log().contains("AdView.loadAd  320x50 extras"));
	}

	@Test
	public void showSmallBannerOnLeftAddsItsOwnStandardBanner()
	{
		lua("library.init() library.showSmallBanner() library.showSmallBannerOnLeft()");
		idle();
		View banner = container().getChildAt(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().width);
		// The log's last piece is not empty, so split gives one piece more than there are matches:
		// length - 1 counts two 320x50 loads, the small banner's and the left one's.
		assertEquals(2, log().split("AdView.loadAd  320x50 extras").length - 1);
	}

	@Test
	public void hideBannerHidesEveryBanner()
	{
		lua("library.init() library.showBanner() library.showSmallBanner() library.showSmallBannerOnLeft()");
		idle();
		lua("library.hideBanner()");
		for (int i = 0; i < 3; i++) {
			assertEquals(View.INVISIBLE, container().getChildAt(i).getVisibility());
		}
	}

	@Test
	public void bannerHiddenBeforeItsAdArrivesStaysHiddenUntilTheNextShow()
	{
		lua("library.init() library.showBanner() library.hideBanner()");
		// The load's answer comes after the hide and must not show the banner.
		idle();
		View banner = container().getChildAt(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// Its ad is already in, so the next show makes it visible at once, without idle.
		lua("library.showBanner()");
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void analyticsLogsEventsWithTypedParametersAndUserProperties()
	{
		assertEquals(LuaValue.TRUE, lua("return library.ainit()"));
		lua("library.LogEvent('level_complete', { name = 'forest', score = 1200, stars = '3', bonus = true })"
				+ " library.SetUserProperties('favorite_animal', 'fox')");
		// Sorted by key; numbers and numeric strings both arrive as Double, so stars '3' logs as
		// 3.0.
		assertEquals("logEvent level_complete bonus=true (Boolean) name=forest (String) score=1200.0 (Double) stars=3.0 (Double)\n"
				+ "setUserProperty favorite_animal=fox\n", log());
	}

	@Test
	public void analyticsArgumentsThatAreNoStringsAreLuaErrors()
	{
		assertEquals(LuaValue.FALSE, lua("return pcall(library.LogEvent, {}, {})"));
		assertEquals(LuaValue.FALSE, lua("return pcall(library.SetUserProperties, 'favorite_animal')"));
		assertEquals(LuaValue.FALSE, lua("return pcall(library.SetUserProperties, nil, 'fox')"));
		// Each pcall gives false for the Lua error raised, and nothing reached Firebase.
		assertEquals("", log());
	}

	@Test
	public void lifecyclePausesAndResumesBannersAndExitingDropsTheContainer()
	{
		lua("library.init() library.showBanner()");
		app.pause().resume();
		assertInOrder(log(), "AdView.pause YOUR_ADMOB_BANNER_UNIT_ID", "AdView.resume YOUR_ADMOB_BANNER_UNIT_ID");
		app.pause().stop().destroy();
		lua("library.showBanner()");
		// The old container stays in the overlay, but once the runtime exits the plug-in lets it
		// go, so showBanner adds a second one.
		assertEquals(2, app.get().getOverlayView().getChildCount());
	}
}
