/*
 * React Native module that saves a URL's body to a file path on a background AsyncTask and can
 * then open the saved file in the package installer. Progress reaches JavaScript as
 * "downloadEvent" maps whose code is "1" at start, "2" with a percentage while reading, "3" when
 * done, and "-1", "-2" or "-3" on failure. downloadFile hands DownloadTask a callback;
 * onPreExecute takes a wake lock, doInBackground streams the body to disk, and onPostExecute
 * releases the lock and runs the callback only when the result is null. All events go through
 * sendEvent, which pairs comma-separated keys with values.
 */
package org.briteno.mobilelib.filedownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CCNFileDownload extends ReactContextBaseJavaModule {
    private static final String EVENT_NAME = "downloadEvent";
    public interface AsyncResponse {
        void progressFinish(String output);
    }
    public CCNFileDownload(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CCNFileDownload";
    }

    @ReactMethod
    public void downloadFile(String downloadUrl,String fileStorePath,boolean installApp) throws Exception {
        DownloadTask downloadTask = new DownloadTask(getReactApplicationContext(),fileStorePath,new AsyncResponse() {
            @Override
            public void progressFinish(String output) {
                if(installApp){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setAction(Intent.ACTION_VIEW);
                    // The installer gets a file: URI for the same path the task wrote, typed as an
                    // Android package archive.
                    intent.setDataAndType(Uri.fromFile(new File(fileStorePath)), "application/vnd.android.package-archive");
                    Context starter = getCurrentActivity();
                    if (starter == null) {
                        // the app went to the background: its own context opens the installer in a task of its own
                        starter = getReactApplicationContext();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    starter.startActivity(intent);
                }
            }
        });
        // The URL becomes sUrl[0] in doInBackground.
        downloadTask.execute(downloadUrl);

    }

    /**
     * Each call to downloadFile makes a new task, so context, path, callback and wake lock belong
     * to one download.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String fileStorePath;
        /**
         * Called at most once, from onPostExecute, and only after a complete download.
         */
        public AsyncResponse delegate = null;
        /**
         * Held from onPreExecute until onPostExecute.
         */
        private PowerManager.WakeLock mWakeLock;
        public DownloadTask(Context context,String fileStorePath,AsyncResponse delegate) {

            this.context = context;
            this.fileStorePath = fileStorePath;
            this.delegate = delegate;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    sendEvent("code,msg","-1","访问文件失败");
                    return "error";
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // Both -1 (length not reported) and 0 are rejected, so the percentage below never
                // divides by zero.
                if (fileLength <= 0) {
                    sendEvent("code,msg","-2","获取文件大小失败");
                    return "error";
                }
                // download the file
                input = connection.getInputStream();
                // Missing parent directories are created, and the FileOutputStream below is opened
                // with append false, so an older file at this path is overwritten.
                File targetFile = new File(fileStorePath);
                if (targetFile.getParentFile() != null && !targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                output = new FileOutputStream(targetFile, false);

                // Reads up to 4096 bytes per pass; count is the number actually read and is the
                // only part written.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // 检查是否用户取消
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // 发布进度为总进度的百分之几
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow for large files; for
                        // example 2048 of 8192 bytes gives 204800 / 8192 = 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A malformed URL, connection failure or write error all land here and are
                // reported with the exception text as msg.
                sendEvent("code,msg","-3",e.toString());
                return "error";
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }

                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 取得一个唤醒锁，防止下载过程中 CPU 休眠
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // The tag is the task's class name.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
            mWakeLock.acquire();
            sendEvent("code,msg","1","开始下载文件");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The percentage is sent as a string, matching every other value in the map.
            sendEvent("code,progress,msg","2",progress[0]+"","正在下载文件");
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            // doInBackground answers null only for a whole file; its errors were sent already
            if (result == null) {
                sendEvent("code,msg","3","下载文件完成");
                delegate.progressFinish(result);
            }
        }
    }

    /**
     * Key i receives value i, so there must be at least as many values as keys; for example
     * "code,progress,msg" with "2", "40", text gives {code:"2", progress:"40", msg:text}. Every
     * value is also logged joined by "****".
     */
    private void sendEvent(String keys,String... values) {
        WritableMap params = Arguments.createMap();
        if (keys != null && keys.length() > 0) {
            String[] mapKeys = keys.split(",");
            for (int i = 0; i < mapKeys.length; i++) {
                params.putString(mapKeys[i],values[i]);
            }
        }
        StringBuffer sb = new StringBuffer();
        for(String txt:values) {
            sb.append("****").append(txt);
        }
        Log.d("aaaa",sb.toString());
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, params);
    }
}
