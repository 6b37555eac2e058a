/*
 * Drives UnityWebview, the web overlay that the game opens over UnityActivity. setUp opens one
 * page at an offset of 10, 20 with the close button on. Tests then feed load events to the view's
 * WebViewClient by hand and read the flags the game polls. Messages from the page's script and
 * from the close button reach the game through a queue read with getPollWebViewMessage, which
 * pushAndPoll drains from a second thread.
 */
package ires.unity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellafen.ggene.frontier.UnityActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The web view overlay as the game drives it. Robolectric's web view stands for the browser
// engine; the page's load events are given to the view's WebViewClient as the engine would.
@RunWith(RobolectricTestRunner.class)
public class UnityWebviewTest {
    static final String URL = "https://news.example.com/notice";
    UnityActivity activity;
    UnityWebview obj;
    WebView webview;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        obj = UnityWebview.createObject();
        obj.setInstance(obj, activity);
        obj.openURL(URL, 10, 20, 720, 480, true, activity);
        webview = obj.m_webview;
    }

    @Test
    public void openURLLaysTheWebViewOverTheGameAndFollowsTheLoad() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay frame sits in the activity's content view and holds both the web view and
        // the close button.
        assertSame(content, obj.m_frameLayout.getParent());
        assertSame(obj.m_frameLayout, webview.getParent());
        assertSame(obj.m_frameLayout, obj.m_button.getParent());
        assertEquals(View.VISIBLE, obj.m_button.getVisibility());
        assertEquals(URL, shadowOf(webview).getLastLoadedUrl());

        WebViewClient client = shadowOf(webview).getWebViewClient();
        client.onPageStarted(webview, URL, null);
        // A started load clears the load-end flag until the page finishes.
        assertFalse(obj.isLoadEnd());
        client.onPageFinished(webview, URL);
        assertTrue(obj.isLoadEnd());
        assertFalse(obj.isWebViewError());

        client.onPageStarted(webview, URL, null);
        // An error on a sub-resource, here an image, does not mark the page as failed.
        client.onReceivedError(webview, new ImageRequest(), new HostLookupError());
        client.onPageFinished(webview, URL);
        assertFalse(obj.isWebViewError());

        client.onPageStarted(webview, URL, null);
        // A page whose title reads 404 Not Found when it finishes counts as an error even though
        // it loaded.
        shadowOf(webview).pushEntryToHistory("404 Not Found"); // the shadow's title is its current entry
        client.onPageFinished(webview, URL);
        assertTrue(obj.isLoadEnd());
        assertTrue(obj.isWebViewError());

        UnityWebview other = UnityWebview.createObject();
        other.setInstance(other, activity);
        // Opened with false, the overlay has no close button attached.
        other.openURL(URL, 0, 0, 720, 480, false, activity);
        assertNull(other.m_button.getParent());
        // The older error callback, which takes an error code, ends the load and marks it failed
        // at once, with no onPageFinished.
        shadowOf(other.m_webview).getWebViewClient().onReceivedError(other.m_webview, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertTrue(other.isLoadEnd());
        assertTrue(other.isWebViewError());
    }

    // an image on the page whose host can't be found
    static class ImageRequest implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse("https://img.example.com/banner.png"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }

    /**
     * An error with the host-lookup code, as a missing image host gives.
     */
    static class HostLookupError extends WebResourceError {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    }

    @Test
    public void openURL2AndLoadURLNavigate() {
        obj.openURL2("https://news.example.com/page2", activity);
        // openURL2 and loadURL both load into the same web view that openURL created.
        assertEquals("https://news.example.com/page2", shadowOf(webview).getLastLoadedUrl());
        obj.loadURL("https://news.example.com/page3");
        assertEquals("https://news.example.com/page3", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void hideShowAndOffset() {
        // Hiding sets the web view, the frame and the button to GONE together, and showing sets
        // all three back to VISIBLE.
        obj.hideView(true, activity);
        assertEquals(View.GONE, webview.getVisibility());
        assertEquals(View.GONE, obj.m_frameLayout.getVisibility());
        assertEquals(View.GONE, obj.m_button.getVisibility());
        obj.hideView(false, activity);
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals(View.VISIBLE, obj.m_frameLayout.getVisibility());
        assertEquals(View.VISIBLE, obj.m_button.getVisibility());

        // The offset is applied as the frame's left and top padding.
        obj.setOffset(30, 40, activity);
        assertEquals(30, obj.m_frameLayout.getPaddingLeft());
        assertEquals(40, obj.m_frameLayout.getPaddingTop());
        obj.setOffset(10, 20, activity); // back where it was opened
        assertEquals(10, obj.m_frameLayout.getPaddingLeft());
        assertEquals(20, obj.m_frameLayout.getPaddingTop());
    }

    @Test
    public void keysReachTheWebView() {
        // Robolectric's engine drops key events: a web view that records them stands for the page
        List<KeyEvent> keys = new ArrayList<KeyEvent>();
        // The swap works because keyUpdate reads m_webview at call time, and returning add's
        // result reports each key as handled.
        obj.m_webview = new WebView(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return keys.add(event);
            }
        };
        // The true flag sends the key with shift held.
        obj.keyUpdate(KeyEvent.KEYCODE_A, true, activity);
        // A string goes as one event carrying its characters rather than as key codes.
        obj.keyUpdateString("hi", true, activity);
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_A, keys.get(0).getKeyCode());
        assertTrue(keys.get(0).isShiftPressed());
        assertEquals("hi", keys.get(1).getCharacters());
    }

    // The queue is synchronous: a push waits for the game's thread to poll, so poll from another thread,
    // and interrupt the push if nothing comes within the bound.
    String pushAndPoll(Runnable push) throws Exception {
        Thread pusher = Thread.currentThread();
        FutureTask<String> poller = new FutureTask<String>(() -> {
            // Polls every 5 ms for at most 5 seconds.
            long end = System.nanoTime() + 5_000_000_000L;
            String msg;
            while ((msg = obj.getPollWebViewMessage()) == null && System.nanoTime() < end) Thread.sleep(5);
            // Interrupts the pushing thread when nothing arrived, so a blocked push fails instead
            // of hanging.
            if (msg == null) pusher.interrupt();
            return msg;
        });
        new Thread(poller).start();
        push.run();
        return poller.get();
    }

    @Test
    public void pageMessagesAndCloseButtonReachTheGame() throws Exception {
        // Nothing is queued before the page or the button sends anything.
        assertNull(obj.getPollWebViewMessage());
        // Page scripts see the bridge as UnityInterface, and pushMessage must carry
        // @JavascriptInterface for them to reach it.
        Object bridge = shadowOf(webview).getJavascriptInterface("UnityInterface");
        Method push = bridge.getClass().getMethod("pushMessage", String.class);
        assertNotNull(push.getAnnotation(JavascriptInterface.class));

        assertEquals("reward:gem", pushAndPoll(() -> {
            try {
                push.invoke(bridge, "reward:gem");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }));
        // Tapping the close button queues closeWebView for the game.
        assertEquals("closeWebView", pushAndPoll(() -> obj.m_button.performClick()));
    }

    @Test
    public void closeAndClearCache() {
        obj.clearWebViewCache(activity);
        // clearWebViewCache reaches the web view's cache.
        assertTrue(shadowOf(webview).wasClearCacheCalled());

        // Closing destroys the web view, drops the reference and takes both the view and the
        // button out of the layout.
        obj.cloceURL(activity);
        assertNull(obj.m_webview);
        assertTrue(shadowOf(webview).wasDestroyCalled());
        assertNull(webview.getParent());
        assertNull(obj.m_button.getParent());
    }
}
