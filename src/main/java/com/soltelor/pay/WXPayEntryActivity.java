/*
 * Runs a payment in one Activity for two channels and sends a single outcome back to the launching
 * fragment. A fragment starts it with payWithWeChat or payWithAlipay, which put the order data and
 * channel into extras, and onCreate picks the flow from the channel. For WeChat it builds an
 * IWXAPI and sends a PayReq on a new thread; the WeChat result comes back through onNewIntent,
 * then handleIntent, then onResp. For Alipay, payV2 runs on an io scheduler and its result map is
 * posted to resultHandler on the main thread. Every path that sets a result uses RESULT_OK and
 * puts the outcome in EXTRA_PAY_RESULT.
 */
package com.soltelor.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.soltelor.R;
import com.library.base.fragments.BaseFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.umzid.pro.vs0;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import timber.log.Timber;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Both launch helpers pass this to startActivityForResult, so the fragment can match the reply
     * by this request code.
     */
    public static final int REQUEST_CODE_PAY = 0xC7;
    /**
     * The outcome lives only in this extra, because resultCode is RESULT_OK even for a fail or a
     * cancel.
     */
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String EXTRA_PAY_CHANNEL = "pay_channel";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_CANCEL = "cancel";
    /**
     * Used when the WeChat app is not installed or when sendReq returns false.
     */
    public static final String RESULT_INVALID = "invalid";
    /**
     * Holds a serialized WeChatPay for the WeChat channel, or a plain order string for Alipay.
     */
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_CHANNEL = "channel";
    /**
     * Stays null until onCreate finds both extras; later checks call PAY_WX.equals(payChannel), so
     * a null value is safe to compare.
     */
    private String payChannel;//支付渠道
    /**
     * Created only for the WeChat channel; onResume and onNewIntent use it only after checking for
     * PAY_WX.
     */
    private IWXAPI wxApi;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msgWhat) {
            // msg.obj is the map returned by payV2; msg.what is not checked.
            vs0 payResult = new vs0((Map<String, String>) msgWhat.obj);

            String resultCode = payResult.c();
            String resultMessage = payResult.b();

            Intent data = new Intent();
            data.putExtra(EXTRA_PAY_CHANNEL, payChannel);

            // 9000 becomes success and 6001 becomes cancel; any other code becomes fail.
            switch (resultCode) {
                case "9000": {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_SUCCESS);
                    break;
                }
                case "6001": {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_CANCEL);
                    break;
                }
                default: {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_FAIL);
                    break;
                }
            }

            Timber.e("支付宝支付结果码: " + resultCode + "结果信息: " + resultMessage);
            Timber.e(payResult.toString());
            setResult(RESULT_OK, data);
            finish();
        }
    };

    public static void payWithWeChat(BaseFragment fragment, WeChatPay weChatPay, String channel) {
        Intent intent = new Intent(fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra(EXTRA_DATA, weChatPay);
        intent.putExtra(EXTRA_CHANNEL, channel);
        fragment.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    public static void payWithAlipay(BaseFragment fragment, String data, String channel) {
        Intent intent = new Intent(fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_CHANNEL, channel);
        fragment.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_CHANNEL, payChannel);
        data.putExtra(EXTRA_PAY_RESULT, RESULT_CANCEL);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.WXTheme);
        setContentView(R.layout.activity_pay_result);
        if (this.getIntent() != null) {
            // A payment starts only when both extras are present. Launch through payWithWeChat
            // or payWithAlipay so that payChannel is set before onResume and onNewIntent read
            // it.
            if (this.getIntent().hasExtra(EXTRA_CHANNEL) && this.getIntent().hasExtra(EXTRA_DATA)) {
                payChannel = this.getIntent().getStringExtra(EXTRA_CHANNEL);
                // Any other channel, such as "alipay_qr", starts no payment and sets no result.
                if (payChannel.equals(PayProduct.PAY_WX)) {
                    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                    wxApi.handleIntent(this.getIntent(), this);
                    payWeChatAsync((WeChatPay) this.getIntent().getSerializableExtra(EXTRA_DATA));
                } else if (payChannel.equals(PayProduct.PAY_ALIPAY)) {
                    startAlipayPayment(getIntent().getStringExtra(EXTRA_DATA));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This check keeps wxApi non-null here; setIntent keeps getIntent in step with the newest
        // intent passed to handleIntent.
        if (PayProduct.PAY_WX.equals(payChannel)) {
            this.setIntent(intent);
            wxApi.handleIntent(intent, this);
        }
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_CHANNEL, payChannel);

        // 5: 微信支付响应类型
        if (resp.getType() == 5) {
            // Carries the raw errCode as text, for example "-2" for a cancel.
            data.putExtra("error_msg", String.valueOf(resp.errCode));
            switch (resp.errCode) {
                case 0: {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_SUCCESS);
                    break;
                }
                case -2: {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_CANCEL);
                    break;
                }
                case -1: {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_FAIL);
                    break;
                }

                //	失败
                default: {
                    data.putExtra(EXTRA_PAY_RESULT, RESULT_FAIL);
                    break;
                }
            }

            Timber.e("微信支付结果码: " + resp.errCode + " 错误信息: " + resp.errStr);
        } else {
            // Response types other than 5 are reported as fail.
            data.putExtra(EXTRA_PAY_RESULT, RESULT_FAIL);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs right after onCreate and again each time the activity returns to the front, so a
        // missing WeChat app ends the flow as invalid.
        if (PayProduct.PAY_WX.equals(payChannel)) {
            if (!wxApi.isWXAppInstalled()) {
                Intent data = new Intent();
                data.putExtra(EXTRA_PAY_CHANNEL, payChannel);
                data.putExtra(EXTRA_PAY_RESULT, RESULT_INVALID);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    private void startAlipayPayment(String orderInfo) {
        // payV2 blocks, so it runs on the io scheduler instead of the main thread.
        Observable.just(orderInfo)
                .subscribeOn(Schedulers.io())
                .doOnNext(orderArg -> payWithAlipay(orderArg))
                .subscribe();
    }

    private void payWithAlipay(String orderInfo) throws Exception {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = new Message();
        // The handler does not read this value.
        msg.what = 1;
        msg.obj = result;
        resultHandler.sendMessage(msg);
    }

    private void payWeChatAsync(WeChatPay payInfo) {
        // sendReq runs on this thread; the payment result arrives later through onNewIntent.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendWeChatRequest(payInfo);
            }
        });
        payThread.start();
    }

    private void sendWeChatRequest(WeChatPay payInfo) {
        // Copies the server-issued WeChatPay fields into the request unchanged; getPackage1 fills
        // packageValue.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.packageValue = payInfo.getPackage1();
        request.sign = payInfo.getSign();
        // When sendReq fails, setResult and finish are called from the background thread started
        // in payWeChatAsync.
        if (!wxApi.sendReq(request)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PAY_CHANNEL, payChannel);
            data.putExtra(EXTRA_PAY_RESULT, RESULT_INVALID);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
