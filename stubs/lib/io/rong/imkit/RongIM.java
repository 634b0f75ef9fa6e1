// Stand-in for RongCloud IMKit's RongIM (the IM cloud service can't be had here).
// connect answers from the token it is given; the chat entries open the app's own conversation
// screen through the same rong:// URI the real kit builds. It never reports a connection status by
// itself: only a test's own call (reportConnectionStatus) does. Only the members the app calls.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM instance = new RongIM();
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** For tests: the IM service reports this connection status to the registered listener. */
    public static void reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /**
     * An empty token is refused with onTokenIncorrect; any other token connects, and the user id
     * given to onSuccess is the token itself.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo customServiceInfo) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void logout() {
        currentUserInfo = null;
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
