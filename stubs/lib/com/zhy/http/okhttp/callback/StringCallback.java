// Stand-in for StringCallback of okhttputils (com.zhy.http.okhttp), which no registry serves.
// onResponse receives the response body as a string.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
