/*
 * Lists message types with the fixed numbers 0 to 3 returned by getNumber, where 0 marks an
 * unknown type.
 */
package app.messaging;

import app.proto.NumberedEnum;

public enum MessageType implements NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int number;

    MessageType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
