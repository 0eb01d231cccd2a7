/*
 * Receives JPush broadcasts and logs each recognised action. onReceive dispatches on the intent
 * action, and only a tapped notification goes further, to handleNotificationOpened. That method
 * parses the push's extra JSON into an Extras object and starts MainActivity with it under
 * MESSAGE_KEY. Message and Extras are Serializable, so they can be carried as intent extras, and
 * Gson fills the Extras fields from the JSON keys.
 */
package com.soltelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.library.base.ApiClient;

import java.io.Serializable;
import java.lang.reflect.Type;

import timber.log.Timber;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Intent extra key under which the parsed Extras reach MainActivity; the reading side must use
     * the same key.
     */
    public static final String MESSAGE_KEY="message";

    @Override public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A String switch compares with equals, so the action must match a JPush constant exactly;
        // any other action falls to the default branch and is logged as an error.
        switch (intent.getAction()) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                Timber.d("接收 Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                Timber.d("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                Timber.d("接收到推送下来的通知");
                Timber.d(" 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                Timber.d(" 用户点击打开了通知");
                handleNotificationOpened(context, bundle);
                break;
            case JPushInterface.ACTION_RICHPUSH_CALLBACK:
                Timber.d(" 用户收到到 RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                break;
            case JPushInterface.ACTION_CONNECTION_CHANGE:
                // The connection state is read from the intent itself, with false used when the
                // extra is absent.
                boolean connected = intent.getBooleanExtra(
                        JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Timber.d(intent.getAction() + " connected state change to " + connected);
                break;
            default:
                Timber.e("未处理的推送消息 - " + intent.getAction());
                break;
        }
    }

    /**
     * The Message built here holds the title and content only for logging and is not passed on;
     * only the parsed extra JSON reaches the activity.
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        Message message=new Message();
        message.setMsg_content(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        message.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
        Timber.e(message.msg_content);
        Timber.e(message.getTitle());
        // Any parse or launch failure is caught and logged, so a malformed extra leaves the tap
        // without opening MainActivity instead of crashing the receiver.
        try {
            String extra_data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Timber.e("Jpush接收到的扩展消息: "+extra_data);
            // The anonymous TypeToken subclass keeps the generic argument, so Gson reads data as a
            // String; for example {"articleId":"7","data":"x"} gives articleId "7" and data "x",
            // and keys not present stay null.
            Type type=new TypeToken<Extras<String>>(){}.getType();
            Extras extras=ApiClient.getGson().fromJson(extra_data,type);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(MESSAGE_KEY, extras);
            // A broadcast receiver's context has no activity task, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Title and content of an opened notification, copied from the JPush bundle.
     */
    public static class Message implements Serializable {
        private String msg_content;
        private String title;

        public String getMsg_content() {
            return msg_content;
        }

        public String getTitle() {
            return title;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    /**
     * Payload parsed from the push's extra JSON; field names must match the JSON keys for Gson to
     * fill them, and the type of data is fixed by the TypeToken the caller passes.
     */
    public static class Extras<T> implements Serializable{
        private String articleContentType;
        private String articleId;
        private String articleTitle;
        private T data;
        private String liveId;
        private String postId;

        public String getArticleContentType() {
            return articleContentType;
        }

        public String getArticleId() {
            return articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public T getData() {
            return data;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getPostId() {
            return postId;
        }

        public void setArticleContentType(String articleContentType) {
            this.articleContentType = articleContentType;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }
    }
}
