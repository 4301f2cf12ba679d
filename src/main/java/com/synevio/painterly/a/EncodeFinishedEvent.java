package com.synevio.painterly.a;

import android.app.Activity;
import android.net.Uri;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.AppUtils;
import com.synevio.painterly.utils.SocialUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Share menu: each action starts a share through SocialUtils, and the outcome returns through
 * onResult, or directly through handleResult for "no thanks".
 */
public class EncodeFinishedEvent extends MenuItem implements SocialUtils.ShareResultCallback {
    public String shareTarget;
    public boolean finishAfter;

    public EncodeFinishedEvent(MenuManager manager) {
        super(manager);
    }


    @Override
    public void handleAction(ClickEvent event) {
        manager.notifyReady();
        // Kept in a field so handleResult tags its events with the same target as "ShareStarted".
        shareTarget = AppConstants.shareIconNames.get(event.itemId);
        // All share inputs are read from the activity in activityRef; the file path is wrapped as
        // a file Uri for messenger but parsed as a Uri string for weibo and qzone.
        String text = MenuManager.activityRef.get().savedImageName;
        Uri video = MenuManager.activityRef.get().savedImageUri;
        String latestFacebook = MenuManager.activityRef.get().pendingName;
        Uri image = MenuManager.activityRef.get().pendingUri;
        Activity activity = MenuManager.activityRef.get();
        Map<String, String> params = new HashMap<>();
        params.put("with", shareTarget);
        AnalyticsUtils.onEventWithParams("ShareStarted", params);
        // Handle item selection
        switch (event.itemId) {
            case R.string.menu_messenger:
                SocialUtils.shareToFacebook(activity, text, Uri.fromFile(new File(latestFacebook)), this);
                break;
            case R.string.one_file_picker:
                SocialUtils.shareToSystemPicker(activity, text, image, this);
                break;
            case R.string.menu_shop:
                SocialUtils.shareVideoToKuaishou(activity, image, this);
                break;
            case R.string.menu_facebook_video:
                SocialUtils.shareVideoToWechat(activity, image, this);
                break;
            case R.string.menu_twitter:
                SocialUtils.shareToTwitter(video, this);
                break;
            case R.string.menu_timeline:
                SocialUtils.shareToWeixinTimeline(activity, text, this);
                break;
            case R.string.menu_friend:
                // Shares the image when there is one, otherwise falls back to text only; qqfriend
                // below follows the same rule.
                if (image != null) {
                    SocialUtils.shareVideo(activity, image, this);
                } else {
                    SocialUtils.shareToWeixinFriend(activity, text, this);
                }
                break;
            case R.string.menu_share_target_g:
                SocialUtils.shareVideoToInstagram(activity, image, this);
                break;
            case R.string.menu_share_target_h:
                SocialUtils.shareVideoToWhatsapp(activity, image, this);
                break;
            case R.string.menu_share_target_i:
                SocialUtils.shareVideoToTiktok(activity, image, this);
                break;
            case R.string.menu_weibo:
                SocialUtils.shareToWeibo(activity, text, Uri.parse(latestFacebook), this);
                break;
            // No share is started; the skip is handled at once as SKIPPED.
            case R.string.menu_no_thanks:
                this.handleResult(ShareResult.SKIPPED);
                break;
            case R.string.menu_qqfriend:
                if (image != null) {
                    SocialUtils.shareVideoToDouyin(activity, image, this);
                } else {
                    SocialUtils.shareToQqFriend(activity, text, this);
                }
                break;
            case R.string.menu_qzone:
                SocialUtils.shareToQzone(activity, text, Uri.parse(latestFacebook), this);
                break;
        }
    }


    public enum ShareResult {
        SUCCESS, FAIL, SKIPPED
    }


    /**
     * FAIL pushes a PremiumItem to the front; SKIPPED and SUCCESS notify the activity and enqueue
     * a start item when finishAfter is set; only SUCCESS bumps the share counter.
     */
    public void handleResult(ShareResult resultCode) {
        Map<String, String> params = new HashMap<>();
        params.put("with", shareTarget);
        switch (resultCode) {
            case FAIL:
                AnalyticsUtils.onEventWithParams("ShareFailed", params);
                // PremiumItem is held as an EncodeFinishedEvent, so it can carry finishAfter
                // forward.
                EncodeFinishedEvent failedItem = new PremiumItem(manager);
                failedItem.finishAfter = finishAfter;
                manager.pushFront(failedItem);
                break;
            case SKIPPED:
                MenuItem skippedItem;
                MenuManager.activityRef.get().onShareFinished();
                // Logged without params, so the skipped target is not recorded.
                AnalyticsUtils.onEvent("ShareSkipped");
                if (finishAfter) {
                    skippedItem = MenuManager.pickStartItem(manager);
                    manager.enqueue(skippedItem);
                }
                break;
            case SUCCESS:
                MenuItem succeededItem;
                PrefsStore.incrementShareCounter(shareTarget);
                AnalyticsUtils.onEventWithParams("ShareSuccess", params);
                succeededItem = new HelpItem(manager);
                // pushFront puts the help item ahead of the start item enqueued below.
                manager.pushFront(succeededItem);
                MenuManager.activityRef.get().onShareFinished();
                if (finishAfter) {
                    succeededItem = MenuManager.pickStartItem(manager);
                    manager.enqueue(succeededItem);
                }
                break;
        }
    }

    @Override
    public void onResult(boolean result) {
        // true maps to SUCCESS and false to FAIL; SKIPPED only comes from the "no thanks" action.
        handleResult(result ? ShareResult.SUCCESS : ShareResult.FAIL);
    }

    @Override
    public void configure() {
        titleRes = R.string.share_job_title;
        actionIds = AppUtils.getVisibleIds();
        // After any share that does not fail, the flow returns to a start item.
        finishAfter = true;
        instant = true;
    }
}
