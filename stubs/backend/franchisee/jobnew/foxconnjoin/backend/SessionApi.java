/*
 * Stub backend (see StubBackend): sign-in and app settings. The SMS gateway is a device and is not rebuilt: the code
 * made for a phone is kept here, where a test or the start reads it (smsCode).
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The codes sent, by phone. */
    static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

    /** The SMS code last sent to this phone, or null. */
    public static String smsCode(String phone) {
        return CODES.get(phone);
    }

    static void register(final StubBackend b) {
        b.route("appUser/managerSendCode", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String phone = form.get("phone");
                if (b.find("franchisees", "phone", phone) == null) {
                    throw new StubBackend.Reject("202", "该手机号不是加盟商账号");
                }
                CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return "验证码已发送";
            }
        });
        b.route("appUser/franchiseeLogin", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                String phone = form.get("phone");
                String code = form.get("verificationCode");
                JSONObject franchisee = b.find("franchisees", "phone", phone);
                if (franchisee == null || code == null || !code.equals(CODES.get(phone))) {
                    throw new StubBackend.Reject("202", "验证码错误");
                }
                CODES.remove(phone);
                if (form.get("registrationId") != null) {
                    franchisee.put("registrationId", form.get("registrationId"));
                }
                JSONObject user = (JSONObject) franchisee.clone();
                user.remove("phone");
                user.remove("registrationId");
                return user;
            }
        });
        b.route("systemSetting/getEdition", new StubBackend.Endpoint() {
            @Override
            public Object handle(Map<String, String> form) {
                return b.db.getJSONObject("editions").getString(form.get("type"));
            }
        });
    }
}
