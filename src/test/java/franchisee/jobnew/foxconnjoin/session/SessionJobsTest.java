/*
 * Robolectric tests that drive the splash and the phone-plus-SMS sign-in screens against a stub
 * backend and check where each screen leads. Each test gets its own backend from JobSupport in the
 * setup method and stops it afterwards. The helpers build an activity, type into its EditTexts and
 * click through JobSupport, then wait for a toast or a condition before asserting. The stored user
 * is read back through UserInfoUtil and SessionApi.smsCode, which shows whether the backend issued
 * a code for a phone.
 */
package franchisee.jobnew.foxconnjoin.session;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.LoginAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.WelcomeAty;
import franchisee.jobnew.foxconnjoin.backend.SessionApi;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.fragment.HomeFragment;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes by the stored franchisee; sign-in with phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private static final String PHONE = "13800138000";
    /**
     * A new backend for each test, stopped after each one, so codes issued or users signed in by
     * one test do not carry into the next.
     */
    private StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = JobSupport.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the splash through its 2 s fade-in and answers the screen it opened; the splash is finished. */
    private static Intent throughSplash() {
        WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        // 2500 ms covers the 2 s fade-in with 500 ms to spare, so the splash has finished and
        // started its next screen before the asserts.
        JobSupport.idleFor(2500);
        assertTrue(welcome.isFinishing());
        Intent next = JobSupport.nextStarted(welcome);
        assertNotNull(next);
        return next;
    }

    private static void type(LoginAty login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void splashOpensLoginWhenNobodyIsStoredAndMainWhenTheFranchiseeIs() {
        // The first run happens before anyone signs in, so it must open LoginAty. The second run,
        // after JobSupport.signIn, must open MainActivity, so the routing depends on state left by
        // that call.
        assertEquals(LoginAty.class.getName(), throughSplash().getComponent().getClassName());

        JobSupport.signIn(backend);
        assertEquals(MainActivity.class.getName(), throughSplash().getComponent().getClassName());
    }

    @Test
    public void codeThenSignInStoresTheFranchiseeAndOpensMainWithItsFourTabs() {
        final LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        assertEquals("认证师登录", ((TextView) login.findViewById(R.id.acbar_title_on)).getText().toString());
        // One digit short of PHONE (10 digits instead of 11), so the screen rejects it before any
        // code is requested.
        type(login, R.id.zhanghao, "1380013800");
        JobSupport.click(login, R.id.getCode);
        JobSupport.waitForToast("请输入正确帐号！");
        // The rejected attempt must not have made the backend issue a code for the real phone.
        assertNull(SessionApi.smsCode(PHONE));

        type(login, R.id.zhanghao, PHONE);
        JobSupport.click(login, R.id.getCode);
        JobSupport.waitForToast("获取验证码成功");
        // The test reads the issued code from SessionApi instead of an SMS and types it back.
        String code = SessionApi.smsCode(PHONE);
        assertNotNull(code);
        type(login, R.id.yanzhengma, code);
        JobSupport.click(login, R.id.signIn);
        // Sign-in completes asynchronously, so the test polls until the login screen finishes
        // before it reads the stored user.
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // These expected values are the franchisee the backend holds for PHONE.
        assertEquals("f1", UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication()).franchiseeId);
        assertEquals("深圳福田加盟店", UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication()).accountName);
        Intent next = JobSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The four bottom tabs must all be visible, the first checked, and the container showing
        // HomeFragment.
        int[] tabs = {R.id.first, R.id.weixiu, R.id.gouwuche, R.id.mine};
        for (int id : tabs) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(((RadioButton) main.findViewById(R.id.first)).isChecked());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void signInRefusesAnEmptyCodeAWrongCodeAndAPhoneThatIsNoFranchisee() {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        type(login, R.id.zhanghao, "1380013800");
        // The account is checked before the code, so the empty-code toast only appears once the
        // phone is valid.
        JobSupport.click(login, R.id.signIn);
        JobSupport.waitForToast("请输入正确帐号！");

        type(login, R.id.zhanghao, PHONE);
        JobSupport.click(login, R.id.signIn);
        JobSupport.waitForToast("请输入验证码！");

        JobSupport.click(login, R.id.getCode);
        JobSupport.waitForToast("获取验证码成功");
        // This picks a code that differs from the issued one: if the backend issued 000000 the
        // test types 111111, otherwise it types 000000.
        type(login, R.id.yanzhengma, SessionApi.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        JobSupport.click(login, R.id.signIn);
        JobSupport.waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        // After a wrong code nothing is stored; getUserBean must still return an object here, or
        // this line would throw.
        assertNull(UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication()).franchiseeId);

        // A well-formed 11-digit phone that the backend does not know as a franchisee, so no code
        // is issued for it.
        type(login, R.id.zhanghao, "13900000000");
        JobSupport.click(login, R.id.getCode);
        JobSupport.waitForToast("该手机号不是加盟商账号");
        assertNull(SessionApi.smsCode("13900000000"));
    }
}
