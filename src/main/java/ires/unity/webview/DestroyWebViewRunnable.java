/*
 * Tears down the open web view on the UI thread by detaching it, clearing its form data, history
 * and cache, and destroying it, then hides the progress bar and button.
 */
package ires.unity.webview;

import android.view.View;

final class DestroyWebViewRunnable implements Runnable
{
    final UnityWebview webview;

    DestroyWebViewRunnable(UnityWebview owner)
    {
        webview = owner;
    }

    public final void run()
    {
        webview.m_frameLayout.removeView(webview.m_webview);
        webview.m_webview.clearFormData();
        webview.m_webview.clearHistory();
        webview.m_webview.clearCache(true);
        webview.m_webview.destroy();
        // Nulling the field is what lets openURL, which checks for null, build a fresh view later.
        webview.m_webview = null;
        if(webview.button_flag) {
            webview.m_frameLayout.removeView(webview.m_button);
            webview.button_flag = false;
        }
        webview.m_progressbar.setVisibility(View.INVISIBLE);
        webview.m_button.setVisibility(View.INVISIBLE);
    }
}
