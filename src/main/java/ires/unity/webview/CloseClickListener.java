/*
 * Handles taps on the close button by queueing the message "closeWebView" for
 * getPollWebViewMessage to pick up.
 */
package ires.unity.webview;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final InitViews initViews;

    CloseClickListener(InitViews owner)
    {
        initViews = owner;
    }

    public final void onClick(View v)
    {
        initViews.webview.m_queue.pushMessage("closeWebView");
    }
}
