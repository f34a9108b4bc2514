/*
 * Hosts a Unity player as the whole screen of an Android activity and forwards lifecycle, memory,
 * configuration, focus and input callbacks to it. Before the superclass onCreate runs, it restores
 * saves, removes the title bar and initializes a QA helper. Afterwards it rewrites the "unity"
 * intent extra, builds the player and starts an analytics SDK with this activity passed in.
 * Purchase results from onActivityResult go to GooglePay, while the payment listener callbacks do
 * nothing. Pause, resume and destroy also notify AnalyticsControl.
 */
package com.dorvilin.rubikscube.en;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.guan.unity.weplayer.WeplayerAnalyticsSDK;
import com.plugin.analytics.AnalyticsControl;
import com.savegame.SavesRestoring;
import com.zenbevio.qa.QaHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class UnityPlayerActivity extends Activity implements OnPayListener {
	protected UnityPlayer mUnityPlayer; 

	protected WeplayerAnalyticsSDK sdk;

	@Override
	protected void onCreate(Bundle bundle) {
		SavesRestoring.restore(this);
		// Window features must be requested before any content is set, so this has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	QaHelper.init(this);
        super.onCreate(bundle); 
		
		// The extra is written back before the UnityPlayer is built so the player reads the
		// adjusted value; here updateUnityCommandLineArguments returns it unchanged.
		String nativeData = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", nativeData);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		sdk = new WeplayerAnalyticsSDK();
		sdk.Init(this,this);

	}
	
	protected void onNewIntent(Intent intent)
	{
		// The activity is reused rather than recreated, so the new intent is stored to make later
		// getIntent calls return it.
		setIntent(intent);
	}
	
	protected void onDestroy ()
	{
		// The player is torn down before the activity's own destroy and the analytics shutdown.
		mUnityPlayer.destroy();	 
		super.onDestroy();
		AnalyticsControl.onDestroy(); 
	}

	
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		AnalyticsControl.onPause();
	}	

	protected void onResume()
	{
		super.onResume(); 
		mUnityPlayer.resume();
		AnalyticsControl.onResume();
	}
	
	protected void onStart()
	{
		super.onStart(); 
		mUnityPlayer.start();
	}
	protected void onStop()
	{
		super.onStop(); 
		mUnityPlayer.stop();
	}
	
	/**
	 * The purchase screen's result comes back here and is handed on to GooglePay.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GooglePay.onActivityResult(requestCode, resultCode, data);
	}

	public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical trim level is passed to the player; every other level is
		// ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) mUnityPlayer.lowMemory();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player; all other key events take normal
		// dispatch, which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {return mUnityPlayer.injectEvent(event);}
	public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	protected String updateUnityCommandLineArguments(String cmdLine) { return cmdLine; }

	/**
	 * These payment callbacks are empty, so product lists, results and config data are dropped
	 * here.
	 */
	@Override
	public void onRequestProducts(ArrayList skuList) {}

	@Override
	public void onPaySuccess(String result) {}

	@Override
	public void onPayFailed(String message) {}

	@Override
	public void onPayCancel() {}

	@Override
	public void onQuerySubsProducts(ArrayList skuList) {}

	@Override
	public void onConfigData(String config) {}

	@Override
	public void onConfigDataFailed(String reason) {}

	@Override
	public void onOrderUploaded() {}

	@Override
	public void onOrderUploadedFailed() {}
}
