/*
 * Sends queued HTTP requests on a background thread through a pooled Apache HttpClient and reports
 * each outcome to an optional per-request callback. Callers queue requests and then call submit,
 * which starts a worker if none is alive. The worker takes entries until the queue is empty or
 * onTerminate clears its flag, then exits. The queue, worker thread, runnable and developer id are
 * static, so all instances feed one queue and one worker. That worker uses the HttpClient and
 * ConnectivityManager of the instance whose submit started it.
 */
package com.mellanex.BILib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mellanex.BILib.BIUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class BILibNetwork{
	/**
	 * This value lies outside the three-digit HTTP range, so callbacks can tell a request with no
	 * response apart from a server status.
	 */
	public static final int STATUS_CODE_NO_NETWORK = 1000;
	/**
	 * Idle age in milliseconds beyond which onTerminate closes pooled connections.
	 */
	private static final int TIME_IDLE = 10;
	private static final int SOCKET_BUFFER_SIZE = 16 * 1024; // 16 kB
	private static final int MAX_TOTAL_HOST = 30;
	private static final int MAX_TOTAL_CONN = 50;
	private static final int TIMEOUT_CONNECT = 5 * 1000; // 5 seconds 
	private static final int TIMEOUT_RESPONSE = 30 * 1000; // 30 seconds
	HttpClient mHttpClient = null;
	private static final String TAG = "BILib::BILibNetwork";
	private ConnectivityManager mConnectivityManager = null;
	private static final LinkedBlockingQueue<QueueObject> mHttpRequestQueue = new LinkedBlockingQueue<QueueObject>();
	private static Thread mThread = null;
	private static MyRunnable mRunnable = null;
	private static String mDeveloperId = null;
	private static BILibNetworkCallback mCallback = null;
	
    public BILibNetwork(Context context) throws IllegalArgumentException {
    	HttpParams cmParams = new BasicHttpParams();
    	
    	// Config connection manager params
    	HttpProtocolParams.setVersion(cmParams, HttpVersion.HTTP_1_1);
    	// Allows up to 30 connections per route, within the overall cap of 50.
    	ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_TOTAL_HOST);
    	ConnManagerParams.setMaxTotalConnections(cmParams, MAX_TOTAL_CONN);
		ConnManagerParams.setMaxConnectionsPerRoute(cmParams, connPerRoute);
		
		if(BIUtil.getDebugLevel() > 0) {
			Log.d(TAG, "Connection Manager Settings::\n" + "=============");
			Log.d(TAG, "HTTP Version: " + String.valueOf(HttpVersion.HTTP_1_1));
			Log.d(TAG, "Max Total Hosts: " + String.valueOf(MAX_TOTAL_HOST));
			Log.d(TAG, "Max Total Connections: " + String.valueOf(MAX_TOTAL_CONN));
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // If anything in this block throws, no https scheme is registered and https requests fail
        // when executed.
        try{
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);
	        SSLSocketFactory sf = new FakeSSLSocketFactory(trustStore);
	        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        ClientConnectionManager cm = new ThreadSafeClientConnManager(cmParams, schemeRegistry);
    	mHttpClient = new DefaultHttpClient(cm, cmParams);
    	// The 5 s connect timeout and 30 s read timeout apply to every request this client sends.
    	mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONNECT);
    	mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_RESPONSE);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, SOCKET_BUFFER_SIZE);
		// The worker uses this to skip sending when no network is connected.
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if(BIUtil.getDebugLevel() > 0) {
    		Log.d(TAG, "HTTP Client::\n" + "============");
    		Log.d(TAG, "Connection timeout: " + String.valueOf(TIMEOUT_CONNECT));
    		Log.d(TAG, "Resonse timeout: " + String.valueOf(TIMEOUT_RESPONSE));
    		Log.d(TAG, "Socket buffer size: " + String.valueOf(SOCKET_BUFFER_SIZE));
    	}
    }
	
    
	/**
	 * Being static, it holds no strong link to the outer instance, and the weak reference does not
	 * keep the network object alive while the worker runs.
	 */
	private static class MyRunnable implements Runnable{
		private boolean mIsRunning = false;
		WeakReference<BILibNetwork> mNetwork = null;
		public MyRunnable(BILibNetwork network) {
			mNetwork = new WeakReference<BILibNetwork>(network);
		}
		
		public void onTerminate() {
			mIsRunning = false;
		}
		
		@Override
		public void run() {
			mIsRunning = true;
			// The loop ends once the queue is empty, so requests queued after that wait for the
			// next submit.
			while(mHttpRequestQueue.size() > 0 && mIsRunning == true) {
				// The code stays 1000 when execute throws, so I/O and protocol errors are reported
				// like a missing network.
				int statusCode = STATUS_CODE_NO_NETWORK;
				try {
					QueueObject queueObj = mHttpRequestQueue.take();
					HttpUriRequest req = queueObj.getRequest();
					// A null request or a missing ConnectivityManager drops the entry without any
					// callback.
					if(req != null && mNetwork.get().mConnectivityManager != null) {
						NetworkInfo ni = mNetwork.get().mConnectivityManager.getActiveNetworkInfo();
						if(ni != null && ni.isConnected()) {
							// Add developer ID header
							req.addHeader("X-R2-Developer", mDeveloperId);
							
							long startTime = System.currentTimeMillis();
							HttpResponse resp = null;
							try {
								resp = mNetwork.get().mHttpClient.execute(req);
								statusCode = resp.getStatusLine().getStatusCode();
								// Reading the body to its end hands the connection back to the pool.
								if(resp.getEntity() != null)
									resp.getEntity().consumeContent();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(BIUtil.getDebugLevel() > 0) {
								long endTime = System.currentTimeMillis();
								Log.d(TAG, "Call to " + req.getURI().toString());
								Log.d(TAG, "Status: " + statusCode);
								Log.d(TAG, "Round-Trip: " + String.valueOf(endTime - startTime) + "ms");
							}
						} else {
							statusCode = STATUS_CODE_NO_NETWORK;
							Log.e(TAG, "Network failure");
						}
						BILibNetworkCallback callback = queueObj.getCallback();
						if(callback != null) {
							// Only 200 counts as success, so a 204 or 302 goes to onRequestFailed.
							// Callbacks run on this worker thread.
							if(statusCode == HttpStatus.SC_OK)
								callback.onRequestSuccess(req.getURI().toString(), statusCode);
							else
								callback.onRequestFailed(req.getURI().toString(), statusCode);
						}
					}
				} catch (InterruptedException e) {
					Log.e(TAG, "Network processing thread has been interrupted!");
					e.printStackTrace();
				} catch(Exception e) {
					Log.e(TAG, "Exception caught");
					e.printStackTrace();
				}
			} // while 
			
			// Clearing the reference lets the next submit start a fresh worker.
			mThread = null; // Thread is terminated
		}
	}
		
	/**
	 * Pairs a request with the callback to notify once it finishes.
	 */
	private class QueueObject {
		private HttpUriRequest mRequest = null;
		private BILibNetworkCallback mCallback = null;
		public QueueObject(HttpUriRequest request, BILibNetworkCallback callback) {
			mRequest = request;
			mCallback = callback;
		}
		
		public BILibNetworkCallback getCallback() {
			return mCallback;
		}
		
		public HttpUriRequest getRequest() {
			return mRequest;
		}
		
	}
	
    /**
     * Terminate the BILibNetwork
     */
	public void onTerminate() {
		// The worker only exists once submit() has been called
		if(mRunnable != null)
			mRunnable.onTerminate();
    	// The worker checks its flag only between requests, so a request already executing is not
    	// stopped by it.
    	mHttpClient.getConnectionManager().closeIdleConnections(TIME_IDLE, TimeUnit.MILLISECONDS);
        mHttpClient.getConnectionManager().shutdown();
	}
	
	public void queue(HttpUriRequest request) {
		queue(request, null);
	}
	
    /**
     * Only enqueues; nothing is sent until submit is called. The queue is unbounded and shared by
     * all instances.
     */
    public void queue(HttpUriRequest request, BILibNetworkCallback callback) {
    	QueueObject queueObj = new QueueObject(request, callback);
    	mHttpRequestQueue.add(queueObj);
    }
    
    public void setDeveloperId(String developerId) {
    	mDeveloperId = developerId;
    }

    /**
     * Submit all the queued requests
     */
    public void submit() {
    	// The isAlive check covers a worker that has finished its loop but not yet cleared
    	// mThread.
    	if(mThread == null || mThread.isAlive() == false) {
	    	// The new runnable is tied to this instance, so its client sends every queued request,
	    	// including those queued through other instances.
	    	mRunnable = new MyRunnable(this);
    		mThread = new Thread(mRunnable);
    		mThread.start();
    	}
    }
    
    /**
     * Both methods are called on the worker thread with the request URI and either the HTTP status
     * or 1000 when no response was received.
     */
    public interface BILibNetworkCallback {
    	public void onRequestSuccess(String uri, int statusCode);
    	public void onRequestFailed(String uri, int statusCode);
    }
    
	private class FakeSSLSocketFactory extends SSLSocketFactory {
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	
	    public FakeSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	        // Null arguments make the context use the platform's default key managers, trust
	        // managers and random source.
	        sslContext.init(null, null, null);
	    }

	    /**
	     * This method and the layered overload below create sockets from sslContext rather than
	     * from the base factory's own context.
	     */
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }
	}
}
