/*
 * Loads a new address into the already open web view on the UI thread; openURL2 checks that the
 * view exists before posting this.
 */
package ires.unity.webview;

final class LoadUrlRunnable implements Runnable
{
    final UnityWebview webview;
    final String url;

    LoadUrlRunnable(UnityWebview owner, String str)
    {
        webview = owner;
        url = str;
    }

    public final void run()
    {
        webview.m_webview.loadUrl(url);
    }
}
