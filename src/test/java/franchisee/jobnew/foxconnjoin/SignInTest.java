/*
 * Drives the sign-in job through the app's JsonUtils calls against a stub backend that is started
 * as the HTTP proxy before each test and stopped after it. A handler on the main looper copies
 * each reply into the reply field. await spins the main looper until that field is set, checks its
 * what code and clears it, so requests must be sent and awaited one at a time. The test asks for
 * an SMS code and reads the issued code back from SessionApi. It then sends a code that cannot
 * match and expects the refusal, and finally sends the real code and expects the seeded franchisee
 * f1.
 */
package franchisee.jobnew.foxconnjoin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import franchisee.jobnew.foxconnjoin.backend.SessionApi;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.constant.Configs;
import franchisee.jobnew.foxconnjoin.utils.JsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in job through the app's own JsonUtils and SyncHttp against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PHONE = "13800138000";
    private StubBackend backend;
    /**
     * Written on the main thread by the test's handler and reset to null by await; null means no
     * reply has arrived yet.
     */
    private Message reply;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start().useAsProxy();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls every 10 ms for at most 10 s. Each round idles the main looper so that a message
     * posted from the HTTP thread gets delivered. If the time runs out, assertNotNull fails. The
     * reply's obj is an Object[]: index 0 is the JSON body and index 1 the status string, as the
     * assertions below read it.
     */
    private Object[] await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", reply);
        assertEquals(what, reply.what);
        Object[] objs = (Object[]) reply.obj;
        reply = null;
        return objs;
    }

    @Test
    public void codeIsSentCheckedAndAnswersTheFranchisee() throws Exception {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy because the looper recycles msg once
                // handleMessage returns; keeping msg itself could leave its what and obj reset.
                reply = Message.obtain(msg);
            }
        };
        JsonUtils.getCode(RuntimeEnvironment.getApplication(), PHONE, Configs.GET_CODE, handler);
        assertEquals("201", await(Configs.GET_CODE)[1]);
        String code = SessionApi.smsCode(PHONE);
        assertNotNull(code);

        // Guarantees a mismatch: if the issued code is 000000 it sends 111111, otherwise it sends
        // 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        JsonUtils.franchiseeLogin(RuntimeEnvironment.getApplication(), PHONE, wrong, "", Configs.FRANCHISEE_LOGIN, handler);
        // A refusal comes back as status 202 with its text under codeTxt.
        Object[] refused = await(Configs.FRANCHISEE_LOGIN);
        assertEquals("202", refused[1]);
        assertEquals("验证码错误", ((JSONObject) refused[0]).getString("codeTxt"));

        JsonUtils.franchiseeLogin(RuntimeEnvironment.getApplication(), PHONE, code, "", Configs.FRANCHISEE_LOGIN, handler);
        Object[] ok = await(Configs.FRANCHISEE_LOGIN);
        assertEquals("201", ok[1]);
        // On success the franchisee arrives as a JSON string under data, which fastjson maps onto
        // UserBean.
        UserBean user = JSON.parseObject(((JSONObject) ok[0]).getString("data"), UserBean.class);
        assertEquals("f1", user.franchiseeId);
    }
}
