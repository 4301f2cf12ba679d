/*
 * Logs the outcome of push registration under the PUSH tag: the device token on success, or both
 * failure strings on failure.
 */
package com.synevio.painterly.utils;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

/**
 * 推送注册回调
 */
final class PushRegisterCallback implements IUmengRegisterCallback {
    @Override
    public void onSuccess(String deviceToken) {
        Log.i("PUSH", "注册成功：deviceToken：-------->  " + deviceToken);
    }

    @Override
    public void onFailure(String s, String s1) {
        Log.e("PUSH", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
    }
}
