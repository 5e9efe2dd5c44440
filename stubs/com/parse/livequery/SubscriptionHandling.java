// A stand-in for the ParseLiveQuery Android client's SubscriptionHandling, in-process.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/** One subscription of a client: its query and the callbacks the app hands it. */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    public interface HandleEventsCallback<T extends ParseObject> {
        void onEvents(ParseQuery<T> query, Event event, T object);
    }

    public interface HandleErrorCallback<T extends ParseObject> {
        void onError(ParseQuery<T> query, LiveQueryException exception);
    }

    public interface HandleSubscribeCallback<T extends ParseObject> {
        void onSubscribe(ParseQuery<T> query);
    }

    public interface HandleUnsubscribeCallback<T extends ParseObject> {
        void onUnsubscribe(ParseQuery<T> query);
    }

    final ParseQuery<T> query;
    private final List<HandleEventsCallback<T>> eventsCallbacks = new ArrayList<>();
    private final List<HandleSubscribeCallback<T>> subscribeCallbacks = new ArrayList<>();
    private final List<HandleUnsubscribeCallback<T>> unsubscribeCallbacks = new ArrayList<>();

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    public SubscriptionHandling<T> handleEvents(HandleEventsCallback<T> callback) {
        eventsCallbacks.add(callback);
        return this;
    }

    /** The in-process store has no connection to lose, so no error ever comes to the callback. */
    public SubscriptionHandling<T> handleError(HandleErrorCallback<T> callback) {
        return this;
    }

    public SubscriptionHandling<T> handleSubscribe(HandleSubscribeCallback<T> callback) {
        subscribeCallbacks.add(callback);
        return this;
    }

    public SubscriptionHandling<T> handleUnsubscribe(HandleUnsubscribeCallback<T> callback) {
        unsubscribeCallbacks.add(callback);
        return this;
    }

    void didEvent(Event event, T object) {
        for (HandleEventsCallback<T> cb : new ArrayList<>(eventsCallbacks)) cb.onEvents(query, event, object);
    }

    void didSubscribe() {
        for (HandleSubscribeCallback<T> cb : new ArrayList<>(subscribeCallbacks)) cb.onSubscribe(query);
    }

    void didUnsubscribe() {
        for (HandleUnsubscribeCallback<T> cb : new ArrayList<>(unsubscribeCallbacks)) cb.onUnsubscribe(query);
    }
}
