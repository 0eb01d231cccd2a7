/*
 * Client-wide MQTT callback: it only logs a lost connection, at error level, and ignores arriving
 * messages and delivery acknowledgements.
 */
package com.soltelor.fragment.live

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage
import timber.log.Timber

/** Logs the chat connection; messages are taken by each topic's own listener. */
class MqttCallbackImpl : MqttCallback {
    override fun connectionLost(cause: Throwable?) {
        Timber.e("连接断开 $cause")
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {}

    override fun deliveryComplete(token: IMqttDeliveryToken?) {}
}
