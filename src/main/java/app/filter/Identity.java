/*
 * Interceptor that returns the response unchanged and ignores the request; it is shared through
 * INSTANCE.
 */
package app.filter;

import request.ReadRequest;

import response.ReadResponse;

public final class Identity implements Interceptor {
    public static final Identity INSTANCE = new Identity();

    @Override
    public final ReadResponse apply(ReadResponse response, ReadRequest request) {
        return response;
    }
}
