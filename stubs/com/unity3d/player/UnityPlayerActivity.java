/*
 * Stand-in for Unity's player activity (the engine is the host and is not rebuilt): a plain
 * Activity, the app's launcher, which Unity's scripts hand to BIWorker and NotificationAlarm.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * An empty activity, unlike Unity's, which creates the player.
 */
public class UnityPlayerActivity extends Activity {
}
