/*
 * Drives the mall screens against the backend's db to pin down the rules the buying jobs rely on:
 * how the SKU sheet picks price, stock and the quantity limit, how the cart total follows ticks
 * and saved counts, which checks stop an order at checkout, and how each payment answer is shown.
 * Each test signs in on a fresh backend in start, acts through taps, then reads either the
 * screen's text or the rows the backend stored. Replies arrive asynchronously, so each check waits
 * on a waitFor condition or a toast. stop puts the payment SDK hooks back.
 */
package franchisee.jobnew.foxconnjoin.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.ConfirmOrderAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFuKuanDetailsAty;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;

import static franchisee.jobnew.foxconnjoin.JobSupport.*;
import static franchisee.jobnew.foxconnjoin.mall.MallJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the mall jobs rest on: SKU choice, stock and quantity limits, cart totals, the checkout's checks, payment. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

    /**
     * Made fresh for each test in start and released in stop.
     */
    private StubBackend backend;

    @Before
    public void start() throws Exception {
        backend = backend();
        signIn(backend);
    }

    @After
    public void stop() {
        // AuthTask and WXAPIFactory hold static values, so a queued Alipay answer or the
        // installed-WeChat flag would otherwise carry into the next test.
        AuthTask.setNextResult(null);
        WXAPIFactory.setWXAppInstalled(false);
        backend.stop();
    }

    /** Lets a reply that changes nothing on screen arrive and be handled. */
    private static void settle() {
        // A fixed 1.5 s of wall time, used where a refused request leaves nothing on screen to
        // wait for and the check is that nothing changed.
        final long end = System.currentTimeMillis() + 1500;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Casts the view with that id to TextView, so the id must name a text view inside the dialog.
     */
    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void skuDialogTakesPriceStockAndSkuFromTheFullChoiceAndLimitsTheQuantity() {
        Activity details = openedDetails("p1", "parts");
        // Before any value is chosen, the sheet shows the product's own ¥320.00 and stock 15.
        Dialog dialog = chooseSku(details, R.id.tv_join_cart, new String[0], 1);
        assertEquals("¥320.00 库存：15", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        tap(dialog.findViewById(R.id.queding));
        assertEquals("请选择规格！", lastToast());
        // Without a full choice the quantity limit is 0, so add is refused and the count stays at
        // its floor of 1.
        tap(dialog.findViewById(R.id.add));
        assertEquals("该商品的最大数量为0", lastToast());
        assertEquals("1", shown(dialog, R.id.number));

        AdapterView<?> colour = (AdapterView<?>) dialog.findViewById(R.id.gridView1);
        AdapterView<?> quality = (AdapterView<?>) dialog.findViewById(R.id.gridView2);
        tapItem(colour, "黑色");
        // One group chosen out of two is still not a full choice.
        tap(dialog.findViewById(R.id.queding));
        assertEquals("请选择规格！", lastToast());
        // 黑色 + 高仿 resolves to a SKU with stock 0, so confirming is refused with 库存不足.
        tapItem(quality, "高仿");
        assertEquals("¥320.00 库存：0", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        tap(dialog.findViewById(R.id.queding));
        assertEquals("库存不足", lastToast());
        tapItem(quality, "原装");
        assertEquals("¥680.00 库存：5", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        // Starting at 1 with stock 5, four taps reach 5 and the fifth is refused, which leaves 5
        // and raises the limit toast.
        for (int i = 0; i < 5; i++) {
            tap(dialog.findViewById(R.id.add));
        }
        assertEquals("5", shown(dialog, R.id.number));
        assertEquals("该商品的最大数量为5", lastToast());
        // Five subs from 5 stop at 1, never 0.
        for (int i = 0; i < 5; i++) {
            tap(dialog.findViewById(R.id.sub));
        }
        assertEquals("1", shown(dialog, R.id.number));
        // Changing only the colour keeps 原装, so the choice becomes 白色 + 原装: ¥700.00 with stock 2.
        tapItem(colour, "白色");
        assertEquals("¥700.00 库存：2", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        tap(dialog.findViewById(R.id.queding));
        waitForToast("加入购物车成功");
        // The cart line is looked up by product and SKU id.
        assertEquals("1", cartLine(backend, "p1", "sku-p1-wo").getString("number"));
    }

    @Test
    public void skuDialogKeepsTheTappedValueOverADefaultAndDropsAChoiceWithoutSku() {
        JSONObject screen = backend.find("products", "id", "p1");
        // Marks the first value of the first group as chosen by default, so the tapped values must
        // win over it.
        screen.getJSONArray("skuProperties").getJSONObject(0).getJSONArray("oVal").getJSONObject(0).put("isChoose", "true");
        screen.getJSONArray("merchantSku").remove(3); // 白色 + 高仿 is not sold
        Activity details = openedDetails("p1", "parts");
        Dialog dialog = chooseSku(details, R.id.tv_join_cart, new String[]{"白色", "原装"}, 1);
        assertEquals("¥700.00 库存：2", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        // With 白色 kept, 高仿 now matches no SKU, and the sheet treats it like the stockless choice
        // of the first test.
        tapItem((AdapterView<?>) dialog.findViewById(R.id.gridView2), "高仿");
        assertEquals("¥320.00 库存：0", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        tap(dialog.findViewById(R.id.queding));
        assertEquals("库存不足", lastToast());
    }

    @Test
    public void zoneGroupIsFixedAndAProductWithoutSpecsIsLimitedByItsStock() {
        Activity watch = openedDetails("p4", "news");
        Dialog dialog = chooseSku(watch, R.id.tv_join_cart, new String[0], 1);
        // p4's first group is titled 战区 and its grid has no item listener, so its value cannot be
        // changed by tapping.
        assertEquals("战区", shown(dialog, R.id.title1));
        AdapterView<?> zone = (AdapterView<?>) dialog.findViewById(R.id.gridView1);
        assertNull(zone.getOnItemClickListener());
        tapItem((AdapterView<?>) dialog.findViewById(R.id.gridView2), "棕色");
        assertEquals("¥1099.00 库存：3", shown(dialog, R.id.tv_buyPrice) + " " + shown(dialog, R.id.tv_kucun));
        tap(dialog.findViewById(R.id.queding));
        waitForToast("加入购物车成功");
        assertEquals("1", cartLine(backend, "p4", "sku-p4-r").getString("number"));

        Activity battery = openedDetails("p2", "parts");
        dialog = chooseSku(battery, R.id.tv_join_cart, new String[0], 3);
        // p2 has no spec groups, so their row is hidden and the product's stock alone bounds the
        // count.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll1).getVisibility());
        tap(dialog.findViewById(R.id.add));
        assertEquals("该商品的最大数量为3", lastToast());
        // With 3 chosen and 2 already in cart1, nothing is added: the sheet stays open and cart1
        // stays at 2.
        tap(dialog.findViewById(R.id.queding));
        settle();
        assertTrue(dialog.isShowing());
        assertEquals("2", backend.find("carts", "id", "cart1").getString("number"));
        // Two subs bring the count to 1; 2 + 1 = 3 fits, so the sheet closes and the piece is
        // merged into cart1 instead of a new line.
        tap(dialog.findViewById(R.id.sub));
        tap(dialog.findViewById(R.id.sub));
        tap(dialog.findViewById(R.id.queding));
        final Dialog sheet = dialog;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !sheet.isShowing();
            }
        });
        assertEquals("3", backend.find("carts", "id", "cart1").getString("number"));
    }

    @Test
    public void cartTotalFollowsTheSelectionAndTheSavedQuantities() {
        Activity main = open(MainActivity.class, "gouwuche", "gouwuche");
        View cart = cartTab(main);
        waitForTexts(cart, R.id.shopname, "华为 P20 电池", "iPhone X 原装屏幕总成");
        tap(ischoice(cart, "iPhone X 原装屏幕总成"));
        assertEquals("¥330.00", text(cart, R.id.jiage));
        tap(ischoice(cart, "华为 P20 电池"));
        assertEquals("¥508.00", text(cart, R.id.jiage));
        tap(ischoice(cart, "iPhone X 原装屏幕总成"));
        assertEquals("¥178.00", text(cart, R.id.jiage));
        // 全选 from a partial selection ticks every row: ¥508.00.
        tap(cart.findViewById(R.id.isall));
        assertEquals("¥508.00", text(cart, R.id.jiage));
        tap(ischoice(cart, "华为 P20 电池"));
        assertEquals("¥330.00", text(cart, R.id.jiage));
        // This second 全选 tap ends with no row ticked, so the total is ¥0.00.
        tap(cart.findViewById(R.id.isall));
        assertEquals("¥0.00", text(cart, R.id.jiage));

        // A single tick outlives the rows being bound again; so does a count set in edit mode.
        tap(ischoice(cart, "华为 P20 电池"));
        tap(cart.findViewById(R.id.tv_edit));
        assertTrue(((CheckBox) ischoice(cart, "华为 P20 电池")).isChecked());
        // The battery row is found by the count 2 in its edit-mode number box.
        View battery = rowWith(cart, R.id.addnumberline, "2");
        // Two subs go 2 → 1 and stop there; the new count reaches cart1 while edit mode stays on.
        tap(battery.findViewById(R.id.sub1));
        tap(battery.findViewById(R.id.sub1));
        assertEquals("1", text(battery, R.id.number1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(backend.find("carts", "id", "cart1").getString("number"));
            }
        });
        // Toggling 全selected twice binds the rows again; the saved count of 1 must survive it.
        tap(cart.findViewById(R.id.isall));
        tap(cart.findViewById(R.id.isall));
        assertEquals("1", text(battery, R.id.number1));
        tap(cart.findViewById(R.id.tv_edit));
        // Out of edit mode, both rows show a count of one.
        waitForTexts(cart, R.id.number1right, "X1", "X1");
        tap(cart.findViewById(R.id.isall));
        // With every row ticked: 330 + 1 × 89 = ¥419.00.
        assertEquals("¥419.00", text(cart, R.id.jiage));
    }

    @Test
    public void checkoutNeedsStockAFullSkuAndAnAddress() {
        // The preview's default address still orders after the screen pauses and resumes.
        ActivityController<ConfirmOrderAty> resumed = Robolectric.buildActivity(ConfirmOrderAty.class, new Intent()
                .putExtra("storeId", "s1").putExtra("commodityId", "p2").putExtra("num", "1").putExtra("hasSpe", "false")
                .putExtra("skuId", "").putExtra("type", "1")).setup();
        // ¥95.00 is one battery at ¥89.00 plus ¥6.00 freight, as the payment test spells out.
        waitForText(resumed.get(), R.id.tv_price, "¥95.00");
        // Pausing and resuming must keep the default address the preview loaded.
        resumed.pause().resume();
        click(resumed.get(), R.id.tv_Submit);
        settle();
        // The order went through if the screen started another one; the latest toast is the
        // failure message.
        assertNotNull(lastToast(), shadowOf(resumed.get()).getNextStartedActivity());

        // Counted after the first order, so the last check proves none of the later attempts adds
        // a row.
        int orders = rowsOf(backend, "partsOrders").size();
        Activity tooMany = open(ConfirmOrderAty.class, "storeId", "s1", "commodityId", "p2", "num", "4",
                "hasSpe", "false", "skuId", "", "type", "1");
        // 4 × 89 + 6 = ¥362.00; four is more than the three the SKU sheet allows for p2, so
        // submitting does nothing, not even a toast.
        waitForText(tooMany, R.id.tv_price, "¥362.00");
        assertEquals("收货人：张三", text(root(tooMany), R.id.tv_Consignee));
        int toasts = ShadowToast.shownToastCount();
        click(tooMany, R.id.tv_Submit);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // hasSpe true with an empty skuId is refused as soon as the screen opens.
        open(ConfirmOrderAty.class, "storeId", "s1", "commodityId", "p1", "num", "1", "hasSpe", "true", "skuId", "", "type", "1");
        waitForToast("请选择商品规格");

        // Clearing every address makes the screen show its no-address box and refuse to submit.
        backend.db.getJSONArray("addresses").clear();
        ConfirmOrderAty order = open(ConfirmOrderAty.class, "storeId", "s1", "commodityId", "p2", "num", "1",
                "hasSpe", "false", "skuId", "", "type", "1");
        waitForText(order, R.id.tv_price, "¥95.00");
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_noInformation).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.rl_hadInformation).getVisibility());
        click(order, R.id.tv_Submit);
        assertEquals("请选择地址！", lastToast());
        assertEquals(orders, rowsOf(backend, "partsOrders").size());
    }

    @Test
    public void paymentPendingWeChatRequestRepayAndPayingAnOpenOrder() {
        Activity pay = placedOrderPayment();
        Map<String, String> pending = new HashMap<String, String>();
        // The pending code 8000 is shown as a result still being confirmed, not as paid.
        pending.put("resultStatus", "8000");
        AuthTask.setNextResult(pending);
        click(pay, R.id.tv_payment);
        waitForToast("支付结果确认中");

        // With WeChat reported installed and chosen, paying hands a PayReq to the SDK instead of
        // calling AuthTask.
        WXAPIFactory.setWXAppInstalled(true);
        click(pay, R.id.rl_weixin);
        click(pay, R.id.tv_payment);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXAPIFactory.getLastReq() != null;
            }
        });
        PayReq req = (PayReq) WXAPIFactory.getLastReq();
        String payid = pay.getIntent().getStringExtra("payid");
        // The prepay id is built from this payment's id; the sign must be 32 upper-case hex
        // digits.
        assertEquals("wx" + payid + " 1900000109 Sign=WXPay", req.prepayId + " " + req.partnerId + " " + req.packageValue);
        assertTrue(req.sign.matches("[0-9A-F]{32}"));

        // The first partsOrders row is the order just placed, still unpaid.
        final String placed = rowsOf(backend, "partsOrders").get(0).getString("id");
        final Activity open = open(MyOrderDaiFuKuanDetailsAty.class, "aId", placed);
        waitForText(open, R.id.tv3, "付款");
        // Item total plus freight: 89 + 6 = 95.
        assertEquals("¥89.00 + ¥6.00 = ¥95.00", text(root(open), R.id.zongjia) + " + " + text(root(open), R.id.yunfei)
                + " = " + text(root(open), R.id.shifukuan));
        click(open, R.id.tv3);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(open).peekNextStartedActivity() != null;
            }
        });
        Activity payOpen = open(nextStarted(open));
        assertEquals("¥95.00", text(root(payOpen), R.id.tv_money));
        Map<String, String> paid = new HashMap<String, String>();
        // 9000 is shown as 支付成功! and leads to the next screen.
        paid.put("resultStatus", "9000");
        AuthTask.setNextResult(paid);
        click(payOpen, R.id.tv_payment);
        waitForToast("支付成功!");
        open(nextStarted(payOpen));
        // The backend marks the order paid, state 1, after the reply; the wait covers that delay.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(backend.find("partsOrders", "id", placed).getString("state"));
            }
        });
        // Paying again on the same screen is refused by the server with the already-paid message.
        click(payOpen, R.id.tv_payment);
        waitForToast("订单已支付或已取消");
    }
}
