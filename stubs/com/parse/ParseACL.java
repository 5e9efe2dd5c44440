// A stand-in for the Parse Android SDK's ParseACL, in-process.
package com.parse;

import java.util.HashSet;
import java.util.Set;

/** Read and write access by user id; an object without an ACL is open to all. */
public class ParseACL {
    /**
     * Holds per-user entries only, unlike ParseACL, which also holds public and role access.
     */
    private final Set<String> readers = new HashSet<>();
    private final Set<String> writers = new HashSet<>();

    /** No access for any user (only the server's own code reaches the object). */
    ParseACL() {
    }

    /** Read and write access for the owner only. */
    public ParseACL(ParseUser owner) {
        this(owner.getObjectId());
    }

    ParseACL(String userId) {
        readers.add(userId);
        writers.add(userId);
    }

    boolean canRead(String userId) {
        return readers.contains(userId);
    }

    boolean canWrite(String userId) {
        return writers.contains(userId);
    }
}
