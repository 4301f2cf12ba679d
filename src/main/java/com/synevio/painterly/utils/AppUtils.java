/*
 * Static helpers shared across the app: one-time setup of app-wide services, checks for installed
 * social apps, and opening the store page, links and follow actions. init must run first, because
 * it sets appContext, which isInstalled, isAppInstalled and getString read. getVisibleIds filters
 * the share ids through isInstalled, and openSocialApp uses isInstalled to choose between an app
 * link and a web link. It also holds a free-heap estimate and a random string maker.
 */
package com.synevio.painterly.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;
import com.synevio.painterly.stroke.BrushTexture;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.views.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {
    /**
     * Estimates what the VM can still allocate as the heap ceiling minus the memory in use now;
     * for example max 256 MB, total 100 MB and free 20 MB give 256 - 80 = 176 MB.
     */
    public static long getFreeHeap() {
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        long usedMemory = (rt.totalMemory() - rt.freeMemory());
        return maxMemory - usedMemory;
    }

    // 生成随机字符串
    public static String randomString(int length) {
        StringBuilder ret = new StringBuilder();
        String selector = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRST";
        char []selectStr = selector.toCharArray();
        Random rand = new Random();
        // Each character is picked independently from the 46 letters of selector; a length of 0 or
        // less gives an empty string.
        for (int i = 0; i < length; i++) {
            ret.append(selectStr[rand.nextInt(selectStr.length)]);
        }
        return ret.toString();
    }

    public static void openMarket(Activity context) {
        String marketPackage = getMarketPackage();
        String url = "market://details?id=" + AppConstants.appPackage;
        // 启动应用商店
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getMarketPackage always returns null, so any app that handles market links may open it.
        // With no such app, the call does nothing.
        if (marketPackage != null) {
            intent.setPackage(marketPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Not do anything
        }
    }

    public static String getMarketPackage() {
        return null;
    }

    /**
     * Returns the share ids to show, in reverse of the getShareIds order; for example ids [A, B,
     * C] with B not installed keep [A, C] and return [C, A].
     */
    public static int[] getVisibleIds() {
        List<Integer> idList = new ArrayList<>();
        for (int id: AppConstants.getShareIds()) {
            // "More…" and "No thanks" are always shown, the others when their app is installed
            if (id == R.string.one_file_picker || id == R.string.menu_no_thanks || isInstalled(id)) {
                idList.add(id);
            }
        }
        int[] idBuffer = new int[idList.size()];
        for (int index = 0; index < idList.size(); index++) {
            // Index 0 of the list lands in the last slot, which is what reverses the order.
            idBuffer[idList.size() - index - 1] = idList.get(index);
        }
        return idBuffer;
    }

    /**
     * Maps a share or follow string id to an install check, with several ids sharing one check;
     * any id not listed returns false, and appContext must already be set by init.
     */
    public static boolean isInstalled(int shareId) {
        switch (shareId) {
            case R.string.menu_messenger:
                return new com.synevio.painterly.social.b.FacebookShareHandler().isFacebookInstalled(appContext);
            case R.string.menu_shop:
                return isAppInstalled(AppConstants.kuaishouPackage);
            case R.string.menu_qqfriend:
            case R.string.follow_douyin:
                return isAppInstalled(AppConstants.douyinPackage);
            case R.string.menu_friend:
            case R.string.menu_facebook_video:
                return new com.synevio.painterly.social.d.QqSharePlatform().isAvailable(appContext);
            case R.string.menu_weibo:
            case R.string.follow_weibo:
                return new com.synevio.painterly.social.weibo.WeiboSharePlatform().isInstalled(appContext);
            case R.string.menu_timeline:
            case R.string.follow_wecomment:
            case R.string.weixin_package:
            case R.string.about_wechat_id_pkg:
                return new com.synevio.painterly.social.wecomment.WecommentAccount().isInstalled(appContext);
            case R.string.menu_share_target_i:
                return isAppInstalled(AppConstants.tiktokPackage);
            case R.string.menu_share_target_g:
            case R.string.follow_instagram:
                return isAppInstalled(AppConstants.instagramPackage);
            case R.string.menu_twitter:
            case R.string.follow_twitter:
                return isAppInstalled(AppConstants.twitterPackage);
            case R.string.menu_share_target_h:
                return isAppInstalled(AppConstants.whatsappPackage);
        }
        return false;
    }

    /**
     * Runs the follow action for a string id; ids without a case do nothing.
     */
    public static void openSocialApp(Activity context, int shareId) {
        switch (shareId) {
            case R.string.follow_weibo:
                String weiboUrl = "https://weibo.com/painterly";
                // With the app installed its own link scheme is used, otherwise the web page opens
                // in whatever handles it.
                if (isInstalled(shareId)) {
                    weiboUrl = "sinaweibo://userinfo?uid=2628901323";
                }
                openUrl(context, weiboUrl, null);
                break;
            case R.string.follow_wecomment:
            case R.string.weixin_package:
            case R.string.about_wechat_id_pkg:
                // When the check reports the app absent this case does nothing; otherwise it
                // copies the text, saves the QR code, and shows a dialog whose action opens the
                // app.
                if (isInstalled(shareId)) {
                    copyToClipboard(context, "如画APP");
                    ImageExporter.saveQrCode();
                    ShareDialog.show(context, new WeixinOpenCallback(context));
                }
                break;
            case R.string.follow_douyin:
                String douyinUrl = "https://v.douyin.com/ht1KB6/";
                openUrl(context, douyinUrl, null);
                break;
            case R.string.follow_instagram:
                // Passing the package makes only that app open the page; null lets the system pick
                // any handler.
                openUrl(
                        context,
                        "https://www.instagram.com/app.painterly/",
                        isInstalled(shareId) ? AppConstants.instagramPackage : null);
                break;
            case R.string.follow_twitter:
                openUrl(
                    context,
                    "https://www.twitter.com/Painterly10",
                    isInstalled(shareId) ? AppConstants.twitterPackage : null);
                break;
        }
    }

    /**
     * Opens url as a browsable VIEW intent, limited to packageName when it is not null; a missing
     * handler is ignored.
     */
    public static void openUrl(Activity context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            context.startActivity(intent);
        } catch(ActivityNotFoundException ex) {
            // Not do anything
        }
    }

    /**
     * Initializes the app-wide helpers once
     */
    public static Context appContext;
    /**
     * Set only after every helper has been initialised, so if one of them throws, the next init
     * call runs all of them again.
     */
    public static boolean initialized = false;
    public static void init(Application application) {
        if (!initialized) {
            appContext = application.getApplicationContext();
            AnalyticsUtils.init(application);
            ImageProcessing.init(application);
            SocialUtils.init(application);
            ImageExporter.initialize(application);
            MusicPlayer.initialize(application);
            NotificationHelper.initialize(application);
            PrefsStore.init(application);
            BrushTexture.setAppContext(application);
            initialized = true;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed as "name"; only the text reaches a paste.
        ClipData clipData = ClipData.newPlainText("name", text);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Scans every installed package; a match needs pkgName to equal the package name lowercased,
     * so a pkgName with uppercase letters never matches, and an empty list gives false.
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean hasInstalled = false;
        PackageManager pm = appContext.getApplicationContext().getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);

        for (PackageInfo pi : pkgList) {
            if (pkgName.equals(pi.packageName.toLowerCase(Locale.ENGLISH))) {
                hasInstalled = true;
                break;
            } else {
                hasInstalled = false;
            }
        }

        return hasInstalled;
    }

    public static String getString(int textId) {
        // Returns null instead of throwing when init has not run.
        return appContext == null ? null : appContext.getResources().getString(textId);
    }

    /** Free heap counted in 512 KB units. */
    public static int getHeapBudgetMb() {
        // Example: 64 MB free is 67108864 / 262144 = 256, halved to 128; the division truncates.
        long max = getFreeHeap();
        return (int) (max / (1024 * 256)) / 2;
    }
}
