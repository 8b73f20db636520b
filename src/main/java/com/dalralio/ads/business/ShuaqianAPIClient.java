/*
 * Sends every server call through one shared client from the android-async-http library.
 * packRequirement adds the action, applies the system proxy when one is set, posts the form and
 * maps the library's callbacks onto HttpEventListener, decoding the body as UTF-8.
 * packRequirementWithMob adds the user's mobile number first. Failures while setting up the
 * request are rethrown at once as AppException, while network failures arrive later through
 * onError.
 */
package com.dalralio.ads.business;

import android.content.Context;
import android.os.Looper;

import com.dalralio.ads.AppConst;
import com.dalralio.ads.AppException;
import com.dalralio.ads.SqAdApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 接口请求. Every request is a form POST of the params plus "action" (the server module) to
 * BASE_URL + SecurityKey. It runs in the background; the reply text, or the failure, reaches the
 * listener on the main thread, together with the request code it was sent with. Several requests
 * may be under way at once, and their replies come back in any order.
 */
public class ShuaqianAPIClient {

	/**
	 * One client for the whole app, so a proxy set on it applies to every later request.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * Each request gets its own context over the client's: in one shared context, requests
		 * under way at once read each other's connection, which may be shut down already.
		 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void packRequirement(RequestParams params, final HttpEventListener listener,
			final int code, String action) throws AppException {
		// Written into the caller's params object, so a params object reused for another call
		// keeps this action unless it is overwritten.
		params.put("action", action);
		try {
			// The JVM's proxy setting, as HttpURLConnection would use it.
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && proxyHost.length() > 0) {
				// With only the host set the port defaults to 80; a port that is not a number
				// makes parseInt throw NumberFormatException, which the catch below turns into
				// AppException. The proxy stays on the shared client even if the property is
				// cleared afterwards.
				client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			}
			client.post(AppConst.BASE_URL + AppConst.SecurityKey, params,
					new AsyncHttpResponseHandler(Looper.getMainLooper()) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] body) {
					// A null body is passed on as an empty string, so listeners need not check the
					// reply for null.
					listener.onComplete(body == null ? "" : new String(body, Charset.forName("UTF-8")), code);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
					// A Throwable that is not an Exception, such as an Error, is wrapped in a new
					// Exception so that it fits AppException.network; the status code and the body
					// are dropped.
					listener.onError(AppException.network(error instanceof Exception ? (Exception) error
							: new Exception(error)));
				}

				@Override
				public void onCancel() {
					listener.onCancel();
				}
			});
		} catch (RuntimeException e) {
			// Only runtime failures from building or queueing the request end up here, and the
			// caller receives them as AppException.
			throw AppException.run(e);
		}
	}

	/**
	 * The same request, also carrying the user's mobile number.
	 */
	public static void packRequirementWithMob(RequestParams params, HttpEventListener listener,
			int code, String action) throws AppException {
		// Reads the global user, so SqAdApplication.modelUser must be set before this is called.
		params.put("mobile", SqAdApplication.modelUser.getMobile());
		packRequirement(params, listener, code, action);
	}
}
