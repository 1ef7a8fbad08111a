/*
 * Connects an activity to the shared BIUtil instance. startup creates that instance, registers
 * this object as its callback and picks staging or production mode. doLog sends click-track
 * messages, and shutdown removes the callback. startup calls createInstance, and the other methods
 * reach the instance through getInstance.
 */
package com.galmevel.android;

import android.app.Activity;

import com.mellanex.BILib.BIUtil;

public class BIWorker implements BIUtil.BILibCallback {
	
	private Activity m_activity;
	private boolean m_success;
	
	public BIWorker(Activity activity) {
		m_activity = activity;
		m_success = false;
	}
	
	/**
	 * sandbox selects staging mode; otherwise production mode.
	 */
	public void startup(String appID, String token, boolean sandbox)
	{
		BIUtil.createInstance( m_activity, token, appID );
		BIUtil.getInstance().setCallback(this);
		if( sandbox )
			BIUtil.getInstance().setMode(BIUtil.MODE_STAGING, token);
		else
			BIUtil.getInstance().setMode(BIUtil.MODE_PRODUCTION, token);
	}
	
	public void shutdown()
	{
		BIUtil.getInstance().setCallback(null);
	}
	
	public void doLog(String message)
	{
		// Stop sending once a request has succeeded
		if( m_success == false )
			BIUtil.getInstance().performClickTrack(message);
	}

	@Override
	public void onRequestSuccess(String requestName, int statusCode) {
		m_success = true;
	}
	@Override
	public void onRequestFailed(String requestName, int statusCode) {
		// Clearing the flag lets doLog send again after a failure.
		m_success = false;
	}
}
