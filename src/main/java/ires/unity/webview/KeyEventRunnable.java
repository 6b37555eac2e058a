/*
 * Sends one key event with the given key code to the web view on the UI thread, ignores the call
 * when no view exists and logs exceptions.
 */
package ires.unity.webview;

import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

final class KeyEventRunnable implements Runnable
{
    final UnityWebview webview;
    final boolean keyDown;
    final int keyCode;

    KeyEventRunnable(UnityWebview owner, boolean down, int code)
    {
        webview = owner;
        keyDown = down;
        keyCode = code;
    }

    public final void run()
    {
        try
        {
            if(webview.m_webview!=null)
            {
                // A press builds a timestamped ACTION_DOWN event with repeat count 1 and meta
                // state 65; the other branch also builds an ACTION_DOWN event, but without times
                // or meta state.
                if(keyDown)
                {
                    long time = SystemClock.uptimeMillis();
                    KeyEvent ev = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 1, 65);
                    webview.m_webview.dispatchKeyEvent(ev);
                } else
                {
                    KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                    webview.m_webview.dispatchKeyEvent(ev);
                }
            }
        }
        catch(Exception e)
        {
            Log.d("UnityTestActivity", e.toString());
        }
    }
}
