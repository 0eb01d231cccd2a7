/*
 * Per-publish action listener that logs one send's outcome, together with the sent text, at error
 * level whether it succeeded or failed.
 */
package com.soltelor.fragment.live

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import timber.log.Timber

/** Logs whether a published message reached the broker. */
class PublishActionListener(private val message: String) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Timber.e("发送成功 $message")
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Timber.e("发送失败 $message $exception")
    }
}
