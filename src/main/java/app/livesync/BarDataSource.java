/*
 * Maps a Parse "bar" record to a local Bar object and back. Four fields (ordercode, lastpasstime,
 * imageid and location) have a type pair for each direction. The two overrides step in only for
 * the image-ID case, where one side is a string and the other a file object, and pass every other
 * field to ParseObjectConverter. readMetadata turns the ParseObject into a map, runs that map
 * through Gson to build a Bar, stores the Bar in objData and only then lets the superclass read
 * metadata.
 */
package app.livesync;

import com.parse.ParseObject;
import com.syvarel.easybarrier.parse.TranslateDataType;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public final class BarDataSource extends ParseObjectConverter {
    @NotNull
    public final String tableName = "bar";
    @NotNull
    public final Map parseToLocalTypes;
    @NotNull
    public final Map localToParseTypes;
    @NotNull
    public final ParseValueConverter stringToFileConverter;
    @NotNull
    public final ParseValueConverter fileToStringConverter;

    /**
     * Returns the local-to-Parse map, such as imageid as (FileObj, String), while
     * getReverseFieldTypes returns the Parse-to-local map, so the pairing follows the map
     * contents, not the method names.
     */
    @NotNull
    public Map getFieldTypes() {
        return this.localToParseTypes;
    }

    @NotNull
    public Map getReverseFieldTypes() {
        return this.parseToLocalTypes;
    }

    @NotNull
    public String getClassName() {
        return this.tableName;
    }

    @NotNull
    public Object toBarValue(@Nullable Object obj, @NotNull Pair fieldType) {
        // Only the (FileObj, String) pair with a ParseObject value goes to fileToStringConverter,
        // as for imageid; a different pair, or any other value type under this pair, goes to the
        // superclass.
        return Intrinsics.areEqual(fieldType, new Pair(TranslateDataType.FileObj, TranslateDataType.String)) && obj instanceof ParseObject ?
                this.fileToStringConverter.invoke((ParseObject) obj) : super.toBarValue(obj, fieldType);
    }

    @NotNull
    public Object translateValue(@NotNull Object data, @NotNull Pair fieldType) {
        Intrinsics.checkNotNullParameter(data, "data");
        // This mirrors toBarValue: (String, FileObj) with a String value goes to
        // stringToFileConverter, and a non-String value under the same pair still falls through to
        // the superclass.
        return Intrinsics.areEqual(fieldType, new Pair(TranslateDataType.String, TranslateDataType.FileObj)) && data instanceof String ?
                this.stringToFileConverter.invoke((String) data) : super.translateValue(data, fieldType);
    }


    public void readMetadata(@NotNull ParseObject objIn) {
        Intrinsics.checkNotNullParameter(objIn, "objIn");
        Map fieldMap = (Map) this.toMap(objIn);
        // Serializing the map to JSON and parsing it with BarListType's type builds a Bar by
        // matching keys to field names; Gson drops keys with no matching Bar field.
        BaseDbObject obj = (BaseDbObject) JsonHolder.GSON.fromJson(JsonHolder.GSON.toJson(fieldMap), new BarListType().getType());
        this.objData = obj;
        super.readMetadata(objIn);
    }

    public BarDataSource() {
        super();
        // Each entry maps a field name to a (from, to) type pair. The next map holds the same four
        // fields with every pair swapped, so a change here must be mirrored there.
        this.parseToLocalTypes = MapsKt.mapOf(new Pair[]{new Pair("ordercode", new Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date)), new Pair("lastpasstime", new Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date)), new Pair("imageid", new Pair(TranslateDataType.String, TranslateDataType.FileObj)), new Pair("location", new Pair(TranslateDataType.Geopoint, TranslateDataType.ParseGeopoint))});
        this.localToParseTypes = MapsKt.mapOf(new Pair[]{new Pair("ordercode", new Pair(TranslateDataType.Date, TranslateDataType.FBTimestamp)), new Pair("lastpasstime", new Pair(TranslateDataType.Date, TranslateDataType.FBTimestamp)), new Pair("imageid", new Pair(TranslateDataType.FileObj, TranslateDataType.String)), new Pair("location", new Pair(TranslateDataType.ParseGeopoint, TranslateDataType.Geopoint))});
        this.stringToFileConverter = ParseValueConverter.FILE_ID_TO_OBJECT;
        this.fileToStringConverter = ParseValueConverter.PARSE_OBJECT_ID_TO_STRING;
    }
}
