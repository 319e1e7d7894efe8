// Stand-in for the Callback base class of okhttputils (com.zhy.http.okhttp), which no registry
// serves. parseNetworkResponse runs on okhttp's thread; onError and onResponse on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
