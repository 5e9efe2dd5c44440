// A stand-in for the Parse Android SDK's ParseQuery, in-process.
package com.parse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Equality constraints on one class, answered by the in-process store: its server set (visible
 * to the current user by ACL) or, after fromLocalDatastore(), the current phone's pinned objects.
 */
public class ParseQuery<T extends ParseObject> {
    final String className;
    final Map<String, Object> where = new LinkedHashMap<>();
    boolean local;

    /**
     * This is private here; the SDK's constructor taking a class name is public.
     */
    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public ParseQuery<T> fromLocalDatastore() {
        local = true;
        return this;
    }

    public ParseQuery<T> fromNetwork() {
        local = false;
        return this;
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws ParseException {
        return (List<T>) ParseStore.find(this, null);
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws ParseException {
        List<ParseObject> found = ParseStore.find(this, objectId);
        if (found.isEmpty()) {
            throw new ParseException(ParseStore.NO_SUCH_OBJECT, "nothing of " + className + " has the id " + objectId);
        }
        return (T) found.get(0);
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        ParseException error = null;
        try {
            found = find();
        } catch (ParseException e) {
            error = e;
        }
        final List<T> result = found;
        final ParseException e = error;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(result, e);
            }
        });
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        T found = null;
        ParseException error = null;
        try {
            found = get(objectId);
        } catch (ParseException e) {
            error = e;
        }
        final T result = found;
        final ParseException e = error;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(result, e);
            }
        });
    }
}
