/*
 * Shifts the frame layout's content on the UI thread, with the offset as left and top padding and
 * its negatives as right and bottom padding.
 */
package ires.unity.webview;

final class SetOffsetRunnable implements Runnable
{
    final UnityWebview webview;
    final int x;
    final int y;

    SetOffsetRunnable(UnityWebview owner, int offsetX, int offsetY)
    {
        webview = owner;
        x = offsetX;
        y = offsetY;
    }

    public final void run()
    {
        webview.m_frameLayout.setPadding(x, y, -x, -y);
    }
}
