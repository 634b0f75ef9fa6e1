/*
 * Drives the parts-mall screens under Robolectric against a StubBackend that each test gets in
 * start and stops in stop, checking both what the screens show and the rows left in the backend's
 * db. Static helpers build activities from intents or from extras pairs, walk view trees to find
 * views by id and the texts under them, tap rows and grid items as a user would, and wait for
 * dialogs. Multi-step helpers such as openedDetails, chooseSku and placedTwoStoreCartOrder chain
 * these into the order flows. Tests assert on the carts, partsOrders, mallPayments and products
 * tables after the screens have sent their requests.
 */
package franchisee.jobnew.foxconnjoin.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.AccessoriesMallAty;
import franchisee.jobnew.foxconnjoin.activity.AdvertisingPageAty;
import franchisee.jobnew.foxconnjoin.activity.CommodityDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.ConfirmOrderAty;
import franchisee.jobnew.foxconnjoin.activity.KefuAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.NewProductAty;
import franchisee.jobnew.foxconnjoin.activity.PartsDetailAty;
import franchisee.jobnew.foxconnjoin.activity.SearchAty;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.view.AutoScrollViewPager;
import franchisee.jobnew.foxconnjoin.view.XListView;

import static franchisee.jobnew.foxconnjoin.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The parts-mall jobs, each through the app's screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * Base for every expected image, page and link URL; the assertions compare the app's URLs to
     * strings built on it, so they only pass when the stub backend's data names URLs on this same
     * base.
     */
    static final String HOST = "http://203.0.113.10:8080";
    /**
     * Replaced before each test and stopped after it; tests edit its db and its routes directly,
     * so those edits reach only the current test's backend.
     */
    StubBackend backend;

    @Before
    public void start() throws Exception {
        // The backend is created and signed in before any test builds an activity, so screens load
        // as a signed-in franchisee from their first request.
        backend = backend();
        signIn(backend);
    }

    @After
    public void stop() {
        // Clears the AuthTask result and the WeChat-installed flag that a payment test may set, so
        // the next test starts with neither set.
        AuthTask.setNextResult(null);
        WXAPIFactory.setWXAppInstalled(false);
        backend.stop();
    }

    // ---- helpers shared with MallRulesTest ----

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // Loads the activity class named by the intent's component, so an intent taken from
            // nextStarted can be opened exactly as it was started; the intent must name a
            // component, and setup takes the activity through to resumed.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of forcing every caller to
            // declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Extras come as key, value pairs: open(X.class, "a", "1", "b", "2") puts a=1 and b=2; an odd
     * count throws ArrayIndexOutOfBoundsException when the last key has no value.
     */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Builds the extras a product screen reads: id, type and a cover URL made from HOST and the
     * id, so p5 gives HOST + "/files/mall/p5.png", which the list test compares against; no
     * component is set, so callers add one with setClass.
     */
    static Intent product(String id, String type) {
        return new Intent().putExtra("shangpinId", id).putExtra("shangpinleixing", type)
                .putExtra("fengmiantupian", HOST + "/files/mall/" + id + ".png");
    }

    /**
     * Depth-first, pre-order walk: a view is checked before its children, so results come in
     * layout order and include hidden views; callers filter with isShown where it matters.
     */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) {
            found.add(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // is never cast to ViewGroup.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    static View root(Activity activity) {
        // The decor view covers the whole window, so searches from it also reach views outside the
        // content view.
        return activity.getWindow().getDecorView();
    }

    /**
     * Only shown views count, so tabs or rows kept in the tree but hidden are left out; each match
     * is cast to TextView, so the id must belong to text views.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<String>();
        for (View v : views(root, id)) {
            if (v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    static String text(View root, int id) {
        // findViewById returns the first match only; where an id repeats, as in the cart and home
        // lists, callers pass a narrower root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForTexts(final View root, final int id, final String... expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the ordered list of shown texts, so it checks order too and fails while
                // any extra shown view carries the id.
                return texts(root, id).equals(Arrays.asList(expected));
            }
        });
    }

    /** The shown view with this id whose subtree holds a view showing the text. */
    static View rowWith(View root, int id, String text) {
        // The first shown match in tree order wins; a match counts when its own text or any
        // descendant's text equals the value.
        for (View v : views(root, id)) {
            for (String t : allTexts(v)) {
                // isShown is checked inside the text loop, so a hidden match is skipped and the
                // search goes on to the next view with the id.
                if (v.isShown() && t.equals(text)) {
                    return v;
                }
            }
        }
        // Failing here names the missing text instead of handing null to a later tap.
        throw new AssertionError("no row showing " + text);
    }

    static List<String> allTexts(View v) {
        List<String> texts = new ArrayList<String>();
        // Buttons and EditTexts extend TextView, so their texts are collected too, shown or not,
        // in pre-order.
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    static void tap(View v) {
        // performClick runs the click listener directly without touch events, and idleFor(10)
        // follows before the caller checks the result.
        v.performClick();
        idleFor(10);
    }

    /** Taps the item of a grid or list that shows the text, as the user's finger would. */
    static void tapItem(final AdapterView<?> grid, final String text) {
        // Adapters may fill the grid only after a reply arrives, so the wait comes before scanning
        // the children.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return allTexts(grid).contains(text);
            }
        });
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (allTexts(grid.getChildAt(i)).contains(text)) {
                // Child indexes count from the first visible item, so the adapter position is that
                // offset plus the index: with the list scrolled to item 4, child 1 is position 5.
                int position = grid.getFirstVisiblePosition() + i;
                // performItemClick calls the item click listener with the view, position and id a
                // real tap would pass.
                grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                idleFor(10);
                // Only the first child showing the text is clicked.
                return;
            }
        }
    }

    static Dialog dialog() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ShadowDialog tracks the most recently created dialog, so this returns the one
                // just opened only when no later dialog was made; the wait covers dialogs shown
                // after a reply.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Reads a page or image the app's data names, through the same proxy the app uses. */
    static String fetch(String url) throws Exception {
        // Returns the content type, a space, then the body decoded as UTF-8, so callers test both
        // parts with startsWith and contains.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; the loop stops on any result that is not positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Binary bodies decode with replacement characters, which is why the image check
            // expects U+FFFD before the text PNG.
            return conn.getContentType() + " " + new String(out.toByteArray(), "UTF-8");
        }
    }

    static List<JSONObject> rowsOf(StubBackend backend, String table) {
        // Reads a table straight from the stub's db, bypassing the app, as a list of JSON objects.
        return backend.db.getJSONArray(table).toJavaList(JSONObject.class);
    }

    /**
     * Matches on both commodity and SKU, so two SKUs of one product are separate lines; returns
     * null when no line matches.
     */
    static JSONObject cartLine(StubBackend backend, String commodityId, String skuId) {
        for (JSONObject line : rowsOf(backend, "carts")) {
            if (line.getString("commodityId").equals(commodityId) && line.getString("skuId").equals(skuId)) {
                return line;
            }
        }
        return null;
    }

    /** The cart tab's own views (Home also has a list under the same id). */
    static View cartTab(Activity main) {
        // Starts at the cart's tv_edit button and climbs until the parent contains an xlist_view,
        // then returns that parent: the nearest ancestor holding both, so searches from it find
        // the cart's list rather than Home's.
        View v = main.findViewById(R.id.tv_edit);
        while (((View) v.getParent()).findViewById(R.id.xlist_view) == null) {
            v = (View) v.getParent();
        }
        return (View) v.getParent();
    }

    static Activity openedDetails(String id, String type) {
        // setClass supplies the component that open needs to resolve the activity class.
        final Activity details = open(product(id, type).setClass(org.robolectric.RuntimeEnvironment.getApplication(), CommodityDetailsAty.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_name fills once the product reply arrives, so a non-empty name marks the
                // screen as loaded before callers tap its buttons.
                return text(details.getWindow().getDecorView(), R.id.tv_name).length() > 0;
            }
        });
        return details;
    }

    /** Opens the SKU dialog from the detail screen's button, picks the values and sets the quantity. */
    static Dialog chooseSku(Activity details, int button, String[] values, int count) {
        tap(details.findViewById(button));
        Dialog dialog = dialog();
        // values map in order onto up to four spec grids: values[0] is picked in gridView1,
        // values[1] in gridView2; a null entry leaves that grid unpicked, and more than four
        // values overrun the array.
        int[] grids = {R.id.gridView1, R.id.gridView2, R.id.gridView3, R.id.gridView4};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                tapItem((AdapterView<?>) dialog.findViewById(grids[i]), values[i]);
            }
        }
        // The quantity starts at one, so count 2 taps add once and count 0 or 1 taps it never.
        for (int i = 1; i < count; i++) {
            tap(dialog.findViewById(R.id.add));
        }
        return dialog;
    }

    /** Places a buy-now order of one p2 through ConfirmOrderAty and answers the payment screen it opens. */
    static Activity placedOrderPayment() {
        // Buy-now extras: type 1, one p2 from store s1 with no spec, so skuId is empty.
        final Activity confirm = open(ConfirmOrderAty.class, "storeId", "s1", "commodityId", "p2", "num", "1",
                "hasSpe", "false", "skuId", "", "type", "1");
        // Waiting for the total makes sure the order data has loaded before the submit.
        waitForText(confirm, R.id.tv_price, "¥95.00");
        click(confirm, R.id.tv_Submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so nextStarted can still
                // take it afterwards.
                return shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        return open(nextStarted(confirm));
    }

    // ---- one test a job ----

    @Test
    public void customerServiceOpensTheServiceChatFromHomeWeixiuAndProduct() {
        // Three entry points must each start a chat intent: Home's kefu icon, the repair tab's
        // icon and the product screen's button.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> chats = new ArrayList<Intent>();
        click(main, R.id.iv_kefu);
        chats.add(nextStarted(main));
        click(main, R.id.weixiu);
        // Other tabs may carry views with the same icon id, so only the shown one is tapped.
        for (View kefu : views(root(main), R.id.iv_kefu)) {
            if (kefu.isShown()) {
                tap(kefu);
            }
        }
        chats.add(nextStarted(main));
        Activity details = openedDetails("p1", "parts");
        click(details, R.id.tv_kefu);
        chats.add(nextStarted(details));

        for (Intent chat : chats) {
            Uri uri = chat.getData();
            assertEquals("rong", uri.getScheme());
            assertEquals("/conversation/customer_service", uri.getPath());
            // Resolving through the package manager checks that the rong scheme intent reaches
            // KefuAty through the manifest, not just through an explicit class.
            assertEquals(KefuAty.class.getName(), main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
            Activity kefu = Robolectric.buildActivity(KefuAty.class, chat).setup().get();
            assertEquals("在线客服", text(root(kefu), R.id.acbar_title_on));
        }
    }

    @Test
    public void homeBannersOpenTheLinkTheAdvertAndTheProduct() throws Exception {
        // No banners yet: the placeholder shows; a pull to refresh after they are published shows the carousel instead.
        JSONArray banners = backend.db.getJSONArray("banners");
        // Sets the seeded banners aside and empties the table, so the first load sees none.
        List<Object> published = new ArrayList<Object>(banners);
        banners.clear();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View placeholder = main.findViewById(R.id.iv_default);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return placeholder.isShown();
            }
        });
        banners.addAll(published);
        // Climbs from the placeholder to the enclosing XListView, the Home list that pull acts on.
        View home = placeholder;
        while (!(home instanceof XListView)) {
            home = (View) home.getParent();
        }
        pull(home);
        final AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.asv_viewpager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three pages must be attached before each one is tapped, since three
                // distinct target screens are expected.
                return pager.getChildCount() >= 3;
            }
        });
        assertTrue(pager.isShown());
        assertFalse(placeholder.isShown());
        Map<String, Intent> targets = new HashMap<String, Intent>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            tap(pager.getChildAt(i));
            Intent next = nextStarted(main);
            // Targets are keyed by short class name, so two banners opening the same screen would
            // share one entry and fail the size check.
            targets.put(next.getComponent().getShortClassName(), next);
        }
        assertEquals(3, targets.size());
        assertEquals("ad2", targets.get(".activity.AdvertisingPageAty").getStringExtra("adverId"));
        Intent product = targets.get(".activity.CommodityDetailsAty");
        assertEquals("p1", product.getStringExtra("shangpinId"));
        assertEquals("parts", product.getStringExtra("shangpinleixing"));

        Activity link = open(targets.get(".activity.ExternalLinksAty"));
        String url = shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(HOST + "/files/mall/promo.html", url);
        assertTrue(fetch(url).contains("配件节活动"));
        // The image is served as bytes; UTF-8 decoding turns the first byte of the PNG signature
        // into U+FFFD, followed by the text PNG.
        assertTrue(fetch(HOST + "/files/mall/banner-link.png").startsWith("application/octet-stream \uFFFDPNG"));

        // A refresh whose reply carries no banners keeps the carousel turning and opening them;
        // one with an empty list hides it and its dots, and the carousel stops.
        final Object[] reply = {""};
        // Replaces the advertisement/list route for the rest of this test.
        backend.route("advertisement/list", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return reply[0];
            }
        });
        pull(home);
        idleFor(5000);
        tap(pager.getChildAt(0));
        assertNotNull(nextStarted(main));
        // An empty JSON array is the reply that must hide the carousel.
        reply[0] = new JSONArray();
        pull(home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return placeholder.isShown();
            }
        });
        idleFor(5000);
        assertFalse(pager.isShown());
        // The points container holds no dots once the list is empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.points)).getChildCount());
    }

    /** Pulls the list down far enough to refresh it, and waits until the reply has ended the refresh. */
    static void pull(View list) {
        // Down at y 0, move to y 1000, up at y 1000: a 1000-pixel downward drag at x 0, all with
        // time 0.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
        }
        // The hint is looked up inside this list, so it belongs to this list's header, and the
        // wait ends when it shows the given text again.
        final TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下拉刷新".equals(hint.getText().toString());
            }
        });
    }

    /** Touches the view and lifts the finger, as a tap on the screen does. */
    static void touch(View v) {
        // Both events land at (1, 1) within the view and go through dispatchTouchEvent, so touch
        // listeners run, unlike with performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(200);
    }

    @Test
    public void advertPageShowsTheAdvertsTitleAndContent() {
        // ad2 is the advert that one Home banner opens in the banner test.
        Activity page = open(AdvertisingPageAty.class, "adverId", "ad2");
        waitForText(page, R.id.tv_bannerTitle, "加盟商换新政策");
        assertTrue(text(root(page), R.id.tv_bannerContent).contains("即日起加盟商采购原装屏幕享九折。"));
    }

    @Test
    public void repairPageLoadsTheSignPageInTheTabAndInSelfSupport() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.weixiu);
        String sign = HOST + "/pages/sign-f1.html";
        List<String> loaded = new ArrayList<String>();
        // The weixiuWeb id may occur more than once in the tree, so the last URL of each is
        // collected and one of them must be the sign page.
        for (View web : views(root(main), R.id.weixiuWeb)) {
            loaded.add(shadowOf((WebView) web).getLastLoadedUrl());
        }
        assertTrue(loaded.contains(sign));
        // Back on the first tab, rl_3 opens a screen whose weixiuWeb must load the same sign URL.
        click(main, R.id.first);
        click(main, R.id.rl_3);
        Activity self = open(nextStarted(main));
        assertEquals(sign, shadowOf((WebView) self.findViewById(R.id.weixiuWeb)).getLastLoadedUrl());
        // The page is also fetched, to check that it is served as HTML and holds the expected
        // text.
        assertTrue(fetch(sign).startsWith("text/html") && fetch(sign).contains("维修服务"));
    }

    @Test
    public void mallCategoriesLeadToTheSubCategoryProductList() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_2);
        Activity mall = open(nextStarted(main));
        assertTrue(mall instanceof AccessoriesMallAty);
        waitForTexts(root(mall), R.id.tv_name, "手机配件", "维修工具");
        // Rows are found by their shown text and tapped, so the test follows the row a user would
        // pick.
        tap(rowWith(root(mall), R.id.rl_item, "手机配件"));
        Activity choice = open(nextStarted(mall));
        assertEquals("手机配件", text(root(choice), R.id.acbar_title_on));
        waitForTexts(root(choice), R.id.tv_partsName, "屏幕", "电池");
        tap(rowWith(root(choice), R.id.rl_all, "电池"));
        Intent list = nextStarted(choice);
        assertEquals(PartsDetailAty.class.getName(), list.getComponent().getClassName());
        assertEquals("c12", list.getStringExtra("fenleiId"));
        assertEquals("parts", list.getStringExtra("shangpinleixing"));

        // main is still alive after the mall screen opened, so its rl_4 entry can be tapped in the
        // same test.
        click(main, R.id.rl_4);
        Activity news = open(nextStarted(main));
        assertTrue(news instanceof NewProductAty);
        waitForTexts(root(news), R.id.tv_name, "智能穿戴");
    }

    @Test
    public void productListSortsByNewestAndSalesAndFiltersByPrice() {
        Activity list = open(PartsDetailAty.class, "shangpinleixing", "parts", "shangpinmingcheng", "屏幕", "fenleiId", "c11");
        View root = root(list);
        waitForTexts(root, R.id.tv_shangpinName, "小米 8 屏幕", "iPhone X 原装屏幕总成", "iPhone 8 屏幕");
        // Sales sort, then gaodaodi: the list comes back in descending sales, 30, 12 and 5.
        click(list, R.id.xiaoliang);
        click(list, R.id.gaodaodi);
        waitForTexts(root, R.id.tv_shangpinName, "iPhone 8 屏幕", "iPhone X 原装屏幕总成", "小米 8 屏幕");
        assertEquals(Arrays.asList("销量：30", "销量：12", "销量：5"), texts(root, R.id.tv_shangpinSales));
        // Opening the price menu and then touching toumingView must set ll_baohan to GONE.
        click(list, R.id.jiage);
        touch(list.findViewById(R.id.toumingView));
        assertEquals(View.GONE, list.findViewById(R.id.ll_baohan).getVisibility());
        click(list, R.id.jiage);
        // Picking the 200-500 range leaves only two of the three products.
        tap(rowWith(root, R.id.tv, "200-500"));
        waitForTexts(root, R.id.tv_shangpinName, "iPhone X 原装屏幕总成", "iPhone 8 屏幕");
        tap(rowWith(root, R.id.ll_all, "iPhone 8 屏幕"));
        Intent details = nextStarted(list);
        assertEquals("p5", details.getStringExtra("shangpinId"));
        assertEquals(HOST + "/files/mall/p5.png", details.getStringExtra("fengmiantupian"));
    }

    @Test
    public void searchFindsProductsAndKeepsTheHistory() {
        Activity search = open(SearchAty.class, "shangpinsousuo", "parts");
        EditText input = (EditText) search.findViewById(R.id.et_content);
        input.setText("屏幕");
        // onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForTexts(root(search), R.id.mingzi, "小米 8 屏幕", "iPhone X 原装屏幕总成", "iPhone 8 屏幕");
        tap(rowWith(root(search), R.id.rl_all, "iPhone X 原装屏幕总成"));
        assertEquals("p1", nextStarted(search).getStringExtra("shangpinId"));

        // A new screen shows the history saved by the first search as one tag.
        Activity again = open(SearchAty.class, "shangpinsousuo", "parts");
        ViewGroup tags = (ViewGroup) again.findViewById(R.id.flowlayout);
        assertEquals(Collections.singletonList("屏幕"), allTexts(tags));
        tap(tags.getChildAt(0));
        waitForTexts(root(again), R.id.mingzi, "小米 8 屏幕", "iPhone X 原装屏幕总成", "iPhone 8 屏幕");
        Activity third = open(SearchAty.class, "shangpinsousuo", "parts");
        // Clearing empties the tags at once, and a fourth screen shows none either, so the clear
        // is stored too.
        click(third, R.id.ll_clean_histroy);
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.flowlayout)).getChildCount());
        assertEquals(0, ((ViewGroup) open(SearchAty.class, "shangpinsousuo", "parts").findViewById(R.id.flowlayout)).getChildCount());
    }

    @Test
    public void productDetailShowsImagesParametersAndReviews() {
        // Adds two images to comment cm2 before the screen loads, so the second review shows a
        // two-picture grid.
        backend.find("comments", "id", "cm2").getJSONArray("imgs").addAll(Arrays.asList(HOST + "/files/mall/p1-a.png", HOST + "/files/mall/p1-b.png"));
        Activity details = openedDetails("p1", "parts");
        View root = root(details);
        assertEquals("¥320.00", text(root, R.id.tv_price));
        assertEquals("运费：10.00", text(root, R.id.tv_yunfei));
        assertEquals(Arrays.asList("品牌", "苹果", "适用型号", "iPhone X"), allTexts(details.findViewById(R.id.lv_canshu)));
        assertTrue(text(root, R.id.tv_xiangqing).contains("含排线"));
        click(details, R.id.comtitle);
        waitForTexts(root, R.id.neirong, "屏幕显示正常，发货快。", "包装完好。");
        // Collects the adapter items of each shown grid, giving one list of URLs per review in
        // layout order.
        List<List<Object>> pictures = new ArrayList<List<Object>>();
        for (View grid : views(root, R.id.gridview)) {
            if (grid.isShown()) {
                List<Object> shown = new ArrayList<Object>();
                for (int i = 0; i < ((AdapterView<?>) grid).getCount(); i++) {
                    shown.add(((AdapterView<?>) grid).getItemAtPosition(i));
                }
                pictures.add(shown);
            }
        }
        assertEquals(Arrays.asList(Collections.singletonList(HOST + "/files/mall/comment1.png"),
                Arrays.asList(HOST + "/files/mall/p1-a.png", HOST + "/files/mall/p1-b.png")), pictures);

        final AutoScrollViewPager images = (AutoScrollViewPager) details.findViewById(R.id.asv_viewpager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return images.getChildCount() > 0;
            }
        });
        // Tapping the first carousel image starts the full-size viewer with its image_urls list.
        tap(images.getChildAt(0));
        Intent pager = nextStarted(details);
        assertEquals(Arrays.asList(HOST + "/files/mall/p1-a.png", HOST + "/files/mall/p1-b.png"),
                pager.getStringArrayListExtra("image_urls"));
        Activity big = open(pager);
        // The viewer's pager adapter holds one page per image.
        assertEquals(2, ((android.support.v4.view.ViewPager) big.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void chosenSkuIsAddedToTheCart() {
        Activity details = openedDetails("p1", "parts");
        // Picks the first and second spec values and a quantity of 2 through the add-to-cart
        // button.
        Dialog dialog = chooseSku(details, R.id.tv_join_cart, new String[]{"黑色", "原装"}, 2);
        View sheet = dialog.getWindow().getDecorView();
        assertEquals("¥680.00", text(sheet, R.id.tv_buyPrice));
        assertEquals("库存：5", text(sheet, R.id.tv_kucun));
        assertEquals("2", text(sheet, R.id.number));
        tap(dialog.findViewById(R.id.queding));
        waitForToast("加入购物车成功");
        assertFalse(dialog.isShowing());
        // The backend line for this SKU then holds the chosen quantity, stored as a string.
        assertEquals("2", cartLine(backend, "p1", "sku-p1-bo").getString("number"));
    }

    @Test
    public void buyNowOpensTheOrderConfirmationForTheChosenSku() {
        Activity details = openedDetails("p1", "parts");
        Dialog dialog = chooseSku(details, R.id.tv_lijigoumai, new String[]{"白色", "高仿"}, 2);
        tap(dialog.findViewById(R.id.queding));
        Intent confirm = nextStarted(details);
        // All six extras are joined by spaces so one assertion checks them; hasSpe is true because
        // a spec was chosen.
        assertEquals("s1 p1 2 true sku-p1-wc 1", confirm.getStringExtra("storeId") + " " + confirm.getStringExtra("commodityId") + " "
                + confirm.getStringExtra("num") + " " + confirm.getStringExtra("hasSpe") + " " + confirm.getStringExtra("skuId") + " "
                + confirm.getStringExtra("type"));
        Activity order = open(confirm);
        // ¥670.00 is two at ¥330.00 plus 10.00 freight.
        waitForText(order, R.id.tv_price, "¥670.00");
        assertEquals(Arrays.asList("iPhone X 原装屏幕总成", "¥330.00", "X2"), allTexts(order.findViewById(R.id.listView)));
        // The cart line for this SKU still reads 1, so buying now leaves the cart as it was.
        assertEquals("1", cartLine(backend, "p1", "sku-p1-wc").getString("number"));
    }

    @Test
    public void cartChangesQuantitiesSelectsAndDeletes() {
        Activity details = openedDetails("p2", "parts");
        click(details, R.id.tv_gouwuche);
        Activity main = open(nextStarted(details));
        View cart = cartTab(main);
        waitForTexts(cart, R.id.shopname, "华为 P20 电池", "iPhone X 原装屏幕总成");
        tap(cart.findViewById(R.id.isall));
        // Select-all gives ¥508.00: 178.00 for the battery line, the figure the checkout test
        // shows for it alone, plus 330.00 for the screen line.
        assertEquals("¥508.00", text(cart, R.id.jiage));
        tap(cart.findViewById(R.id.tv_edit));
        assertEquals("删除", text(cart, R.id.jiesuanordelate));
        // The battery row is the addnumberline whose quantity text is 2.
        View battery = rowWith(cart, R.id.addnumberline, "2");
        tap(battery.findViewById(R.id.add1));
        assertEquals("3", text(battery, R.id.number1));
        // The new count reaches the backend row only through a request sent after the tap, so the
        // test waits on the row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(backend.find("carts", "id", "cart1").getString("number"));
            }
        });
        // p2's stock is 3 (the order test leaves 1 after buying 2), so a fourth unit is refused
        // with a toast.
        tap(battery.findViewById(R.id.add1));
        waitForToast("库存不足！");
        // Tapping isall again clears every selection, so delete with nothing chosen shows the
        // prompt.
        tap(cart.findViewById(R.id.isall));
        tap(cart.findViewById(R.id.jiesuanordelate));
        waitForToast("请选择要删除的商品");
        tap(ischoice(cart, "iPhone X 原装屏幕总成"));
        tap(cart.findViewById(R.id.jiesuanordelate));
        waitForToast("删除成功");
        waitForTexts(cart, R.id.shopname, "华为 P20 电池");
        // find returns null once the cart2 row is gone.
        assertNull(backend.find("carts", "id", "cart2"));
    }

    /** The select box of the cart row showing this product. */
    static View ischoice(View cart, String name) {
        View row = rowWith(cart, R.id.shopname, name);
        // Climbs from the name view until an ancestor contains an ischoice, the row's own select
        // box.
        while (row.findViewById(R.id.ischoice) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ischoice);
    }

    @Test
    public void cartCheckoutSendsTheSelectedLinesToConfirmation() {
        // The gouwuche extra opens main on the cart tab.
        Activity main = open(MainActivity.class, "gouwuche", "gouwuche");
        View cart = cartTab(main);
        waitForTexts(cart, R.id.shopname, "华为 P20 电池", "iPhone X 原装屏幕总成");
        tap(cart.findViewById(R.id.jiesuanordelate));
        waitForToast("请选择要结算的商品");
        tap(ischoice(cart, "华为 P20 电池"));
        // 178.00 is the battery line alone; the order then adds 6.00 freight for ¥184.00.
        assertEquals("¥178.00", text(cart, R.id.jiage));
        tap(cart.findViewById(R.id.jiesuanordelate));
        Intent confirm = nextStarted(main);
        assertEquals("2", confirm.getStringExtra("type"));
        assertEquals("cart1", confirm.getStringExtra("gouwucheId"));
        // Cart checkout passes type 2, the selected cart ids and a JSON array that groups the
        // lines by store.
        assertEquals("[{\"storeId\":\"s1\",\"infos\":[{\"commodityId\":\"p2\",\"num\":\"2\",\"hasSpe\":\"false\",\"skuId\":\"\"}]}]",
                confirm.getStringExtra("gouwucheJson"));
        Activity order = open(confirm);
        waitForText(order, R.id.tv_price, "¥184.00");
    }

    /** Puts a second store's watch in the cart beside the seeded lines, checks them all out and submits; answers the payment intent. */
    Intent placedTwoStoreCartOrder() {
        // The watch line goes straight into the db before main opens, so the cart's first load
        // already lists it.
        JSONObject watch = new JSONObject();
        watch.put("id", "cart3");
        watch.put("franchiseeId", "f1");
        watch.put("commodityId", "p4");
        watch.put("skuId", "sku-p4-r");
        watch.put("number", "1");
        backend.db.getJSONArray("carts").add(watch);
        Activity main = open(MainActivity.class, "gouwuche", "gouwuche");
        View cart = cartTab(main);
        waitForTexts(cart, R.id.shopname, "华为 P20 电池", "iPhone X 原装屏幕总成", "智能手表 S1");
        tap(cart.findViewById(R.id.isall));
        tap(cart.findViewById(R.id.jiesuanordelate));
        final Activity order = open(nextStarted(main));
        // 1623.00 is 178.00 + 330.00 + 1099.00 of goods plus 16.00 freight, made of 6.00 + 10.00 +
        // 0.00.
        waitForText(order, R.id.tv_price, "¥1623.00");
        View root = root(order);
        assertEquals("16.00", text(root, R.id.zongYunFei));
        assertEquals("收货人：张三", text(root, R.id.tv_Consignee));
        assertEquals("收货地址：广东省深圳市福田区华强北路1号", text(root, R.id.tv_DeliveryAddress));
        click(order, R.id.tv_Submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(order).peekNextStartedActivity() != null;
            }
        });
        // The intent is returned unopened so callers can read its extras first or open the payment
        // screen.
        return nextStarted(order);
    }

    @Test
    public void confirmedCartOrderIsPlacedUnpaidAndLeavesTheCart() {
        Intent pay = placedTwoStoreCartOrder();
        // buyNum counts units, not lines: two batteries, one screen and one watch make 4.
        assertEquals("4", pay.getStringExtra("buyNum"));
        assertEquals("1623.00", pay.getStringExtra("zongJia"));
        JSONObject payment = backend.find("mallPayments", "id", pay.getStringExtra("payid"));
        List<String> placed = new ArrayList<String>();
        // Each id in the payment's orderIds names one partsOrders row; only its first detail is
        // read.
        for (Object id : payment.getJSONArray("orderIds")) {
            JSONObject o = backend.find("partsOrders", "id", (String) id);
            placed.add(o.getString("store_id") + " " + o.getJSONArray("details").getJSONObject(0).getString("mer_name") + " "
                    + o.getString("money") + " " + o.getString("freight") + " " + o.getString("state") + " " + o.getString("stateStr")
                    + " " + o.getString("deliveryName"));
        }
        // Three distinct ids: one order per cart line, even for the two s1 lines.
        assertEquals(3, new HashSet<Object>(payment.getJSONArray("orderIds")).size());
        assertEquals(Arrays.asList("s1 华为 P20 电池 184.00 6.00 0 待付款 张三", "s1 iPhone X 原装屏幕总成 340.00 10.00 0 待付款 张三",
                "s2 智能手表 S1 1099.00 0.00 0 待付款 张三"), placed);
        // Checked-out lines leave the cart, and p2's stock falls by the two bought.
        assertTrue(rowsOf(backend, "carts").isEmpty());
        assertEquals(1, backend.find("products", "id", "p2").getIntValue("stock"));
    }

    @Test
    public void pickedDeliveryAddressIsShownAndOrdered() {
        // The controller is kept so the order screen can be paused and resumed after the pick,
        // which is when it shows the new address.
        org.robolectric.android.controller.ActivityController<ConfirmOrderAty> controller = Robolectric.buildActivity(
                ConfirmOrderAty.class, new Intent().putExtra("storeId", "s1").putExtra("commodityId", "p2").putExtra("num", "1")
                        .putExtra("hasSpe", "false").putExtra("skuId", "").putExtra("type", "1")).setup();
        final ConfirmOrderAty order = controller.get();
        waitForText(order, R.id.tv_Consignee, "收货人：张三");
        click(order, R.id.rl_shouhuodizhi);
        Activity select = open(nextStarted(order));
        waitForTexts(root(select), R.id.tv_name, "张三", "李四");
        assertEquals("[默认地址]广东省深圳市福田区华强北路1号", texts(root(select), R.id.tv_address).get(0));
        tap(rowWith(root(select), R.id.rl_all, "李四"));
        // Picking an address row finishes the select screen.
        assertTrue(select.isFinishing());
        controller.pause().resume();
        assertEquals("收货人：李四", text(root(order), R.id.tv_Consignee));
        assertEquals("收货地址：广东省广州市天河区天河路2号", text(root(order), R.id.tv_DeliveryAddress));
        click(order, R.id.tv_Submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(order).peekNextStartedActivity() != null;
            }
        });
        // Follows the payment's first order id to its partsOrders row to read the delivery fields.
        JSONObject placed = backend.find("partsOrders", "id",
                backend.find("mallPayments", "id", nextStarted(order).getStringExtra("payid")).getJSONArray("orderIds").getString(0));
        assertEquals("李四 13900139000 广东省广州市天河区天河路2号", placed.getString("deliveryName") + " " + placed.getString("phoneNum")
                + " " + placed.getString("address"));
    }

    @Test
    public void paymentFailsUnpaidThenSucceedsWhenAlipayAnswersPaid() {
        final Activity pay = open(placedTwoStoreCartOrder());
        View root = root(pay);
        assertEquals("共4件商品，合计：", text(root, R.id.tv_heji));
        assertEquals("¥1623.00", text(root, R.id.tv_money));
        JSONArray placed = backend.find("mallPayments", "id", pay.getIntent().getStringExtra("payid")).getJSONArray("orderIds");
        // With no AuthTask result set, the first attempt ends in the failure toast.
        click(pay, R.id.tv_payment);
        waitForToast("支付失败!");
        // With rl_weixin chosen and the installed flag false, paying stops at a toast before any
        // request.
        click(pay, R.id.rl_weixin);
        click(pay, R.id.tv_payment);
        waitForToast("您尚未安装微信");
        // Failed attempts leave the order in state 0.
        assertEquals("0", backend.find("partsOrders", "id", placed.getString(0)).getString("state"));

        Map<String, String> paid = new HashMap<String, String>();
        paid.put("resultStatus", "9000");
        // Feeds the next AuthTask call a result map; the toast and order states below show the app
        // counts it as paid.
        AuthTask.setNextResult(paid);
        click(pay, R.id.rl_zhifubao);
        click(pay, R.id.tv_payment);
        waitForToast("支付成功!");
        assertTrue(pay.isFinishing());
        Activity success = open(nextStarted(pay));
        waitForText(success, R.id.tv_money, "¥1623.00");
        assertEquals("收货人：张三", text(root(success), R.id.tv_name));
        assertEquals("广东省深圳市福田区华强北路1号", text(root(success), R.id.tv_address));
        // Every order of the payment moves to state 1 with its state text.
        for (int i = 0; i < placed.size(); i++) {
            JSONObject order = backend.find("partsOrders", "id", placed.getString(i));
            assertEquals("1 待发货", order.getString("state") + " " + order.getString("stateStr"));
        }
        click(success, R.id.tv_ViewOrder);
        // The view-order button passes chakandingdan 2.
        assertEquals("2", nextStarted(success).getStringExtra("chakandingdan"));
    }
}
