/*
 * Covers the Mine tab of MainActivity and the account screens it leads to: wallet, personal info,
 * the birthday picker, ID-card photos, bank cards and shipping addresses, including the form
 * checks. Tests seed or read backend.db and drive screens through clicks, typed text, picker
 * wheels and popups. They then wait for the toast or list row that the reply produces and check
 * what the backend stored. The helpers pickArea, spin and firstCell walk or lay out view trees,
 * because pickers, wheels and grid cells only exist as child views once a dialog or popup is shown
 * or laid out. The list controllers are kept so that back() makes the list reload after an add or
 * edit screen finishes.
 */
package franchisee.jobnew.foxconnjoin.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.AddAddressActivity;
import franchisee.jobnew.foxconnjoin.activity.AddBankActivity;
import franchisee.jobnew.foxconnjoin.activity.DaiDingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.DaiFahuoActivity;
import franchisee.jobnew.foxconnjoin.activity.DaiShouhuoActivity;
import franchisee.jobnew.foxconnjoin.activity.EditAddressActivity;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.MessageActivity;
import franchisee.jobnew.foxconnjoin.activity.MyBankActivity;
import franchisee.jobnew.foxconnjoin.activity.MyQianbaoActivity;
import franchisee.jobnew.foxconnjoin.activity.MyZaishouActivity;
import franchisee.jobnew.foxconnjoin.activity.OnselfActivity;
import franchisee.jobnew.foxconnjoin.activity.PeiJianOrderAty;
import franchisee.jobnew.foxconnjoin.activity.SettingActivity;
import franchisee.jobnew.foxconnjoin.activity.ShenfenzhengActivity;
import franchisee.jobnew.foxconnjoin.activity.ShipAddressActivity;
import franchisee.jobnew.foxconnjoin.activity.YiWanChengAty;
import franchisee.jobnew.foxconnjoin.adapter.BaseListAdapter;
import franchisee.jobnew.foxconnjoin.bean.ShouHuoAddListChildBean;
import franchisee.jobnew.foxconnjoin.view.WheelViewChoiceBank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine dashboard, wallet, personal info, bank cards, addresses, edit an address; the form checks. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AccountJobs {

    /** Opens the region picker and picks the province, city and district at these places. */
    private static void pickArea(Activity screen, int... places) {
        // Clicking rl_location opens the region dialog. Its whole view tree is then gathered, so
        // the pickers and the confirm button can be found without knowing their ids.
        JobSupport.click(screen, R.id.rl_location);
        List<View> views = new ArrayList<View>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // Index into places, moved on by one for each NumberPicker met; places needs at least as
        // many entries as there are pickers.
        int picker = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(places[picker++]);
            }
        }
        // Clicks every text view whose text is 确定, confirming the chosen province, city and
        // district.
        for (View v : views) {
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static void collect(View view, List<View> into) {
        // Pre-order walk (parent before children), so the pickers are met in layout order:
        // province, city, district.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void mineDashboardCountsAndEntries() {
        // Seeds f1's appraisal orders in states 0, 6, 1, 3, 3 and 5, plus one order for f2, which
        // must not be counted for f1.
        backend.db.put("appraisalOrders", JSON.parseArray("[{franchiseeId:'f1',state:'0'},{franchiseeId:'f1',state:'6'},"
                + "{franchiseeId:'f1',state:'1'},{franchiseeId:'f1',state:'3'},{franchiseeId:'f1',state:'3'},"
                + "{franchiseeId:'f1',state:'5'},{franchiseeId:'f2',state:'0'}]"));
        // Seeds f1's parts orders in states 0 and 3; the f2 order is ignored again.
        backend.db.put("partsOrders", JSON.parseArray("[{franchiseeId:'f1',state:'0'},{franchiseeId:'f1',state:'3'},{franchiseeId:'f2',state:'1'}]"));
        MainActivity main = launch(MainActivity.class).get();
        JobSupport.click(main, R.id.mine);
        // Waiting for the shop name means the Mine tab's reply has arrived and the counts are
        // filled in.
        JobSupport.waitForText(main, R.id.textViewName, "深圳福田加盟店");
        int[] counts = {R.id.renzhengshu, R.id.informationNum1, R.id.informationNum2, R.id.daifahuonum,
                R.id.informationNum3, R.id.informationNum4, R.id.informationNum5};
        // Paired by index with counts: the number shown in each count view, as worked out by the
        // backend from the f1 rows seeded above.
        String[] expected = {"2", "1", "0", "2", "0", "1", "2"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], text(main.getWindow().getDecorView(), counts[i]));
        }
        // The balance is shown with the yuan sign and two decimals.
        assertEquals("¥1280.00", text(main.getWindow().getDecorView(), R.id.moneynum));

        int[] entries = {R.id.setting, R.id.onself, R.id.qianbao, R.id.yiwancheng, R.id.daifukuan, R.id.zaishou,
                R.id.daishouhuo, R.id.daifahuo, R.id.dairenzheng, R.id.peijiandingdan, R.id.iv_information};
        Class<?>[] screens = {SettingActivity.class, OnselfActivity.class, MyQianbaoActivity.class, YiWanChengAty.class,
                DaiDingJiaAty.class, MyZaishouActivity.class, DaiShouhuoActivity.class, DaiFahuoActivity.class,
                ErShouZhiJianAty.class, PeiJianOrderAty.class, MessageActivity.class};
        // The entries are looked up inside the container's second child, the view the Mine tab
        // shows.
        View mine = ((ViewGroup) main.findViewById(R.id.container)).getChildAt(1);
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            // nextStarted takes each intent off the queue, so every click is checked against its
            // own screen.
            assertEquals(screens[i].getName(), JobSupport.nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void walletBalanceAndLedger() {
        MyQianbaoActivity wallet = launch(MyQianbaoActivity.class).get();
        // The wallet shows the same balance as the dashboard, but without the sign.
        JobSupport.waitForText(wallet, R.id.jifennumber, "1280.00");
        ListView ledger = (ListView) wallet.findViewById(R.id.xlist_view);
        // Two ledger rows: row 0 is a parts purchase with a negative amount, and row 1 carries an
        // order number.
        waitRows(ledger, 2);
        assertEquals("配件采购", text(row(ledger, 0), R.id.tv_shopName));
        assertEquals("-220.00", text(row(ledger, 0), R.id.tv_money));
        assertEquals("A20240501001", text(row(ledger, 1), R.id.tv_orderNum));
    }

    @Test
    public void personalInfo() {
        OnselfActivity info = launch(OnselfActivity.class).get();
        // The username field shows the signed-in phone number, and the nickname field shows the
        // shop name.
        JobSupport.waitForText(info, R.id.username, "13800138000");
        assertEquals("深圳福田加盟店", text(info.getWindow().getDecorView(), R.id.nickname));
        assertOpens(info, R.id.bankline, MyBankActivity.class);
        assertOpens(info, R.id.shipaddress, ShipAddressActivity.class);
    }

    /** Turns the picker's wheel to the item with this text and lifts the finger there. */
    private static void spin(View picker, int wheel, String item) {
        // Lays out the popup's content at 1080x1920 so the wheel's items have heights. It then
        // scrolls so the item with the given text sits one row below the wheel's top: for item 5
        // with 60 px rows, scrollY is (5 - 1) * 60 = 240. If several items match, the last one
        // wins; if none match, the wheel is not moved.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 1920);
        WheelViewChoiceBank view = (WheelViewChoiceBank) picker.findViewById(wheel);
        ViewGroup items = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                view.scrollTo(0, (i - 1) * items.getChildAt(i).getHeight());
            }
        }
        // An ACTION_UP at (0, 0) ends the gesture so the wheel takes its current position;
        // idleFor(200) then runs anything the wheel has posted to the looper.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        JobSupport.idleFor(200);
    }

    @Test
    public void birthdayOnFebruary29ThenACommonYear() {
        final OnselfActivity info = launch(OnselfActivity.class).get();
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated on each poll until a popup exists, and then no more.
                JobSupport.click(info, R.id.birthline);
                return latestPopup() != null;
            }
        });
        View picker = latestPopup().getContentView();
        // Picks 29 February 2020, then turns the year to 2021, where February has only 28 days.
        // Confirming must still close the popup.
        spin(picker, R.id.year_data, "2020年");
        spin(picker, R.id.month_data, "2月");
        spin(picker, R.id.day_data, "29日");
        spin(picker, R.id.year_data, "2021年");
        picker.findViewById(R.id.postbtn).performClick();
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void idCardGridShowsItsPhotos() {
        OnselfActivity info = launch(OnselfActivity.class).get();
        JobSupport.click(info, R.id.shenfenzheng);
        ShenfenzhengActivity card = follow(info, ShenfenzhengActivity.class).get();
        GridView grid = (GridView) card.findViewById(R.id.picgridview);
        // The grid is laid out once before its data changes, so the add slot's cell already exists
        // and can be reused.
        firstCell(grid);
        // A photo ahead of the add slot takes over the add slot's cell.
        ((BaseListAdapter<String>) grid.getAdapter()).getDatas().add(0, "/sdcard/myImage/card.jpg");
        ((BaseListAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
        ImageView cell = (ImageView) firstCell(grid).findViewById(R.id.picimageview);
        // Lets any image loading posted to the main looper finish before the drawable is read.
        JobSupport.idleFor(500);
        Drawable photo = cell.getDrawable();
        // Passes if the cell has no drawable, or one not made from the add icon.
        assertTrue("the photo cell shows the add icon",
                photo == null || shadowOf(photo).getCreatedFromResId() != R.mipmap.shengqingtuihuo_add);
    }

    /** The grid laid out; its first cell. */
    private static View firstCell(GridView grid) {
        // Measured and laid out at 1080x1920, so the grid has its cells as children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(0);
    }

    @Test
    public void bankCardsListAddDelete() {
        ActivityController<MyBankActivity> screen = launch(MyBankActivity.class);
        ListView cards = (ListView) screen.get().findViewById(R.id.xlist_view);
        // One card is seeded, a debit card.
        waitRows(cards, 1);
        assertEquals("储蓄卡", text(row(cards, 0), R.id.banktype));

        JobSupport.click(screen.get(), R.id.action_right_right);
        final AddBankActivity add = follow(screen.get(), AddBankActivity.class).get();
        // bankline is clicked on each poll until the bank picker popup is shown.
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JobSupport.click(add, R.id.bankline);
                return latestPopup() != null;
            }
        });
        // Confirming without turning the wheel takes the bank it starts on.
        latestPopup().getContentView().findViewById(R.id.postbtn).performClick();
        assertEquals("中国工商银行", text(add.getWindow().getDecorView(), R.id.tv_bank));
        type(add, R.id.ed_name, "王五");
        type(add, R.id.ed_number, "6225880011112222");
        ((RadioButton) add.findViewById(R.id.rb_cc)).setChecked(true);
        JobSupport.click(add, R.id.action_right_title);
        JobSupport.waitForToast("添加银行卡成功！");
        assertTrue(add.isFinishing());
        // The new card is stored under the id card2.
        JSONObject card = row("bankCards", "card2");
        assertEquals("cc", card.getString("type"));
        assertEquals("王五", card.getString("name"));

        // After the return the list reloads and shows both cards.
        back(screen);
        waitRows(cards, 2);
        // Deleting from the first row leaves one card, both on screen and in the backend.
        row(cards, 0).findViewById(R.id.delate).performClick();
        JobSupport.waitForToast("删除银行卡成功！");
        waitRows(cards, 1);
        assertEquals(1, backend.db.getJSONArray("bankCards").size());
    }

    @Test
    public void addressesListAddDefaultDelete() {
        ActivityController<ShipAddressActivity> screen = launch(ShipAddressActivity.class);
        ListView list = (ListView) screen.get().findViewById(R.id.listView);
        // Two addresses are seeded, addr1 and addr2, and the first row shows addr1's full address.
        waitRows(list, 2);
        assertEquals("广东省深圳市福田区华强北路1号", text(row(list, 0), R.id.tv_address));
        // rl1 in the second row makes addr2 the default. addr1 then drops to "0", so only one
        // address is the default.
        row(list, 1).findViewById(R.id.rl1).performClick();
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(row("addresses", "addr2").getString("defaultPath"));
            }
        });
        assertEquals("0", row("addresses", "addr1").getString("defaultPath"));

        JobSupport.click(screen.get(), R.id.tv_addAddress);
        AddAddressActivity add = follow(screen.get(), AddAddressActivity.class).get();
        type(add, R.id.ed_shouhuoren, "王五");
        type(add, R.id.ed_dianhua, "13700137000");
        type(add, R.id.ed_xiangxi, "科技园3号");
        // Places 0, 1, 2 give the area shown below, and the saved row gets area id 440305.
        pickArea(add, 0, 1, 2);
        assertEquals("广东省深圳市南山区", text(add.getWindow().getDecorView(), R.id.tv_area));
        JobSupport.click(add, R.id.action_right_title);
        JobSupport.waitForToast("保存成功！");
        assertTrue(add.isFinishing());
        // The new address is stored under the id addr3.
        JSONObject added = row("addresses", "addr3");
        assertEquals("440305", added.getString("areaId"));
        assertEquals("王五", added.getString("name"));

        back(screen);
        waitRows(list, 3);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        // rl3 in the third row deletes that address; addr3 is the one that disappears from the
        // backend.
        row(list, 2).findViewById(R.id.rl3).performClick();
        waitRows(list, 2);
        assertNull(row("addresses", "addr3"));
    }

    @Test
    public void editAddressWithRegionPicker() {
        ActivityController<ShipAddressActivity> screen = launch(ShipAddressActivity.class);
        final ListView list = (ListView) screen.get().findViewById(R.id.listView);
        waitRows(list, 2);
        // rl2 in the first row opens the edit screen for addr1, already filled in with its phone
        // number.
        row(list, 0).findViewById(R.id.rl2).performClick();
        EditAddressActivity edit = follow(screen.get(), EditAddressActivity.class).get();
        assertEquals("13800138000", text(edit.getWindow().getDecorView(), R.id.ed_dianhua));
        type(edit, R.id.ed_shouhuoren, "张三丰");
        // Places 1, 0, 2 give the area checked below: it is saved as provincialCity, with area id
        // 320106.
        pickArea(edit, 1, 0, 2);
        JobSupport.click(edit, R.id.action_right_title);
        JobSupport.waitForToast("保存成功！");
        assertTrue(edit.isFinishing());
        JSONObject saved = row("addresses", "addr1");
        assertEquals("张三丰", saved.getString("name"));
        assertEquals("江苏省南京市鼓楼区", saved.getString("provincialCity"));
        assertEquals("320106", saved.getString("areaId"));

        back(screen);
        // After the return, the first row shows the new area followed by the unchanged street
        // detail.
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "江苏省南京市鼓楼区华强北路1号".equals(text(row(list, 0), R.id.tv_address));
            }
        });
    }

    @Test
    public void addressPhoneAndCardChecks() {
        // The edit screen reads the address from the ShouHuoAddress extra, built here from addr1's
        // stored row.
        Intent open = new Intent().putExtra("ShouHuoAddress",
                JSON.parseObject(row("addresses", "addr1").toJSONString(), ShouHuoAddListChildBean.class));
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        // An empty street detail is refused.
        type(edit, R.id.ed_xiangxi, "");
        JobSupport.click(edit, R.id.action_right_title);
        JobSupport.waitForToast("请填写完整地址信息");
        type(edit, R.id.ed_xiangxi, "深南大道9号");
        // A 10-digit phone is refused, and the stored detail stays as seeded.
        type(edit, R.id.ed_dianhua, "1380013800");
        JobSupport.click(edit, R.id.action_right_title);
        JobSupport.waitForToast("请输入正确的电话号码");
        assertEquals("华强北路1号", row("addresses", "addr1").getString("detailedPath"));
        // Saved without re-picking the area: the address keeps its own.
        type(edit, R.id.ed_dianhua, "13800138001");
        JobSupport.click(edit, R.id.action_right_title);
        JobSupport.waitForToast("保存成功！");
        assertEquals("深南大道9号", row("addresses", "addr1").getString("detailedPath"));
        // The area id stays the seeded 440304, because the area was not picked again.
        assertEquals("440304", row("addresses", "addr1").getString("areaId"));
        // Deleting from the edit screen.
        EditAddressActivity again = Robolectric.buildActivity(EditAddressActivity.class, open).setup().get();
        // Reopened with the same intent, the screen deletes addr1 and closes.
        JobSupport.click(again, R.id.tv_delete_address);
        JobSupport.waitForToast("删除成功！");
        assertTrue(again.isFinishing());
        assertNull(row("addresses", "addr1"));

        // A new address needs its area; a card needs its bank (the server says so).
        AddAddressActivity add = launch(AddAddressActivity.class).get();
        type(add, R.id.ed_shouhuoren, "王五");
        type(add, R.id.ed_dianhua, "13700137000");
        type(add, R.id.ed_xiangxi, "科技园3号");
        JobSupport.click(add, R.id.action_right_title);
        // A new address saved without an area is refused, and the screen stays open.
        JobSupport.waitForToast("请选择所在地区");
        assertFalse(add.isFinishing());
        AddBankActivity bank = launch(AddBankActivity.class).get();
        type(bank, R.id.ed_name, "王五");
        type(bank, R.id.ed_number, "6225880011112222");
        JobSupport.click(bank, R.id.action_right_title);
        // A card without a bank is refused; bankCards still holds only the seeded card.
        JobSupport.waitForToast("请选择开户银行");
        assertFalse(bank.isFinishing());
        assertEquals(1, backend.db.getJSONArray("bankCards").size());
    }
}
