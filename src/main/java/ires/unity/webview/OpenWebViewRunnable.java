/*
 * Creates and configures the web view on the UI thread, starts loading the requested address and
 * adds the view to the frame layout that InitViews built, so setInstance has to run first. It then
 * centres and shows the progress bar and, when asked, places a close button scaled to the view
 * size. The shared client and JavaScript bridge are attached here, so page callbacks update the
 * load flags and page script can call pushMessage.
 */
package ires.unity.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

final class OpenWebViewRunnable implements Runnable
{
    final UnityWebview webview;
    final Activity activity;
    final String url;
    final int x;
    final int y;
    final int width;
    final int height;
    final boolean withButton;
    OpenWebViewRunnable(UnityWebview owner, Activity a, String str, int xPos, int yPos, int viewWidth, int viewHeight, boolean btn)
    {
        webview = owner;
        activity = a;
        url = str;
        x = xPos;
        y = yPos;
        width = viewWidth;
        height = viewHeight;
        withButton = btn;
    }

    public final void run()
    {
        webview.m_webview = new WebView(activity);

        // Hardware layers are turned on only from KitKat onward; older systems keep the default
        // layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webview.m_webview.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        webview.m_webview.getSettings().setLoadsImagesAutomatically(true);
        webview.m_webview.getSettings().setJavaScriptEnabled(true);
        webview.m_webview.getSettings().setBuiltInZoomControls(false);
        webview.m_webview.getSettings().setSupportZoom(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            webview.m_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webview.m_webview.getSettings().setDomStorageEnabled(true);
        webview.m_webview.getSettings().setAppCacheEnabled(true);
        webview.m_webview.getSettings().setAllowFileAccess(true);
        webview.m_webview.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webview.m_webview.setVerticalScrollbarOverlay(true);
        }

        // Attaching these before loadUrl means the first page's start, finish and error callbacks
        // already reach the shared flags.
        webview.m_webview.setWebViewClient(webview.m_client);
        webview.m_webview.addJavascriptInterface(webview.m_queue, webview.javaScriptInterface);
        webview.m_webview.loadUrl(url);
        webview.m_webview.setBackgroundColor( Color.BLACK );

        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        webview.m_frameLayout.addView(webview.m_webview, l);
        l.setMargins(x, y, x, y);
        webview.m_webview.setFocusable(true);
        webview.m_webview.setFocusableInTouchMode(true);
        webview.m_webview.requestFocus();
        webview.m_webview.requestFocusFromTouch();
        // Uses the same centring as InitViews: x 100 and width 600 give posx 350.
        int posx = x + width/2 - 50;
        int posy = y + height/2 - 50;
        FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        l2.setMargins(posx, posy, posx, posy);
        webview.m_progressLayout.setLayoutParams(l2);
        webview.m_progressbar.setVisibility(View.VISIBLE);

        if(withButton) {
            webview.button_flag = true;
            // Button size and position scale linearly with the view; for a 1440 by 960 view the
            // button is 178 by 76, with its left edge at x + 1240 and its top at y + 24.
            float imgWidth = 89.0f * (width / 720.0f);
            float imgHeight = 38.0f * (height / 480.0f);
            float imgPosx = 620.0f * (width / 720.0f);
            float imgPosy = 12.0f * (height / 480.0f);

            FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams((int)imgWidth, (int)imgHeight);
            l3.leftMargin = x + (int)imgPosx;
            l3.topMargin = y + (int)imgPosy;
            webview.m_frameLayout.addView(webview.m_button, l3);

            webview.m_button.setVisibility(View.VISIBLE);
        }
    }
}
