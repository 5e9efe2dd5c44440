/*
 * Lists operating system kinds with the fixed numbers 0 to 3 returned by getNumber; 0 is the
 * unknown value.
 */
package app.messaging;

import app.proto.NumberedEnum;

public enum OsType implements NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int number;

    OsType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
