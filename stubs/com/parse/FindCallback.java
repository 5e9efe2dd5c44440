// A stand-in for the Parse Android SDK's FindCallback, in-process.
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> extends ResultCallback<List<T>, ParseException> {
    @Override
    void done(List<T> objects, ParseException e);
}
