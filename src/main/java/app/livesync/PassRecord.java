/*
 * Converter for the "pass" class. It gives the class name, the excluded keys user, ACL and
 * masteruserobj, and type pairs for the bar and time fields in both directions. readMetadata turns
 * a ParseObject into a Pass through toMap and a Gson round trip, then lets the base class read the
 * rest.
 */
package app.livesync;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syvarel.easybarrier.parse.TranslateDataType;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

public final class PassRecord extends ParseObjectConverter {
    public final String name;
    public final List keys;
    public final Map parseTypes;
    public final Map localTypes;

    public PassRecord() {
        this.name = "pass";
        this.keys = CollectionsKt.listOf("user", "ACL", "masteruserobj");
        // parseTypes pairs each field's Parse-side type with its local type, and localTypes holds
        // the reverse pairs. getFieldTypes returns localTypes and getReverseFieldTypes returns
        // parseTypes.
        this.parseTypes = MapsKt.mapOf(new Pair("bar", new Pair(TranslateDataType.String, TranslateDataType.BarObj)), new Pair("time", new Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date)));
        this.localTypes = MapsKt.mapOf(new Pair("bar", new Pair(TranslateDataType.BarObj, TranslateDataType.String)), new Pair("time", new Pair(TranslateDataType.Date, TranslateDataType.FBTimestamp)));
    }

    @Override
    public final Map getFieldTypes() {
        return this.localTypes;
    }

    @Override
    public final Map getReverseFieldTypes() {
        return this.parseTypes;
    }

    @Override
    public final List getExcludedKeys() {
        return this.keys;
    }

    @Override
    public final String getClassName() {
        return this.name;
    }

    @Override
    public final Object toBarValue(Object obj, Pair pair) {
        return super.toBarValue(obj, pair);
    }

    @Override
    public final Object translateValue(Object obj, Pair pair) {
        return super.translateValue(obj, pair);
    }

    @Override
    public final void applyAcl(ParseObject parseObject) {
        // Only sets the user field to the current user; no ParseACL is built here.
        parseObject.put("user", ParseUser.getCurrentUser());
    }

    @Override
    public final void readMetadata(ParseObject parseObject) {
        Map map = toMap(parseObject);
        Gson gson = JsonHolder.GSON;
        objData = (BaseDbObject) gson.fromJson(gson.toJson(map), new PassTypeToken().getType());
        super.readMetadata(parseObject);
    }
}
