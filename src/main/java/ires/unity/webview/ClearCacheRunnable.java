/*
 * Clears the shared WebView's cache, disk files included, on the UI thread; it does nothing when
 * no view is open and logs any exception instead of throwing.
 */
package ires.unity.webview;

import android.util.Log;

final class ClearCacheRunnable implements Runnable
{
    final UnityWebview webview;
    ClearCacheRunnable(UnityWebview owner)
    {
        webview = owner;
    }

    public final void run()
    {
        try
        {
            if(webview.m_webview!=null)
            {
                webview.m_webview.clearCache(true);
            }
        }
        catch(Exception e)
        {
            Log.d("UnityTestActivity", e.toString());
        }
    }
}
