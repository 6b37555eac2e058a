/*
 * Bridges a Unity game to Android services: Unity calls the public methods to probe the device
 * (installed packages, Wi-Fi, SIM, accounts, IDs), to launch other apps, to run in-app billing
 * through IabHelper, and to post or schedule local notifications. Billing results go back to Unity
 * as UnitySendMessage strings of the form "Key:value". They are sent to the object and method
 * stored by setPurchaseEndCallToUnityMethod, so that call has to come first. Successful purchases,
 * and owned items found by an inventory query, wait in m_tempPurchase until Unity drains them with
 * getPurchaseData and consumes each one with onConsume. Scheduled alarms are kept in a static list
 * so that onStart and onDestroy can cancel them along with any notifications already shown.
 */
package com.vellafen.ggene.frontier;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONException;

public class UnityActivity extends UnityPlayerActivity {

    static final String TAG = "TrivialDrive";
    /**
     * Target GameObject and method for every billing message sent to Unity. They stay empty until
     * setPurchaseEndCallToUnityMethod sets them, and being static they persist for the life of the
     * process.
     */
    static String m_unityObjectName = "";
    static String m_unityCallName = "";
    /**
     * Every alarm scheduled by sendNotificationLocalAlarm, kept so canselNotificationLocalAll can
     * cancel it later. Being static, the list is shared by all instances of this activity in the
     * process.
     */
    static ArrayList<PendingIntent> PendingIntentList = new ArrayList<PendingIntent>();

    // Android側課金処理前に呼び出し
    IabHelper mHelper = null;
    static final int RC_REQUEST = 10001; // 購入時に使うリクエストコード

    /**
     * First-in, first-out queue of purchases waiting to be delivered to Unity. The purchase and
     * inventory listeners fill it, getPurchaseData removes one entry per call, and exitSystem and
     * onDestroy empty it.
     */
    Vector<Purchase> m_tempPurchase = new Vector<Purchase>();

    public Activity getActivity() {
        return UnityActivity.this;
    }

    /**
     * Only the debug variant writes to logcat. TempLoge, TempLogw and TempLogi have empty bodies,
     * so messages from complain and every TempLogi trace are dropped.
     */
    public static void TempLogd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void TempLoge(String tag, String msg) {
    }

    public static void TempLogw(String tag, String msg) {
    }

    public static void TempLogi(String tag, String msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TempLogd(TAG, "onCreate Activity.");
    }

    // ############## native message ↓ #################
    public boolean onCreata(String str) {
        // Returns true when a package named str is installed. getApplicationInfo throws
        // NameNotFoundException for an unknown package, and any other exception also leaves the
        // result false.
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo(str, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            TempLogd(TAG, e.toString());
        } catch ( Exception e) {
            TempLogd(TAG, e.toString());
        }
        return installed;
    }

    public String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //===========================================================
    // WiFi #Mac
    //===========================================================
    public String getWifiMac() {
        WifiManager manager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    //===========================================================
    // WiFi STATE
    //===========================================================
    public boolean isWifiState() {
        // True only for WIFI_STATE_ENABLED; the enabling, disabling, disabled and unknown states
        // all give false. This reports whether the Wi-Fi radio is on, not whether a network is
        // connected.
        boolean wifiState = false;
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        int wifistate = wifiManager.getWifiState();
        switch(wifistate){
            case WifiManager.WIFI_STATE_ENABLED:
                // WiFi使用可能
                wifiState = true;
                break;
            default: break;
        }
        return  wifiState;
    }

    //===========================================================
    // 課金関連初期化処理
    //===========================================================
    // これから購入できるアイテムをサーバーから取得
    public void getPurchaseInventory(){
        // Needs a helper created by initPurchaseSystem whose setup has finished. The result
        // arrives in the inventory listener, which queues owned items and then sends WaitEnd: to
        // Unity.
        mHelper.queryInventoryAsync(false, createQueryInventoryFinishedListener());
    }

    public void initPurchaseSystem() {
        // Builds and starts the helper only when none exists. After exitSystem or onDestroy set
        // mHelper to null, the next call creates a fresh helper.
        if ( mHelper == null) {
            // Create the helper, passing it our context and the public key to verify signatures with
            TempLogd(TAG, "Creating IAB helper.");

            mHelper = new IabHelper(this, "nodata" );
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);


            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            TempLogd(TAG, "Starting setup.");
            // Setup runs asynchronously. On failure Unity receives WaitEnd: so it can stop
            // waiting. On success an inventory query starts at once, so items owned from earlier
            // sessions are queued before Unity is told to stop waiting.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    TempLogd(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "WaitEnd:");
                        return;
                    }
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    TempLogd(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(false, createQueryInventoryFinishedListener());
                }
            });
        }
    }


    //===========================================================
    //  Application インストールチェック
    //===========================================================
    public boolean isApplcation(String packageName) {
        // パッケージマネージャを取得
        PackageManager pm = getApplicationContext().getPackageManager();
        // Same check as onCreata, but through getPackageInfo. Only NameNotFoundException is
        // caught; any other exception reaches the caller.
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app_installed;
    }

    //===========================================================
    //  Application起動
    //===========================================================
    public boolean openApplacation( String packageName ) {
        boolean flag = false;
        // Any exception thrown while resolving or starting the package's launch intent makes the
        // method return false instead of throwing.
        try {
            // パッケージマネージャを取得
            PackageManager pm = getPackageManager();
            // パッケージ名から起動
            Intent i = pm.getLaunchIntentForPackage(packageName);
            // Intent を スタートアクティビティで 発行
            startActivity(i);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    //===========================================================
    //  Account存在チェック（メッセージ通知）
    //===========================================================
    public boolean isAccount() {
        boolean account = false;
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccounts();
        // True when AccountManager lists at least one account of any type. Each account's name and
        // type are passed to TempLogi, which drops them.
        if (accounts != null && accounts.length != 0) {
            for (int i = 0; i < accounts.length; i++) {
                TempLogi("Accounts", accounts[i].name + " : " + accounts[i].type);
            }
            account = true;
        }
        return account;
    }

    //===========================================================
    //  終了処理
    //===========================================================
    public void exitSystem() {
        // Releases the billing helper and drops all queued purchases, so a later
        // initPurchaseSystem starts with a new helper and an empty queue.
        if ( mHelper != null ) {
            mHelper.dispose();
        }
        mHelper = null;
        m_tempPurchase.clear();
    }

    public boolean isPurchaseDataEmpty() {
        TempLogi(TAG, "size : " + m_tempPurchase.size() + " isEmpty " + m_tempPurchase.isEmpty());
        return m_tempPurchase.isEmpty();
    }

    /**
     * Removes and returns the oldest queued purchase, or returns null when the queue is empty. It
     * is typed as Object so Unity can hold it and pass it back to onConsume and the getPurchase
     * accessors, which cast it to Purchase.
     */
    public Object getPurchaseData() {
        TempLogi(TAG, "size : " + m_tempPurchase.size() + " isEmpty " + m_tempPurchase.isEmpty());
        Purchase purchase = null;
        if ( m_tempPurchase.isEmpty() == false ){
            purchase = m_tempPurchase.get(0);
            m_tempPurchase.remove(0);
        }
        return purchase;
    }

    /**
     * Call this before any billing method, because every UnitySendMessage in this class is
     * addressed with these two values.
     */
    public void setPurchaseEndCallToUnityMethod(String name, String method) {
        m_unityObjectName = name;
        m_unityCallName = method;
    }

    //===========================================================
    //  課金処理の開始＋課金購入画面表示（Unity側Callback）
    //===========================================================
    public void onPurchase(String item, String txid) {
        TempLogi(TAG, txid);
        // Opens the store purchase screen for SKU item, with txid as the extra data argument. The
        // outcome comes back through onActivityResult and the purchase-finished listener.
        mHelper.launchPurchaseFlow(this, item, RC_REQUEST, createOnIabPurchaseFinishedListener(), txid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) //오버라이드 하려면 부모의 매서드를 따라가야
    {
        // Every exception is caught here, including the one raised when mHelper was never created,
        // and passed to TempLoge, which drops it.
        try {
            TempLogd(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            TempLogd(TAG, "[onActivityResult] data : " + (data == null ));
            TempLogd(TAG, "[onActivityResult] mHelper : " + (mHelper == null ));
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }

            else {
                // When the helper handled the result, Unity also gets its own report. A code of -1
                // (RESULT_OK) forwards the raw purchase JSON and signature extras and then
                // PurchaseSuccess:. A code of 0 (RESULT_CANCELED) sends PurchaseCancel:, and any
                // other code sends PurchaseError:. These messages are sent in addition to whatever
                // the purchase-finished listener sends.
                if (resultCode == -1)  {
                    //결제완료
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    UnityPlayer.UnitySendMessage( m_unityObjectName, m_unityCallName, "purchaseData:" + purchaseData);
                    UnityPlayer.UnitySendMessage( m_unityObjectName, m_unityCallName, "signature:" + signature);
                    UnityPlayer.UnitySendMessage( m_unityObjectName, m_unityCallName, "PurchaseSuccess:");
                } else if (resultCode == 0) {
                    //결제취소
                    UnityPlayer.UnitySendMessage( m_unityObjectName, m_unityCallName, "PurchaseCancel:");
                } else
                    //기타
                    UnityPlayer.UnitySendMessage( m_unityObjectName, m_unityCallName, "PurchaseError:");
            }
        } catch (Exception e) {
            TempLoge(TAG, e.toString());
        }
    }

    //===========================================================
    //  課金処理（消費処理）
    //===========================================================
    public void onConsume(Object purchase) {
        TempLogd(TAG, "Purchase is Starting consumption.");
        // purchase must be a Purchase, normally one returned by getPurchaseData; anything else
        // makes the cast throw ClassCastException. Consumption starts on the UI thread, and its
        // result reaches Unity as WaitEnd: from the consume listener.
        final Purchase temp = (Purchase)purchase;
        runOnUiThread(new Runnable() {  // UIスレッドで
            public void run() {
                mHelper.consumeAsync(temp, createOnConsumeFinishedListener());
            }
        });
    }

    //===========================================================
    // Callback for when a purchase is finished
    //===========================================================
    public IabHelper.OnIabPurchaseFinishedListener createOnIabPurchaseFinishedListener() {
        return (new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                TempLogd(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

                // On failure Unity receives PurchaseError:. On success nothing is sent from here;
                // the purchase is only queued, and Unity fetches it with getPurchaseData.
                if (result.isFailure()) {
                    complain("Error purchasing: " + result);
                    UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "PurchaseError:");
                    return;
                }
                // isSuccess
                // Add the purchase to the queue
                m_tempPurchase.add(purchase);
                TempLogd(TAG, "Purchase successful.");
            }
        });
    }

    //===========================================================
    // Called when consumption is complete
    //===========================================================
    public IabHelper.OnConsumeFinishedListener createOnConsumeFinishedListener() {
        return (new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                TempLogd(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                // Both branches send the same WaitEnd: message, so Unity cannot tell success from
                // failure here; the two paths differ only in what they log.
                if (result.isSuccess()) {
                    UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "WaitEnd:");
                    TempLogd(TAG, "Consumption successful. Provisioning.");
                }
                else {
                    UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "WaitEnd:");
                    complain("Error while consuming: " + result);
                }
                TempLogd(TAG, "End consumption flow.");
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("UnityActivity", "onDestroy");
        super.onDestroy();
        // Purchase用
        TempLogd(TAG, "Destroying helper.");
        // Same teardown as exitSystem, followed by cancelling shown notifications and pending
        // alarms.
        if (mHelper != null) mHelper.dispose();
        m_tempPurchase.clear();
        mHelper = null;
        canselNotificationLocalAll();
    }

    void complain(String message) {
        TempLoge(TAG, "**** TrivialDrive Error: " + message);
    }

    void alert(String message) {


    }

    //===========================================================
    // Listener that's called when we finish querying the items and subscriptions we own
    //  Androidストアから取得している「アイテムの購入や消費状況」を返してくれるlistener
    //===========================================================
    public IabHelper.QueryInventoryFinishedListener createQueryInventoryFinishedListener() {
        return (new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                TempLogd(TAG, "Query inventory finished.");

                // Is it a failure?
                if (result.isFailure()) {
                    complain("Failed to query inventory: " + result);
                    UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "WaitEnd:");
                    return;
                }

                //--------------------------------------------------------
                // ゲームごとのActivity側で追加SKUを準備する必要あり
                //　以下サンプル
                //--------------------------------------------------------
                String[] list = {
                        "android.test.purchased",
                        "350_gp",
                        "600_gp",
                        "1000_gp",
                        "2000_gp",
                        "3000_gp"
                };
                // Only the SKUs in this fixed list are checked, and each one the store reports as
                // owned is queued. Calling the query again before Unity drains the queue adds the
                // same purchases a second time.
                for ( int j = 0; j < list.length; j++) {
                    if (inventory.hasPurchase(list[j])) {
                        m_tempPurchase.add(inventory.getPurchase(list[j]));
                    }
                }

                // Sent only after the loop, so every owned item is already in the queue when Unity
                // starts polling.
                UnityPlayer.UnitySendMessage(m_unityObjectName, m_unityCallName, "WaitEnd:");
                TempLogd(TAG, "Query inventory was successful.");
            }
        });
    }

    public String getPurchaseJSON(Object purchase){
        return ((Purchase)purchase).getOriginalJson();
    }

    public String getPurchaseSignature(Object purchase){
        return ((Purchase)purchase).getSignature();
    }

    public String getPurchasePrice(Object purchase){
        // Returns the product SKU string of the purchase.
        return ((Purchase)purchase).getSku();
    }

    public String getPurchaseDeveloperPayload(Object purchase){
        return ((Purchase)purchase).getDeveloperPayload();
    }

    public String getPurchaseDeveloperPayloadToString( String str ) {
        // Parses a purchase JSON string into a Purchase, with a fixed signature string, only to
        // read its developer payload. Returns null when the JSON cannot be parsed.
        String payload = null;
        try {
            Purchase purchase = new Purchase(str, "dummey");
            payload = purchase.getDeveloperPayload();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public boolean isSimCord() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean flag = false;
        // True for the ready, network-locked, PIN-required and PUK-required states. Absent,
        // unknown and every other state give false.
        switch(tm.getSimState()) {
            case TelephonyManager.SIM_STATE_READY: {
                flag = true;
                break;
            }
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
                flag = true;
                break;
            }
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
                flag = true;
                break;
            }
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
                flag = true;
                break;
            }
            default: {
                break;
            }
        }
        return flag;
    }

    public void canselNotificationLocalAll() {
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels all of this app's notifications, then every alarm in PendingIntentList. A failed
        // cancel is logged and the loop moves on, and the list is emptied at the end so the same
        // intents are not cancelled again.
        notificationManager.cancelAll();

        // AlarmManager の セット
        AlarmManager am = (AlarmManager)this.getSystemService(Activity.ALARM_SERVICE);

        for( int i = PendingIntentList.size() -1; i >= 0; i-- ) {
            try {
                am.cancel(PendingIntentList.get(i));
            } catch (Exception e) {
                Log.d( "canselNotification", String.valueOf(e) );
            }
        }
        PendingIntentList.clear();
    }

    /**
     * Runs each time the activity becomes visible, so coming back to the game clears shown
     * notifications and every scheduled alarm.
     */
    public void onStart() {
        Log.d("UnityActivity", "onStart canselNotificationLocalAll");
        super.onStart();
        canselNotificationLocalAll();
    }

    /**
     * Schedules a one-shot RTC_WAKEUP alarm that broadcasts to AlarmReceiveActivity, with text as
     * an extra, time seconds from now. The work runs on the UI thread.
     */
    public void sendNotificationLocalAlarm( String title, final String text, long time ) {
        final Activity activity = this;
        runOnUiThread(new Runnable() {  // UIスレッドで
            public void run() {
                Log.d("UnityActivity", "send notificationLocalAlarm");
                // アラーム用のIntentを設定
                Intent alermIntent = new Intent(activity, AlarmReceiveActivity.class);
                alermIntent.putExtra( "com.vellafen.ggene.frontier.text", text );
                // Using the current list size as the MIME type makes each intent distinct, so
                // FLAG_UPDATE_CURRENT with request code 0 creates a new PendingIntent instead of
                // overwriting the previous alarm. For example, the first alarm gets type "0" and
                // the second "1". Once canselNotificationLocalAll empties the list, the numbering
                // starts again at "0".
                alermIntent.setType(String.valueOf(PendingIntentList.size()));
                // IntentからPendingIntentを生成
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, alermIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntentList.add( pendingIntent );


                Calendar calendar = Calendar.getInstance();
                // time is in seconds and is cast to int before it is added; for example, 3600
                // fires one hour from now.
                calendar.add(Calendar.SECOND, (int)time);
                // AlarmManager の セット
                AlarmManager am = (AlarmManager)UnityActivity.this.getSystemService(Activity.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                Log.d("UnityActivity", "end notificationLocalAlarm");
            }
        });
    }

    public void sendNotificationLocal(String title, String text, long time) {
        // Shows a notification at once through showNotificationLocal, with the app label as its
        // title.
        showNotificationLocal(getApplicationContext(), text);
    }

    // Shows the app's local notification (also for a scheduled one, from AlarmReceiveActivity)
    static void showNotificationLocal(Context context, String text) {
        Log.d("Unity", "START sendNotificationLocal()");

        // Loads this activity class through the given context's class loader so the method works
        // from any context. If the class cannot be loaded, or the app info lookup below fails, no
        // notification is shown.
        Class<?> activityClass;
        String name = "com.vellafen.ggene.frontier.UnityActivity";
        try {
            activityClass = context.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return;
        }

        // 通知を識別するID
        int notificationId = (int)(Math.random() * 10000) + 1;

        // 通知をタップ時に起動するアクティビティ
        Intent intent = new Intent(context, activityClass);
        // The id above is random in the range 1 to 10000 (a random value of 0.5 gives 5001), so
        // later notifications stack instead of replacing earlier ones, although two can still
        // share an id. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing UnityActivity forward on
        // tap instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // アプリケーション名
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The app label becomes the notification title, replacing the class name that name
            // held until now.
            name = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // アプリアイコン
        int iconId = ai.icon;
        // The app icon is used as the small icon and, decoded to a bitmap, as the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        // 通知生成
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context);
        mNotification.setContentIntent(pendingIntent);
        mNotification.setTicker(text);
        mNotification.setSmallIcon(iconId);
        mNotification.setContentTitle(name);
        mNotification.setContentText(text);
        mNotification.setLargeIcon(bitmap);
        mNotification.setWhen(System.currentTimeMillis());
        mNotification.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
        // Sound, lights and vibration use the system defaults, and tapping the notification
        // dismisses it.
        mNotification.setAutoCancel(true);

        // 通知
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mNotification.build());
        Log.d("Unity", "END sendNotificationLocal()");
    }

    // ############## native message ↑ #################

}
