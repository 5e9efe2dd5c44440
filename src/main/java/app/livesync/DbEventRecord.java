/*
 * Holds a data event together with the record it applies to, and compares by value so that two
 * records with the same event and an equal object are treated as the same.
 */
package app.livesync;

import com.syvarel.easybarrier.parse.DataEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class DbEventRecord {
    @NotNull
    public final DataEvent dataEvent;
    @NotNull
    public final BaseDbObject dbDataObject;

    public DbEventRecord(@NotNull DataEvent dataEvent, @NotNull BaseDbObject dbDataObject) {
        Intrinsics.checkNotNullParameter(dataEvent, "dataEvent");
        Intrinsics.checkNotNullParameter(dbDataObject, "dbDataObject");
        this.dataEvent = dataEvent;
        this.dbDataObject = dbDataObject;
    }

    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DbEventRecord)) {
            return false;
        }
        DbEventRecord other = (DbEventRecord) object;
        // The event is compared by identity with != and the object by its equals.
        if (this.dataEvent != other.dataEvent) {
            return false;
        }
        return Intrinsics.areEqual(this.dbDataObject, other.dbDataObject);
    }

    public final int hashCode() {
        // Uses the usual 31-multiplier combination; it stays consistent with equals only while
        // BaseDbObject's hashCode agrees with its equals.
        return this.dataEvent.hashCode() * 31 + this.dbDataObject.hashCode();
    }

    @NotNull
    public final String toString() {
        return "DBEventRec(" + "dataEvent=" + this.dataEvent + ", " + "dbDataObject=" + this.dbDataObject + ')';
    }
}
