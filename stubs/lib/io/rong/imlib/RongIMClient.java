// Stand-in for RongCloud IMLib's RongIMClient: the connect callback, connection status listener and
// error code types the app names. Only the members the app calls.
package io.rong.imlib;

public class RongIMClient {

    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown");

        private int code;
        private String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }
}
