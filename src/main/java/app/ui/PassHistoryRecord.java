/*
 * An immutable value type for one pass entry, made of a date, a bar name and a bar code. equals
 * and hashCode compare all three fields, and the date may be null.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PassHistoryRecord {
    public final String passDate;
    public final String passBarName;
    public final String passBarCode;

    /**
     * The date is not checked and may be null; the name and the code must not be null.
     */
    public PassHistoryRecord(String passDate, String passBarName, String passBarCode) {
        Intrinsics.checkNotNullParameter(passBarName, "passBarName");
        Intrinsics.checkNotNullParameter(passBarCode, "passBarCode");
        this.passDate = passDate;
        this.passBarName = passBarName;
        this.passBarCode = passBarCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PassHistoryRecord)) {
            return false;
        }
        PassHistoryRecord passHistoryRecord = (PassHistoryRecord) obj;
        if (!Intrinsics.areEqual(this.passDate, passHistoryRecord.passDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passBarName, passHistoryRecord.passBarName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passBarCode, passHistoryRecord.passBarCode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (dateHash × 31 + nameHash) × 31 + codeHash, with a null date counting as 0, so
        // a record with no date hashes to nameHash × 31 + codeHash.
        return this.passBarCode.hashCode() + ((this.passDate == null ? 0 : this.passDate.hashCode()) * 31 + this.passBarName.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        String str = "PassHistoryRecord(passDate=" + this.passDate + ", passBarName=" + this.passBarName + ", passBarCode=" + this.passBarCode + ")";
        return str;
    }
}
