// Stand-in for the Unity engine's player: the engine is not rebuilt. UnitySendMessage logs what the game's
// C# object would receive (tag "Unity"), so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
