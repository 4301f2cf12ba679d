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
public class ShareMenuItem extends MenuItem implements SocialUtils.ShareResultCallback {
    /**
     * Null until an action is chosen, and for any id absent from AppConstants.shareTargetNames.
     */
    public String shareTarget;
    public boolean finishAfter;

    public ShareMenuItem(MenuManager manager) {
        super(manager);
    }


    /**
     * Paths are read from the activity at click time, so a video finished after the menu showed is
     * still shared.
     */
    @Override
    public void handleAction(ClickEvent event) {
        // The queue is notified first, for every action including "no thanks".
        manager.notifyReady();
        // Kept in a field so handleResult tags its events with the same target as "ShareStarted".
        shareTarget = AppConstants.shareTargetNames.get(event.itemId);
        // All share inputs are read from the activity in activityRef; the video path is wrapped as
        // a file Uri for messenger but parsed as a Uri string for weibo and qzone.
        String imagePath = MenuManager.activityRef.get().imagePath;
        Uri imageUri = MenuManager.activityRef.get().imageUri;
        String videoPath = MenuManager.activityRef.get().videoPath;
        Uri videoUri = MenuManager.activityRef.get().videoUri;
        Activity activity = MenuManager.activityRef.get();
        Map<String, String> params = new HashMap<>();
        params.put("with", shareTarget);
        // ShareStarted is logged for every action, "no thanks" included, which then also logs
        // ShareSkipped.
        AnalyticsUtils.onEventWithParams("ShareStarted", params);
        // Handle item selection
        switch (event.itemId) {
            case R.string.menu_messenger:
                // Requires videoPath to be set: new File(null) throws a NullPointerException,
                // while the branches passing videoUri receive null as is.
                SocialUtils.shareToFacebook(activity, imagePath, Uri.fromFile(new File(videoPath)), this);
                break;
            case R.string.one_file_picker:
                SocialUtils.shareToSystemPicker(activity, imagePath, videoUri, this);
                break;
            case R.string.menu_shop:
                SocialUtils.shareVideoToKuaishou(activity, videoUri, this);
                break;
            case R.string.menu_facebook_video:
                SocialUtils.shareVideoToWechat(activity, videoUri, this);
                break;
            case R.string.menu_twitter:
                SocialUtils.shareToTwitter(imageUri, this);
                break;
            case R.string.menu_timeline:
                SocialUtils.shareToWeixinTimeline(activity, imagePath, this);
                break;
            case R.string.menu_friend:
                // Shares the video when there is one, otherwise falls back to the image; qqfriend
                // below follows the same rule.
                if (videoUri != null) {
                    SocialUtils.shareVideo(activity, videoUri, this);
                } else {
                    SocialUtils.shareToWeixinFriend(activity, imagePath, this);
                }
                break;
            case R.string.menu_share_target_g:
                SocialUtils.shareVideoToInstagram(activity, videoUri, this);
                break;
            case R.string.menu_share_target_h:
                SocialUtils.shareVideoToWhatsapp(activity, videoUri, this);
                break;
            case R.string.menu_share_target_i:
                SocialUtils.shareVideoToTiktok(activity, videoUri, this);
                break;
            case R.string.menu_weibo:
                SocialUtils.shareToWeibo(activity, imagePath, Uri.parse(videoPath), this);
                break;
            // No share is started; the skip is handled at once as SKIPPED.
            case R.string.menu_no_thanks:
                this.handleResult(ShareResult.SKIPPED);
                break;
            case R.string.menu_qqfriend:
                if (videoUri != null) {
                    SocialUtils.shareVideoToDouyin(activity, videoUri, this);
                } else {
                    SocialUtils.shareToQqFriend(activity, imagePath, this);
                }
                break;
            case R.string.menu_qzone:
                SocialUtils.shareToQzone(activity, imagePath, Uri.parse(videoPath), this);
                break;
        }
    }


    public enum ShareResult {
        SUCCESS, FAIL, SKIPPED
    }


    /**
     * FAIL pushes a ShareFailedItem to the front; SKIPPED and SUCCESS notify the activity and enqueue
     * an offer item when finishAfter is set; only SUCCESS bumps the share counter.
     */
    public void handleResult(ShareResult resultCode) {
        Map<String, String> params = new HashMap<>();
        params.put("with", shareTarget);
        switch (resultCode) {
            case FAIL:
                AnalyticsUtils.onEventWithParams("ShareFailed", params);
                // ShareFailedItem is held as a ShareMenuItem, so it can carry finishAfter
                // forward.
                ShareMenuItem failedItem = new ShareFailedItem(manager);
                failedItem.finishAfter = finishAfter;
                // Goes ahead of anything already queued, so the share menu comes back before any
                // later step.
                manager.pushFront(failedItem);
                break;
            case SKIPPED:
                MenuItem skippedItem;
                // onShareFinished runs before any offer item is enqueued, in both SKIPPED and
                // SUCCESS.
                MenuManager.activityRef.get().onShareFinished();
                // Logged without params, so the skipped target is not recorded.
                AnalyticsUtils.onEvent("ShareSkipped");
                if (finishAfter) {
                    // The offer item goes to the back of the queue.
                    skippedItem = MenuManager.pickOfferItem(manager);
                    manager.enqueue(skippedItem);
                }
                break;
            case SUCCESS:
                MenuItem succeededItem;
                // Keyed by the target name, e.g. "weibo" for menu_weibo, not by the menu id.
                PrefsStore.incrementShareCounter(shareTarget);
                AnalyticsUtils.onEventWithParams("ShareSuccess", params);
                succeededItem = new ShareThanksItem(manager);
                // pushFront puts the thanks item ahead of the offer item enqueued below.
                manager.pushFront(succeededItem);
                MenuManager.activityRef.get().onShareFinished();
                if (finishAfter) {
                    succeededItem = MenuManager.pickOfferItem(manager);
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
        // Each id shown needs a case in handleAction; any other id only logs ShareStarted and
        // notifies the queue.
        actionIds = AppUtils.getVisibleIds();
        // After any share that does not fail, the flow moves on to an offer item.
        finishAfter = true;
        awaitsAnswer = true;
    }
}
