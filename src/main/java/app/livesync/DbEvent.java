/*
 * Immutable value handed to query listeners; the live, read and update callbacks in this package
 * build it. Equality and hashing cover every field. Two events with the same query code, source,
 * full-set flag and equal record lists therefore compare equal.
 */
package app.livesync;

import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.SourceType;

import java.util.List;
import java.util.Objects;

/**
 * Event handed to a query listener: the query, where the data came from, whether it is a full set or
 * a single change, and the records. equals compares all four.
 */
public final class DbEvent {
    public final DbQueryCode queryCode;
    public final SourceType sourceType;
    public final boolean fullSet;
    public final List<DbEventRecord> data;

    public DbEvent(DbQueryCode dbQueryCode, SourceType sourceType, boolean fullSet, List<DbEventRecord> data) {
        this.queryCode = dbQueryCode;
        this.sourceType = sourceType;
        this.fullSet = fullSet;
        this.data = data;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DbEvent)) {
            return false;
        }
        DbEvent dbEvent = (DbEvent) obj;
        // Query code and source type are compared by reference. The record list is compared
        // through Objects.equals, so a null list only equals another null list.
        if (this.queryCode != dbEvent.queryCode) {
            return false;
        }
        if (this.sourceType != dbEvent.sourceType) {
            return false;
        }
        if (this.fullSet != dbEvent.fullSet) {
            return false;
        }
        if (Objects.equals(this.data, dbEvent.data)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual 31 multiplier: ((queryHash*31 + sourceHash)*31 +
        // (fullSet ? 1 : 0))*31 + dataHash. Every field must be non-null here, since each one is
        // dereferenced.
        int hashCode = this.queryCode.hashCode() * 31;
        int hashCode2 = (this.sourceType.hashCode() + hashCode) * 31;
        int i = this.fullSet ? 1 : 0;
        int i2 = (hashCode2 + i) * 31;
        return this.data.hashCode() + i2;
    }

    @Override
    public final String toString() {
        DbQueryCode dbQueryCode = this.queryCode;
        SourceType sourceType2 = this.sourceType;
        boolean z = this.fullSet;
        List list = this.data;
        return "DbEvent(queryCode=" + dbQueryCode + ", sourceType=" + sourceType2 + ", fullSet=" + z + ", data=" + list + ")";
    }
}
