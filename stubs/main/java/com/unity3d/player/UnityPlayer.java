/*
 * Stand-in for the Unity engine's player view, com.unity3d.player.UnityPlayer; the engine itself is
 * not rebuilt here. It is a plain FrameLayout, and each member the activity calls logs what it was
 * told (tag "Unity").
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        String arguments = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("unity") : null;
        Log.i("Unity", "player created, unity=" + arguments);
    }

    public void destroy() {
        Log.i("Unity", "destroy");
    }

    public void pause() {
        Log.i("Unity", "pause");
    }

    public void resume() {
        Log.i("Unity", "resume");
    }

    public void start() {
        Log.i("Unity", "start");
    }

    public void stop() {
        Log.i("Unity", "stop");
    }

    public void lowMemory() {
        Log.i("Unity", "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i("Unity", "configurationChanged orientation=" + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("Unity", "windowFocusChanged " + hasFocus);
    }

    /**
     * Always returns true without passing the event on, unlike Unity's player, which hands it to
     * the engine.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i("Unity", "injectEvent " + event);
        return true;
    }
}
