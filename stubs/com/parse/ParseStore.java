// A stand-in for the Parse Server and the Parse Android SDK's local datastore, in-process.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * One store shared by every client of the process. The server side keeps the saved objects per
 * class (pointers kept as class + id, the ACL under the key "ACL"), the sessions, and tells the
 * LiveQuery clients of each change. The phone side keeps, per user, one instance per object and
 * the pinned objects (the local datastore). Callbacks go to the main thread through a Handler.
 */
public final class ParseStore {
    static final Object LOCK = new Object();
    /** The error number for an object that is not there or not the user's: the app's delete retries on it. */
    static final int NO_SUCH_OBJECT = 101;
    /** The error number for any other refusal; the app reads only the message then. */
    static final int REFUSED = 1;

    private static final Random RANDOM = new Random();
    private static final String ID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /** server: class -> objectId -> saved state */
    private static final Map<String, Map<String, Record>> server = new HashMap<>();
    /** session token -> user id */
    private static final Map<String, String> sessions = new HashMap<>();
    /** phone (user id, "" with no user) -> "class/id" -> instance */
    private static final Map<String, Map<String, ParseObject>> instances = new HashMap<>();
    /** phone -> pinned instances */
    private static final Map<String, List<ParseObject>> pins = new HashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static Handler handler;

    private ParseStore() {
    }

    /** A LiveQuery client's hook: told of every saved or deleted object (state before, after). */
    public interface Listener {
        void onChange(Object before, Object after);
    }

    /** A pointer to an object, as the server keeps it. */
    static final class Pointer {
        final String className;
        final String objectId;

        Pointer(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Pointer && className.equals(((Pointer) o).className)
                    && Objects.equals(objectId, ((Pointer) o).objectId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(className, objectId);
        }
    }

    /** The saved state of one object; never changed once made. */
    static final class Record {
        final String className;
        final String objectId;
        final Map<String, Object> data;
        final Date createdAt;
        final Date updatedAt;

        Record(String className, String objectId, Map<String, Object> data, Date createdAt, Date updatedAt) {
            this.className = className;
            this.objectId = objectId;
            this.data = data;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
        }
    }

    // ---- threads and ids ----

    public static void post(Runnable r) {
        synchronized (LOCK) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** The id of the current user, or null. */
    public static String currentUserId() {
        synchronized (LOCK) {
            return ParseUser.current == null ? null : ParseUser.current.objectId;
        }
    }

    private static String phone() {
        String uid = currentUserId();
        return uid == null ? "" : uid;
    }

    // ---- server side ----

    static Record record(String className, String objectId) {
        Map<String, Record> table = server.get(className);
        return table == null || objectId == null ? null : table.get(objectId);
    }

    static List<Record> all(String className) {
        Map<String, Record> table = server.get(className);
        return table == null ? new ArrayList<Record>() : new ArrayList<>(table.values());
    }

    /** Writes the whole data of an object (new or not) and tells the LiveQuery clients. */
    static Record write(String className, String objectId, Map<String, Object> data) {
        Map<String, Record> table = server.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            server.put(className, table);
        }
        Record before = table.get(objectId);
        Date now = new Date();
        Record after = new Record(className, objectId, data, before == null ? now : before.createdAt, now);
        table.put(objectId, after);
        fire(before, after);
        return after;
    }

    /**
     * Removes an object and tells the LiveQuery clients. A bar's shares go with it, as the app's
     * server deletes them: nothing in the app does, and the share screen counts every share of the
     * user toward the limit.
     */
    static void remove(Record record) {
        server.get(record.className).remove(record.objectId);
        fire(record, null);
        if (!"bar".equals(record.className)) return;
        for (Record share : all("share")) {
            if (record.objectId.equals(pointerId(share.data.get("bar")))) remove(share);
        }
    }

    /** The LiveQuery clients hear of a change after the saver's own callback, as over the network. */
    private static void fire(final Record before, final Record after) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Listener> current;
                synchronized (LOCK) {
                    current = new ArrayList<>(listeners);
                }
                for (Listener l : current) l.onChange(before, after);
            }
        });
    }

    public static void addListener(Listener l) {
        synchronized (LOCK) {
            if (!listeners.contains(l)) listeners.add(l);
        }
    }

    public static void removeListener(Listener l) {
        synchronized (LOCK) {
            listeners.remove(l);
        }
    }

    static boolean canRead(String uid, Map<String, Object> data) {
        Object acl = data.get("ACL");
        return !(acl instanceof ParseACL) || ((ParseACL) acl).canRead(uid);
    }

    static boolean canWrite(String uid, Map<String, Object> data) {
        Object acl = data.get("ACL");
        return !(acl instanceof ParseACL) || ((ParseACL) acl).canWrite(uid);
    }

    static String pointerId(Object value) {
        return value instanceof Pointer ? ((Pointer) value).objectId : null;
    }

    /** Whether the user may see the saved state and the query matches it. */
    public static boolean visible(String uid, ParseQuery<?> query, Object state) {
        if (!(state instanceof Record)) return false;
        Record r = (Record) state;
        synchronized (LOCK) {
            return r.className.equals(query.className) && canRead(uid, r.data)
                    && matches(query.where, r.objectId, r.data);
        }
    }

    /** The phone of the user uid's instance of the saved object, brought up to that state. */
    public static ParseObject objectFor(String uid, Object state) {
        synchronized (LOCK) {
            return materialize(uid == null ? "" : uid, (Record) state);
        }
    }

    // ---- sessions ----

    static ParseUser signUpAnonymous() {
        String uid = newId();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", newId() + newId());
        data.put("ACL", new ParseACL(uid));
        Record r = write("_User", uid, data);
        ParseUser user = (ParseUser) materialize(uid, r);
        user.sessionToken = newId() + newId();
        sessions.put(user.sessionToken, uid);
        return user;
    }

    static ParseUser userForSession(String token) {
        String uid = sessions.get(token);
        Record r = record("_User", uid);
        return r == null ? null : (ParseUser) materialize(uid, r);
    }

    // ---- phone side: objects to and from the server ----

    static void save(ParseObject o) throws ParseException {
        synchronized (LOCK) {
            String uid = currentUserId();
            Record before = record(o.className, o.objectId);
            if (o.createdAt == null) {
                if (o.objectId != null && !Parse.allowCustomObjectId) {
                    throw new ParseException(REFUSED, "client-set ids are not allowed");
                }
                if (before != null) {
                    throw new ParseException(REFUSED, "the id " + o.objectId + " is taken");
                }
                if (o.objectId == null) o.objectId = newId();
            } else if (before == null || !canWrite(uid, before.data)) {
                throw new ParseException(NO_SUCH_OBJECT, "no such object, or not the user's");
            }
            Map<String, Object> data = before == null
                    ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(before.data);
            for (String key : o.dirty) data.put(key, encode(o.data.get(key)));
            Record after = write(o.className, o.objectId, data);
            o.createdAt = after.createdAt;
            o.updatedAt = after.updatedAt;
            o.dirty.clear();
            register(phone(), o);
        }
    }

    static void delete(ParseObject o) throws ParseException {
        synchronized (LOCK) {
            if (o.objectId == null) return;
            Record r = record(o.className, o.objectId);
            if (r == null || !canWrite(currentUserId(), r.data)) {
                throw new ParseException(NO_SUCH_OBJECT, "no such object, or not the user's");
            }
            remove(r);
            List<ParseObject> pinned = pins.get(phone());
            if (pinned != null) pinned.remove(o);
        }
    }

    static void fetch(ParseObject o) throws ParseException {
        synchronized (LOCK) {
            Record r = record(o.className, o.objectId);
            if (r == null || !canRead(currentUserId(), r.data)) {
                throw new ParseException(NO_SUCH_OBJECT, "no such object, or not the user's");
            }
            register(phone(), o);
            merge(o, r, phone());
        }
    }

    /** The query's objects: from the server set, or the current phone's pins; objectId, if given, narrows it. */
    static List<ParseObject> find(ParseQuery<?> query, String objectId) throws ParseException {
        synchronized (LOCK) {
            Map<String, Object> where = new LinkedHashMap<>(query.where);
            if (objectId != null) where.put("objectId", objectId);
            List<ParseObject> found = new ArrayList<>();
            if (query.local) {
                List<ParseObject> pinned = pins.get(phone());
                if (pinned != null) {
                    for (ParseObject o : pinned) {
                        if (o.className.equals(query.className) && matches(where, o.objectId, o.data)) found.add(o);
                    }
                }
            } else {
                String uid = currentUserId();
                for (Record r : all(query.className)) {
                    if (canRead(uid, r.data) && matches(where, r.objectId, r.data)) found.add(materialize(phone(), r));
                }
            }
            return found;
        }
    }

    static void pin(ParseObject o) {
        synchronized (LOCK) {
            String phone = phone();
            List<ParseObject> pinned = pins.get(phone);
            if (pinned == null) {
                pinned = new ArrayList<>();
                pins.put(phone, pinned);
            }
            if (!pinned.contains(o)) pinned.add(o);
            register(phone, o);
        }
    }

    static void unpin(ParseObject o) {
        synchronized (LOCK) {
            List<ParseObject> pinned = pins.get(phone());
            if (pinned != null) pinned.remove(o);
        }
    }

    /** Makes o the phone's instance for its class and id (a later one replaces an earlier one). */
    private static void register(String phone, ParseObject o) {
        if (o.objectId == null) return;
        Map<String, ParseObject> map = instances.get(phone);
        if (map == null) {
            map = new HashMap<>();
            instances.put(phone, map);
        }
        String key = o.className + "/" + o.objectId;
        ParseObject old = map.put(key, o);
        List<ParseObject> pinned = pins.get(phone);
        if (old != null && old != o && pinned != null && pinned.remove(old) && !pinned.contains(o)) pinned.add(o);
    }

    private static ParseObject instance(String phone, String className, String objectId) {
        Map<String, ParseObject> map = instances.get(phone);
        ParseObject o = map == null ? null : map.get(className + "/" + objectId);
        if (o == null) {
            o = ParseObject.newInstance(className);
            o.objectId = objectId;
            register(phone, o);
        }
        return o;
    }

    private static ParseObject materialize(String phone, Record r) {
        ParseObject o = instance(phone, r.className, r.objectId);
        merge(o, r, phone);
        return o;
    }

    /** Brings the instance to the saved state, keeping its unsaved changes. */
    private static void merge(ParseObject o, Record r, String phone) {
        Map<String, Object> unsaved = new LinkedHashMap<>();
        for (String key : o.dirty) unsaved.put(key, o.data.get(key));
        o.data.clear();
        for (Map.Entry<String, Object> e : r.data.entrySet()) o.data.put(e.getKey(), decode(e.getValue(), phone));
        o.data.putAll(unsaved);
        o.createdAt = r.createdAt;
        o.updatedAt = r.updatedAt;
    }

    static Object encode(Object value) {
        if (value instanceof ParseObject) {
            // An object with no id yet becomes a pointer with a null id, which decode turns into
            // null, whereas the SDK's save first saves such a child so the pointer resolves.
            return new Pointer(((ParseObject) value).className, ((ParseObject) value).objectId);
        }
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) m.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object item : (List<?>) value) l.add(encode(item));
            return l;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    static Object decode(Object value, String phone) {
        if (value instanceof Pointer) {
            Pointer p = (Pointer) value;
            return p.objectId == null ? null : instance(phone, p.className, p.objectId);
        }
        if (value instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) m.put(String.valueOf(e.getKey()), decode(e.getValue(), phone));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object item : (List<?>) value) l.add(decode(item, phone));
            return l;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    private static boolean matches(Map<String, Object> where, String objectId, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : where.entrySet()) {
            // createdAt and updatedAt are not kept in data, so here a constraint on them matches
            // only a null value, while the server compares the object's real timestamps.
            Object actual = "objectId".equals(e.getKey()) ? objectId : data.get(e.getKey());
            // Whole values must be equal here, whereas the server also matches an array field that
            // merely contains the given value.
            if (!Objects.equals(norm(e.getValue()), norm(actual))) return false;
        }
        return true;
    }

    private static Object norm(Object value) {
        if (value instanceof ParseObject) {
            return new Pointer(((ParseObject) value).className, ((ParseObject) value).objectId);
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value;
    }
}
