// A stand-in for the Parse Android SDK's ParseObject, in-process.
package com.parse;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An object of one class, saved to and read from the in-process store (ParseStore). As with the
 * local datastore enabled, each phone (user) holds one instance per objectId. Background calls do
 * their work at once and call back later on the main thread.
 */
public class ParseObject {
    final String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    /** keys put since the last save or fetch; a save sends only these */
    final Set<String> dirty = new LinkedHashSet<>();

    public ParseObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        synchronized (ParseStore.LOCK) {
            return objectId;
        }
    }

    public void setObjectId(String objectId) {
        synchronized (ParseStore.LOCK) {
            this.objectId = objectId;
        }
    }

    public Date getCreatedAt() {
        synchronized (ParseStore.LOCK) {
            return createdAt;
        }
    }

    public Date getUpdatedAt() {
        synchronized (ParseStore.LOCK) {
            return updatedAt;
        }
    }

    /**
     * A null value is stored and marked dirty here, while the SDK's put throws
     * IllegalArgumentException for a null value.
     */
    public void put(String key, Object value) {
        synchronized (ParseStore.LOCK) {
            data.put(key, value);
            dirty.add(key);
        }
    }

    public Object get(String key) {
        synchronized (ParseStore.LOCK) {
            return data.get(key);
        }
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    public ParseFile getParseFile(String key) {
        Object value = get(key);
        return value instanceof ParseFile ? (ParseFile) value : null;
    }

    public Set<String> keySet() {
        synchronized (ParseStore.LOCK) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(data.keySet()));
        }
    }

    /**
     * A missing or non-number value counts as 0 here, where the SDK throws for a non-number. The
     * sum is saved as a plain value rather than the atomic increment the SDK sends, so two clients
     * incrementing at once can lose one.
     */
    public void increment(String key) {
        synchronized (ParseStore.LOCK) {
            Object old = data.get(key);
            Number n = old instanceof Number ? (Number) old : 0;
            Object sum;
            if (n instanceof Double || n instanceof Float) sum = n.doubleValue() + 1;
            else if (n instanceof Long) sum = n.longValue() + 1;
            else sum = n.intValue() + 1;
            data.put(key, sum);
            dirty.add(key);
        }
    }

    public void setACL(ParseACL acl) {
        put("ACL", acl);
    }

    /** Kotlin's `obj.acl = ...` (ParseObjectConverter.applyAcl) needs a getter beside the setter. */
    public ParseACL getACL() {
        Object acl = get("ACL");
        return acl instanceof ParseACL ? (ParseACL) acl : null;
    }

    public final void saveInBackground() {
        saveInBackground(null);
    }

    public final void saveInBackground(final SaveCallback callback) {
        ParseException error = null;
        try {
            ParseStore.save(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException e = error;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(e);
            }
        });
    }

    /** The store is always reachable here, so this saves at once like saveInBackground. */
    public final void saveEventually(SaveCallback callback) {
        saveInBackground(callback);
    }

    /** The store is always reachable here, so this deletes at once. */
    public final void deleteEventually(final DeleteCallback callback) {
        ParseException error = null;
        try {
            ParseStore.delete(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException e = error;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final <T extends ParseObject> void fetchInBackground(final GetCallback<T> callback) {
        ParseException error = null;
        try {
            ParseStore.fetch(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException e = error;
        final T result = e == null ? (T) this : null;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(result, e);
            }
        });
    }

    public final void pinInBackground() {
        ParseStore.pin(this);
    }

    /**
     * This never throws here, despite the declared ParseException.
     */
    public final void unpin() throws ParseException {
        ParseStore.unpin(this);
    }

    public final void unpinInBackground(final DeleteCallback callback) {
        ParseStore.unpin(this);
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(null);
            }
        });
    }

    /** A new instance of the class's type: ParseUser for "_User". */
    static ParseObject newInstance(String className) {
        return "_User".equals(className) ? new ParseUser() : new ParseObject(className);
    }
}
