/*
 * Sets up Umeng push for the application: stores the context, initialises the SDK with the app
 * key, a "xiaomi" channel and the secret, registers for push with a logging callback, registers
 * Xiaomi push separately, then calls onAppStart.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.synevio.painterly.AppConstants;

import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 友盟推送初始化
 */
public class PushInitializer {
    public static Context appContext;

    public static void init(Application application) {
        appContext = application;

        UMConfigure.init(application, AppConstants.umengAppKey, "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, AppConstants.umengSecret);
        PushAgent mPushAgent = PushAgent.getInstance(application);

        //注册推送服务
        mPushAgent.register(new PushRegisterCallback());

        // 小米推送专门注册
        MiPushRegistar.register(application, AppConstants.xiaomiAppId, AppConstants.xiaomiAppKey);

        mPushAgent.onAppStart();
    }
}
