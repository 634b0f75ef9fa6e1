/*
 * Runs the parts-order jobs end to end on PeiJianOrderAty: its six pages (all orders, unpaid, to
 * ship, to receive, to review, after-sales at 0 to 5), the detail screen for each order state, and
 * the refund, complaint and review forms, checking both what each screen shows and the rows the
 * backend stores. List helpers tab, list, row and texts wait for the expected rows and scroll each
 * one into view before reading it, since a ListView only has child views for visible positions.
 * Photo helpers open a form's picture grid, answer the camera or album intent with PNG files
 * written here, and wait until the ACache list under tuikuanpicAddress is filled. Album serves
 * those files as the device's gallery.
 */
package franchisee.jobnew.foxconnjoin.orders;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.CommentOrderActivity;
import franchisee.jobnew.foxconnjoin.activity.ConfirmOrderAty;
import franchisee.jobnew.foxconnjoin.activity.ConfirmPaymentAty;
import franchisee.jobnew.foxconnjoin.activity.KefuAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderAllDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFuKuanDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiPingJiaDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiShouHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderShenQingShouHouDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderShouHouJiLuDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.PeiJianOrderAty;
import franchisee.jobnew.foxconnjoin.activity.PingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.ShenqingTuikuanActivity;
import franchisee.jobnew.foxconnjoin.activity.SuccessfulPaymentAty;
import franchisee.jobnew.foxconnjoin.activity.ToushuActivity;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.utils.ACache;

import static franchisee.jobnew.foxconnjoin.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Parts orders and after-sales through PeiJianOrderAty, its six tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PartsOrderJobsTest {

    /**
     * Made fresh for each test in start and released in stop.
     */
    private StubBackend backend;

    @Before
    public void start() throws Exception {
        backend = backend();
        signIn(backend);
        // Granting camera, storage and call permissions and mounting external storage lets the
        // photo grid and the hotline dialog go straight to their intents;
        // photoGridsAskForPermissionsFirst denies them again for the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        // AuthTask keeps a static next answer; clearing it stops it reaching another test.
        AuthTask.setNextResult(null);
        backend.stop();
    }

    // ---- the jobs ----

    @Test
    public void ordersByState() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        // Page 0 lists one order per state in this order; later checks rely on these positions,
        // row 2 being po3 and row 5 po1.
        assertEquals(Arrays.asList("待付款", "待发货", "待收货", "待评价", "已取消", "交易完成"), texts(tab(orders, 0, 6), R.id.state));
        assertEquals(Arrays.asList("待收货"), texts(tab(orders, 3, 1), R.id.state));
        ListView toReview = tab(orders, 4, 1);
        // ¥690.00 is the total on po2's row, the only order awaiting review.
        assertEquals("¥690.00", text(row(toReview, 0), R.id.tv_heji));
        // The after-sales page lists only orders still open to after-sales: unpaid and cancelled
        // ones are left out.
        assertEquals(Arrays.asList("待发货", "待收货", "待评价", "交易完成"), texts(tab(orders, 5, 4), R.id.state));

        // Paying from the 待付款 tab, in a run that opened no 确认订单 screen (as after a restart).
        ConfirmOrderAty.confirmOrderAty = null;
        // btnone on an unpaid row is 付款.
        row(tab(orders, 1, 1), 0).findViewById(R.id.btnone).performClick();
        Activity pay = follow(orders, ConfirmPaymentAty.class);
        Map<String, String> paidAnswer = new HashMap<String, String>();
        paidAnswer.put("resultStatus", "9000");
        AuthTask.setNextResult(paidAnswer);
        click(pay, R.id.tv_payment);
        waitForToast("支付成功!");
        Activity success = follow(pay, SuccessfulPaymentAty.class);
        click(success, R.id.tv_ViewOrder);
        PeiJianOrderAty paid = follow(success, PeiJianOrderAty.class);
        // 查看订单 opens the list on page 2, where a paid order waits to be shipped.
        assertEquals(2, ((ViewPager) paid.findViewById(R.id.viewPager)).getCurrentItem());
        click(paid, R.id.acbar_back_on);
        assertTrue(paid.isFinishing());
    }

    @Test
    public void orderDetail() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        // Row 2 of page 0 is po3; tapping the row's body opens the plain detail screen.
        row(tab(orders, 0, 6), 2).findViewById(R.id.rl_totle).performClick();
        Activity detail = follow(orders, MyOrderAllDetailsAty.class);
        waitForText(detail, R.id.bianhao, "PO201808080003");
        assertEquals("详情", text(detail, R.id.acbar_title_on));
        assertEquals("待收货", text(detail, R.id.orderstatu));
        assertEquals("张三", text(detail, R.id.shouhuoName));
        assertEquals("收货地址：广东省深圳市福田区华强北路 8 号", text(detail, R.id.address));
        // Goods plus freight: 410 + 18 = 428.
        assertEquals("¥410.00 + ¥18.00 = ¥428.00", text(detail, R.id.zongjia) + " + " + text(detail, R.id.yunfei)
                + " = " + text(detail, R.id.shifukuan));
        assertEquals(Arrays.asList("iPhone 8 屏幕", "小米 8 屏幕"), texts(list(detail, R.id.shoplistview, 2), R.id.shopname));
    }

    @Test
    public void cancelUnpaidOrder() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView unpaid = tab(orders, 1, 1);
        JSONObject watch = backend.find("products", "id", "p4");
        // Saved before cancelling to show the order's piece goes back both to the product's stock
        // and to its first SKU's count.
        int stock = watch.getIntValue("stock");
        int black = watch.getJSONArray("merchantSku").getJSONObject(0).getIntValue("num");
        row(unpaid, 0).findViewById(R.id.btntwo).performClick();
        waitForToast("订单已取消");
        // The cancelled order leaves the unpaid page.
        waitForRows(unpaid, 0);
        assertEquals("已取消", order("po5").getString("stateStr"));
        assertEquals(stock + 1, watch.getIntValue("stock"));
        assertEquals(black + 1, watch.getJSONArray("merchantSku").getJSONObject(0).getIntValue("num"));
    }

    @Test
    public void contactStore() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        row(tab(orders, 1, 1), 0).findViewById(R.id.btnthree).performClick();
        // The chat is opened with a URI whose targetId names the order's store, s2 here.
        Intent chat = nextStarted(orders);
        assertEquals("s2", chat.getData().getQueryParameter("targetId"));
        Activity kefu = Robolectric.buildActivity(KefuAty.class, chat).setup().get();
        assertEquals("新创产品专营店", text(kefu, R.id.acbar_title_on));
    }

    @Test
    public void remindSellerToShip() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        row(tab(orders, 2, 1), 0).findViewById(R.id.btnone).performClick();
        waitForToast("已提醒卖家尽快发货");
        // The reminder row is stored against po4.
        assertEquals("po4", backend.db.getJSONArray("shipReminders").getJSONObject(0).getString("orderId"));
    }

    @Test
    public void confirmReceipt() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView toReceive = tab(orders, 3, 1);
        row(toReceive, 0).findViewById(R.id.btnone).performClick();
        waitForToast("确认收货成功");
        // The order leaves this page, and page 0 now shows it as 待评价 beside po2.
        waitForRows(toReceive, 0);
        assertEquals("待评价", order("po3").getString("stateStr"));
        assertEquals(Arrays.asList("待付款", "待发货", "待评价", "待评价", "已取消", "交易完成"), texts(tab(orders, 0, 6), R.id.state));
    }

    @Test
    public void extendReceiptPeriod() {
        Activity detail = detail(MyOrderDaiShouHuoDetailsAty.class, "po3");
        click(detail, R.id.tv1);
        waitForToast("收货时间已延长3天");
        assertEquals("po3", backend.db.getJSONArray("receiptExtensions").getJSONObject(0).getString("orderId"));
        // Extending writes an extension row but leaves the order in state 2.
        assertEquals("2", order("po3").getString("state"));
    }

    @Test
    public void deleteFinishedOrder() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView toReview = tab(orders, 4, 1);
        row(toReview, 0).findViewById(R.id.btnfour).performClick();
        waitForToast("订单已删除");
        waitForRows(toReview, 0);
        // State 6 marks a deleted order; page 0 drops to five rows, so deleted orders are not
        // listed.
        assertEquals("6", order("po2").getString("state"));
        assertEquals(Arrays.asList("待付款", "待发货", "待收货", "已取消", "交易完成"), texts(tab(orders, 0, 5), R.id.state));
    }

    @Test
    public void refundAnItemWithAPhoto() throws Exception {
        // Kept as a controller so the screen can be paused and resumed at the end.
        ActivityController<MyOrderDaiFaHuoDetailsAty> shown = Robolectric.buildActivity(MyOrderDaiFaHuoDetailsAty.class,
                new Intent().putExtra("aId", "po4")).setup();
        final Activity detail = shown.get();
        // po4 awaits shipping, so its only item offers 退款, refund without return.
        View refund = row(list(detail, R.id.shoplistview, 1), 0).findViewById(R.id.tv_anniu);
        assertEquals("退款", ((TextView) refund).getText().toString());
        refund.performClick();
        Activity form = follow(detail, ShenqingTuikuanActivity.class);
        assertEquals("¥89.00", text(form, R.id.tv_tuikuanjin));
        // The form fetches an upload key as it opens, and photos taken before that are reported as
        // failed.
        waitForOssKey();
        // Choosing this option stores type 0 in the after-sales record.
        click(form, R.id.tuikuanline);
        ((TextView) form.findViewById(R.id.et_reason)).setText("电池鼓包");
        pickPhotoByCamera(form);
        click(form, R.id.save);
        waitForToast("退款申请已提交，请等待卖家审核");
        assertTrue(form.isFinishing());
        JSONObject record = backend.db.getJSONArray("afterSales").getJSONObject(0);
        // The money comes from the item, 89.00, and a new request starts as 待审核.
        assertEquals("poi4a 0 电池鼓包 89.00 待审核", record.getString("orderItemId") + " " + record.getString("type") + " "
                + record.getString("reason") + " " + record.getString("money") + " " + record.getString("stateStr"));
        assertTrue(record.getString("imgs").matches("https://bucket\\.example/uploads/f1/[-0-9a-f]+\\.jpg"));
        // The item is marked with order_item_status 1 once a refund is asked.
        assertEquals("1", order("po4").getJSONArray("details").getJSONObject(0).getString("order_item_status"));
        // Resuming reloads the detail, which then hides that item's refund button.
        shown.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list(detail, R.id.shoplistview, 1), 0).findViewById(R.id.tv_anniu).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void applyForAfterSales() {
        Activity detail = detail(MyOrderDaiPingJiaDetailsAty.class, "po2");
        View apply = row(list(detail, R.id.shoplistview, 1), 0).findViewById(R.id.tv_anniu);
        assertEquals("申请售后", ((TextView) apply).getText().toString());
        // Applies at once with no form; the record carries no money amount.
        apply.performClick();
        waitForToast("售后申请已提交，请等待卖家审核");
        JSONObject record = backend.db.getJSONArray("afterSales").getJSONObject(0);
        assertEquals("poi2a - 待审核", record.getString("orderItemId") + " " + record.getString("money") + " " + record.getString("stateStr"));
        // A freshly opened screen also hides the button.
        Activity again = detail(MyOrderDaiPingJiaDetailsAty.class, "po2");
        assertEquals(View.GONE, row(list(again, R.id.shoplistview, 1), 0).findViewById(R.id.tv_anniu).getVisibility());
    }

    @Test
    public void afterSalesListsAndRecord() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView eligible = tab(orders, 5, 4);
        // The first button follows each order's state: 退款 for 待发货, 退款/退货 for 待收货, 申请售后 for 待评价 and
        // 交易完成.
        assertEquals(Arrays.asList("退款", "退款/退货", "申请售后", "申请售后"), texts(eligible, R.id.btnone));
        View tabs = eligible.getRootView();
        // The 记录 radio button switches the page to the record list, xlist_view2.
        tabs.findViewById(R.id.rb_jilu).performClick();
        ListView records = list(tabs, R.id.xlist_view2, 1);
        assertEquals("已审核 拆机螺丝刀套装 ¥25.00", text(row(records, 0), R.id.state) + " " + text(row(records, 0), R.id.shopname)
                + " " + text(row(records, 0), R.id.price));
        row(records, 0).findViewById(R.id.rl_totle).performClick();
        Activity record = follow(orders, MyOrderShouHouJiLuDetailsAty.class);
        assertEquals("少发一套螺丝刀", text(record, R.id.reason));
        assertEquals("PO201808010001", text(record, R.id.bianhao));
        assertEquals("富士康配件旗舰店", text(record, R.id.storename));
        // Contacting from a record reaches that record's store, s1.
        click(record, R.id.tv_lianxi);
        assertEquals("s1", nextStarted(record).getData().getQueryParameter("targetId"));
    }

    @Test
    public void complaintWithPhotoAndCall() throws Exception {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        // On the to-review page btnone is 投诉.
        row(tab(orders, 4, 1), 0).findViewById(R.id.btnone).performClick();
        Activity form = follow(orders, ToushuActivity.class);
        waitForOssKey();
        // This service-attitude option is stored as complaint type 1.
        click(form, R.id.fuwutaidu);
        ((TextView) form.findViewById(R.id.et_shuoming)).setText("屏幕有划痕");
        ((TextView) form.findViewById(R.id.et_dianhua)).setText("13800138000");
        pickPhotoFromAlbum(form);

        click(form, R.id.dianhua);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", ((TextView) call.findViewById(R.id.commom_content)).getText().toString());
        // Confirming the dialog dials the hotline directly, with its dashes removed in the tel
        // URI.
        call.findViewById(R.id.commom_submit).performClick();
        Intent dial = nextStarted(form);
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", dial.getAction() + " " + dial.getData());

        click(form, R.id.tijiaoshenqing);
        waitForToast("投诉已提交，我们会尽快处理");
        assertTrue(form.isFinishing());
        JSONObject complaint = backend.db.getJSONArray("complaints").getJSONObject(0);
        assertEquals("po2 1 屏幕有划痕 13800138000", complaint.getString("orderId") + " " + complaint.getString("type") + " "
                + complaint.getString("explainContent") + " " + complaint.getString("phone"));
        assertTrue(complaint.getString("imgs").matches("https://oss-bucket\\.example/chuangxiuke/f1/[-0-9a-f]+\\.jpg"));
        // The complaint leaves po2 in state 3, still awaiting review.
        assertEquals("3", order("po2").getString("state"));
    }

    @Test
    public void reviewAnOrder() throws Exception {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        // On the to-review page btntwo is 评价.
        row(tab(orders, 4, 1), 0).findViewById(R.id.btntwo).performClick();
        Activity form = follow(orders, PingJiaAty.class);
        waitForOssKey();
        // The stored record reads xing4 as a service score of 4 and xing10 as a delivery score of
        // 5.
        click(form, R.id.xing4);
        click(form, R.id.xing10);
        ((TextView) form.findViewById(R.id.et_neirong)).setText("屏幕原装，安装顺利");
        pickPhotoFromAlbum(form);
        click(form, R.id.acbar_rightbtn_on);
        waitForToast("评价成功");
        assertTrue(form.isFinishing());
        // A review completes the order.
        assertEquals("交易完成", order("po2").getString("stateStr"));
        JSONObject review = backend.db.getJSONArray("comments").getJSONObject(0);
        assertEquals("p1 4 5 屏幕原装，安装顺利 深圳福田加盟店", review.getString("commodityId") + " " + review.getString("commodityServices") + " "
                + review.getString("deliverySpeed") + " " + review.getString("content") + " " + review.getString("name"));
        // The image list holds the URLs uploaded under the review form's own upload path.
        assertTrue(review.getJSONArray("imgs").getString(0).startsWith("https://media-bucket.example/shopapp/f1/"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void listRowsShowTheButtonsOfTheirState() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView all = tab(orders, 0, 6);
        // One string per row of page 0, in state order; the cancelled row shows no buttons, hence
        // the empty string.
        String[] expected = {"付款 取消订单 联系客服", "提醒发货 退款", "确认收货 查看物流 退款/退货", "投诉 评价 查看物流 删除订单", "", "删除订单 查看物流 投诉"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], buttons(row(all, i), R.id.btnone, R.id.btntwo, R.id.btnthree, R.id.btnfour));
        }
        // On the 待发货 row, 退款 leads to that order's detail screen rather than to a form; 退款/退货 on
        // the 待收货 row does the same.
        row(all, 1).findViewById(R.id.btntwo).performClick();
        assertEquals(MyOrderDaiFaHuoDetailsAty.class.getName(), nextStarted(orders).getComponent().getClassName());
        row(all, 2).findViewById(R.id.btnthree).performClick();
        assertEquals(MyOrderDaiShouHuoDetailsAty.class.getName(), nextStarted(orders).getComponent().getClassName());
        // btnthree on the 交易完成 row, 投诉, carries po1 as aId.
        row(all, 5).findViewById(R.id.btnthree).performClick();
        assertEquals("po1", nextStarted(orders).getStringExtra("aId"));
        // The to-review page shows the same buttons as that order's row on page 0.
        assertEquals("投诉 评价 查看物流 删除订单", buttons(row(tab(orders, 4, 1), 0), R.id.btnone, R.id.btntwo, R.id.btnthree, R.id.btnfour));
    }

    @Test
    public void detailScreensShowTheActionsOfTheirState() {
        // Each string is the title, the visible bottom buttons, " |", then one space plus each
        // item's button; an item without a visible button still adds its space, hence the trailing
        // space here and after po1's second item.
        assertEquals("待付款详情 联系客服 取消订单 付款 | ", actions(detail(MyOrderDaiFuKuanDetailsAty.class, "po5"), 1));
        assertEquals("待发货详情 提醒发货 | 退款", actions(detail(MyOrderDaiFaHuoDetailsAty.class, "po4"), 1));
        assertEquals("待收货详情 延长收货 查看物流 确认收货 | 退款/退货 退款/退货", actions(detail(MyOrderDaiShouHuoDetailsAty.class, "po3"), 2));
        assertEquals("待评价详情 删除订单 查看物流 评价 投诉 | 申请售后", actions(detail(MyOrderDaiPingJiaDetailsAty.class, "po2"), 1));
        assertEquals("申请售后详情 | 申请售后 ", actions(detail(MyOrderShenQingShouHouDetailsAty.class, "po1"), 2));
        assertEquals("详情 | ", actions(detail(MyOrderAllDetailsAty.class, "po6"), 1));
    }

    @Test
    public void staleActionsAreRefusedByTheServer() {
        Activity detail = detail(MyOrderDaiShouHuoDetailsAty.class, "po3");
        click(detail, R.id.tv1);
        waitForToast("收货时间已延长3天");
        click(detail, R.id.tv1);
        // The server refuses a second extension and the screen shows its message.
        waitForToast("每个订单只能延长一次收货时间");
        click(detail, R.id.tv3);
        waitForToast("确认收货成功");
        click(detail, R.id.tv3);
        // A second confirm is refused because the order now awaits review.
        waitForToast("订单待评价，不能进行该操作");
        // The status line is not reloaded after these actions, so it still reads 待收货.
        assertEquals("待收货", text(detail, R.id.orderstatu));
        // Only the first extension was stored.
        assertEquals(1, backend.db.getJSONArray("receiptExtensions").size());
    }

    @Test
    public void finishedOrdersAreDeletedFromEveryEntry() {
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        ListView all = tab(orders, 0, 6);
        // Row 5 is po1, 交易完成; btnone deletes it.
        row(all, 5).findViewById(R.id.btnone).performClick();
        waitForToast("订单已删除");
        // Six rows minus the deleted one leaves five.
        waitForRows(all, 5);
        assertEquals("6", order("po1").getString("state"));

        final Activity detail = detail(MyOrderDaiPingJiaDetailsAty.class, "po2");
        // On the to-review detail tv1 is 删除订单; the screen closes once the delete succeeds.
        click(detail, R.id.tv1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("6", order("po2").getString("state"));
        // A deleted order is answered with 订单不存在, so the detail shows no order number.
        Activity gone = detail(MyOrderAllDetailsAty.class, "po2");
        waitForToast("订单不存在");
        assertEquals("", text(gone, R.id.bianhao));
    }

    /** Twelve after-sale records, and the 记录 list of the 退款/售后 tab showing its first page of ten. */
    private ListView twelveAfterSalesRecordsFirstPage() {
        JSONArray records = backend.db.getJSONArray("afterSales");
        // Eleven copies of the last record, each put at the front with its own id sa2 to sa12,
        // make twelve: a first page of ten leaves two for the next.
        for (int i = 2; i <= 12; i++) {
            JSONObject copy = (JSONObject) records.getJSONObject(records.size() - 1).clone();
            copy.put("id", "sa" + i);
            records.add(0, copy);
        }
        PeiJianOrderAty orders = Robolectric.buildActivity(PeiJianOrderAty.class).setup().get();
        View tabs = tab(orders, 5, 4).getRootView();
        tabs.findViewById(R.id.rb_jilu).performClick();
        ListView list = list(tabs, R.id.xlist_view2, 10);
        return list;
    }

    @Test
    public void afterSalesTabsPageSeparately() {
        ListView list = twelveAfterSalesRecordsFirstPage();
        // The view at adapter position 11 is the load-more footer, as the next test's hint text
        // shows; tapping it loads the other two records.
        list.getAdapter().getView(11, null, list).performClick();
        waitForRows(list, 12);
    }

    @Test
    public void afterSalesLoadMoreCanBeTriedAgainAfterANetworkFailure() {
        ListView list = twelveAfterSalesRecordsFirstPage();
        // With the backend stopped, the next-page request fails.
        backend.stop();
        backend.useAsProxy();
        View more = list.getAdapter().getView(11, null, list);
        more.performClick();
        waitForToast("网络连接失败，请检查网络");
        // The footer returns to 查看更多, so the same tap can load again.
        assertEquals("查看更多", text(more, R.id.xlistview_footer_hint_textview));
    }

    @Test
    public void complaintAndRefundFormsCheckTheirFields() {
        Activity complaint = Robolectric.buildActivity(ToushuActivity.class,
                new Intent().putExtra("aId", "po2").putExtra("picAdd", "")).setup().get();
        // The complaint asks for its description first, then for the phone number.
        click(complaint, R.id.tijiaoshenqing);
        assertEquals("请填写投诉说明!", ShadowToast.getTextOfLatestToast());
        ((TextView) complaint.findViewById(R.id.et_shuoming)).setText("少配件");
        click(complaint, R.id.tijiaoshenqing);
        assertEquals("请填写联系电话!", ShadowToast.getTextOfLatestToast());

        Activity refund = Robolectric.buildActivity(ShenqingTuikuanActivity.class,
                new Intent().putExtra("dingdanxiangID", "poi4a").putExtra("jine", "89.00")).setup().get();
        // The refund form refuses to save without a reason.
        click(refund, R.id.save);
        assertEquals("请输入理由！", ShadowToast.getTextOfLatestToast());
        // Waiting 200 ms gives any started request time to arrive; the counts show none did: no
        // complaint, and afterSales still holds only the record it started with.
        idleFor(200);
        assertEquals(0, backend.db.getJSONArray("complaints").size());
        assertEquals(1, backend.db.getJSONArray("afterSales").size());
    }

    @Test
    public void reviewNeedsBothScoresTextAndItsOwnPhotos() {
        // The complaint's upload stores its URL list under tuikuanpicAddress, the same ACache key
        // the review form reads.
        ArrayList<String> leftFromComplaint = new ArrayList<String>(Arrays.asList("https://oss-bucket.example/chuangxiuke/f1/old.jpg"));
        ACache.get(RuntimeEnvironment.getApplication()).put("tuikuanpicAddress", leftFromComplaint);
        Activity review = Robolectric.buildActivity(PingJiaAty.class,
                new Intent().putExtra("aId", "po2").putExtra("shangpinId", "p1").putExtra("picAdd", "")).setup().get();
        // The complaint's upload ends after the review opened, and writes its list under the same key.
        ACache.get(RuntimeEnvironment.getApplication()).put("tuikuanpicAddress", leftFromComplaint);
        // One score alone, xing3, is refused; xing7 supplies the second.
        click(review, R.id.xing3);
        click(review, R.id.acbar_rightbtn_on);
        assertEquals("请为服务态度和发货速度打分！", ShadowToast.getTextOfLatestToast());
        click(review, R.id.xing7);
        click(review, R.id.acbar_rightbtn_on);
        assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
        ((TextView) review.findViewById(R.id.et_neirong)).setText("不错");
        click(review, R.id.acbar_rightbtn_on);
        // Scores and text set but no photo of its own: refused, although the shared key holds the
        // complaint's list.
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
        idleFor(200);
        // Nothing was submitted, so po2 stays in state 3.
        assertEquals("3", order("po2").getString("state"));
    }

    @Test
    public void formsWaitForPhotosStillUploading() throws Exception {
        Activity form = Robolectric.buildActivity(ToushuActivity.class,
                new Intent().putExtra("aId", "po2").putExtra("picAdd", "")).setup().get();
        waitForOssKey();
        ((TextView) form.findViewById(R.id.et_shuoming)).setText("少配件");
        ((TextView) form.findViewById(R.id.et_dianhua)).setText("13800138000");
        // takePhoto returns before the upload ends, so this submit falls inside it.
        takePhoto(form);
        click(form, R.id.tijiaoshenqing);
        assertEquals("图片正在上传，请稍后提交!", ShadowToast.getTextOfLatestToast());
        // Waits until the one photo's URL is in the upload list.
        waitForPhotos(form, 1);
        click(form, R.id.tijiaoshenqing);
        waitForToast("投诉已提交，我们会尽快处理");
        assertEquals(1, backend.db.getJSONArray("complaints").size());
        assertTrue(backend.db.getJSONArray("complaints").getJSONObject(0).getString("imgs").startsWith("https://oss-bucket.example/"));
    }

    @Test
    public void photosPickedWithoutAnUploadKeyAreReportedAsFailed() throws Exception {
        // Every upload-key request is rejected with code 202 and a message.
        backend.route("oss-ins/stsIns", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                throw new StubBackend.Reject("202", "获取上传凭证失败");
            }
        });
        // The three forms with a photo grid, each with the extras its screen reads.
        Intent[] opened = {new Intent(RuntimeEnvironment.getApplication(), ShenqingTuikuanActivity.class).putExtra("dingdanxiangID", "poi4a").putExtra("jine", "89.00"),
                new Intent(RuntimeEnvironment.getApplication(), ToushuActivity.class).putExtra("aId", "po2").putExtra("picAdd", ""),
                new Intent(RuntimeEnvironment.getApplication(), PingJiaAty.class).putExtra("aId", "po2").putExtra("shangpinId", "p1").putExtra("picAdd", "")};
        for (Intent intent : opened) {
            Activity form = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Each form shows the rejection as it opens.
            waitForToast("获取上传凭证失败");
            // Cleared so the next wait can only match a toast raised afterwards.
            ShadowToast.reset();
            takePhoto(form);
            // Without a key the upload fails, and says so rather than failing silently.
            waitForToast("图片上传异常，请稍后重试！");
            ShadowToast.reset();
        }
    }

    /** The screens' own classes read Robolectric's clock here, which stands still: every pick is compressed in the same millisecond. */
    @Test
    @Config(instrumentedPackages = "franchisee.jobnew.foxconnjoin.activity")
    public void albumPicksKeepEveryPicture() throws Exception {
        Activity complaint = Robolectric.buildActivity(ToushuActivity.class,
                new Intent().putExtra("aId", "po2").putExtra("picAdd", "")).setup().get();
        waitForOssKey();
        // Six picks fill the picker's limit, as its 完成(6/6) label shows.
        pickFromAlbum(complaint, 6);
        ((TextView) complaint.findViewById(R.id.et_shuoming)).setText("少配件");
        ((TextView) complaint.findViewById(R.id.et_dianhua)).setText("13800138000");
        click(complaint, R.id.tijiaoshenqing);
        waitForToast("投诉已提交，我们会尽快处理");
        // Six distinct URLs prove no picture overwrote another, though all six were compressed in
        // the same millisecond.
        assertEquals(6, new HashSet<String>(Arrays.asList(backend.db.getJSONArray("complaints").getJSONObject(0).getString("imgs").split(","))).size());

        Activity review = Robolectric.buildActivity(PingJiaAty.class,
                new Intent().putExtra("aId", "po2").putExtra("shangpinId", "p1").putExtra("picAdd", "")).setup().get();
        waitForOssKey();
        pickFromAlbum(review, 6);
        click(review, R.id.xing5);
        click(review, R.id.xing10);
        ((TextView) review.findViewById(R.id.et_neirong)).setText("六张图");
        click(review, R.id.acbar_rightbtn_on);
        waitForToast("评价成功");
        // The review stores all six images too.
        assertEquals(6, backend.db.getJSONArray("comments").getJSONObject(0).getJSONArray("imgs").size());
    }

    /** CommentOrderActivity is opened by no screen today; it reads no extras. */
    @Test
    public void commentFormKeepsTextRatingsAndFocusAcrossRedraws() {
        Activity comment = Robolectric.buildActivity(CommentOrderActivity.class).setup().get();
        ListView rows = list(comment, R.id.listview, 1);
        EditText box = (EditText) row(rows, 0).findViewById(R.id.commentcontent);
        // Tapping the first row's text box focuses it before typing.
        tap(box, 10);
        box.setText("包装完好");
        RatingBar goods = (RatingBar) row(rows, 0).findViewById(R.id.shangping);
        // A tap three quarters across the goods bar reads back as 4.0; the other two bars keep
        // 1.0.
        tap(goods, goods.getWidth() * 3 / 4);
        idleFor(50);
        // Row 0 is fetched again after the list redraws, so its views show what the adapter kept.
        View redrawn = row(rows, 0);
        assertEquals("包装完好 4.0 1.0 1.0 true", text(redrawn, R.id.commentcontent) + " "
                + ((RatingBar) redrawn.findViewById(R.id.shangping)).getRating() + " "
                + ((RatingBar) redrawn.findViewById(R.id.shangjia)).getRating() + " "
                + ((RatingBar) redrawn.findViewById(R.id.wuliu)).getRating() + " "
                + redrawn.findViewById(R.id.commentcontent).hasFocus());
    }

    @Test
    public void photoGridsAskForPermissionsFirst() {
        String[] photo = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(photo);
        // 0 is PackageManager.PERMISSION_GRANTED for each of the three, and -1 below is
        // PERMISSION_DENIED.
        int[] granted = {0, 0, 0};
        Activity refund = Robolectric.buildActivity(ShenqingTuikuanActivity.class,
                new Intent().putExtra("dingdanxiangID", "poi4a").putExtra("jine", "89.00")).setup().get();
        // After setup the latest dialog is the form's loading dialog; opening the grid without
        // permissions adds no dialog, only a request with code 101.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertSame(loading, openPhotoDialog(refund));
        assertEquals(101, shadowOf(refund).getLastRequestedPermission().requestCode);
        // Granting all three opens the photo dialog with its 拍照 entry.
        refund.onRequestPermissionsResult(101, photo, granted);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.paizhao));

        Activity review = Robolectric.buildActivity(PingJiaAty.class,
                new Intent().putExtra("aId", "po2").putExtra("shangpinId", "p1").putExtra("picAdd", "")).setup().get();
        openPhotoDialog(review);
        // Camera granted but both storage permissions denied gives the settings toast.
        review.onRequestPermissionsResult(101, photo, new int[]{0, -1, -1});
        assertEquals("没有获得该功能权限，请到“设置”里打开！", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private JSONObject order(String id) {
        return backend.find("partsOrders", "id", id);
    }

    /** The list of tab n of PeiJianOrderAty, once it holds this many rows. */
    private static ListView tab(PeiJianOrderAty orders, int n, int rows) {
        // Switches without animation, then idles 50 ms so the page's fragment is attached;
        // instantiateItem then returns that fragment, not a new one.
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        pager.setCurrentItem(n, false);
        idleFor(50);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, n);
        // The after-sales page holds two lists; xlist_view1 is the eligible orders, xlist_view2
        // the records.
        return list(fragment.getView(), n == 5 ? R.id.xlist_view1 : R.id.xlist_view, rows);
    }

    private static ListView list(Activity activity, int id, int rows) {
        return list(activity.getWindow().getDecorView(), id, rows);
    }

    private static ListView list(View root, int id, int rows) {
        // Waits until exactly rows rows are listed, not just any.
        ListView list = (ListView) root.findViewById(id);
        waitForRows(list, rows);
        return list;
    }

    private static void waitForRows(final ListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header and footer views are counted by the adapter, so both are subtracted: ten
                // rows with a load-more footer count as ten.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** Row pos of a list, scrolled into view. */
    private static View row(final ListView list, int pos) {
        // setSelection counts headers as positions, so pos is shifted past them.
        final int at = pos + list.getHeaderViewsCount();
        list.setSelection(at);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idles 20 ms on each check so layout can run after setSelection.
                idleFor(20);
                return at >= list.getFirstVisiblePosition() && at - list.getFirstVisiblePosition() < list.getChildCount();
            }
        });
        // Child indices count from the first visible position.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Each row is scrolled into view in turn, so lists taller than the screen are read whole.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The words of the visible buttons, in order. */
    private static String buttons(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            TextView button = (TextView) row.findViewById(id);
            // Missing and hidden buttons are skipped; with none visible the result is the empty
            // string.
            if (button != null && button.getVisibility() == View.VISIBLE) {
                s.append(s.length() == 0 ? "" : " ").append(button.getText());
            }
        }
        return s.toString();
    }

    /** Title, visible bottom buttons, then the visible item buttons of a detail screen. */
    private static String actions(Activity detail, int items) {
        ListView list = list(detail, R.id.shoplistview, items);
        StringBuilder s = new StringBuilder(text(detail, R.id.acbar_title_on));
        String bottom = buttons(detail.getWindow().getDecorView(), R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4);
        // Example: "待发货详情 提醒发货 | 退款" for po4, one bottom button and one item.
        s.append(bottom.length() == 0 ? "" : " ").append(bottom).append(" |");
        for (int i = 0; i < items; i++) {
            s.append(" ").append(buttons(row(list, i), R.id.tv_anniu));
        }
        return s.toString();
    }

    /** A detail screen opened with the order id, as the lists open it, once its reply has arrived. */
    private Activity detail(Class<? extends Activity> screen, String orderId) {
        Activity detail = Robolectric.buildActivity(screen, new Intent().putExtra("aId", orderId)).setup().get();
        JSONObject order = order(orderId);
        // A deleted order, state 6, never shows its number, so only other orders are waited for.
        if (!"6".equals(order.getString("state"))) {
            waitForText(detail, R.id.bianhao, order.getString("number"));
        }
        return detail;
    }

    /** The screen the last tap started (or its reply starts), built from that intent. */
    private static <T extends Activity> T follow(final Activity from, Class<T> screen) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // nextStarted takes the intent off the queue, so the loop ends on the first screen
                // started.
                started[0] = nextStarted(from);
                return started[0] != null;
            }
        });
        Intent next = started[0];
        // Fails if the tap started a different screen than expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void waitForOssKey() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog is the loading one the form shows while fetching its upload
                // key.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Taps the photo grid, then 拍照; the camera writes its picture where the app asked. */
    private void pickPhotoByCamera(Activity form) throws Exception {
        takePhoto(form);
        waitForUpload(form);
    }

    /** As pickPhotoByCamera, without waiting for the upload. */
    private void takePhoto(Activity form) throws Exception {
        // The photo dialog's 拍照 entry fires the camera intent.
        openPhotoDialog(form).findViewById(R.id.paizhao).performClick();
        Intent camera = nextStarted(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form names the camera's output file in EXTRA_OUTPUT; the picture is written there
        // before RESULT_OK is delivered, as a camera would do.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the photo grid, then 相册; picks the device's one picture on the picking screen. */
    private void pickPhotoFromAlbum(Activity form) throws Exception {
        pickFromAlbum(form, 1);
        waitForUpload(form);
    }

    /** Taps the photo grid, then 相册; picks all of the device's count pictures at once on the picking screen. */
    private void pickFromAlbum(Activity form, int count) throws Exception {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            // A single pick is always album.png; several get album0.png onwards.
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), count == 1 ? "album.png" : "album" + i + ".png");
            writePicture(picture);
            paths[i] = picture.getPath();
        }
        // Registering under MediaStore's authority makes the picker's media queries return these
        // files.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album(paths));
        openPhotoDialog(form).findViewById(R.id.xiangce).performClick();
        Intent pick = nextStarted(form);
        Activity picker = Robolectric.buildActivity(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup().get();
        ViewGroup root = (ViewGroup) picker.getWindow().getDecorView();
        // The picking screen's first GridView holds the gallery pictures.
        GridView grid = find(root, GridView.class);
        for (int i = 0; i < count; i++) {
            // Clicks the first count pictures, in order.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        List<Button> buttons = new ArrayList<Button>();
        collect(root, Button.class, buttons);
        // The last Button in the tree is 完成, whose label counts the picks out of six.
        Button done = buttons.get(buttons.size() - 1);
        assertEquals("完成(" + count + "/6)", done.getText().toString());
        done.performClick();
        // The picker's result code and data go back to the form as its activity result.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Single picks are waited for by pickPhotoFromAlbum through waitForUpload instead.
        if (count > 1) {
            waitForPhotos(form, count);
        }
    }

    private static Dialog openPhotoDialog(Activity form) {
        GridView grid = (GridView) form.findViewById(R.id.pic_grid);
        // The grid's last cell is the add cell; clicking it opens the photo dialog or asks for
        // permissions.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        return ShadowDialog.getLatestDialog();
    }

    private void waitForUpload(final Activity form) {
        // Taken before the upload so the wait needs a new file on the backend.
        final int before = backend.files.size();
        final GridView grid = (GridView) form.findViewById(R.id.pic_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two cells means one photo plus the add cell.
                return grid.getAdapter().getCount() == 2 && backend.files.size() > before
                        && ACache.get(form).getAsObject("tuikuanpicAddress") != null;
            }
        });
    }

    /** Waits until the grid shows count photos, each in its own compressed file, and all of them are uploaded. */
    private static void waitForPhotos(final Activity form, final int count) {
        final GridView grid = (GridView) form.findViewById(R.id.pic_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object uploaded = ACache.get(form).getAsObject("tuikuanpicAddress");
                // count photos plus the add cell, and one uploaded URL per photo.
                return grid.getAdapter().getCount() == count + 1 && uploaded != null && ((List<?>) uploaded).size() == count;
            }
        });
        HashSet<Object> files = new HashSet<Object>();
        for (int i = 0; i < count; i++) {
            // Each grid item is a map holding its compressed file's path; distinct paths prove no
            // file was overwritten.
            files.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("path"));
        }
        assertEquals("pictures in their own compressed files", count, files.size());
    }

    /** A finger's tap at x on the view's middle line. */
    private static void tap(View view, float x) {
        long now = android.os.SystemClock.uptimeMillis();
        // y is the vertical middle; a DOWN and an UP at the same point 50 ms apart make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        idleFor(50);
    }

    private static void writePicture(File file) throws Exception {
        // Makes parent directories so the camera's output path can be written.
        file.getParentFile().mkdirs();
        // A 40×30 single-colour bitmap is enough for the form to decode and compress.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFF7632E);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        List<V> found = new ArrayList<V>();
        collect(view, type, found);
        // The first match in depth-first order, or null if none.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        // A parent is added before its children.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The device's picture gallery: MediaStore holding these images. */
    public static class Album extends ContentProvider {
        /**
         * File paths of the pictures, one row each.
         */
        private final String[] paths;

        public Album(String... paths) {
            this.paths = paths;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets all paths in one DATA column, whatever the URI, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Read only: inserts give no URI, and deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
