/*
 * Drives the coin recharge path end to end under Robolectric. A StoreActivity opens
 * RechargeActivity, which opens the TrPay screens, and their answers come from a StubServer that
 * setUp starts and tearDown stops. Screens are advanced by hand with next(), which takes the
 * intent the previous screen started and builds the screen it names. Each started intent must
 * therefore be picked up before the next one is started. Asynchronous answers are awaited with
 * waitUntil on toasts, finishing flags or callback results, and PayTask keeps a static result
 * status that one test changes and tearDown puts back.
 */
package com.tormero.drumpad;

import static com.tormero.drumpad.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.pay.callback.PayCallback;
import app.pay.model.PayType;
import app.pay.model.ResultCode;
import app.pay.sdk.TrPaySdk;

import com.alipay.sdk.app.PayTask;
import com.base.bj.trpayjar.TrPayAcitivity;
import com.base.bj.trpayjar.TrPayUnionAcitivity;
import com.base.bj.trpayjar.TrSelectListActivity;

import net.ApiClient;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and startServer points the store and pay clients at it
        // through system properties, so it must run before any screen that talks to them.
        server = TestSupport.startServer();
        Robolectric.buildActivity(DocumentActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The first test switches PayTask to another result status; restoring the status here
        // keeps that static change from carrying into later tests.
        PayTask.setResultStatus("6001");
        server.stop();
    }

    /**
     * Consumes the next started intent of from and fails unless it names type. It then builds and
     * resumes that activity with the same intent, so the new screen sees the extras the app sent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aRechargeByAlipayEndsUnpaidAndOnlyAPaidOneReturnsTheCoinsToTheStore() throws Exception {
        ApiClient.init();
        ApiClient.register("coins@b.c", "secret");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        store.findViewById(R.id.rechargeButton).performClick();
        // Peeked before next() consumes it, because receiveResult at the end needs this exact
        // request intent to route the result back to the store.
        Intent rechargeIntent = shadowOf(store).peekNextStartedActivityForResult().intent;
        RechargeActivity recharge = next(store, RechargeActivity.class);
        ((ListView) recharge.findViewById(R.id.productList)).performItemClick(null, 0, 0);
        // Product row 0 is expected to show a price of 5.0 and, once paid, to hand back 500 coins.
        TrPayAcitivity pay = next(recharge, TrPayAcitivity.class);
        assertEquals("￥5.0", ((TextView) pay.findViewById(R.id.tr_tv_good_price)).getText().toString());

        // With PayTask's default status the Alipay path ends in a toast and the recharge screen
        // stays open, so no coins are reported.
        pay.findViewById(R.id.ll_alipay).performClick();
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());

        // The WeChat query of the same order answers unpaid too.
        pay.payWithWeixin();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());

        // The same click only finishes both the pay and recharge screens after PayTask reports
        // this other status.
        PayTask.setResultStatus("9000");
        pay.findViewById(R.id.ll_alipay).performClick();
        waitUntil(recharge::isFinishing);
        assertTrue(pay.isFinishing());
        // The recharge screen returns RESULT_OK with the coin count in the coin extra; 500 matches
        // product 0.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals(500, shadowOf(recharge).getResultIntent().getIntExtra("coin", 0));

        // Robolectric does not pass results between activities by itself, so the store's result
        // handling is driven by hand with the intent peeked earlier.
        shadowOf(store).receiveResult(rechargeIntent, Activity.RESULT_OK, shadowOf(recharge).getResultIntent());
        waitUntil(() -> "500 金币".equals(((TextView) store.findViewById(R.id.balanceLabel)).getText().toString()));
        assertEquals(500, ApiClient.coins);
    }

    @Test
    public void theSdksAlipayAndWeixinQueryReachTheCallbackAndAnIncompleteOrderIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 holds the status and slot 1 the pay type from the latest callback; a null in slot
        // 0 means the callback has not run.
        final Object[] result = new Object[2];
        PayCallback callback = new PayCallback() {
            @Override
            public void onPayResult(Context ctx, String mchTag, int status, String describe, int payType, Long amount, String extra) {
                result[0] = status;
                result[1] = payType;
            }
        };
        TrPaySdk sdk = TrPaySdk.getInstance(activity);
        // With a null key the SDK refuses the order before sending it: a toast appears and the
        // callback is never called.
        sdk.init(null, null);
        sdk.payByAlipay("order-1", "500金币", 500L, null, null, null, callback);
        waitUntil(() -> "订单参数不全".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, result[0]);

        // With a key set, the order reaches the server, which answers unpaid. The callback
        // therefore reports the fail code with the Alipay type.
        sdk.init("YOUR_MERCHANT_KEY", null);
        sdk.payByAlipay("order-2", "500金币 & 礼包", 500L, null, null, null, callback);
        waitUntil(() -> result[0] != null);
        assertEquals(ResultCode.RESULT_CODE_FAIL.getCode(), result[0]);
        assertEquals(PayType.TR_PAY_TYPE_ALIPAY.getCode(), result[1]);
        // The trade name, ampersand included, must reach the server unchanged.
        assertEquals("500金币 & 礼包", server.order("order-2").getString("tradename"));

        // The WeChat state of the same order is unpaid as well.
        result[0] = null;
        // Slot 0 was just cleared, so waitUntil returns only once this query's own callback has
        // run.
        sdk.queryOrderStatus();
        waitUntil(() -> result[0] != null);
        assertEquals(ResultCode.RESULT_CODE_FAIL.getCode(), result[0]);
        assertEquals(PayType.TR_PAY_TYPE_WEIXIN.getCode(), result[1]);
    }

    @Test
    public void thePayScreenShowsTheGoodsAndHandsTheWeixinOrderToThePayPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrPaySdk sdk = TrPaySdk.getInstance(activity);
        sdk.init("YOUR_MERCHANT_KEY", null);
        sdk.startPayActivity("order-3", "Tom's 金币", 500L, null, null, null,
                (ctx, mchTag, status, describe, payType, amount, extra) -> { });
        TrPayAcitivity pay = next(activity, TrPayAcitivity.class);
        assertEquals("Tom's 金币", ((TextView) pay.findViewById(R.id.tr_tv_good_name)).getText().toString());

        // Once the pay page has loaded, the order goes to its script as one string.
        WebView page = pay.findViewById(R.id.tr_webview);
        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand
        // before the weixin click that hands the order over.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        pay.findViewById(R.id.ll_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastLoadedUrl();
        String call = "javascript:window.batchOrder(";
        assertTrue(script.startsWith(call));
        // The script is the call prefix, one JSON string literal and a closing parenthesis. The
        // tokenizer reads and unescapes the literal, and that text is parsed again as the order
        // object. The apostrophe in the name checks that quoting survives both steps.
        JSONObject order = new JSONObject((String) new JSONTokener(script.substring(call.length(), script.length() - 1)).nextValue());
        assertEquals("Tom's 金币", order.getString("tradename"));
        assertEquals("order-3", order.getString("outtradeno"));
    }

    @Test
    public void theUnionScreenListsBanksAndCardTypesAndItsPayEndsUnpaid() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((ListView) recharge.findViewById(R.id.productList)).performItemClick(null, 1, 1);
        TrPayAcitivity pay = next(recharge, TrPayAcitivity.class);
        pay.findViewById(R.id.ll_union).performClick();
        TrPayUnionAcitivity union = next(pay, TrPayUnionAcitivity.class);

        union.findViewById(R.id.tr_ed_openbank).performClick();
        // Each picker is opened for a result, so its request intent is peeked before next() takes
        // it and is later passed to receiveResult.
        Intent bankRequest = shadowOf(union).peekNextStartedActivityForResult().intent;
        TrSelectListActivity banks = next(union, TrSelectListActivity.class);
        ListView bankList = banks.findViewById(R.id.lv_select_data);
        // The bank list fills asynchronously, so the test waits for all four rows, whereas the
        // card type list below is full at once.
        waitUntil(() -> bankList.getAdapter().getCount() == 4);
        bankList.performItemClick(null, 2, 2);
        shadowOf(union).receiveResult(bankRequest, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国银行", ((TextView) union.findViewById(R.id.tr_ed_openbank)).getText().toString());

        union.findViewById(R.id.tr_ed_cardtype).performClick();
        Intent typeRequest = shadowOf(union).peekNextStartedActivityForResult().intent;
        TrSelectListActivity types = next(union, TrSelectListActivity.class);
        ListView typeList = types.findViewById(R.id.lv_select_data);
        assertEquals(2, typeList.getAdapter().getCount());
        typeList.performItemClick(null, 0, 0);
        shadowOf(union).receiveResult(typeRequest, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // The card type field shows the row's index, a dash and the type name.
        assertEquals("0-借记卡", ((TextView) union.findViewById(R.id.tr_ed_cardtype)).getText().toString());

        set(union, R.id.tr_ed_name, "张三");
        set(union, R.id.tr_ed_idno, "110101199001011234");
        set(union, R.id.tr_ed_cardno, "6222020200112233445");
        set(union, R.id.tr_ed_phone, "13800000000");
        union.findViewById(R.id.tr_tv_getverify).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        set(union, R.id.tr_ed_verifycode, "wrong");
        union.findViewById(R.id.tr_btn_pay).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        set(union, R.id.tr_ed_verifycode, server.sentCode("13800000000"));
        // server.sentCode returns the code the StubServer issued for that number. With it the pay
        // request goes through, the server answers unpaid, and the recharge screen stays open.
        union.findViewById(R.id.tr_btn_pay).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
