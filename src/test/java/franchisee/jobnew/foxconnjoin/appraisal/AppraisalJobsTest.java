/*
 * Runs the appraisal-order jobs end to end under Robolectric: the queue awaiting appraisal and its
 * cancelled tab, the four-step authentication ending in a submitted report, the pricing, on-sale,
 * dispatch, sold and completed lists, courier shipping and waybill tracking. Each test gets a
 * fresh StubBackend with a signed-in franchisee, taps real views, and checks both the screens and
 * the backend's db rows and stored files. Screens are chained by taking the intent one started
 * (nextStarted) and building the activity it names (follow), so extras pass exactly as the app
 * sends them. Replies arrive asynchronously, so assertions follow waitFor polls on rows, text,
 * toasts or private fields.
 */
package franchisee.jobnew.foxconnjoin.appraisal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.DaiDingJiaAty;
import franchisee.jobnew.foxconnjoin.activity.DaiFahuoActivity;
import franchisee.jobnew.foxconnjoin.activity.DaiShouhuoActivity;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.MyZaishouActivity;
import franchisee.jobnew.foxconnjoin.activity.QuRenZhengAty;
import franchisee.jobnew.foxconnjoin.activity.YiWanChengAty;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.utils.ACache;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;
import me.nereo.multi_image_selector.MultiImageSelector;

import static franchisee.jobnew.foxconnjoin.JobSupport.nextStarted;
import static franchisee.jobnew.foxconnjoin.JobSupport.waitFor;
import static franchisee.jobnew.foxconnjoin.JobSupport.waitForText;
import static franchisee.jobnew.foxconnjoin.JobSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appraisal-order jobs, each from its entry screen through the app's screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class AppraisalJobsTest {

    /**
     * Report URLs asserted below are built from this base; they are compared with what the screens
     * load, so it must be the base the backend puts in its replies.
     */
    static final String HOST = "http://203.0.113.10:8080";
    StubBackend backend;
    /**
     * Set by queue() and the empty-tab test; tests pause and resume it to make the queue fetch
     * again.
     */
    ActivityController<ErShouZhiJianAty> queueScreen;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test, so db edits made in one test never reach another.
        backend = JobSupport.backend();
        JobSupport.signIn(backend);
    }

    @After
    public void stopBackend() {
        // Also runs in tests that already stopped the backend to simulate an outage.
        backend.stop();
    }

    @Test
    public void queueListsPendingPagedAndCancelled() {
        ErShouZhiJianAty queue = queue();
        ListView pending = pageList(queue, 0);
        // The first page holds 10 rows: f1's pending orders page in tens.
        assertEquals(10, rows(pending));
        assertEquals("苹果iPhone X", text(row(pending, 0), R.id.tv_shangpinName));
        assertEquals("待认证后报价", text(row(pending, 0), R.id.tv_shangpinPrice));
        assertEquals("2024-06-11 10:00:00", text(row(pending, 0), R.id.tv_time));
        // The footer is taken from the adapter, so its click works even when it is not on screen.
        footer(pending).performClick();
        // The second page adds one order to the 10 already shown.
        waitForRows(pending, 11);
        assertEquals("苹果iPad Air 2", text(row(pending, 10), R.id.tv_shangpinName));

        ((ViewGroup) ((ViewGroup) queue.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        // Position 1 is the cancelled tab, whose fragment exists only after the tab switch above.
        ListView cancelled = pageList(queue, 1);
        waitForRows(cancelled, 1);
        assertEquals("华为Mate 10", text(row(cancelled, 0), R.id.tv_shangpinName));
        assertEquals("2024-04-22 15:00:00", text(row(cancelled, 0), R.id.tv_time));
    }

    @Test
    public void newAppointmentTimeIsShownAndKept() {
        View first = row(pageList(queue(), 0), 0);
        // rb_time opens the date picker; its select button applies whatever the picker holds.
        first.findViewById(R.id.rb_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.date_picker_select).performClick();
        final TextView time = (TextView) first.findViewById(R.id.tv_time);
        // The picked time is not fixed by the test, so only the change away from the old value and
        // its format are checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !time.getText().toString().startsWith("2024-06-11");
            }
        });
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The row shows minutes but the backend keeps seconds: the saved reservaTime is the shown
        // text plus ":00".
        assertEquals(time.getText() + ":00", order("a11").getString("reservaTime"));
    }

    @Test
    public void chatOpensTheConversationWithTheCustomer() {
        ErShouZhiJianAty queue = queue();
        row(pageList(queue, 0), 0).findViewById(R.id.rb_lianxi).performClick();
        Intent chat = nextStarted(queue);
        // The conversation is addressed by the customer's id in the targetId query parameter.
        assertEquals("u11", chat.getData().getQueryParameter("targetId"));
        // The chat screen's title is the customer's name from the backend.
        Activity kefu = follow(chat);
        assertEquals("褚先生", text(kefu, R.id.acbar_title_on));
    }

    @Test
    public void cancelMovesTheOrderToCancelled() {
        ErShouZhiJianAty queue = queue();
        row(pageList(queue, 0), 0).findViewById(R.id.rb_cancelRenzheng).performClick();
        Activity cancel = follow(nextStarted(queue));
        cancel.findViewById(R.id.rl_reason).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The reason is read from the dialog, so the assertions follow whatever text liyou2
        // carries.
        String reason = text(reasons, R.id.liyou2);
        reasons.findViewById(R.id.liyou2).performClick();
        assertEquals(reason, text(cancel, R.id.tv_reason));
        ((EditText) cancel.findViewById(R.id.et_otherReason)).setText("客户改期");
        // Submitting needs both the picked reason and the free text; the backend then holds state
        // 6 and both texts.
        cancel.findViewById(R.id.tv_complete).performClick();
        waitForToast("已成功取消认证！");
        assertTrue(cancel.isFinishing());
        assertEquals("6", order("a11").getString("state"));
        assertEquals(reason, order("a11").getString("reason"));
        assertEquals("客户改期", order("a11").getString("otherReason"));
        // pause and resume make the queue fetch again: a11 now heads the cancelled tab, which
        // grows from 1 row to 2.
        queueScreen.pause().resume();
        waitForRows(pageList(queue, 1), 2);
        assertEquals("苹果iPhone X", text(row(pageList(queue, 1), 0), R.id.tv_shangpinName));
        // The next pending order moves up to the first row of tab 0 once a11 has left it.
        final ListView pending = pageList(queue, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "苹果iPhone 8".equals(text(row(pending, 0), R.id.tv_shangpinName));
            }
        });
    }

    @Test
    public void emptyQueueTabsShowTheRowsOfALaterLoad() {
        // Nothing of this franchisee awaits appraisal or is cancelled: both tabs show the empty image.
        List<JSONObject> away = new ArrayList<JSONObject>();
        // Orders in state 0 (pending) and 6 (cancelled) are moved to another franchisee rather
        // than deleted, and kept so they can be moved back.
        for (JSONObject order : backend.rows("appraisalOrders", "franchiseeId", "f1")) {
            if ("0".equals(order.getString("state")) || "6".equals(order.getString("state"))) {
                order.put("franchiseeId", "f9");
                away.add(order);
            }
        }
        // Built here rather than by queue(), which would wait forever for 10 rows.
        queueScreen = Robolectric.buildActivity(ErShouZhiJianAty.class).setup();
        ErShouZhiJianAty queue = queueScreen.get();
        ((ViewGroup) ((ViewGroup) queue.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        final ListView pending = pageList(queue, 0);
        final ListView cancelled = pageList(queue, 1);
        // An empty reply hides each list; the empty image beside it is shown instead.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pending.getVisibility() == View.GONE && cancelled.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, nothing(pending).getVisibility());
        // The orders are there again when the screen comes back: both lists show them.
        for (JSONObject order : away) {
            order.put("franchiseeId", "f1");
        }
        // On resume both tabs fetch again and must swap back to their lists.
        queueScreen.pause().resume();
        waitForRows(pending, 10);
        waitForRows(cancelled, 1);
        for (ListView list : Arrays.asList(pending, cancelled)) {
            assertEquals("list with rows", View.VISIBLE, list.getVisibility());
            assertEquals("empty image beside rows", View.GONE, nothing(list).getVisibility());
        }
        assertEquals("华为Mate 10", text(row(cancelled, 0), R.id.tv_shangpinName));
    }

    @Test
    public void authenticateInFourSteps() throws Exception {
        // Device info and serial; the model is corrected, which refreshes the storage options.
        ErShouZhiJianAty queue = queue();
        // rb_daiRenzheng starts step 1 for this order.
        row(pageList(queue, 0), 0).findViewById(R.id.rb_daiRenzheng).performClick();
        Activity info = follow(nextStarted(queue));
        final ListView attrs = (ListView) info.findViewById(R.id.xlist_view);
        // Four attribute groups; row 1 is storage, showing the 256G saved with the order.
        waitForRows(attrs, 4);
        assertEquals("13912345611", text(info, R.id.tv_phone));
        assertEquals("iPhone X", text(info, R.id.tv_jixing));
        assertEquals("256G", text(row(attrs, 1), R.id.tv_Selected));
        // rl_xiugai opens row 0's model choices; its first option is tapped below.
        row(attrs, 0).findViewById(R.id.rl_xiugai).performClick();
        idle();
        ((ViewGroup) row(attrs, 0).findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.tv).performClick();
        // Picking a model replaces the storage options with those of that model: two, the first
        // 64G.
        final ViewGroup storage = (ViewGroup) row(attrs, 1).findViewById(R.id.gridView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storage.getVisibility() == View.VISIBLE && storage.getChildCount() == 2;
            }
        });
        assertEquals("64G", text(storage.getChildAt(0), R.id.tv));
        assertEquals("iPhone 8", text(info, R.id.tv_jixing));
        // A tap in the storage group answers the options of the chosen model only: no 128G for an iPhone 8.
        final Object tapped = ((AdapterView<?>) storage).getAdapter().getItem(0);
        storage.getChildAt(0).findViewById(R.id.tv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((AdapterView<?>) row(attrs, 1).findViewById(R.id.gridView)).getAdapter().getItem(0) != tapped;
            }
        });
        ViewGroup answered = (ViewGroup) row(attrs, 1).findViewById(R.id.gridView);
        // After the storage tap the grid is rebuilt from the reply, still with the chosen model's
        // two options and not the earlier 128G choice.
        assertEquals(2, answered.getChildCount());
        assertEquals("64G 256G", text(answered.getChildAt(0), R.id.tv) + " " + text(answered.getChildAt(1), R.id.tv));
        // Step 1's next passes the order id on as aId.
        info.findViewById(R.id.tv_next).performClick();
        Intent next = nextStarted(info);
        assertEquals("a11", next.getStringExtra("aId"));

        // Inspection checklist.
        Activity checks = follow(next);
        // Step 2 lists two single-choice rows in xlist_view and the function items in expendlist.
        ListView single = (ListView) checks.findViewById(R.id.xlist_view);
        waitForRows(single, 2);
        // Only the second single-choice row is answered, so next is refused with a toast and
        // starts nothing.
        pick(row(single, 1), 0);
        tick(checks, 1);
        tick(checks, 6);
        checks.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(checks));
        // Answering row 0 as well makes the checklist complete.
        pick(row(single, 0), 1);
        checks.findViewById(R.id.tv_next).performClick();

        // Quote, grade, photos (album and camera) and video.
        final Activity quote = follow(nextStarted(checks));
        // The estimate arrives from the backend for this order and checklist before any field is
        // filled.
        waitForText(quote, R.id.tv_yugubaojia, "¥1750.00");
        ((EditText) quote.findViewById(R.id.et_quanweibaojia)).setText("1700");
        grade(quote, 1);
        assertEquals("95成新", text(quote, R.id.tv_oldNew));
        // Photos and video need these permissions; without them the add tile asks for permissions
        // instead of opening its sheet.
        grant();
        // Without mounted storage the camera path stops at a toast, as
        // photoPermissionStorageAndUploadFailures shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addPhotos(quote, image("p1.png", 0xFF3366CC), image("p2.png", 0xFFCC6633));
        addCameraPhoto(quote);
        // Video capture is started for result with an EXTRA_OUTPUT file; the test writes bytes
        // there and answers with that file's URI.
        quote.findViewById(R.id.rl_chuanshipin).performClick();
        Intent video = shadowOf(quote).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        File recorded = new File(((Uri) video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(recorded, "recorded video".getBytes("UTF-8"));
        shadowOf(quote).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        // Four uploads under f1's prefix: two album photos, one camera photo and the video.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int uploads = 0;
                for (String path : backend.files.keySet()) {
                    uploads += path.startsWith("/chuangxiuke/f1/") ? 1 : 0;
                }
                return uploads == 4;
            }
        });
        // The video URL lands in a private field and the photo addresses in ACache; the preview
        // reads both, so both are waited for.
        waitForField(quote, "videoUrl");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ArrayList<?> photos = (ArrayList<?>) ACache.get(quote).getAsObject("picAddress");
                return photos != null && photos.size() == 3;
            }
        });
        quote.findViewById(R.id.tv_preview).performClick();
        Intent preview = nextStarted(quote);
        // properties joins group:option pairs with ";" and no trailing one, while testItemDetails
        // ends every pair with ";".
        assertEquals("g1:o11;g2:o21;g3:o33;g4:o41", preview.getStringExtra("properties"));
        assertEquals("t1:c12;t2:c21;t3:c31;t4:c41;", preview.getStringExtra("testItemDetails"));
        // The system offer is the backend's estimate, not the 1700 typed by the franchisee.
        assertEquals("1750.00", preview.getStringExtra("franchiseeSysOffer"));
        // The grade picked at index 1 is sent as newType 02.
        assertEquals("02", preview.getStringExtra("newType"));
        // The file extra is the uploaded video's URL; its stored bytes are the ones written above.
        assertEquals("recorded video", new String(stored(preview.getStringExtra("file")), "UTF-8"));

        // The report page the backend made from the draft; modify goes back to this order; confirm submits.
        Activity page = follow(preview);
        String report = HOST + "/files/report-a11.html";
        // The preview screen loads the report page the backend generated from the draft.
        waitForLoaded((WebView) page.findViewById(R.id.webView), report);
        String html = new String(backend.files.get("/files/report-a11.html"), "UTF-8");
        // Each value chosen or entered in the steps must appear in the generated HTML.
        for (String shown : Arrays.asList("iPhone 8", "64G", "轻微划痕", "95成新", "¥1750.00", "¥1700", "检测视频")) {
            assertTrue(shown, html.contains(shown));
        }
        page.findViewById(R.id.tv_modify).performClick();
        // modify starts a screen for this order; taking its intent here keeps it apart from the
        // one confirm starts.
        assertEquals("a11", nextStarted(page).getStringExtra("orderId"));
        page.findViewById(R.id.tv_confirm).performClick();
        // Confirm asks first; the dialog's queding sends the submission.
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        // The next screen starts only after the submit reply, so it is polled for.
        Intent done = waitForStarted(page);
        assertEquals(report, done.getStringExtra("imgPaths"));
        JSONObject order = order("a11");
        // Submission sets state 1, keeps the report URL and stores the three photo addresses.
        assertEquals("1", order.getString("state"));
        assertEquals(report, order.getString("presentationUrl"));
        assertEquals(3, order.getJSONArray("imgPaths").size());
        for (Object url : order.getJSONArray("imgPaths")) {
            // Each stored photo keeps its source width: 40 for the album PNGs, 60 for the camera
            // JPEG.
            Bitmap photo = BitmapFactory.decodeByteArray(stored((String) url), 0, stored((String) url).length);
            assertTrue(photo.getWidth() == 40 || photo.getWidth() == 60);
        }
        Activity result = follow(done);
        waitForLoaded((WebView) result.findViewById(R.id.web), report);
        result.findViewById(R.id.acbar_back_on).performClick();
        // Back from the result screen goes to the main screen, not to the steps.
        assertEquals(MainActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void pricingAndCancelledListsOpenTheReport() {
        DaiDingJiaAty lists = Robolectric.buildActivity(DaiDingJiaAty.class).setup().get();
        ListView pricing = pageList(lists, 0);
        waitForRows(pricing, 1);
        assertEquals("苹果iPhone X", text(row(pricing, 0), R.id.shopname));
        // The pricing tab shows one order with its price as the row's price.
        assertEquals("¥2450.00", text(row(pricing, 0), R.id.price));
        row(pricing, 0).findViewById(R.id.bgwhite).performClick();
        Activity detail = follow(nextStarted(lists));
        // Tapping the row opens the detail on the report page the backend holds for p01.
        waitForLoaded((WebView) detail.findViewById(R.id.webView), HOST + "/files/report-p01.html");
        assertNotNull(backend.files.get("/files/report-p01.html"));

        ListView withdrawn = pageList(lists, 1);
        waitForRows(withdrawn, 2);
        assertEquals("华为P20", text(row(withdrawn, 0), R.id.shopname));
        // The second cancelled row has no report: its detail hides the web view and shows the
        // placeholder image.
        row(withdrawn, 1).findViewById(R.id.bgwhite).performClick();
        Activity noReport = follow(nextStarted(lists));
        assertEquals(View.GONE, noReport.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, noReport.findViewById(R.id.iv).getVisibility());
    }

    @Test
    public void onSaleListShowsDaysAndPrice() {
        Activity onSale = Robolectric.buildActivity(MyZaishouActivity.class).setup().get();
        ListView list = (ListView) onSale.findViewById(R.id.xlist_view);
        waitForRows(list, 2);
        // The expected count is whole days from the row's listing date to today, so the assertion
        // holds on any run day.
        long days = ChronoUnit.DAYS.between(LocalDate.parse("2024-05-15"), LocalDate.now());
        assertEquals("华为Mate 10", text(row(list, 0), R.id.tv_name));
        assertEquals("在售" + days + "天", text(row(list, 0), R.id.tianshu));
        assertEquals("¥1650.00", text(row(list, 0), R.id.tv_price));
    }

    @Test
    public void awaitingDispatchDetailAndSelfPickup() {
        DaiFahuoActivity dispatch = Robolectric.buildActivity(DaiFahuoActivity.class).setup().get();
        ListView list = (ListView) dispatch.findViewById(R.id.xlist_view);
        waitForRows(list, 2);
        // The row's button text follows the order's mode: 发货 for mail, 确认自提 for pickup.
        assertEquals("发货", text(row(list, 0), R.id.btntwo));
        assertEquals("确认自提", text(row(list, 1), R.id.btntwo));
        row(list, 0).findViewById(R.id.rl_totle).performClick();
        Activity detail = follow(nextStarted(dispatch));
        // The detail screen loads the receiver, store and paid amount from the backend.
        waitForText(detail, R.id.shouhuoName, "秦明");
        assertEquals("深圳福田加盟店", text(detail, R.id.storename));
        assertEquals("¥2815.00", text(detail, R.id.shifukuan));
        assertEquals("发货", text(detail, R.id.tv1));

        // Confirming pickup from the row updates d02 to state 5 without opening a screen.
        row(list, 1).findViewById(R.id.btntwo).performClick();
        waitForToast("发货成功");
        assertEquals("5", order("d02").getString("state"));
    }

    @Test
    public void shipByCourier() {
        DaiFahuoActivity dispatch = Robolectric.buildActivity(DaiFahuoActivity.class).setup().get();
        ListView list = (ListView) dispatch.findViewById(R.id.xlist_view);
        waitForRows(list, 2);
        row(list, 0).findViewById(R.id.btntwo).performClick();
        Activity ship = follow(nextStarted(dispatch));
        // choiceline opens the courier grid, which fills with four couriers from the backend.
        ship.findViewById(R.id.choiceline).performClick();
        final AdapterView<?> couriers = (AdapterView<?>) ship.findViewById(R.id.gridView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return couriers.getChildCount() == 4;
            }
        });
        // performItemClick chooses the first chip and writes its name into tv_xianshi.
        couriers.performItemClick(couriers.getChildAt(0), 0, 0);
        assertEquals("顺丰速运", text(ship, R.id.tv_xianshi));
        // The grid redraws its chips on the looper before their colors are read.
        idle();
        // Only the chosen courier's chip is filled orange: the others are light, so their grey text reads.
        assertNotEquals(((GradientDrawable) couriers.getChildAt(0).findViewById(R.id.tv).getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) couriers.getChildAt(1).findViewById(R.id.tv).getBackground()).getColor().getDefaultColor());
        ((EditText) ship.findViewById(R.id.inputordernumber)).setText("SF2024000001");
        ((EditText) ship.findViewById(R.id.yunfei)).setText("12.345");
        // All three fields are filled, so sending goes through.
        ship.findViewById(R.id.querensend).performClick();
        waitForToast("发货成功");
        assertTrue(ship.isFinishing());
        JSONObject order = order("d01");
        assertEquals("4", order.getString("state"));
        assertEquals("顺丰速运", order.getString("expressType"));
        assertEquals("SF2024000001", order.getString("waybill"));
        // The entered 12.345 reaches the backend as 12.34, two decimals.
        assertEquals("12.34", order.getString("actualfreight"));
    }

    @Test
    public void soldOrderDetailLeadsToTracking() {
        DaiShouhuoActivity sold = Robolectric.buildActivity(DaiShouhuoActivity.class).setup().get();
        ListView list = (ListView) sold.findViewById(R.id.xlist_view);
        waitForRows(list, 1);
        // The single sold order is shown as awaiting receipt.
        assertEquals("待收货", text(row(list, 0), R.id.state));
        row(list, 0).findViewById(R.id.rl_totle).performClick();
        Activity detail = follow(nextStarted(sold));
        waitForText(detail, R.id.shouhuoName, "许强");
        // The detail shows the actual freight paid.
        assertEquals("¥14.00", text(detail, R.id.shijiyunfei));
        detail.findViewById(R.id.tv1).performClick();
        Intent tracking = nextStarted(detail);
        // tv1 starts tracking with the waybill number and courier name as extras.
        assertEquals("SF1001234567", tracking.getStringExtra("expressId"));
        assertEquals("顺丰速运", tracking.getStringExtra("company"));
    }

    @Test
    public void completedDetailDeleteAndRowDelete() {
        YiWanChengAty done = Robolectric.buildActivity(YiWanChengAty.class).setup().get();
        ListView list = (ListView) done.findViewById(R.id.xlist_view);
        waitForRows(list, 2);
        row(list, 0).findViewById(R.id.rl).performClick();
        Activity detail = follow(nextStarted(done));
        // The detail's tv1 reads 删除订单 for a completed order and deletes it.
        waitForText(detail, R.id.tv1, "删除订单");
        detail.findViewById(R.id.tv1).performClick();
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        assertNull(backend.find("appraisalOrders", "id", "w01"));

        row(list, 1).findViewById(R.id.deleteOrder).performClick();
        // The row delete makes the list fetch again; w01 is already gone, so the list empties.
        waitForRows(list, 0);
        assertNull(backend.find("appraisalOrders", "id", "w02"));
    }

    @Test
    public void trackingShowsTheWaybillEventsNewestFirst() {
        DaiShouhuoActivity sold = Robolectric.buildActivity(DaiShouhuoActivity.class).setup().get();
        ListView list = (ListView) sold.findViewById(R.id.xlist_view);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.btnone).performClick();
        Activity tracking = follow(nextStarted(sold));
        // The tracking screen fetches the waybill's status and events from the backend.
        waitForText(tracking, R.id.status, "运输中");
        assertEquals("顺丰速运", text(tracking, R.id.kuaidigongsi));
        assertEquals("SF1001234567", text(tracking, R.id.ordernumber));
        ListView events = (ListView) tracking.findViewById(R.id.xlist_view);
        waitForRows(events, 3);
        TextView latest = (TextView) row(events, 0).findViewById(R.id.title);
        // Events are listed newest first, and only the latest is colored baseOrange.
        assertEquals("快件已到达 广州白云转运中心", latest.getText().toString());
        assertEquals(tracking.getResources().getColor(R.color.baseOrange), latest.getCurrentTextColor());
        // Row 2, the last of three, is the courier's first event.
        assertEquals("顺丰速运 已收取快件", text(row(events, 2), R.id.title));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void serialLengthIsCheckedOnStepOne() {
        Activity info = deviceInfo("a11");
        EditText serial = (EditText) footer((ListView) info.findViewById(R.id.xlist_view)).findViewById(R.id.phonechuanhao);
        serial.setText("");
        // An empty serial is refused before its length is checked.
        info.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入手机串号！", ShadowToast.getTextOfLatestToast());
        // 14 digits are refused: a serial must have 15 to 17.
        serial.setText("35693803564381");
        info.findViewById(R.id.tv_next).performClick();
        assertEquals("串号长度应为15-17位！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(info));
        // The field keeps at most 17 characters (its layout's maxLength); 17 go on to step 2.
        serial.setText("356938035643811000");
        assertEquals("35693803564381100", serial.getText().toString());
        info.findViewById(R.id.tv_next).performClick();
        assertEquals("a11", nextStarted(info).getStringExtra("aId"));
        // The accepted serial is kept in SharePreHelper under serialNumber for the later steps.
        assertEquals("35693803564381100", SharePreHelper.getIns().getShrepreValue("serialNumber", ""));
    }

    @Test
    public void missingChoicesAreRefusedUpToThePreview() {
        Activity checks = checklist(deviceInfo("a11"));
        ListView single = (ListView) checks.findViewById(R.id.xlist_view);
        waitForRows(single, 2);
        // Both single-choice rows answered but only one function item ticked: still refused.
        pick(row(single, 0), 0);
        pick(row(single, 1), 1);
        tick(checks, 2);
        checks.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(checks));
        // A fresh step 2 with nothing answered is refused the same way.
        Activity untouched = checklist(deviceInfo("a11"));
        waitForRows((ListView) untouched.findViewById(R.id.xlist_view), 2);
        untouched.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());

        // A tablet's checklist has function items only: no single-choice row is shown.
        final Activity tablet = checklist(deviceInfo("a01"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tablet's function list has four children once loaded, groups included.
                return ((ViewGroup) tablet.findViewById(R.id.expendlist)).getChildCount() == 4;
            }
        });
        tablet.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善信息!", ShadowToast.getTextOfLatestToast());
        // One ticked item completes the tablet's checklist, which has no single-choice rows.
        tick(tablet, 2);
        tablet.findViewById(R.id.tv_next).performClick();
        Activity quote = follow(nextStarted(tablet));
        waitForText(quote, R.id.tv_yugubaojia, "¥800.00");

        // Each tap reports only the first missing value, in this order: authoritative price,
        // grade, photos.
        quote.findViewById(R.id.tv_preview).performClick();
        assertEquals("请输入权威评估报价！", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.et_quanweibaojia)).setText("780");
        quote.findViewById(R.id.tv_preview).performClick();
        assertEquals("请选择手机几成新！", ShadowToast.getTextOfLatestToast());
        grade(quote, 3);
        quote.findViewById(R.id.tv_preview).performClick();
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
        // With a price and grade set but no photo, the preview still starts nothing.
        assertNull(nextStarted(quote));
    }

    @Test
    public void photoPermissionStorageAndUploadFailures() throws Exception {
        Activity quote = quote(checklist(deviceInfo("a11")));
        waitForText(quote, R.id.tv_yugubaojia, "¥2950.00");
        openPhotoSheet(quote);
        // Without granted permissions the add tile requests them with code 101.
        ShadowActivity.PermissionsRequest asked = shadowOf(quote).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // Every requested permission is answered as denied, which gives the settings toast.
        quote.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied(asked.requestedPermissions.length));
        assertEquals("没有获得该功能权限，请到“设置”里打开！", ShadowToast.getTextOfLatestToast());

        grant();
        // Permissions are now granted but storage was never set to mounted in this test, so 拍照
        // refuses.
        openPhotoSheet(quote).findViewById(R.id.paizhao).performClick();
        assertEquals("未找到存储卡，无法拍照！", ShadowToast.getTextOfLatestToast());

        // The storage service stops answering: the upload fails, nothing is kept, and the preview still wants a photo.
        ((EditText) quote.findViewById(R.id.et_quanweibaojia)).setText("2700");
        // Price and grade are filled so that only the photo is missing at the preview below.
        grade(quote, 0);
        backend.stop();
        backend.useAsProxy();
        addPhotos(quote, image("p3.png", 0xFF112233));
        waitForToast("图片上传异常，请稍后重试！");
        // The failed upload added no photo, so the preview still asks for one.
        quote.findViewById(R.id.tv_preview).performClick();
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shippingChecksCourierSearchAndAStaleDispatchRow() {
        DaiFahuoActivity dispatch = Robolectric.buildActivity(DaiFahuoActivity.class).setup().get();
        ListView list = (ListView) dispatch.findViewById(R.id.xlist_view);
        waitForRows(list, 2);
        // Pickup row 1 is confirmed from the list.
        row(list, 1).findViewById(R.id.btntwo).performClick();
        waitForToast("发货成功");
        // The row stays (the list is not fetched again); confirming it again is refused by the server.
        assertEquals(2, rows(list));
        // The same stale row sent again is refused with the state-change toast.
        row(list, 1).findViewById(R.id.btntwo).performClick();
        waitForToast("订单状态已变更");

        row(list, 0).findViewById(R.id.btntwo).performClick();
        Activity ship = follow(nextStarted(dispatch));
        // Checks run in order: courier, waybill, freight; each refusal leaves d01 in state 3.
        ship.findViewById(R.id.querensend).performClick();
        assertEquals("请选择承运公司！", ShadowToast.getTextOfLatestToast());
        EditText name = (EditText) ship.findViewById(R.id.inputname);
        name.setText("韵达");
        // The IME search action looks the typed name up; an unknown courier gives a toast.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("未找到该快递公司");
        name.setText("圆通");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A known short name fills in the courier's full name.
        waitForText(ship, R.id.tv_xianshi, "圆通速递");
        ship.findViewById(R.id.querensend).performClick();
        assertEquals("请输入快递单号！", ShadowToast.getTextOfLatestToast());
        ((EditText) ship.findViewById(R.id.inputordernumber)).setText("YT2024000009");
        ship.findViewById(R.id.querensend).performClick();
        assertEquals("请输入运费！", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order("d01").getString("state"));
    }

    @Test
    public void recycledRowsShowTheirOwnChoices() {
        // Step 1: more groups than fit, the last one with nothing chosen; scrolled into a recycled row, it shows no choice.
        JSONArray groups = backend.db.getJSONArray("appraisalAttrs");
        // Three clones of g3 as g6 to g8 make seven attribute rows, more than fit on screen.
        for (int i = 6; i <= 8; i++) {
            JSONObject group = (JSONObject) backend.find("appraisalAttrs", "id", "g3").clone();
            group.put("id", "g" + i);
            groups.add(group);
        }
        // g6 and g7 get an option; g8 gets none.
        order("a11").getJSONObject("attrs").put("g6", "o32");
        order("a11").getJSONObject("attrs").put("g7", "o32");
        Activity info = deviceInfo("a11");
        ListView attrs = (ListView) info.findViewById(R.id.xlist_view);
        waitForRows(attrs, 7);
        // g8's row, reached by scrolling so it reuses another row's view, must show an empty
        // label.
        assertEquals("", text(scrolledTo(attrs, 6), R.id.tv_Selected));
        assertEquals("白色", text(scrolledTo(attrs, 5), R.id.tv_Selected));

        // Step 2: with more single-choice items than fit, an answered row's view reused for an unanswered one
        // shows that one's choice grid, not the answered label.
        JSONArray checks = backend.db.getJSONArray("appraisalChecks");
        // Four clones of t2 as t6 to t9 make six single-choice rows.
        for (int i = 6; i <= 9; i++) {
            JSONObject check = (JSONObject) backend.find("appraisalChecks", "id", "t2").clone();
            check.put("id", "t" + i);
            checks.add(check);
        }
        Activity step2 = checklist(deviceInfo("a11"));
        ListView single = (ListView) step2.findViewById(R.id.xlist_view);
        waitForRows(single, 6);
        // Rows 0 and 1 are answered so their views carry answered labels when reused.
        pick(row(single, 0), 1);
        pick(row(single, 1), 0);
        // Row 5 is unanswered and is reached by scrolling, so it gets a reused view.
        View last = scrolledTo(single, 5);
        assertEquals("label of an unanswered row", View.GONE, last.findViewById(R.id.tv_Selected).getVisibility());
        assertEquals("grid of an unanswered row", View.VISIBLE, last.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void deletedPhotoIsNotSentAndAVideoWithoutAReplyIntentIsKept() throws Exception {
        final Activity quote = quote(checklist(deviceInfo("a11")));
        grant();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addPhotos(quote, image("p1.png", 0xFF3366CC), image("p2.png", 0xFFCC6633));
        // Both album uploads must finish before a tile is deleted.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ArrayList<?> photos = (ArrayList<?>) ACache.get(quote).getAsObject("picAddress");
                return photos != null && photos.size() == 2;
            }
        });
        // The first tile is p1 (blue): deleted, only p2 (orange) goes on.
        ((ViewGroup) quote.findViewById(R.id.picgridview)).getChildAt(0).findViewById(R.id.delatepic).performClick();
        // Deleting the tile removes its address from picAddress at once, leaving one.
        ArrayList<?> photos = (ArrayList<?>) ACache.get(quote).getAsObject("picAddress");
        assertEquals(1, photos.size());
        byte[] kept = stored((String) photos.get(0));
        // p2 was filled with a color with more red than blue and p1 with the reverse, so the kept
        // image is told apart by its pixel.
        int pixel = BitmapFactory.decodeByteArray(kept, 0, kept.length).getPixel(5, 5);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.blue(pixel));

        // The camera app answers OK with no intent: the video it wrote where it was asked is uploaded.
        quote.findViewById(R.id.rl_chuanshipin).performClick();
        Intent video = shadowOf(quote).getNextStartedActivityForResult().intent;
        write(new File(((Uri) video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "no reply intent".getBytes("UTF-8"));
        // A null reply intent: the screen must take the video from the EXTRA_OUTPUT file it asked
        // for.
        shadowOf(quote).receiveResult(video, Activity.RESULT_OK, null);
        waitForField(quote, "videoUrl");
        assertEquals("no reply intent", new String(stored((String) ReflectionHelpers.getField(quote, "videoUrl")), "UTF-8"));
    }

    @Test
    public void photoAddedWithoutUploadCredentialsFailsAsAnUpload() throws Exception {
        Activity checks = checklist(deviceInfo("a11"));
        ListView single = (ListView) checks.findViewById(R.id.xlist_view);
        waitForRows(single, 2);
        // The same answers as quote(), set here so the backend can be stopped before step 3 opens.
        pick(row(single, 0), 0);
        pick(row(single, 1), 0);
        tick(checks, 1);
        tick(checks, 6);
        // The server stops answering as step 3 opens: no upload credentials arrive.
        backend.stop();
        backend.useAsProxy();
        checks.findViewById(R.id.tv_next).performClick();
        Activity quote = follow(nextStarted(checks));
        grant();
        ViewGroup grid = (ViewGroup) quote.findViewById(R.id.picgridview);
        idle();
        // The add tile is tapped directly: openPhotoSheet would wait for ossKeyBean, which never
        // arrives here.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.picimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        Intent pick = shadowOf(quote).getNextStartedActivityForResult().intent;
        shadowOf(quote).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<String>(Arrays.asList(image("p4.png", 0xFF445566).getPath()))));
        waitForToast("图片上传异常，请稍后重试！");
        // Nothing is cached after the failed upload.
        assertNull(ACache.get(quote).getAsObject("picAddress"));
    }

    @Test
    public void dispatchRowOfAnotherModeActsOnNoOtherOrder() {
        // More mail orders than fit, and an oldest one whose mode is neither mail nor pickup.
        JSONArray orders = backend.db.getJSONArray("appraisalOrders");
        // Six clones of d01 as d03 to d08 with later create times, then d09, the oldest and
        // without modeStr, so it lands last.
        for (int i = 3; i <= 8; i++) {
            JSONObject copy = (JSONObject) order("d01").clone();
            copy.put("id", "d0" + i);
            copy.put("create_time", "2024-03-1" + i + " 09:00:00");
            orders.add(copy);
        }
        JSONObject other = (JSONObject) order("d01").clone();
        other.put("id", "d09");
        other.put("create_time", "2024-03-01 09:00:00");
        other.remove("modeStr");
        orders.add(other);
        DaiFahuoActivity dispatch = Robolectric.buildActivity(DaiFahuoActivity.class).setup().get();
        ListView list = (ListView) dispatch.findViewById(R.id.xlist_view);
        waitForRows(list, 9);
        // scrolledTo reuses a view from another row for d09.
        View last = scrolledTo(list, 8);
        // d09 still reads 发货, yet its click must start no screen for the order whose view it
        // reused.
        assertEquals("发货", text(last, R.id.btntwo));
        last.findViewById(R.id.btntwo).performClick();
        assertNull(nextStarted(dispatch));
    }

    // ---- steps and helpers ----

    /** Step 1 of an order, opened as the queue's 去认证 opens it. */
    Activity deviceInfo(String orderId) {
        // Opened with orderId directly, as the queue's button passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuRenZhengAty.class).putExtra("orderId", orderId);
        final Activity info = Robolectric.buildActivity(QuRenZhengAty.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Returns once the first attribute row has arrived, so callers can read or tap
                // rows.
                return rows((ListView) info.findViewById(R.id.xlist_view)) > 0;
            }
        });
        return info;
    }

    /** Step 2, after step 1's 下一步. */
    static Activity checklist(Activity info) {
        // Step 1's values from the backend are accepted unchanged.
        info.findViewById(R.id.tv_next).performClick();
        return follow(nextStarted(info));
    }

    /** Step 3, after answering the phone checklist with its first results. */
    static Activity quote(Activity checks) {
        ListView single = (ListView) checks.findViewById(R.id.xlist_view);
        waitForRows(single, 2);
        // Option 0 on both single rows and flat items 1 and 6 make a complete phone checklist.
        pick(row(single, 0), 0);
        pick(row(single, 1), 0);
        tick(checks, 1);
        tick(checks, 6);
        checks.findViewById(R.id.tv_next).performClick();
        return follow(nextStarted(checks));
    }

    static int[] denied(int count) {
        // One PERMISSION_DENIED per requested permission, as onRequestPermissionsResult expects.
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }

    ErShouZhiJianAty queue() {
        queueScreen = Robolectric.buildActivity(ErShouZhiJianAty.class).setup();
        // Waits for the first page's 10 rows, which tests read at once.
        waitForRows(pageList(queueScreen.get(), 0), 10);
        return queueScreen.get();
    }

    /** The list of the tab's fragment (FragmentPagerAdapter tags its pages "android:switcher:<pager>:<position>"). */
    static ListView pageList(FragmentActivity activity, int position) {
        // Runs the looper first so a fragment created by a tab switch is attached; before that
        // findFragmentByTag gives null and getView fails.
        idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
        return (ListView) page.findViewById(R.id.xlist_view);
    }

    /** Taps the single-choice grid item of a checklist row. */
    static void pick(View row, int index) {
        AdapterView<?> grid = (AdapterView<?>) row.findViewById(R.id.gridView);
        // The index serves as both position and id of the clicked item.
        grid.performItemClick(grid.getChildAt(index), index, index);
        idle();
    }

    /** Taps the item at this flat position of the function checklist (groups and their items, all expanded). */
    static void tick(Activity checks, int flatPosition) {
        ((ViewGroup) checks.findViewById(R.id.expendlist)).getChildAt(flatPosition).performClick();
        idle();
    }

    /** Picks the condition grade at this position of the 几成新 sheet, once the grades have arrived. */
    static void grade(Activity quote, int index) {
        // The 几成新 sheet lists the grades from the backend, so they must have arrived first.
        waitForField(quote, "conditionGrades");
        quote.findViewById(R.id.tv_oldNew).performClick();
        idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getChildAt(index).findViewById(R.id.oldnew).performClick();
    }

    /** Adds album photos: the add tile, 相册, then the picking screen answers with these files. */
    static void addPhotos(Activity quote, File... files) {
        // The album pick is answered with EXTRA_RESULT, the list of paths the image selector
        // returns.
        openPhotoSheet(quote).findViewById(R.id.xiangce).performClick();
        Intent pick = shadowOf(quote).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        shadowOf(quote).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        idle();
    }

    /** Adds a camera photo: the add tile, 拍照, then the camera writes its picture where it was asked to. */
    static void addCameraPhoto(Activity quote) throws Exception {
        openPhotoSheet(quote).findViewById(R.id.paizhao).performClick();
        Intent camera = shadowOf(quote).getNextStartedActivityForResult().intent;
        // A 60 by 45 JPEG, so a camera photo can be told from the 40-wide album images by width.
        Bitmap shot = Bitmap.createBitmap(60, 45, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF33AA55);
        FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera answers OK with no intent, so the screen reads the file it asked for.
        shadowOf(quote).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Taps the add tile, once the upload credentials have arrived. */
    static Dialog openPhotoSheet(Activity quote) {
        // The sheet needs the upload credentials held in ossKeyBean; the add tile is the grid's
        // last child.
        waitForField(quote, "ossKeyBean");
        ViewGroup grid = (ViewGroup) quote.findViewById(R.id.picgridview);
        idle();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.picimageview).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static File image(String name, int color) throws Exception {
        // A 40 by 30 PNG of one color in the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static void write(File file, byte[] bytes) throws Exception {
        // The capture output directory may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    static void grant() {
        // Every permission the photo and video paths ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The bytes the backend keeps for this uploaded object's URL. */
    byte[] stored(String url) {
        // The backend keys files by URL path, so the host is dropped.
        byte[] bytes = backend.files.get(URI.create(url).getPath());
        assertNotNull(url, bytes);
        return bytes;
    }

    JSONObject order(String id) {
        return backend.find("appraisalOrders", "id", id);
    }

    /** Starts the screen an intent names, as the system would. */
    static Activity follow(Intent intent) {
        // Fails with a message when no screen was started, rather than a NullPointerException.
        assertNotNull("nothing started", intent);
        try {
            // An explicit intent names its class; an implicit one, such as the chat URI, is
            // resolved through the package manager.
            Class<? extends Activity> screen = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen keeps a reply or upload result in this field (not null, "" or an empty list). */
    static void waitForField(final Activity screen, final String field) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Read by reflection, so a renamed field fails here.
                Object value = ReflectionHelpers.getField(screen, field);
                return value != null && !"".equals(value) && !(value instanceof List && ((List<?>) value).isEmpty());
            }
        });
    }

    static Intent waitForStarted(final Activity activity) {
        // A one-element array carries the intent out of the anonymous class; each poll removes
        // what it reads, so the first non-null is kept.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = nextStarted(activity);
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void waitForLoaded(final WebView web, final String url) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    static int rows(ListView list) {
        // Header and footer views are excluded, so the count is data rows only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void waitForRows(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    /** The on-screen view of the list's data row, scrolled into view. */
    static View row(ListView list, int position) {
        // Positions count from the first data row, so headers are added before comparing with
        // visible positions.
        int at = list.getHeaderViewsCount() + position;
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            // setSelection jumps straight to the row, so it may not reuse views as a scroll does;
            // scrolledTo is used where that matters.
            list.setSelection(at);
        }
        idle();
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The on-screen view of the list's data row, reached by scrolling as a finger does, so rows reuse views. */
    static View scrolledTo(ListView list, int position) {
        int at = list.getHeaderViewsCount() + position;
        idle();
        // Scrolls a quarter of the list's height at a time so views are recycled as in a real
        // scroll; the position must exist, since the loop stops only when the row is on screen.
        while (at > list.getLastVisiblePosition()) {
            list.scrollListBy(list.getHeight() / 4);
            idle();
        }
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The empty image beside a tab's list. */
    static View nothing(ListView list) {
        // The empty image is a sibling of the list in the same parent.
        return ((View) list.getParent()).findViewById(R.id.iv_Nothing);
    }

    /** The list's load-more footer (its own view, as the list shows it). */
    static View footer(ListView list) {
        // The footer is the adapter's last position; asking the adapter gives its view even when
        // it is not on screen.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs all tasks queued on the main looper, including those posted by replies already
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
