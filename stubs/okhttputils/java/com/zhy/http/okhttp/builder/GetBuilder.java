/*
 * Stand-in for okhttputils' GET builder.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * No query params, unlike okhttputils.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(request.url(url).get().build());
    }
}
