/*
 * Starts ParseCommon the way a push or the proximity service does, with true as the second
 * argument and no cached user. It checks that there is no offline start and exactly one online
 * callback, that RunCount and RunCountRemote are both 1 on the server, and that no subscription is
 * made, so no bar data is loaded.
 */
package com.syvarel.easybarrier.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.barlist.DefaultUnit;
import app.livesync.ParseCommon;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.parse.PUser;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1 as a push or the proximity service starts it: a first run with no cached user, no bar data loaded. */
@RunWith(RobolectricTestRunner.class)
public class StartByPushTest {
    @Test
    public void aPushStartCountsARemoteRunAndLoadsNoBars() throws Exception {
        AppHost.boot();
        ParseCommon db = DefaultUnit.VALUE;
        List<PUser> online = new ArrayList<>();
        db.setOnlineListener(u -> { online.add(u); return Unit.INSTANCE; });
        db.initWithContext(RuntimeEnvironment.getApplication(), true);
        // Right after initWithContext returns, the data layer is not initialised yet; the online
        // start only finishes during the idle.
        assertFalse(db.isInitialized());
        AppHost.idle(500);

        assertFalse(db.getInitializedOffline());
        assertTrue(db.getInitializedOnline());
        assertEquals(1, online.size());
        ParseObject user = DataRun.onServer("_User", ParseUser.getCurrentUser().getObjectId());
        assertEquals(1, user.get("RunCount"));
        assertEquals(1, user.get("RunCountRemote"));
        // An empty subscription table shows that this kind of start subscribed to no bar or share
        // query.
        assertTrue(DataRun.backend().subscriptions.entries.isEmpty());
    }
}
