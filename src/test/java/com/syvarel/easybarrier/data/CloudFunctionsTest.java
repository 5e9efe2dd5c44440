/*
 * Checks that a cloud function call made through ParseCommon.callFunction hands its callback
 * either a reply map or an error message, in the same way the share screen uses it. The call
 * helper clears both shared fields before each call, so a value left over from an earlier call
 * cannot make a later assertion pass. A bar is inserted first so that the link function receives a
 * real bar id.
 */
package com.syvarel.easybarrier.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.livesync.ParseCommon;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.parse.DbQueryCode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import kotlin.Unit;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a cloud function through ParseCommon.callFunction, as the share screen calls it; the caller gets the reply or the error's message. */
@RunWith(RobolectricTestRunner.class)
public class CloudFunctionsTest {
    /**
     * Filled by the callback. Only one call is in flight at a time, because call idles before it
     * returns.
     */
    Map<String, Object> reply;
    String error;

    void call(ParseCommon db, String name, Map<String, Object> params) {
        // Both fields are reset before the call, so the later null check on reply proves that the
        // failing call gave no reply and is not seeing a stale value.
        reply = null;
        error = null;
        db.callFunction(name, params, (r, e) -> { reply = r; error = e; return Unit.INSTANCE; });
        AppHost.idle(200);
    }

    @Test
    public void theCallerGetsTheReplyOrTheMessage() {
        ParseCommon db = DataRun.start();
        Bar bar = new Bar();
        bar.setName("Gate");
        bar.setPhone("+300");
        db.insertObject(bar, DbQueryCode.barAll, null);
        AppHost.idle(200);
        Map<String, Object> params = new LinkedHashMap<>();     // as BarListCallback sends them
        params.put("userId", db.getCurrentUserId());
        params.put("barId", bar.get_id());
        params.put("language", "en");
        params.put("shareId", UUID.randomUUID().toString());
        // A successful call echoes the shareId that was sent back as linkid, with resultcode "ok".
        call(db, "createLink", params);
        assertNull(error);
        assertEquals("ok", reply.get("resultcode"));
        assertEquals(params.get("shareId"), reply.get("linkid"));

        // An unknown function name must come back as an error whose message contains that name,
        // with a null reply.
        call(db, "noSuchFunction", new LinkedHashMap<>());
        assertNull(reply);
        assertTrue(error, error.contains("noSuchFunction"));
    }
}
