package com.synevio.painterly.network;

import android.util.Log;

import f.T;
import f.g_2;
import f.h_2;

import java.io.IOException;

/**
 * Logs the outcome of each fire-and-forget request to the Android debug log. Nothing else reads
 * the response or the error.
 */
final class RequestLogger implements h_2 {

    @Override
    public void a(g_2 call, T response) throws IOException {
        Log.d("NETWORK REQ OK:", response.toString());
    }

    @Override
    public void a(g_2 call, IOException e) {
        Log.d("NETWORK REQ FAIL:", e.getMessage());
    }
}
