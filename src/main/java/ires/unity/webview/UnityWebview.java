/*
 * Keeps one WebView overlay and its state in fields. Most public methods take an Activity and post
 * a helper Runnable to its UI thread, which creates, shows, hides, sends keys to or destroys the
 * view. Page status comes back through MyWebViewClient's m_isEnd and m_isError flags, and messages
 * come back through MyQueueManager's queue; the caller polls both. setInstance must run before
 * openURL, because it builds the layouts the view is added to.
 */
package ires.unity.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.concurrent.SynchronousQueue;

public class UnityWebview {
    /**
     * m_isEnd turns false when a page starts and true when it finishes or a main-frame error
     * occurs; m_isError is only ever set here and is cleared only by openURL or by a new client
     * from createClient.
     */
    public final class MyWebViewClient extends WebViewClient
    {
        public boolean m_isEnd = false;
        public boolean m_isError = false;

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            if(m_progressbar!=null)
                m_progressbar.setVisibility(View.INVISIBLE);

            // A finished page whose title is exactly "404 Not Found" or "403 Forbidden" counts as
            // an error; a null view or url marks both error and end.
            if(url!=null && view !=null){
                // 404 or 403
               if(view.getTitle()!=null){
                   if((view.getTitle()).equals("404 Not Found")){
                       m_isError = true;
                   }else if((view.getTitle()).equals("403 Forbidden")){
                       m_isError = true;
                   }
               }

                Log.d("UnityPluginActivity","onPageFinished - " + view.getTitle());
                m_isEnd = true;
            }
            else {
                m_isError = true;
                m_isEnd = true;

                Log.d("UnityPluginActivity","onPageFinished - " + "time out!!");
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            // The progress bar copies the web view's visibility, so a hidden view can load without
            // showing it.
            if(m_progressbar!=null)
                m_progressbar.setVisibility(view.getVisibility());

            Log.d("UnityPluginActivity","onPageStarted - " + url);
            m_isEnd = false;
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            Log.d("UnityPluginActivity","onReceivedError A - " + error.toString());
            // Only main-frame failures end the load; a failing subresource is only logged.
            if(error.getErrorCode() == ERROR_FILE_NOT_FOUND && request.isForMainFrame())
                m_isError = true;

            super.onReceivedError(view, request, error);
            if(request.isForMainFrame()) {
                m_isEnd = true;
                m_isError = true;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onReceivedError(WebView view, int errorCode, String message, String failingUrl)
        {
            // This older callback treats every error as the end of a failed load.
            Log.d("UnityPluginActivity","onReceivedError B - " + message);
            if(errorCode == ERROR_FILE_NOT_FOUND)
                m_isError = true;

            super.onReceivedError(view, errorCode, message, failingUrl);
            m_isEnd = true;
            m_isError = true;
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The base call cancels the failing request; this override only adds a log line.
            super.onReceivedSslError(view, handler, error);
            Log.d("UnityPluginActivity","onReceivedSslError - ");
        }
    }

    /**
     * Passes messages from page script and the close button to the poller. A SynchronousQueue
     * stores nothing, so put waits until getPollWebViewMessage polls, and poll returns null when
     * no sender is waiting.
     */
    public class MyQueueManager
    {
        public SynchronousQueue m_messageQueue;

        MyQueueManager()
        {
            m_messageQueue = new SynchronousQueue();
        }

        @JavascriptInterface
        public void pushMessage(String msg)
        {
            try
            {
                Log.d("WebView", msg);
                m_messageQueue.put(msg);
            }
            catch(Exception e)
            {
                Log.d("UnityPluginActivity", "Add Message Error - " + e.getMessage());
            }
        }
    }

    MyQueueManager m_queue = new MyQueueManager();

    ProgressBar m_progressbar = null;
    UnityWebview.MyWebViewClient m_client = new UnityWebview.MyWebViewClient();
    WebView m_webview = null;
    public static String javaScriptInterface = "UnityInterface";
    public FrameLayout m_frameLayout = null;
    public FrameLayout m_progressLayout = null;


    /**
     * Last requested position and size; posx and posy also give the margins InitViews reuses and
     * the values setOffset compares against.
     */
    int width;
    int height;
    int posx;
    int posy = 0;
    /**
     * Record the activity the layouts were last built for, as its hash code and task id; both
     * start at -1.
     */
    int currentActivityHashCode = -1;
    int currentActivityTaskID = -1;
    Button m_button = null;
    /**
     * True while the close button is attached to the frame layout; hide, show and destroy touch
     * the button only when it is set.
     */
    boolean button_flag = false;


    public static UnityWebview createObject()
    {
        UnityWebview obj = new UnityWebview();
        obj.m_webview = null;
        return obj;
    }

    public void clearWebViewCache(Activity a)
    {
        a.runOnUiThread(new ClearCacheRunnable(this));
    }

    /**
     * Posts destruction only when a view exists; the field stays non-null until the posted task
     * runs, so an openURL in between is ignored.
     */
    public void cloceURL(Activity a)
    {
        if(m_webview!=null)
        {
            a.runOnUiThread(new DestroyWebViewRunnable(this));
        }
    }

    public void createClient()
    {
        m_client = new UnityWebview.MyWebViewClient();
    }

    /**
     * Returns the message a sender is waiting to hand over, or null when none is waiting; each
     * call takes at most one message.
     */
    public String getPollWebViewMessage()
    {
        return (String)m_queue.m_messageQueue.poll();
    }

    public void hideView( boolean isHide, Activity a)
    {
        if(m_webview!=null)
        {
            a.runOnUiThread(new HideViewRunnable(this, isHide));
        }
    }

    /**
     * Without a client, a load counts as finished and free of errors.
     */
    public boolean isLoadEnd()
    {
        return (m_client==null)?true:m_client.m_isEnd;
    }

    public boolean isWebViewError() { return (m_client==null)?false:m_client.m_isError;}

    public void keyUpdate(final int keyCode, boolean isDown, Activity a)
    {
        a.runOnUiThread(new KeyEventRunnable(this, isDown, keyCode));
    }

    public void keyUpdateString(final String str, boolean isDown, Activity a)
    {
        a.runOnUiThread(new KeyStringRunnable(this, str));
    }

    /**
     * Calls loadUrl directly on the calling thread, unlike openURL2, which posts to the UI thread.
     */
    public void loadURL(final String url)
    {
        if(m_webview!=null)
            m_webview.loadUrl(url);
    }

    /**
     * Acts only when no view exists. The load flags are reset here, before posting, so isLoadEnd
     * already reads false when this returns.
     */
    public void openURL(final String url, final int x, final int y, final int width, final int height, final boolean withButton, Activity a)
    {
        if (m_webview==null)
        {
            this.width = width;
            this.height = height;
            posx = x;
            posy = y;

            m_client.m_isEnd = false;
            m_client.m_isError = false;

            a.runOnUiThread(new OpenWebViewRunnable(this,a,url,x,y,width,height,withButton));
        }
    }


    public void openURL2(final String url, Activity a)
    {
        if(m_webview!=null)
        {
            a.runOnUiThread(new LoadUrlRunnable(this,url));
        }
    }

    /**
     * Rebuilds the layouts only when the activity's hash code or task id differ from those stored
     * on the given instance, such as after the activity is recreated; the stored values are
     * updated before the rebuild is posted.
     */
    public void setInstance(Object instance, Activity a)
    {
        UnityWebview iObject = (UnityWebview)instance;

        Log.i("UnityWebviewPlugin", "a2.getTaskId() : " + a.getTaskId() + " " + iObject.currentActivityTaskID);
        Log.i("UnityWebviewPlugin", "a2.hashCode() : " + a.hashCode() + " " + iObject.currentActivityHashCode);

        if (iObject.currentActivityHashCode != a.hashCode() || iObject.currentActivityTaskID != a.getTaskId())
        {
            iObject.currentActivityHashCode = a.hashCode();
            iObject.currentActivityTaskID = a.getTaskId();

            a.runOnUiThread(new InitViews(this,a));
        }
    }

    public void setOffset(final int x, final int y, Activity a)
    {
        // Skips the post when the offset equals the stored position; new values also become the
        // margins that InitViews reuses.
        if (m_webview!=null && (posx!=x || posy!=y))
        {
            posx = x;
            posy = y;
            a.runOnUiThread(new SetOffsetRunnable(this,x,y));
        }
    }
}
