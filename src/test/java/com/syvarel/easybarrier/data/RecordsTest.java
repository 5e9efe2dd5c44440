/*
 * Exercises the write paths of the shared ParseCommon: insert, partial update, delete, live
 * changes made by another device or user, photo upload and read-back, and user updates. Each write
 * is asynchronous, so every step idles before it checks the server through DataRun.onServer, the
 * pinned rows through pinnedIds, and the list through barNames. Callback replies are appended to
 * replies in arrival order, so the assertions index them by position. All tests share one data
 * layer and bar list, which is why every test uses its own bar names.
 */
package com.syvarel.easybarrier.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.livesync.BaseDbObject;
import app.livesync.DbEvent;
import app.livesync.DbQueryParams;
import app.livesync.FileSaveCallback;
import app.livesync.ImageUploadCallback;
import app.livesync.OfflineFileCallback;
import app.livesync.ParseCommon;
import app.livesync.ParseResponse;
import app.livesync.RequestCallback;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.parse.DataEvent;
import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.FileType;
import com.syvarel.easybarrier.parse.ParseRespcode;
import com.syvarel.easybarrier.parse.ReadType;
import com.syvarel.easybarrier.parse.SourceType;
import com.syvarel.easybarrier.share.Share;
import com.syvarel.easybarrier.telephoneparse.Pass;
import com.syvarel.easybarrier.utils.FBGeoPoint;
import com.syvarel.easybarrier.utils.FBTimestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3-6 and 8: records inserted, changed, deleted, changed by others, photos, the user and passes. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    ParseCommon db;
    /**
     * Callbacks append here. A fresh list is created per test because JUnit makes a new instance
     * for each test.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void start() {
        db = DataRun.start();
    }

    /**
     * Inserts without a callback and idles, so the returned bar already has its server id and row.
     */
    Bar insertBar(String name) {
        Bar bar = new Bar();
        bar.setName(name);
        bar.setPhone("+200");
        bar.setType("Local");
        db.insertObject(bar, DbQueryCode.barAll, null);
        AppHost.idle(200);
        return bar;
    }

    @Test
    public void insertShowsAtOnceSavesPinsAndAnswersWithTheRecord() throws Exception {
        Bar bar = new Bar();
        bar.setName("Insert");
        // The record is shown in the list before the save finishes. Later the reply brings back
        // the same instance, now carrying a server id.
        BaseDbObject shown = db.insertObject(bar, DbQueryCode.barAll, (r, o) -> { replies.add(r); replies.add(o); return Unit.INSTANCE; });
        assertTrue(DataRun.barNames().contains("Insert"));
        AppHost.idle(200);
        assertEquals(ParseRespcode.ok, ((ParseResponse) replies.get(0)).code);
        assertSame(shown, replies.get(1));
        String id = shown.get_id();
        // Rules out the text "null" as the id, so the id must have been filled in by the save.
        assertFalse(id.equals("null"));
        assertEquals("Insert", DataRun.onServer("bar", id).getString("name"));
        assertTrue(DataRun.pinnedIds("bar").contains(id));

        // The share and the pass refer to the bar by an id string, which is stored on the server
        // as a pointer whose object id equals that string. An expiry of 5000 ms is stored as
        // Date(5000).
        Share share = new Share();
        share.setBar(id);
        share.setLinkexpiry(new FBTimestamp(new Date(5000)));
        db.insertObject(share, DbQueryCode.shareAll, null);
        Pass pass = new Pass();
        pass.setBar(id);
        db.insertObject(pass, DbQueryCode.passById, null);
        AppHost.idle(200);
        ParseObject savedShare = DataRun.onServer("share", share.get_id());
        assertEquals(id, ((ParseObject) savedShare.get("bar")).getObjectId());
        assertEquals(new Date(5000), savedShare.get("linkexpiry"));
        assertEquals(id, ((ParseObject) DataRun.onServer("pass", pass.get_id()).get("bar")).getObjectId());
        assertTrue(DataRun.pinnedIds("pass").contains(pass.get_id()));

        // Inserting a new record under an id the server already has makes the save fail. The error
        // reply is element 2, after the two elements from the first insert.
        Bar again = new Bar();   // an id that the server already has: the caller hears the error
        again.set_id(id);
        db.insertObject(again, DbQueryCode.barAll, (r, o) -> { replies.add(r); return Unit.INSTANCE; });
        AppHost.idle(200);
        assertEquals(ParseRespcode.error, ((ParseResponse) replies.get(2)).code);
    }

    @Test
    public void updateWritesOnlyTheListedFields() throws Exception {
        Bar bar = insertBar("Before");
        // The copy changes the name, phone, location, lastpasstime and more, but only the three
        // listed fields are written. That is why the server phone stays "+200" while the copy says
        // "+999".
        Bar changed = bar.copy(bar.get_id(), false, "After", "+999", "", "Local", "", "", new FBGeoPoint(55.5, 37.5),
                "", "", "", "", new FBTimestamp(new Date(7000)), "ok", 0, bar.getOrdercode(), "no", "");
        db.updateObject(changed, Arrays.asList("name", "location", "lastpasstime"), DbQueryCode.barAll,
                r -> { replies.add(r); return Unit.INSTANCE; });
        AppHost.idle(300);

        assertEquals(ParseRespcode.ok, ((ParseResponse) replies.get(0)).code);
        ParseObject saved = DataRun.onServer("bar", bar.get_id());
        assertEquals("After", saved.getString("name"));
        assertEquals("+200", saved.getString("phone"));
        assertEquals(55.5, ((ParseGeoPoint) saved.get("location")).getLatitude(), 0);
        assertEquals(new Date(7000), saved.get("lastpasstime"));
        assertTrue(DataRun.barNames().contains("After"));
        // getBar returns the updated record, with location and lastpasstime mapped back from
        // ParseGeoPoint and Date.
        Bar read = db.getBar(bar.get_id());
        assertEquals("After", read.getName());
        assertEquals(37.5, read.getLocation().getLongitude(), 0);
        assertEquals(new FBTimestamp(new Date(7000)), read.getLastpasstime());
    }

    @Test
    public void deletingABarTakesItsSharesOffThePhone() throws Exception {
        Bar bar = insertBar("Doomed");
        Share share = new Share();
        share.setBar(bar.get_id());
        db.insertObject(share, DbQueryCode.shareAll, null);
        AppHost.idle(200);

        // A single delete call removes the bar from the list, the local datastore and the server,
        // and its share from the local datastore.
        db.deleteObject(bar, DbQueryCode.barAll, r -> { replies.add(r); return Unit.INSTANCE; });
        AppHost.idle(300);
        assertEquals(ParseRespcode.ok, ((ParseResponse) replies.get(0)).code);
        assertFalse(DataRun.barNames().contains("Doomed"));
        assertFalse(DataRun.pinnedIds("bar").contains(bar.get_id()));
        assertFalse(DataRun.pinnedIds("share").contains(share.get_id()));
        assertTrue(ParseQuery.getQuery("bar").whereEqualTo("name", "Doomed").find().isEmpty());
    }

    @Test
    public void deletingARecordThePhoneDoesNotHoldAsksTheServer() throws Exception {
        // The row is saved and then unpinned, so the phone holds no copy of it. A Bar that carries
        // only the id is still deleted on the server with an ok reply.
        ParseObject row = DataRun.serverBar("ElsewhereOnly");
        AppHost.idle(100);
        row.unpin();
        Bar bar = new Bar();
        bar.set_id(row.getObjectId());
        db.deleteObject(bar, DbQueryCode.barAll, r -> { replies.add(r); return Unit.INSTANCE; });
        AppHost.idle(300);
        assertEquals(ParseRespcode.ok, ((ParseResponse) replies.get(0)).code);
        assertTrue(ParseQuery.getQuery("bar").whereEqualTo("name", "ElsewhereOnly").find().isEmpty());
    }

    @Test
    public void changesByOthersReachTheSubscribers() throws Exception {
        // Written outside ParseCommon. The live subscription then adds, renames and removes the
        // row in both the list and the pinned set.
        ParseObject row = DataRun.serverBar("LiveBar");   // bars: another device of the user
        AppHost.idle(300);
        assertTrue(DataRun.barNames().contains("LiveBar"));
        assertTrue(DataRun.pinnedIds("bar").contains(row.getObjectId()));
        ParseObject same = DataRun.onServer("bar", row.getObjectId());
        same.put("name", "LiveBar2");
        same.saveInBackground();
        AppHost.idle(300);
        assertTrue(DataRun.barNames().contains("LiveBar2"));
        same.deleteEventually(null);
        AppHost.idle(300);
        assertFalse(DataRun.barNames().contains("LiveBar2"));
        assertFalse(DataRun.pinnedIds("bar").contains(row.getObjectId()));

        Bar bar = insertBar("PassBar");   // passes: the phone that places the call reports on them
        // Two passes on the same bar, each followed by its own passById subscription.
        Pass first = insertPass(bar), second = insertPass(bar);
        List<DbEvent> ofFirst = new ArrayList<>(), ofSecond = new ArrayList<>();
        follow(first, ofFirst);   // as PhoneCallHelper.subscribePassById does for each call
        follow(second, ofSecond);
        // The updates come from a different anonymous user. The returned token lets back restore
        // the first user before the assertions run.
        String me = DataRun.otherPhone();
        Map<String, Object> values = new HashMap<>();
        values.put("status", "calling");
        values.put("timereceive", new Date(9000));
        db.updatePass(first.get_id(), values);
        db.updatePass(second.get_id(), values);
        AppHost.idle(300);
        DataRun.back(me);
        AppHost.idle(200);
        // Both passes were updated, yet only the later subscription heard anything. The second
        // subscribe2 for passById must have replaced the first.
        assertEquals(0, ofFirst.size());
        assertEquals(1, ofSecond.size());
        assertEquals(SourceType.live, ofSecond.get(0).sourceType);
        assertEquals(DataEvent.update, ofSecond.get(0).data.get(0).dataEvent);
        Pass heard = (Pass) ofSecond.get(0).data.get(0).dbDataObject;
        assertEquals("calling", heard.getStatus());
        assertEquals(new Date(9000), heard.getTimereceive());

        // Unsubscribing by query code stops the events, so a further update leaves ofSecond at one
        // event.
        DataRun.backend().unsubscribe(DbQueryCode.passById);   // the call ended: no more events
        DataRun.otherPhone();
        db.updatePass(second.get_id(), Collections.singletonMap("status", "done"));
        AppHost.idle(300);
        DataRun.back(me);
        AppHost.idle(200);
        assertEquals(1, ofSecond.size());
    }

    Pass insertPass(Bar bar) {
        Pass pass = new Pass();
        pass.setBar(bar.get_id());
        pass.setStatus("created");
        db.insertObject(pass, DbQueryCode.passById, null);
        AppHost.idle(200);
        return pass;
    }

    /**
     * The params carry only the pass id, and the read is offline.
     */
    void follow(Pass pass, List<DbEvent> events) {
        DataRun.backend().subscribe2(DbQueryCode.passById,
                new DbQueryParams(pass.get_id(), null, null, null, null, null, null, null), ReadType.offline, DataRun.into(events));
        AppHost.idle(100);
    }

    @Test
    public void aBarPhotoIsUploadedAndReadBack() throws Exception {
        Bar bar = insertBar("Photo");
        byte[] bytes = {1, 2, 3};
        // Three bytes are uploaded. FileSaveCallback then runs ImageUploadCallback, which writes
        // imagename and an imageid pointer on the bar; getImageid returns that pointer's object
        // id.
        ParseFile file = new ParseFile("photo.jpg", bytes, "image/jpeg");
        file.saveInBackground(new FileSaveCallback("photo.jpg", FileType.barphoto, file,
                new ImageUploadCallback(r -> { replies.add(r); return Unit.INSTANCE; }, db, bar, "photo.jpg")));
        AppHost.idle(400);
        assertEquals(ParseRespcode.ok, ((ParseResponse) replies.get(0)).code);
        ParseObject saved = DataRun.onServer("bar", bar.get_id());
        assertEquals("photo.jpg", saved.getString("imagename"));
        String fileId = ((ParseObject) saved.get("imageid")).getObjectId();
        assertEquals(fileId, db.getBar(bar.get_id()).getImageid());

        List<Object> got = new ArrayList<>();
        // The sink appends a name and its data for each read, so entries 0 and 1 come from the
        // first read and entries 2 and 3 from the second.
        RequestCallback sink = new RequestCallback((name, data) -> { got.add(name); got.add(data); return Unit.INSTANCE; });
        ParseQuery.getQuery("files").fromLocalDatastore().getInBackground(fileId, new OfflineFileCallback(sink, fileId));
        AppHost.idle(200);
        assertEquals("photo.jpg", got.get(0));
        assertArrayEquals(bytes, (byte[]) got.get(1));

        // With the file unpinned, the local get fails. OfflineFileCallback then fetches the file
        // from the server, passes on the same bytes and pins it again.
        DataRun.onServer("files", fileId).unpin();   // not on the phone: fetched from the server and kept
        ParseQuery.getQuery("files").fromLocalDatastore().getInBackground(fileId, new OfflineFileCallback(sink, fileId));
        AppHost.idle(300);
        assertArrayEquals(bytes, (byte[]) got.get(3));
        assertTrue(DataRun.pinnedIds("files").contains(fileId));
    }

    @Test
    public void updateUserWritesTheGivenValues() throws Exception {
        Map<String, Object> first = new HashMap<>();
        first.put("zadid", "ad-1");
        db.updateUser(first);
        Map<String, Object> values = new HashMap<>();
        values.put("rate", "st:rated");
        values.put("fbcreated", new FBTimestamp(new Date(3000)));
        // The null for zadid leaves the stored "ad-1" in place, while rate and fbcreated are
        // written, with the FBTimestamp stored as Date(3000).
        values.put("zadid", null);
        db.updateUser(values);
        AppHost.idle(200);
        ParseObject saved = DataRun.onServer("_User", ParseUser.getCurrentUser().getObjectId());
        assertEquals("st:rated", saved.getString("rate"));
        assertEquals(new Date(3000), saved.get("fbcreated"));
        assertEquals("ad-1", saved.getString("zadid"));
        assertEquals("st:rated", db.getCurrentUser().getRate());
        assertEquals(new FBTimestamp(new Date(3000)), db.getCurrentUser().getFbcreated());
    }
}
