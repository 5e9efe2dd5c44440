/*
 * Maps subscription ids to Subscription objects in insertion order. lastId is a public counter
 * that this registry itself never changes.
 */
package registry;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import core.Subscription;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live subscriptions of a ParseDataStore by id. Ids count up from lastId.
 */
public final class SubscriptionRegistry {
    public int lastId;
    public final Map<Integer, Subscription> entries = new LinkedHashMap<>();

    /** The query subscribed under id, or null. */
    public ParseQuery<ParseObject> queryFor(int id) {
        // An unknown id gives null here, and remove ignores it.
        Subscription subscription = entries.get(id);
        return subscription != null ? subscription.query : null;
    }

    public void remove(int id) {
        entries.remove(id);
    }
}
