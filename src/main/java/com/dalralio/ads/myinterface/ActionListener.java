package com.dalralio.ads.myinterface;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * MQTT action listener that logs whether the associated action
 * succeeded or failed.
 */
public class ActionListener implements IMqttActionListener {
	
	private Context context;

	/**
	 * There are multiple tasks that can be executed.  These are listed
	 * in this enum. 
	 */
	public static enum Action {CONNECT, DISCONNECT, SUBSCRIBE, PUBLISH};

	private Action action;
	private String topic;
	private String contant;
	/**
	 * Creates a listener for one MQTT action.
	 * @param context the context
	 * @param action  the action this listener reports on
	 * @param topic   the topic used by subscribe / publish
	 * @param contant the published content
	 */
	public ActionListener(Context context, Action action, String topic, String contant) {
		this.context = context;
		this.action = action;
		this.topic = topic;
		this.contant = contant;
	}
	
	@Override
	public void onSuccess(IMqttToken token) {
		switch (action) {
		case CONNECT : 
			connect(); 
			break;
		case DISCONNECT : 
			disconnect(); 
			break;
		case SUBSCRIBE : 
			subscribe(); 
			break;
		case PUBLISH : 
			publish(); 
			break;
		}
	}
	
	/**
	 * The action associated with this listener has been successful.
	 */
	private void publish() {
		Log.d("=====publish succees=====", "====mqtt opad==" + topic + ":" + contant);
	}

	/**
	 * The action associated with this listener has been successful.
	 */
	private void subscribe() {
		Log.d("=====subscribe succees=====", "====mqtt opad==" + topic);
	}

	/**
	 * The action associated with this listener has been successful.
	 */
	private void disconnect() {
		Log.d("=====disconnect succees=====", "====mqtt opad==");
	}

	/**
	 * The action associated with the object was successful. 
	 */
	private void connect() {
		Log.d("=====connect succee=====", "====mqtt opad======");
	}

	/**
	 * The action associated with this listener has failed
	 */
	@Override
	public void onFailure(IMqttToken token, Throwable exception) {
		switch (action) {
		case CONNECT : 
			connect(exception); 
			break;
		case DISCONNECT : 
			disconnect(exception); 
			break;
		case SUBSCRIBE : 
			subscribe(exception); 
			break;
		case PUBLISH : 
			publish(exception); 
			break;
		}
	}

	/**
	 * A publish action has been unsuccessful
	 * @param exception related to the failure
	 */
	private void publish(Throwable exception) {
		if (exception != null){
			Log.d("=====publish fail=====", "====mqtt opad==" + exception.toString());
		} else {
			Log.d("=====publish fail=====", "====mqtt opad==");
		}
	}

	/**
	 * A subscribe action has been unsuccessful
	 * @param exception related to the failure
	 */
	private void subscribe(Throwable exception) {
		if (exception != null){
			Log.d("=====subscribe fail=====", "====mqtt opad==" + exception.toString());
		} else {
			Log.d("=====subscribe fail=====", "====mqtt opad==");
		}
	}

	/**
	 * A disconnection action has been unsuccessful
	 * @param exception related to the failure
	 */
	private void disconnect(Throwable exception) {
		if (exception != null){
			Log.d("=====disconnect fail=====", "====mqtt opad==" + exception.toString());
		} else {
			Log.d("=====disconnect fail=====", "====mqtt opad==");
		}
	}

	/**
	 * A connection action has been unsuccessful
	 * @param exception related to the failure
	 */
	private void connect(Throwable exception) {
		if (exception != null){
			Log.d("=====connect fail=====", "====mqtt opad==" + exception.toString());
		} else {
			Log.d("=====connect fail=====", "====mqtt opad==");
		}
	}
}
