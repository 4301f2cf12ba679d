/*
 * Starts image and video shares and reports each result as a boolean through a
 * ShareResultCallback. init stores the application context and configures ShareManager with
 * platform keys from AppConstants and five handler classes. Image shares go through
 * ShareManager.share with a platform name and a ForwardingShareCallback; Twitter goes through its
 * composer and TwitterResultReceiver; videos go through an ACTION_SEND intent aimed at one
 * installed app. Each share that starts records shareState and shareCallback in static fields, so
 * only one share is tracked at a time. checkShareResult reads those fields to report intent shares
 * and to schedule SharingResetTask for SDK shares.
 */
package com.synevio.painterly.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SocialUtils {
    public interface ShareResultCallback {
        void onResult(boolean isSuccess);
    }

    public static void init(Application application) {
        // shareToTwitter and shareVideoByIntent both use this context, so init must run before
        // either.
        appContext = application.getApplicationContext();
        com.synevio.painterly.social.ShareManager.init(application,
                application.getApplicationContext().getString(R.string.alibaricaikey), null, false);

        Map<String, String> config = new HashMap<>();
        config.put("qq_key_app_id", AppConstants.qqAppId);
        config.put("qq_key_scope", AppConstants.qqScopes);

        config.put("weibo_key_app_key", AppConstants.weiboAppKey);
        config.put("key_scope", AppConstants.weiboScopes);
        config.put("key_redirect_url", AppConstants.weiboRedirectUrl);

        config.put("weixin_key_app_id", AppConstants.wechatAppId);
        config.put("weixin_key_secret", AppConstants.wechatAppSecret);

        com.synevio.painterly.social.ShareManager.configure(
                config,
                Arrays.asList(new Class[]{
                        com.synevio.painterly.social.c.SystemPickerHandler.class,
                        com.synevio.painterly.social.d.QqSharePlatform.class,
                        com.synevio.painterly.social.weibo.WeiboSharePlatform.class,
                        com.synevio.painterly.social.b.FacebookShareHandler.class,
                        com.synevio.painterly.social.wechat.WechatSharePlatform.class}));
    }

    /**
     * SHARING_VIA_SDK means a result is expected from ForwardingShareCallback or
     * TwitterResultReceiver. SHARING_VIA_INTENT means the started app reports nothing, so
     * checkShareResult reports success instead.
     */
    public enum ShareState {
        NOT_SHARING,
        SHARING_VIA_SDK,
        SHARING_VIA_INTENT
    }

    public static Context appContext;

    /**
     * Shared by every share method and both result classes; a new share overwrites the callback of
     * any share still pending.
     */
    public static ShareState shareState = ShareState.NOT_SHARING;
    public static ShareResultCallback shareCallback = null;

    /**
     * Like the other ShareManager-based methods, this sets state and callback before calling
     * share, so a result delivered during that call already finds shareCallback.
     */
    public static void shareToSystemPicker(Activity activity, String imageFile, Uri uri, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "system_picker_activity",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, uri),
                new ForwardingShareCallback());
    }

    /**
     * Gives ShareImageContent a null Uri alongside the file path, as shareToQqFriend and
     * shareToWeixinFriend also do.
     */
    public static void shareToWeixinTimeline(Activity activity, String imageFile, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "weixin_timeline1",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, null),
                new ForwardingShareCallback());
    }

    public static void shareToQzone(Activity activity, String imageFile, Uri uri, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "qq_zone",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, uri),
                new ForwardingShareCallback());
    }

    public static void shareToFacebook(Activity activity, String imageFile, Uri uri, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "facebook_feed",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, uri),
                new ForwardingShareCallback());
    }

    /**
     * Sets TwitterResultReceiver.callback before starting the composer, because the receiver
     * reports through that field rather than shareCallback. Unlike the other methods, shareState
     * and shareCallback are set only after the composer calls return.
     */
    public static void shareToTwitter(Uri uri, ShareResultCallback callback) {
        TwitterResultReceiver.callback = callback;

        com.twitter.sdk.android.tweetcomposer.n.a_2 composerBuilder =
                new com.twitter.sdk.android.tweetcomposer.n.a_2(SocialUtils.appContext);
        composerBuilder.a("#PainterlyApp");
        composerBuilder.a(uri);
        composerBuilder.d();

        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
    }

    public static void shareToQqFriend(Activity activity, String imageFile, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "QQ_FRIEND",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, null),
                new ForwardingShareCallback());
    }

    public static void shareToWeibo(Activity activity, String imageFile, Uri uri, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "weibo_timeline",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, uri),
                new ForwardingShareCallback());
    }

    public static void shareToWeixinFriend(Activity activity, String imageFile, ShareResultCallback callback) {
        shareState = ShareState.SHARING_VIA_SDK;
        shareCallback = callback;
        com.synevio.painterly.social.ShareManager.share(activity,
                "weixin_friend0",
                new com.synevio.painterly.social.a.ShareImageContent(imageFile, null),
                new ForwardingShareCallback());
    }

    /**
     * These video wrappers differ only in the package substring from AppConstants that they pass
     * to shareVideoByIntent.
     */
    public static void shareVideo(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.defaultVideoSharePackage, callback);
    }

    public static void shareVideoToDouyin(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.douyinPackage, callback);
    }

    public static void shareVideoToKuaishou(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.kuaishouPackage, callback);
    }

    public static void shareVideoToWechat(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.wechatPackage, callback);
    }

    public static void shareVideoToInstagram(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.instagramPackage, callback);
    }

    public static void shareVideoToWhatsapp(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.whatsappPackage, callback);
    }

    public static void shareVideoToTiktok(Activity activity, Uri uri, ShareResultCallback callback) {
        shareVideoByIntent(activity, uri, AppConstants.tiktokPackage, callback);
    }

    /**
     * Reports failure through the callback at once, leaving shareState untouched, when no activity
     * accepts a video or none matches target. Otherwise it records SHARING_VIA_INTENT and starts
     * the matched activity.
     */
    public static void shareVideoByIntent(Activity activity, Uri uri, String target, ShareResultCallback callback) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");

        // The query runs on the bare intent, with only action and type set, so it lists every
        // activity that accepts a video.
        List<ResolveInfo> resInfoList = appContext.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean targetFound = false;

        if (!resInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;

                // Only the names are lowercased, so target must itself be lowercase to match. The
                // first match in the order returned wins.
                if (packageName.toLowerCase().contains(target) ||
                        className.toLowerCase().contains(target)) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage(packageName);
                    // setClassName pins the exact matched activity, not just its app.
                    shareIntent.setClassName(packageName, className);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    targetFound = true;
                    Log.d("SHARE", packageName);
                    break;
                }
            }

            if (!targetFound) {
                Log.e("SHARE", "CLASS NOT FOUND");
                callback.onResult(false);
                return;
            }

            // Set just before startActivity so that a later checkShareResult call reports success.
            shareState = ShareState.SHARING_VIA_INTENT;
            shareCallback = callback;
            activity.startActivity(shareIntent);
        } else {
            Log.e("SHARE", "CANNOT SHARE VIDEO IN WECHAT");
            callback.onResult(false);
        }
    }

    /**
     * Does nothing when no share is pending. An intent share is reported as success
     * unconditionally, because the started app returns no result, and the state is then cleared.
     * An SDK share is left pending, with SharingResetTask scheduled.
     */
    public static void checkShareResult() {
        if (shareState == ShareState.NOT_SHARING) {
            return;
        }

        if (shareState == ShareState.SHARING_VIA_INTENT) {
            if (shareCallback != null) {
                shareCallback.onResult(true);
            }
            shareState = ShareState.NOT_SHARING;
            shareCallback = null;
        } else {
            // SHARING_VIA_SDK state.
            final Timer timer = new Timer();
            long delay = 3000;
            timer.schedule(new SharingResetTask(), delay);
        }
    }

    /**
     * Maps ShareManager outcomes to booleans: success gives true, error and cancel give false. The
     * null checks cover calls after the shared fields have been cleared, and shareState is left
     * unchanged here.
     */
    public static class ForwardingShareCallback extends com.synevio.painterly.social.ShareCallback {
        @Override
        public void onError(String msg) {
            if (shareCallback != null) {
                shareCallback.onResult(false);
            }
            super.onError(msg);
        }

        @Override
        public void onShareSuccess() {
            if (shareCallback != null) {
                shareCallback.onResult(true);
            }
            super.onShareSuccess();
        }

        @Override
        public void onCancel() {
            if (shareCallback != null) {
                shareCallback.onResult(false);
            }
            super.onCancel();
        }
    }

    /**
     * Reports Twitter composer broadcasts through its own static callback, which shareToTwitter
     * sets.
     */
    static public class TwitterResultReceiver extends BroadcastReceiver {
        public static ShareResultCallback callback;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any other action reports nothing but still clears the shared state below.
            if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                // Success
                callback.onResult(true);
            } else if("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction()) ||
                    "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
                // Fail.
                callback.onResult(false);
            }
            // The composer has answered, so checkShareResult has nothing left to report.
            shareState = ShareState.NOT_SHARING;
            shareCallback = null;
        }
    }
}
