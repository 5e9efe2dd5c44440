// A stand-in for the Parse Android SDK's ParseCloud and the server's cloud functions, in-process.
package com.parse;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The cloud functions the app calls, computed from the store as the server's code (which sees
 * every object) would. A share code is kept in a "link" object (id = the share's id) that no
 * client may read: codeword, mastersecret, bar, owner, share, linkexpiry, and once linked the
 * remote user, its bar and slavesecret. openBarRemote keeps the push that the server would send
 * to the owner's phone; a test or a run takes it with takePushes().
 */
public final class ParseCloud {
    private static final long LINK_LIFETIME_MS = 24L * 60 * 60 * 1000;
    private static final List<Push> pushes = new ArrayList<>();

    private ParseCloud() {
    }

    /** A push the server would send through FCM: the user it goes to, and its data. */
    public static final class Push {
        public final String userId;
        public final Map<String, String> data;

        Push(String userId, Map<String, String> data) {
            this.userId = userId;
            this.data = data;
        }
    }

    /** Returns the pushes kept so far, oldest first, and forgets them. */
    public static List<Push> takePushes() {
        synchronized (ParseStore.LOCK) {
            List<Push> taken = new ArrayList<>(pushes);
            pushes.clear();
            return taken;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params,
                                                    final FunctionCallback<T> callback) {
        Map<String, Object> result = null;
        ParseException error = null;
        // The function runs on the calling thread, under the store's lock, and finishes before
        // this method returns; only the callback is posted. The Parse SDK instead sends the
        // request to the server in the background.
        synchronized (ParseStore.LOCK) {
            String user = ParseStore.currentUserId();
            if ("createLink".equals(name)) result = createLink(user, params);
            else if ("checkCodeWord".equals(name)) result = checkCodeWord(user, params);
            else if ("linkRemoteBar".equals(name)) result = linkRemoteBar(user, params);
            else if ("openBarRemote".equals(name)) result = openBarRemote(user, params);
            else error = new ParseException(ParseStore.REFUSED, "no cloud function named " + name);
        }
        final T r = (T) result;
        final ParseException e = error;
        ParseStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.done(r, e);
            }
        });
    }

    /** {userId, barId, language, shareId} -> a new share code for the caller's bar. */
    private static Map<String, Object> createLink(String user, Map<String, ?> params) {
        String barId = string(params.get("barId"));
        ParseStore.Record bar = ParseStore.record("bar", barId);
        if (user == null || bar == null || !ParseStore.canWrite(user, bar.data)) return reply("NotFound");
        String codeword;
        do {
            codeword = String.format(Locale.US, "%04d", ParseStore.randomInt(10000));
        } while (liveLink(codeword) != null);
        String linkId = string(params.get("shareId"));
        if (linkId == null || linkId.isEmpty()) linkId = ParseStore.newId();
        Date expiry = new Date(System.currentTimeMillis() + LINK_LIFETIME_MS);
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("ACL", new ParseACL());
        link.put("codeword", codeword);
        link.put("mastersecret", UUID.randomUUID().toString());
        link.put("bar", new ParseStore.Pointer("bar", barId));
        link.put("user", user);
        link.put("share", linkId);
        link.put("language", params.get("language"));
        link.put("linkexpiry", expiry);
        ParseStore.write("link", linkId, link);
        Map<String, Object> res = reply("ok");
        res.put("codeword", codeword);
        res.put("mastersecret", link.get("mastersecret"));
        res.put("linkid", linkId);
        res.put("linkexpiry", new Date(expiry.getTime()));
        return res;
    }

    /** {ver, userid, codeword} -> the bar behind a live code, or NotFound / SameUser / Restricted. */
    private static Map<String, Object> checkCodeWord(String user, Map<String, ?> params) {
        ParseStore.Record link = liveLink(string(params.get("codeword")));
        String refused = refusal(user, link);
        if (refused != null) return reply(refused);
        ParseStore.Record bar = ParseStore.record("bar", ParseStore.pointerId(link.data.get("bar")));
        if (bar == null) return reply("NotFound");
        Map<String, Object> res = reply("ok");
        res.put("linkid", link.objectId);
        res.put("name", bar.data.get("name") == null ? "" : string(bar.data.get("name")));
        res.put("phone", bar.data.get("phone") == null ? "" : string(bar.data.get("phone")));
        ParseStore.Record file = ParseStore.record("files", ParseStore.pointerId(bar.data.get("imageid")));
        Object data = file == null ? null : file.data.get("data");
        if (data instanceof ParseFile) {
            try {
                res.put("imagedata", Base64.getEncoder().encodeToString(((ParseFile) data).getData()));
                putIfSet(res, "imagename", bar.data.get("imagename"));
            } catch (ParseException ignored) {
                // the bytes are in the process; getData does not fail here
            }
        }
        putIfSet(res, "location", bar.data.get("location"));
        return res;
    }

    /** {ver, userid, linkid} -> a Remote bar of the caller linked to the master bar. */
    private static Map<String, Object> linkRemoteBar(String user, Map<String, ?> params) {
        ParseStore.Record link = ParseStore.record("link", string(params.get("linkid")));
        if (link != null && !((Date) link.data.get("linkexpiry")).after(new Date())) link = null;
        String refused = refusal(user, link);
        if (refused != null) return reply(refused);
        ParseStore.Record bar = ParseStore.record("bar", ParseStore.pointerId(link.data.get("bar")));
        if (bar == null) return reply("NotFound");

        Map<String, Object> slave = new LinkedHashMap<>();
        slave.put("ACL", new ParseACL(user));
        slave.put("user", new ParseStore.Pointer("_User", user));
        slave.put("type", "Remote");
        putIfSet(slave, "name", bar.data.get("name"));
        putIfSet(slave, "phone", bar.data.get("phone"));
        putIfSet(slave, "location", bar.data.get("location"));
        slave.put("masterbar", bar.objectId);
        slave.put("masteruser", link.data.get("user"));
        slave.put("mastershare", link.data.get("share"));
        slave.put("codeword", link.data.get("codeword"));
        slave.put("ordercode", new Date());
        String slaveId = ParseStore.newId();
        ParseStore.write("bar", slaveId, slave);

        String slaveSecret = UUID.randomUUID().toString();
        Map<String, Object> linked = new LinkedHashMap<>(link.data);
        linked.put("slaveuser", user);
        linked.put("slavebar", slaveId);
        linked.put("slavesecret", slaveSecret);
        ParseStore.write("link", link.objectId, linked);

        ParseStore.Record share = ParseStore.record("share", (String) link.data.get("share"));
        if (share != null) {
            Map<String, Object> shareData = new LinkedHashMap<>(share.data);
            shareData.put("status", "Linked");
            ParseStore.write("share", share.objectId, shareData);
        }
        Map<String, Object> res = reply("ok");
        res.put("barslaveid", slaveId);
        res.put("slavesecret", slaveSecret);
        return res;
    }

    /**
     * {ver, userid, slavesecret, passid, codeword, masteruser, mastershare, masterbar} -> checks the
     * remote user's secret and the share, and keeps the "openbar" push for the master bar's owner.
     */
    private static Map<String, Object> openBarRemote(String user, Map<String, ?> params) {
        ParseStore.Record link = ParseStore.record("link", string(params.get("mastershare")));
        if (link == null) return reply("NotFound");
        Object secret = link.data.get("slavesecret");
        if (user == null || secret == null || !secret.equals(params.get("slavesecret"))
                || !user.equals(link.data.get("slaveuser"))) {
            return reply("Restricted");
        }
        ParseStore.Record share = ParseStore.record("share", (String) link.data.get("share"));
        if (share == null) return reply("Restricted");
        Object until = share.data.get("exptimestamp");
        if (until instanceof Date && ((Date) until).before(new Date())) return reply("Expired");
        ParseStore.Record bar = ParseStore.record("bar", ParseStore.pointerId(link.data.get("bar")));
        if (bar == null) return reply("NotFound");

        String owner = (String) link.data.get("user");
        Map<String, String> data = new HashMap<>();
        data.put("type", "openbar");
        data.put("mastersecret", (String) link.data.get("mastersecret"));
        data.put("masterbar", bar.objectId);
        data.put("passid", string(params.get("passid")));
        data.put("name", string(bar.data.get("name")));
        data.put("codeword", (String) link.data.get("codeword"));
        pushes.add(new Push(owner, data));
        return reply("ok");
    }

    /** The link of a code that has not expired, or null. */
    private static ParseStore.Record liveLink(String codeword) {
        Date now = new Date();
        for (ParseStore.Record link : ParseStore.all("link")) {
            if (link.data.get("codeword").equals(codeword) && ((Date) link.data.get("linkexpiry")).after(now)) {
                return link;
            }
        }
        return null;
    }

    /**
     * Why the user may not take this link: NotFound (also when the owner deleted its share),
     * SameUser, Restricted (already taken); or null.
     */
    private static String refusal(String user, ParseStore.Record link) {
        if (user == null || link == null || ParseStore.record("share", (String) link.data.get("share")) == null) {
            return "NotFound";
        }
        if (user.equals(link.data.get("user"))) return "SameUser";
        if (link.data.get("slaveuser") != null) return "Restricted";
        return null;
    }

    private static Map<String, Object> reply(String resultcode) {
        Map<String, Object> res = new HashMap<>();
        res.put("resultcode", resultcode);
        return res;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null && !"".equals(value)) map.put(key, value);
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
