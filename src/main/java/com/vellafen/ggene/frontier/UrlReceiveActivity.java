/*
 * Receives a URL-scheme intent, records it in the app's private SharedPreferences, then forwards
 * the same data and action to UnityActivity and finishes. onResume saves the intent in static
 * fields and posts a delayed message. The static handler reads those fields back and starts
 * UnityActivity through a weak reference, so a destroyed activity is skipped instead of being kept
 * alive.
 */
package com.vellafen.ggene.frontier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class UrlReceiveActivity extends Activity
{
    //画面遷移関数
    private static String keep_action = "";
    private static Uri keep_url = null;

    private static WeakReference<Activity> mThisActivity;
    private static Handler mMoveActivityHandler = new Handler()
    {
        public void handleMessage( Message msg )
        {
            if( mThisActivity.get() != null )
            {
                Intent i = new Intent(mThisActivity.get().getApplication(), UnityActivity.class);
                i.setData(keep_url);
                i.setAction(keep_action);
                mThisActivity.get().startActivity(i);
                mThisActivity.get().finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("Unity", "UrlReceiveActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        //このタイミングで保存先決めとくぞ
        super.onResume();

        Context context = getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        Log.d("Unity", "From A -> onCreate");
        Intent intent = getIntent();

        keep_action = intent.getAction();
        keep_url = intent.getData();

        //prefsに色々記録しておく
        editor.putInt(intent.getScheme(), 1);

        // Writes a flag of 1 under the scheme name and the full URI string under the scheme plus
        // "_friend". For example, a link with scheme myapp stores myapp=1 and myapp_friend set to
        // the whole link.
        editor.putString(getIntent().getData().getScheme()+"_friend",intent.getDataString());
        editor.commit();

        //遷移に必要なもの
        mThisActivity = new WeakReference<Activity>(this);
        // The 10 ms delay lets onResume return before the handler starts UnityActivity and
        // finishes this activity.
        mMoveActivityHandler.sendEmptyMessageDelayed( 0, 10);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the intent makes the next onResume forward the new link instead of the first
        // one.
        setIntent(intent);
    }

    /**
     * Back presses do nothing while this activity is shown.
     */
    @Override
    public void onBackPressed()
    {
    }
}
