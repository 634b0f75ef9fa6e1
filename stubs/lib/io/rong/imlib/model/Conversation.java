// Stand-in for RongCloud IMLib's Conversation: the ConversationType constants the app and the
// RongIM stand-in use, with the names that go into rong:// URIs.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        CUSTOMER_SERVICE("customer_service");

        private String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
