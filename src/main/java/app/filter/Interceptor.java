/*
 * Hook that takes a read response and its request and returns a response.
 */
package app.filter;

import request.ReadRequest;

import response.ReadResponse;

public interface Interceptor {
    ReadResponse apply(ReadResponse response, ReadRequest request);
}
