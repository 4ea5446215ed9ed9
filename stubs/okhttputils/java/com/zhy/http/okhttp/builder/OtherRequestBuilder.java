/*
 * Stand-in for okhttputils' builder of other methods (PATCH here) with a given body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        // Only a set body is sent; okhttputils also takes string content.
        return new RequestCall(request.url(url).method(method, requestBody).build());
    }
}
