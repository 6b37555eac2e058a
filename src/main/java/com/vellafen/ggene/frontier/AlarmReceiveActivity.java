/*
 * Turns each fired alarm broadcast into a local notification that UnityActivity shows at once.
 */
package com.vellafen.ggene.frontier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// アラーム受信時にローカル通知を表示（sendNotificationLocalAlarm で登録）
public class AlarmReceiveActivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Unity", "AlarmReceiveActivity onReceive");
        // The text comes from the alarm's intent, and a missing extra is passed on as null.
        UnityActivity.showNotificationLocal(context, intent.getStringExtra("com.vellafen.ggene.frontier.text"));
    }
}
