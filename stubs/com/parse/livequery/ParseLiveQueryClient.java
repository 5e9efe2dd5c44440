// A stand-in for the ParseLiveQuery Android client's ParseLiveQueryClient, in-process.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A LiveQuery client of the in-process store. While connected it gets every change of the store
 * and hands each subscription whose query matches (and whose objects the user who connected may
 * read) a CREATE, UPDATE, DELETE, or ENTER / LEAVE when an object comes into or out of the
 * query, on the main thread.
 */
public class ParseLiveQueryClient {
    private final List<SubscriptionHandling<?>> subscriptions = new ArrayList<>();
    private boolean connected;
    private boolean userDisconnected;
    private String userId;

    private final ParseStore.Listener listener = new ParseStore.Listener() {
        @Override
        public void onChange(Object before, Object after) {
            changed(before, after);
        }
    };

    public static class Factory {
        public static ParseLiveQueryClient getClient() {
            // Each call returns a new, unconnected client with no server address, whereas the
            // library's client talks to a LiveQuery server over a WebSocket.
            return new ParseLiveQueryClient();
        }
    }

    public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        final SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
        boolean isConnected;
        synchronized (this) {
            subscriptions.add(handling);
            isConnected = connected;
        }
        if (isConnected) {
            ParseStore.post(new Runnable() {
                @Override
                public void run() {
                    handling.didSubscribe();
                }
            });
        } else if (!isUserDisconnected()) {
            connectIfNeeded();
        }
        return handling;
    }

    public <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        List<SubscriptionHandling<?>> removed = new ArrayList<>();
        boolean isConnected;
        synchronized (this) {
            for (SubscriptionHandling<?> h : subscriptions) if (h.query == query) removed.add(h);
            subscriptions.removeAll(removed);
            isConnected = connected;
        }
        if (!isConnected) return;
        for (final SubscriptionHandling<?> h : removed) {
            ParseStore.post(new Runnable() {
                @Override
                public void run() {
                    h.didUnsubscribe();
                }
            });
        }
    }

    public void connectIfNeeded() {
        final List<SubscriptionHandling<?>> subscribed;
        String currentUserId = ParseStore.currentUserId();
        synchronized (this) {
            if (connected) return;
            connected = true;
            userDisconnected = false;
            userId = currentUserId;
            subscribed = new ArrayList<>(subscriptions);
        }
        // Instead of opening a WebSocket, the client listens for changes in the in-process store.
        ParseStore.addListener(listener);
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                // Every subscription is confirmed at once, without waiting for a server reply as
                // the library does.
                for (SubscriptionHandling<?> h : subscribed) h.didSubscribe();
            }
        });
    }

    private synchronized boolean isUserDisconnected() {
        return userDisconnected;
    }

    public void disconnect() {
        synchronized (this) {
            connected = false;
            userDisconnected = true;
        }
        ParseStore.removeListener(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changed(Object before, Object after) {
        final String uid;
        List<SubscriptionHandling<?>> subs;
        synchronized (this) {
            if (!connected) return;
            uid = userId;
            subs = new ArrayList<>(subscriptions);
        }
        for (final SubscriptionHandling h : subs) {
            boolean was = ParseStore.visible(uid, h.query, before);
            boolean is = ParseStore.visible(uid, h.query, after);
            final SubscriptionHandling.Event event;
            if (was && is) event = SubscriptionHandling.Event.UPDATE;
            else if (is) event = before == null ? SubscriptionHandling.Event.CREATE : SubscriptionHandling.Event.ENTER;
            else if (was) event = after == null ? SubscriptionHandling.Event.DELETE : SubscriptionHandling.Event.LEAVE;
            else continue;
            final Object state = after != null ? after : before;
            ParseStore.post(new Runnable() {
                @Override
                public void run() {
                    h.didEvent(event, ParseStore.objectFor(uid, state));
                }
            });
        }
    }
}
