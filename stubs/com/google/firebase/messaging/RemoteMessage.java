// Stand-in for Firebase Cloud Messaging's message (not served by any registry): sender (s()), data
// payload (c()) and notification or null (t(), whose a() is its body), under the names the app calls.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String s() {
        return from;
    }

    public Map<String, String> c() {
        return data;
    }

    public Notification t() {
        return notification;
    }

    public static final class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
