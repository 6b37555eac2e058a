/*
 * Shows or hides the web view and its frame layout on the UI thread, and does nothing when no view
 * exists.
 */
package ires.unity.webview;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

final class HideViewRunnable implements Runnable
{
    final UnityWebview webview;
    final boolean hide;

    HideViewRunnable(UnityWebview owner, boolean isHide)
    {
        webview = owner;
        hide = isHide;
    }

    public final void run()
    {
        if(webview.m_webview!=null)
        {
            try
            {
                // Hiding uses GONE, so the views take no layout space, and it also hides the
                // progress bar and button; the frame layout is null-checked because only InitViews
                // creates it.
                if(hide)
                {
                    if(webview.m_frameLayout!=null)
                        webview.m_frameLayout.setVisibility(FrameLayout.GONE);
                    webview.m_webview.setVisibility(View.GONE);
                    webview.m_progressbar.setVisibility(View.GONE);
                    webview.m_button.setVisibility(View.GONE);
                    Log.d("UnityWebviewPlugin", "hideView true");
                } else
                {
                    // Showing gives focus back to the frame and web view so key input reaches the
                    // page; the progress bar stays hidden, and the button returns only when
                    // button_flag says it is attached.
                    if(webview.m_frameLayout!=null){
                        webview.m_frameLayout.setVisibility(FrameLayout.VISIBLE);
                        webview.m_frameLayout.requestFocus();
                    }
                    webview.m_webview.setVisibility(View.VISIBLE);
                    webview.m_webview.requestFocus();
                    if(webview.button_flag) {webview.m_button.setVisibility(View.VISIBLE);}
                    Log.d("UnityWebviewPlugin", "hideView false");
                }
            }
            catch(Exception e)
            {
                Log.d("UnityTestActivity", e.toString());
            }
        }
    }
}
