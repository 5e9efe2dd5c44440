package com.syvarel.easybarrier.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.livesync.ParseCommon;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.utils.FBTimestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import kotlin.Unit;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the cloud functions through ParseCommon.callFunction, with the parameters their callers send. */
@RunWith(RobolectricTestRunner.class)
public class CloudFunctionsTest {
    ParseCommon db;
    Map<String, Object> reply;
    String error;

    static String ownerPhone;

    @Before
    public void start() throws Exception {
        db = DataRun.start();
        if (ownerPhone == null) ownerPhone = ParseUser.getCurrentUser().getSessionToken();
        DataRun.back(ownerPhone);
    }

    void call(String name, Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        reply = null;
        error = null;
        db.callFunction(name, params, (r, e) -> { reply = r; error = e; return Unit.INSTANCE; });
        AppHost.idle(200);
    }

    /** The owner's bar with a new share code, as BarListCallback asks for it; returns the createLink reply. */
    Map<String, Object> sharedBar(String shareId) {
        Bar bar = new Bar();
        bar.setName("Gate");
        bar.setPhone("+300");
        db.insertObject(bar, DbQueryCode.barAll, null);
        AppHost.idle(200);
        call("createLink", "userId", db.getCurrentUserId(), "barId", bar.get_id(), "language", "en", "shareId", shareId);
        Map<String, Object> link = reply;
        Share share = new Share();   // and the share row, as ShareCallback keeps it
        share.set_id(shareId);
        share.setBar(bar.get_id());
        share.setName((String) link.get("codeword"));
        share.setLinkexpiry(new FBTimestamp((Date) link.get("linkexpiry")));
        share.setExptimestamp(new FBTimestamp(new Date(System.currentTimeMillis() + 3600_000)));
        db.insertObject(share, DbQueryCode.shareAll, null);
        AppHost.idle(200);
        return link;
    }

    @Test
    public void aShareCodeFindsTheBarForAnotherUser() {
        String shareId = UUID.randomUUID().toString();
        Map<String, Object> link = sharedBar(shareId);
        assertNull(error);
        assertEquals("ok", link.get("resultcode"));
        assertTrue(((String) link.get("codeword")).matches("\\d{4}"));
        assertNotNull(link.get("mastersecret"));
        assertEquals(shareId, link.get("linkid"));
        assertTrue(((Date) link.get("linkexpiry")).after(new Date()));

        call("checkCodeWord", "ver", "1", "userid", "", "codeword", link.get("codeword"));
        assertEquals("SameUser", reply.get("resultcode"));
        DataRun.otherPhone();
        call("checkCodeWord", "ver", "1", "userid", "", "codeword", link.get("codeword"));
        assertEquals("ok", reply.get("resultcode"));
        assertEquals(shareId, reply.get("linkid"));
        assertEquals("Gate", reply.get("name"));
        assertEquals("+300", reply.get("phone"));
        call("checkCodeWord", "ver", "1", "userid", "", "codeword", "x" + link.get("codeword"));
        assertEquals("NotFound", reply.get("resultcode"));
    }

    @Test
    public void aLinkedRemoteBarAsksTheOwnerToOpen() throws Exception {
        String shareId = UUID.randomUUID().toString();
        String owner = ParseUser.getCurrentUser().getObjectId();
        Map<String, Object> link = sharedBar(shareId);
        DataRun.otherPhone();
        String remoteUser = ParseUser.getCurrentUser().getObjectId();
        call("linkRemoteBar", "ver", "1", "userid", remoteUser, "linkid", shareId);
        assertEquals("ok", reply.get("resultcode"));
        String secret = (String) reply.get("slavesecret");
        ParseObject remote = DataRun.onServer("bar", (String) reply.get("barslaveid"));
        assertEquals("Remote", remote.getString("type"));
        assertEquals("Gate", remote.getString("name"));
        call("linkRemoteBar", "ver", "1", "userid", remoteUser, "linkid", shareId);
        assertEquals("Restricted", reply.get("resultcode"));

        call("openBarRemote", "ver", "1", "userid", remoteUser, "slavesecret", "wrong", "passid", "p1",
                "codeword", link.get("codeword"), "masteruser", owner, "mastershare", shareId, "masterbar", remote.get("masterbar"));
        assertEquals("Restricted", reply.get("resultcode"));
        call("openBarRemote", "ver", "1", "userid", remoteUser, "slavesecret", secret, "passid", "p1",
                "codeword", link.get("codeword"), "masteruser", owner, "mastershare", shareId, "masterbar", remote.get("masterbar"));
        assertEquals("ok", reply.get("resultcode"));
        List<ParseCloud.Push> pushes = ParseCloud.takePushes();
        assertEquals(1, pushes.size());
        assertEquals(owner, pushes.get(0).userId);
        assertEquals("openbar", pushes.get(0).data.get("type"));
        assertEquals("p1", pushes.get(0).data.get("passid"));
        assertEquals(link.get("mastersecret"), pushes.get(0).data.get("mastersecret"));
    }

    @Test
    public void aFailedCallGivesTheCallerTheMessage() {
        call("noSuchFunction", "ver", "1");
        assertNull(reply);
        assertTrue(error.contains("noSuchFunction"));
    }
}
