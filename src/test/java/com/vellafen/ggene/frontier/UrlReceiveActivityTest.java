/*
 * Checks that a browsable link with the app's scheme opens UrlReceiveActivity. That activity
 * stores the latest link in shared preferences, hands it to UnityActivity and then finishes.
 */
package com.vellafen.ggene.frontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// A link with the app's scheme reaches the game.
@RunWith(RobolectricTestRunner.class)
public class UrlReceiveActivityTest {
    @Test
    public void latestLinkIsStoredAndHandedToTheGame() {
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse("ggenefrontier://friend?id=111"));
        first.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(first, 0);
        // The manifest must route a browsable VIEW with this scheme to the receiving activity.
        assertEquals(UrlReceiveActivity.class.getName(), target.activityInfo.name);

        ActivityController<UrlReceiveActivity> controller = Robolectric.buildActivity(UrlReceiveActivity.class, first).setup();
        // a second link reaches the running (singleTask) activity before it hands on
        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("ggenefrontier://friend?id=222"));
        controller.pause().newIntent(second).resume();
        // Runs main-looper work that falls due within 10 ms, which the hand-on checked below
        // needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.vellafen.ggene.frontier", 0);
        // The value under the scheme's key is 1 after both links.
        assertEquals(1, prefs.getInt("ggenefrontier", 0));
        // Only the later link is kept.
        assertEquals("ggenefrontier://friend?id=222", prefs.getString("ggenefrontier_friend", null));

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), started.getComponent().getClassName());
        // The game activity gets the later link's data and the VIEW action, and the receiving
        // activity finishes.
        assertEquals(second.getData(), started.getData());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(controller.get().isFinishing());
    }
}
