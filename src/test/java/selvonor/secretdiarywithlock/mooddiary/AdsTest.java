/*
 * Robolectric tests that drive the real activities and check what they put on screen. Each test
 * either leaves RemoteConfig's source unset or points it at a temporary file through a system
 * property. It then launches StartActivity so the config listener fills the static adModel, and
 * opens other screens that read that model. setUp resets the static state that would leak between
 * tests and makes AsyncTask work run inline; tearDown clears the property and the model again.
 * Spies wrap the app's ad listeners, record each callback name in calls and then forward it, so
 * the tests can assert the full order of show, close and reload.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import adlisteners.AdListenerBase;
import ads.AdMobBanner;
import adsinit.AdMobManager;
import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import configdata.RemoteConfig;
import listeners.EntryListAdListener;
import listeners.ExitAdLoadedListener;
import listeners.InterstitialCallback;
import listeners.StartInterstitialListener;
import nativeads.AdLoader;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryListActivity;
import selvonor.secretdiarywithlock.mooddiary.main.ExitActivity;
import selvonor.secretdiarywithlock.mooddiary.main.PolicyActivity;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;
import selvonor.secretdiarywithlock.mooddiary.model.AdModel;

/** The ad model from the config source, the ads it enables, the policy and exit screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Enables both networks with flag 1. Each id is a distinct marker that a later assertion looks
     * for, such as the native ad title or the banner unit.
     */
    private static final String MODEL = "{\"adMobAppID\":\"app~1\",\"adMobInter\":\"inter-1\",\"adMobBanner\":\"banner-1\","
            + "\"adMobNative\":\"native-1\",\"fbInter\":\"fb-inter\",\"fbBanner\":\"fb-banner\",\"fbNative\":\"fb-native\","
            + "\"privacy\":\"https://example.org/privacy\",\"isfbEnable\":1,\"isAdmobEnable\":1}";

    /**
     * Each test gets fresh files, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the ads told their listeners, in order. */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs AsyncTask bodies on the calling thread, so work a screen starts in the background
        // finishes before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static fields outlive a single test; resetting them keeps earlier entries,
        // settings and model from leaking into this one.
        EntryStore.entries = new ArrayList<>();
        AppSettings.instance = null;
        StartActivity.adModel = null;
        // Fixes the default locale, so text that depends on the locale comes out the same on every
        // run.
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void tearDown() {
        // Without this, a later test that sets no source would still read this test's file.
        System.clearProperty(RemoteConfig.SOURCE_PROPERTY);
        StartActivity.adModel = null;
    }

    /**
     * The next launch reads whatever is written here.
     */
    private void source(String content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        System.setProperty(RemoteConfig.SOURCE_PROPERTY, file.getPath());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() moves the activity through create, start, post-create and resume and makes it
        // visible; idling the main looper then runs anything those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static StartActivity launch() {
        // With a null intent, Robolectric builds a default one for the class.
        return open(StartActivity.class, null);
    }

    private static Intent day(Class<?> type) {
        // Names the screen by the app package and class, with today's time as DATE_SELECTED and
        // ENTRY_IN_LIST set to -1.
        return new Intent().setClassName("selvonor.secretdiarywithlock.mooddiary", type.getName())
                .putExtra("DATE_SELECTED", System.currentTimeMillis()).putExtra("ENTRY_IN_LIST", -1);
    }

    private static void click(Activity a, int id) {
        // performClick returns false when no click listener is set, so this also checks that the
        // view is wired.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Passes each call on to the app's own listener, noting it first. */
    private InterstitialAdListener spy(InterstitialAdListener app) {
        // A dynamic proxy implements every interface method, so every callback is recorded,
        // including ones the test never names.
        return (InterstitialAdListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {InterstitialAdListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Forwards the same arguments and returns the app listener's result.
                    return method.invoke(app, args);
                });
    }

    private AdListenerBase spy(AdListenerBase app) {
        // Only these three callbacks are recorded and forwarded; any other callback runs the
        // wrapper's inherited version and does not reach the app listener.
        return new AdListenerBase() {
            @Override
            public void onAdLoaded() {
                calls.add("onAdLoaded");
                app.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                calls.add("onAdOpened");
                app.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                calls.add("onAdClosed");
                app.onAdClosed();
            }
        };
    }

    private void assertShownAndReloaded(InterstitialAd ad, int times) {
        // One show cycle ends with a fresh load, which checks that the listener reloads the ad
        // after it is dismissed.
        List<String> once = Arrays.asList("onInterstitialDisplayed", "onLoggingImpression", "onInterstitialDismissed", "onAdLoaded");
        List<String> expected = new ArrayList<>();
        // times 2 would expect the four names twice, eight entries in order.
        for (int i = 0; i < times; i++) expected.addAll(once);
        assertEquals(expected, calls);
        assertTrue(ad.isAdLoaded());
        // Cleared so the next check starts from an empty list.
        calls.clear();
    }

    @Test
    public void withoutAConfigSourceEveryScreenRunsWithAdsOffAndWithOneTheModelIsParsed() throws Exception {
        // No source property is set yet, so the config finds nothing to load.
        StartActivity launcher = launch();
        assertNull(StartActivity.adModel);
        assertNull(launcher.interstitialAd);
        assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.fl_adplaceholder_intro)).getChildCount());

        selvonor.secretdiarywithlock.mooddiary.activities.StartActivity main =
                open(selvonor.secretdiarywithlock.mooddiary.activities.StartActivity.class, null);
        assertNull(main.interstitialAd);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        // The add button must still open the editor while the interstitial is null.
        click(main, R.id.add_button);
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        EntryListActivity list = open(EntryListActivity.class, day(EntryListActivity.class));
        assertNull(list.interstitialAd);
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.adContainer)).getChildCount());
        EntryActivity editor = open(EntryActivity.class, day(EntryActivity.class));
        assertNull(editor.adMobInterstitial);
        assertNull(editor.facebookInterstitialAd);

        source(MODEL);
        // The second launch parses the file that source wrote.
        launch();
        assertEquals("app~1", StartActivity.adModel.getAdMobAppID());
        assertEquals("inter-1", StartActivity.adModel.getAdMobInter());
        assertEquals("fb-native", StartActivity.adModel.getFbNative());
        assertEquals("https://example.org/privacy", StartActivity.adModel.getPrivacy());
        assertEquals(1, StartActivity.adModel.getIsAdmobEnable());
        // The model's app id also reaches the AdMobManager singleton.
        assertEquals("app~1", AdMobManager.getInstance().appId);
    }

    @Test
    public void anEnablingModelFillsBannersAndNativeAdsAndShowsInterstitialsThatReloadOnClose() throws Exception {
        source(MODEL);
        StartActivity launcher = launch();
        ViewGroup intro = launcher.findViewById(R.id.fl_adplaceholder_intro);
        assertEquals(1, intro.getChildCount());
        assertEquals("fb-native", ((TextView) intro.findViewById(R.id.native_ad_title)).getText().toString());
        // The app's listener is checked before it is wrapped, so the recorded calls are still
        // handled by it.
        assertTrue(launcher.interstitialAd.adListener instanceof StartInterstitialListener);
        launcher.interstitialAd.setAdListener(spy(launcher.interstitialAd.adListener));
        click(launcher, R.id.start_button);
        // The whole cycle, including the reload, has run by the time the click and looper idle
        // return.
        assertShownAndReloaded(launcher.interstitialAd, 1);

        selvonor.secretdiarywithlock.mooddiary.activities.StartActivity main =
                open(selvonor.secretdiarywithlock.mooddiary.activities.StartActivity.class, null);
        AdMobBanner banner = (AdMobBanner) ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildAt(0);
        assertEquals("banner-1", banner.adUnitId);
        assertTrue(banner.isLoaded());
        // The main screen's interstitial wraps an inner ad, ad, whose listener is the app's
        // InterstitialCallback.
        assertTrue(main.interstitialAd.ad.isLoaded());
        assertTrue(main.interstitialAd.ad.adListener instanceof InterstitialCallback);
        main.interstitialAd.setListener(spy(main.interstitialAd.ad.adListener));
        // Three different actions each show the interstitial once, and each show ends in a reload,
        // so three full opened, closed, loaded cycles are expected.
        click(main, R.id.add_button);
        click(main, R.id.tab3_icon);
        click(main, R.id.reminder_layout);
        List<String> once = Arrays.asList("onAdOpened", "onAdClosed", "onAdLoaded");
        // A double-brace initializer builds the expected list of the three cycles in order.
        assertEquals(new ArrayList<String>() {{ addAll(once); addAll(once); addAll(once); }}, calls);
        assertTrue(main.interstitialAd.ad.isLoaded());
        calls.clear();

        EntryListActivity list = open(EntryListActivity.class, day(EntryListActivity.class));
        AdView listBanner = (AdView) ((ViewGroup) list.findViewById(R.id.adContainer)).getChildAt(0);
        // The entry list uses the Facebook banner placement from the model.
        assertEquals("fb-banner", listBanner.getPlacementId());
        assertTrue(list.interstitialAd.adListener instanceof EntryListAdListener);
        list.interstitialAd.setAdListener(spy(list.interstitialAd.adListener));
        click(list, R.id.entry_list_add_button);
        assertShownAndReloaded(list.interstitialAd, 1);

        // Granted before the editor opens, ahead of the gallery pick below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EntryActivity editor = open(EntryActivity.class, day(EntryActivity.class));
        editor.facebookInterstitialAd.setAdListener(spy(editor.facebookInterstitialAd.adListener));
        // The mood icon shows the Facebook interstitial.
        click(editor, R.id.moodIcon);
        assertShownAndReloaded(editor.facebookInterstitialAd, 1);
        // The AdMob interstitial's app listener is reached through its delegate.
        editor.adMobInterstitial.setAdListener(spy(editor.adMobInterstitial.delegate.adListener));
        File image = folder.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 40 PNG gives the picker a real image file to return.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(editor, R.id.galleryButton);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Answers the started pick intent as if the user had chosen the file.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowLooper.idleMainLooper();
        // Returning a picked image shows the AdMob interstitial once: opened, closed, reloaded.
        assertEquals(once, calls);
    }

    @Test
    public void policyScreenShowsThePrivacyPageClosesAndSendsOtherSchemesToTheSystem() throws Exception {
        source(MODEL);
        launch();
        PolicyActivity policy = open(PolicyActivity.class, null);
        WebView web = policy.findViewById(R.id.policy_webview);
        assertEquals("https://example.org/privacy", shadowOf(web).getLastLoadedUrl());
        // False means the WebView loads https links itself.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/terms"));
        // True means the app handled the link: the next two checks show a VIEW intent started with
        // the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:privacy@example.org"));
        Intent out = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:privacy@example.org", out.getDataString());
        // From here Robolectric requires an activity that can handle each started intent, and a
        // start with no handler fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Still true with no app to handle the link, so the failure does not escape
        // shouldOverrideUrlLoading.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=none"));
        // Not finishing before the click, so the close button alone finishes the screen.
        assertFalse(policy.isFinishing());
        click(policy, R.id.policy_close_button);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitScreenShowsItsNativeAdAndLetsTheUserLeaveOrStay() throws Exception {
        source(MODEL);
        launch();
        ExitActivity exit = open(ExitActivity.class, null);
        ViewGroup placeholder = exit.findViewById(R.id.fl_adplaceholder);
        // The loaded listener put a UnifiedNativeAdView as the placeholder's first child.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) placeholder.getChildAt(0);
        // The expected headline is the unit id the exit screen took from adMobNative.
        assertEquals("native-1", ((TextView) adView.getHeadlineView()).getText().toString());
        // The view shows the same ad the activity stored, so onDestroy releases that same ad.
        assertSame(ExitActivity.getNativeAd(exit), adView.nativeAd);
        click(exit, R.id.exit_stay_button);
        assertTrue(exit.isFinishing());

        // A second instance, because the first is already finishing.
        ExitActivity leave = open(ExitActivity.class, null);
        click(leave, R.id.exit_leave_button);
        assertTrue(leave.isFinishing());
    }

    @Test
    public void onlyAFlagOfOneEnablesANetworkAndAnEmptyOrMissingSourceKeepsTheModel() throws Exception {
        // Flag 2 for Facebook and 0 for AdMob: only exactly 1 enables a network, so everything
        // below stays empty.
        source(MODEL.replace("\"isfbEnable\":1", "\"isfbEnable\":2").replace("\"isAdmobEnable\":1", "\"isAdmobEnable\":0"));
        StartActivity launcher = launch();
        assertEquals(2, StartActivity.adModel.getIsfbEnable());
        assertNull(launcher.interstitialAd);
        assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.fl_adplaceholder_intro)).getChildCount());
        selvonor.secretdiarywithlock.mooddiary.activities.StartActivity main =
                open(selvonor.secretdiarywithlock.mooddiary.activities.StartActivity.class, null);
        assertNull(main.interstitialAd);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(0, ((ViewGroup) open(ExitActivity.class, null).findViewById(R.id.fl_adplaceholder)).getChildCount());

        AdModel before = StartActivity.adModel;
        // A blank file counts as no config, so the previous model stays instead of being replaced
        // by null.
        source(" \n");
        launch();
        assertSame(before, StartActivity.adModel);
        // The same holds for a path that does not exist.
        System.setProperty(RemoteConfig.SOURCE_PROPERTY, new File(folder.getRoot(), "missing.json").getPath());
        launch();
        assertSame(before, StartActivity.adModel);
    }

    @Test
    public void aNewNativeAdReplacesTheOldOneInsteadOfStacking() throws Exception {
        source(MODEL);
        launch();
        ExitActivity exit = open(ExitActivity.class, null);
        AdLoader first = ExitActivity.getNativeAd(exit);
        // A second loader with no error listener, loaded by hand to stand for a new ad arriving on
        // the same screen.
        AdLoader second = new AdLoader(exit, "native-2", new ExitAdLoadedListener(exit), null);
        second.loadAd(null);
        ViewGroup placeholder = exit.findViewById(R.id.fl_adplaceholder);
        // Still one child: the old view was removed, not stacked beside the new one.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("native-2", ((TextView) ((UnifiedNativeAdView) placeholder.getChildAt(0)).getHeadlineView()).getText().toString());
        assertNull("the old ad is destroyed", first.getHeadline());
        // The activity now stores the newer loader, so onDestroy releases that one.
        assertSame(second, ExitActivity.getNativeAd(exit));
    }
}
