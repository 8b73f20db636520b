package com.ibm.msg.android.service;

/**
 * Stand-in for IBM's MQTT Android service client, which no registry serves.
 * The app only declares a static field of this type and never calls it.
 */
public class MqttClientAndroidService {
}
