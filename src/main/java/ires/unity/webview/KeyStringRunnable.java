/*
 * Delivers a whole string to the web view as a single key event on the UI thread, skips the call
 * when no view exists and logs exceptions.
 */
package ires.unity.webview;

import android.util.Log;
import android.view.KeyEvent;

final class KeyStringRunnable implements Runnable
{
    final UnityWebview webview;
    final String text;

    KeyStringRunnable(UnityWebview owner, String s)
    {
        webview = owner;
        text = s;
    }

    public final void run()
    {
        try
        {
            if(webview.m_webview != null)
            {
                // This constructor makes an ACTION_MULTIPLE event that carries the characters
                // instead of a key code.
                KeyEvent ev = new KeyEvent(System.currentTimeMillis(), text, 0, 0);
                webview.m_webview.dispatchKeyEvent(ev);
            }
        }
        catch(Exception e)
        {
            Log.d("UnityTestActivity", e.toString());
        }
    }
}
