// Stand-in for the Unity engine's game activity: the engine is not rebuilt, so this is a plain Activity
// that the game's own UnityActivity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
