/*
 * Builds a bottom sheet that shows the title and two buttons. Each button sends a WeChat web-page
 * message holding the address, title and description to the chosen scene through the app's shared
 * API object, then closes the sheet.
 */
package com.soltelor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.App;
import com.soltelor.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/** Shares a page (title, description, address) to a WeChat chat or to WeChat Moments. */
public class ShareDialog extends Dialog {

    private final String title;
    private final String desc;
    private final String url;
    /** The page's picture; WeChat is sent the page without it. */
    private final String img;

    public ShareDialog(Activity activity, String title, String desc, String url, String img) {
        super(activity);
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.img = img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.share_title)).setText(title);
        // WXSceneSession posts to a chat, while WXSceneTimeline below posts to Moments.
        findViewById(R.id.share_session).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        findViewById(R.id.share_timeline).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
    }

    private void share(int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction tag made of "share" followed by the current time in
        // milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The dialog closes as soon as the request is handed over, whatever WeChat then does with
        // it.
        App.wxApi.sendReq(req);
        dismiss();
    }
}
