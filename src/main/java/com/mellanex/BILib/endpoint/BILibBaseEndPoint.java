/*
 * Builds an Apache HttpClient request for one tracking endpoint from a parameter map and one of
 * two address sets, production or staging. Subclasses call setProdInfo, setStagingInfo and
 * setParams in their constructors. Callers may then add lat/lon or a referrer and choose GET or
 * POST before calling toProductionHttpRequest or toStagingHttpRequest. Each of those builds the
 * matching URI and passes it to toHttpRequest, which sends the map either as a query string or as
 * a form body.
 */
package com.mellanex.BILib.endpoint;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class BILibBaseEndPoint {
	private static final String TAG = "BILib::BILibBaseEndPoint";
	private String mProdHost = null;
	private String mProdPort = null;
	private String mProdService = null;
	private String mProdAction = null;
	private String mStaHost = null;
	private String mStaPort = null;
	private String mStaService = null;
	private String mStaAction = null;

	/**
	 * setParams replaces this map outright, so setLatLon and setReferrer must run after it or
	 * their entries are lost with the old map.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private double mLat = 0;
	private double mLon = 0;
	private boolean mIsPost = false;
	
	protected BILibBaseEndPoint() {
		
	}
	
	/**
	 * Appends key=value& for each entry, encoding only the values, then deletes the last
	 * character. With an empty map that removes the '?' added by toHttpRequest. Entry order
	 * follows HashMap iteration, so it is not fixed.
	 */
	private StringBuilder addUrlParams(StringBuilder sb) {
		Set<String> keys = mParams.keySet();
		for (String key : keys) {
	        try {
	        	sb.append(key + "=" + Uri.encode(mParams.get(key)) + "&");	
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error encoding the UTF8 params.");
			}
	    }
		// Trim the last & character
		sb.deleteCharAt(sb.length() - 1);
		return sb;
	}
	
	/**
	 * Returns null when the GET URL cannot be parsed. If the form entity cannot be built, the POST
	 * is returned with no body.
	 */
	private HttpUriRequest toHttpRequest(URI uri) {
		HttpUriRequest req = null;
		
		if(mIsPost) {
			HttpPost post = new HttpPost(uri);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Set<String> keys = mParams.keySet();
			for (String key : keys) 
				nvps.add(new BasicNameValuePair(key, mParams.get(key)));
			try {
				post.setEntity(new UrlEncodedFormEntity(nvps));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			req = post;
		} else {
			StringBuilder sb = new StringBuilder(uri.toString()).append("/?");		
			sb = addUrlParams(sb);
			try {
				req = new HttpGet(URI.create(sb.toString()));
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error parsing URI");
			}
		}
		
		return req;
	}
	
	public URI getProductionUri() {
		StringBuilder sb = new StringBuilder();
		sb.append(mProdHost);
		if(mProdPort != null && mProdPort.length() > 0)
			sb.append(":").append(mProdPort);
		sb.append("/").append(mProdService).append("/").append(mProdAction);
		URI uri = null;
		try {
			uri = URI.create(sb.toString());
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error parsing URI");
		}
		return uri;
	}

	public URI getStagingUri() {
		StringBuilder sb = new StringBuilder();
		sb.append(mStaHost);
		if(mStaPort != null && mStaPort.length() > 0)
			sb.append(":").append(mStaPort);
		sb.append("/").append(mStaService).append("/").append(mStaAction);
		URI uri = null;

		try {
			uri = URI.create(sb.toString());
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error parsing URI");
		}
		return uri;
	}

	public void setIsPost(boolean isPost) {
		mIsPost = isPost;
	}
	
	/**
	 * The coordinates go into the current map as strings and replace any earlier lat and lon.
	 */
	public void setLatLon(double lat, double lon) {
		mLat = lat;
		mLon = lon;
		mParams.put("lat", String.valueOf(mLat));
		mParams.put("lon", String.valueOf(mLon));
	}

	protected void setParams(HashMap<String, String> params) {
		mParams = params;
	}	
	
	protected void setProdInfo(String host, String port, String service, String action) {
		mProdHost = host;
		mProdPort = port;
		mProdService = service;
		mProdAction = action;
	}

	/**
	 * A null referrer is ignored. Otherwise the encoded form is kept under source for every
	 * request built afterwards.
	 */
	public void setReferrer(String referrer) {
		if(referrer != null) {
			try {
				referrer = Uri.encode(referrer, "UTF-8");
				mParams.put("source", referrer);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Error encoding");
			}
		}
	}
	
	protected void setStagingInfo(String host, String port, String service, String action) {
		mStaHost = host;
		mStaPort = port;
		mStaService = service;
		mStaAction = action;
	}
	
	public HttpUriRequest toProductionHttpRequest() {
		return toHttpRequest(getProductionUri());
	}
	
	public HttpUriRequest toStagingHttpRequest() {
		return toHttpRequest(getStagingUri());
	}
}
