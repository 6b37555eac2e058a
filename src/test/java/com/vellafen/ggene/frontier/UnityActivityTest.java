/*
 * Starts UnityActivity from the package's launch intent under Robolectric and checks its device
 * calls against shadowed Android services. Each test first sets the device state through the
 * package manager, settings, wifi, telephony or account shadows. It then reads that state back
 * through the activity's methods, so a result that ignored the device would fail.
 */
package com.vellafen.ggene.frontier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

// The game activity's start and its device bridge.
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    Intent launch;
    UnityActivity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the start takes the same
        // path as a tap on the app icon.
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(UnityActivity.class, launch).setup().get();
    }

    @Test
    public void launcherIntentStartsTheGameActivity() {
        assertEquals(UnityActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // A shown decor view means the window was attached during the full setup lifecycle.
        assertTrue(activity.getWindow().getDecorView().isShown());
    }

    @Test
    public void installedAppIsFoundAndMissingOneIsNot() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        // Registers the package so that the package manager reports it as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
        // onCreata and isApplcation both report whether a package is installed: true here, and
        // false for the unknown one.
        assertTrue(activity.onCreata("com.other.app"));
        assertTrue(activity.isApplcation("com.other.app"));
        assertFalse(activity.onCreata("com.missing.app"));
        assertFalse(activity.isApplcation("com.missing.app"));
    }

    @Test
    public void openApplacationStartsAnInstalledAppOnly() {
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter gives the other app a launch intent, and without it the package
        // manager has none for it.
        shadowOf(pm).addIntentFilterForActivity(other, filter);

        assertTrue(activity.openApplacation("com.other.app"));
        // The started intent is taken off the queue here, so the null below shows that the missing
        // app started nothing.
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
        assertFalse(activity.openApplacation("com.missing.app"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceIdentityComesFromTheDevice() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        // The MAC address is served through the wifi manager's connection info.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        assertEquals("9774d56d682e549c", activity.getAndroidID());
        assertEquals("02:11:22:33:44:55", activity.getWifiMac());
    }

    @Test
    public void deviceStateFollowsWifiSimAndAccounts() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // With wifi off, no SIM and no accounts, all three checks are false.
        wifi.setWifiEnabled(false);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(activity.isWifiState());
        assertFalse(activity.isSimCord());
        assertFalse(activity.isAccount());

        wifi.setWifiEnabled(true);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // One account of type com.google is enough for isAccount to be true.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        assertTrue(activity.isWifiState());
        assertTrue(activity.isSimCord());
        assertTrue(activity.isAccount());

        // a locked SIM is still a SIM
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertTrue(activity.isSimCord());
    }
}
