// Stand-in for the JPush push service's JPushInterface (the push service can't be had here).
// The device never registers, so the registration id stays "". Only the members the app calls;
// MyReceiver is driven by the JPush broadcasts it declares, whose action and extra strings it
// names literally.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String registrationId = "";

    /**
     * init does nothing here, unlike JPush, whose init starts the push service and registers the
     * device.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
