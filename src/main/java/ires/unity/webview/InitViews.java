/*
 * Rebuilds the overlay views for the current activity on the UI thread. It first detaches any old
 * web view, progress bar and layouts, then adds to the activity's content a new full-screen frame
 * layout for the web view and a second one for the progress bar. An existing web view is re-added
 * with the stored margins, so an open page carries over to the new activity. The close button is
 * created only when none exists and is kept across rebuilds.
 */
package ires.unity.webview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

final class InitViews implements Runnable
{
    final UnityWebview webview;
    final Activity activity;

    InitViews(UnityWebview owner, Activity a)
    {
        webview = owner;
        activity = a;
    }

    public final void run()
    {
        // Old views must leave their parents first, because adding a view that still has a parent
        // throws, and that would break re-adding the web view below.
        if(webview.m_frameLayout!=null && webview.m_webview!=null)
            webview.m_frameLayout.removeView(webview.m_webview);
        if(webview.m_progressLayout!=null && webview.m_progressbar!=null)
            webview.m_progressLayout.removeView(webview.m_progressbar);
        if(webview.m_frameLayout!=null && webview.m_frameLayout.getParent()!=null)
            ((ViewGroup)webview.m_frameLayout.getParent()).removeView(webview.m_frameLayout);
        if(webview.m_progressLayout!=null && webview.m_progressLayout.getParent()!=null)
            ((ViewGroup)webview.m_progressLayout.getParent()).removeView(webview.m_progressLayout);
        // Clearing these makes the null checks below succeed, so both layouts and the progress bar
        // are recreated on every run.
        webview.m_frameLayout = null;
        webview.m_progressLayout = null;
        webview.m_progressbar = null;

        if(webview.m_frameLayout == null)
        {
            webview.m_frameLayout = new FrameLayout(activity);
            activity.addContentView(webview.m_frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            webview.m_frameLayout.setFocusable(true);
            webview.m_frameLayout.setFocusableInTouchMode(true);
            webview.m_frameLayout.requestFocus();
        }

        if(webview.m_progressLayout == null)
        {
            webview.m_progressLayout = new FrameLayout(activity);
            activity.addContentView(webview.m_progressLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            webview.m_progressLayout.setVisibility(FrameLayout.VISIBLE);
        }

        if(webview.m_progressbar == null)
        {
            // Starts hidden; OpenWebViewRunnable and the client's page-start callback make it
            // visible.
            webview.m_progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            webview.m_progressbar.setVisibility(View.INVISIBLE);
            webview.m_progressLayout.addView(webview.m_progressbar);
        }

        if(webview.m_button == null) {

            webview.m_button = new Button(activity);
            // The drawable is looked up by name at run time, so a missing resource gives id 0 and
            // no background rather than a build error.
            webview.m_button.setBackgroundResource(activity.getResources().getIdentifier("return_button", "drawable",activity.getPackageName()));
            webview.m_button.setOnClickListener(new CloseClickListener(this));
        }

        if(webview.m_webview != null)
        {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
            l.setMargins(webview.posx, webview.posy, webview.posx, webview.posy);
            webview.m_frameLayout.addView(webview.m_webview, l);
            // Offsets the progress layout to the view's centre less 50; for example, posx 100 and
            // width 600 give 100 + 300 - 50 = 350 on each side.
            int x = webview.posx + webview.width/2 - 50;
            int y = webview.posy + webview.height/2 - 50;
            FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
            l2.setMargins(x, y, x, y);
            webview.m_progressLayout.setLayoutParams(l2);
            webview.m_webview.setFocusable(true);
            webview.m_webview.setFocusableInTouchMode(true);
        }
    }
}
