/*
 * Logs each asynchronous request's outcome at debug level: the response summary when one arrives,
 * or the exception on failure, with no retry.
 */
package com.synevio.painterly.network;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

final class RequestLogger implements Callback {

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.d("NETWORK REQ OK:", response.toString());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("NETWORK REQ FAIL:", e.toString());
    }
}
