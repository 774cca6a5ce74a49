/*
 * Robolectric tests that run the SimPuzzle activity through its lifecycle with an
 * ActivityController and then inspect its Cordova web view through Robolectric shadows. They check
 * the start page, the script interface and its API-level gate, the background colour, the scale
 * set on first focus, back-press handling and teardown. The DeviceWebView shadow is installed only
 * for the scaling test, because that test needs a web view with a real size and a record of the
 * scale it was given.
 */
package pl.pridanix.simpuzzle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class SimPuzzleTest {

    /** Does the device's part that Robolectric's WebView leaves out: it keeps its frame and its initial scale. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @RealObject WebView realWebView;
        /**
         * Stays 0 until the activity calls setInitialScale, so a 0 here means no scale was ever
         * set.
         */
        int initialScale;

        @Implementation
        protected void setInitialScale(int scale) {
            initialScale = scale;
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Runs View's own setFrame on the real object, so layout gives the view a width and
            // height; without this the view keeps a zero size and the scaling test fails its
            // longSide > 0 check.
            return reflector(ViewFrame.class, realWebView).setFrame(left, top, right, bottom);
        }
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * JUnit makes a new test instance for each test method, so every test starts from a fresh,
     * not-yet-created activity; setup() then takes it through create, start and resume.
     */
    private final ActivityController<SimPuzzle> controller = Robolectric.buildActivity(SimPuzzle.class);

    /** Cordova gives its web view the id 100. */
    private static CordovaWebView webView(SimPuzzle activity) {
        return activity.findViewById(100);
    }

    @Test
    public void startLoadsTheStartPageWithTheActivityAsItsScriptInterface() {
        SimPuzzle activity = controller.setup().get();
        ShadowWebView web = shadowOf(webView(activity));

        assertEquals("file:///android_asset/www/index.html", web.getLastLoadedUrl());
        assertSame(activity, web.getJavascriptInterface("android"));
        assertEquals(Color.TRANSPARENT, web.getBackgroundColor());
    }

    @Test
    public void belowApi17ScriptsGetNoHandleOnTheActivity() {
        // Set before setup() so that onCreate already reads the faked level 16.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        SimPuzzle activity = controller.setup().get();
        ShadowWebView web = shadowOf(webView(activity));

        assertEquals("file:///android_asset/www/index.html", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("android"));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land", shadows = DeviceWebView.class)
    public void firstFocusScalesTheDesignToTheWebViewAndReloadsOnce() {
        SimPuzzle activity = controller.setup().get();
        // Running the main looper for 10 ms lets posted layout work finish, so the web view has
        // its frame before focus arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        CordovaWebView view = webView(activity);
        DeviceWebView web = (DeviceWebView) shadowOf(view);
        // The baseline is taken after setup, so only reloads caused by the focus change are
        // counted.
        int reloads = web.getReloadInvocations();

        activity.onWindowFocusChanged(true);
        int longSide = Math.max(view.getWidth(), view.getHeight());
        int shortSide = Math.min(view.getWidth(), view.getHeight());
        assertTrue(longSide > 0);
        // The sides are compared long to long and short to short, so orientation does not matter;
        // for an 800 by 480 view, min(480/640*100 = 75, 800/960*100 = 83.3) rounds up to 75.
        assertEquals((int) Math.ceil(Math.min(shortSide / 640f * 100, longSide / 960f * 100)), web.initialScale);
        assertEquals(reloads + 1, web.getReloadInvocations());

        // Losing focus and gaining it again must not reload a second time; only the first focus
        // does.
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void firstBackClosesTheInterstitialAndTheNextFinishes() {
        SimPuzzle activity = controller.setup().get();

        activity.onBackPressed();
        // The first press must be consumed without closing the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyTearsTheWebViewDown() {
        SimPuzzle activity = controller.setup().get();
        ShadowWebView web = shadowOf(webView(activity));

        // Teardown is driven in lifecycle order; a last loaded URL of about:blank shows that the
        // web view was navigated away while being torn down.
        controller.pause().stop().destroy();

        assertEquals("about:blank", web.getLastLoadedUrl());
    }
}
