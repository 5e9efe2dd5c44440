/*
 * Lists message event kinds with the fixed numbers 0 to 2 returned by getNumber; 0 marks an
 * unknown event.
 */
package app.messaging;

import app.proto.NumberedEnum;

public enum MessageEvent implements NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int number;

    MessageEvent(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
