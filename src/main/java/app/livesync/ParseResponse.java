/*
 * Value that pairs a ParseRespcode with a message and compares them field by field.
 */
package app.livesync;

import com.syvarel.easybarrier.parse.ParseRespcode;

import kotlin.jvm.internal.Intrinsics;

public final class ParseResponse {
    public final ParseRespcode code;
    public final String message;

    public ParseResponse(ParseRespcode code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ParseResponse)) {
            return false;
        } else {
            ParseResponse other = (ParseResponse) o;
            // The code is compared by reference, while the message uses a null-safe equals.
            if (this.code != other.code) {
                return false;
            } else {
                return Intrinsics.areEqual(this.message, other.message);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced here, so hashing needs a non-null code and message; equal
        // instances then give equal hashes.
        return this.code.hashCode() * 31 + this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "ParseResponse(code=" + this.code + ", message=" + this.message + ")";
    }
}
