package com.synevio.painterly;

import com.synevio.painterly.core.RgbColor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide tables and keys. Styles are keyed by their PaintStyle label.
 */
public class AppConstants {

    /** Styles that need no purchase. */
    public static List<String> freeFilterNames = Arrays.asList("oil", "dot", "triangle");

    /** Paid style label to the preferences flag that unlocks it. */
    public static Map<String, String> filterNameToKey = new HashMap<>();

    /** Style label to its title string, in menu order. */
    public static Map<String, Integer> filterNameToTitleRes = new LinkedHashMap<>();

    /** Price text of each paid style and of each bundle ("pack2".."pack6"). */
    public static Map<String, String> filterPrices = new HashMap<>();

    /** Bundle label to the text that names its size. */
    public static Map<String, String> packCountLabels = new HashMap<>();

    /** Style title string to its label: the inverse of filterNameToTitleRes. */
    public static Map<Integer, String> filterLabelNames = new HashMap<>();

    /** Style label to its thumbnail. */
    public static Map<String, Integer> filterNameToThumbnailRes = new HashMap<>();

    /** Text put in place of a "+key+" part of a chat line. */
    public static Map<String, String> emojiMap = new HashMap<>();

    /** Tip amount string to the product ordered for it. */
    public static Map<Integer, String> tipProducts = new HashMap<>();

    /** Style label to its music track. */
    public static Map<String, Integer> filterNameToMusicRes = new HashMap<>();

    /** Side of the square grid that the painters work on. */
    public static int thumbnailSize = 256;

    /** Side of the exported picture and video, a multiple of 16. */
    public static int canvasSize = 512;

    /** Colour of the empty canvas. */
    public static RgbColor backgroundColor = new RgbColor(255, 255, 255);

    public static String appPackage = "com.synevio.painterly";
    public static String wechatPackage = "com.tencent.mm";
    public static String douyinPackage = "com.ss.android.ugc.aweme";
    public static String kuaishouPackage = "com.smile.gifmaker";
    public static String tiktokPackage = "com.zhiliaoapp.musically";
    public static String instagramPackage = "com.instagram.android";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";
    /**
     * Takes the value wechatPackage has at class init; a later change to wechatPackage does not
     * follow.
     */
    public static String defaultVideoSharePackage = wechatPackage;

    /** Share-menu id to the name of its share target. */
    public static Map<Integer, String> shareTargetNames = new LinkedHashMap<>();

    /** Every share-menu id, in menu order. */
    public static int[] getShareIds() {
        // Sized from the map and filled in its key order, which is insertion order because
        // shareTargetNames is a LinkedHashMap.
        int[] ids = new int[shareTargetNames.size()];
        int i = 0;
        for (int id : shareTargetNames.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    // The real service keys are not part of this source: these are placeholders.
    public static String umengAppKey = "umeng-app-key-placeholder";
    public static String umengSecret = "umeng-secret-placeholder";
    public static String xiaomiAppId = "xiaomi-app-id-placeholder";
    public static String xiaomiAppKey = "xiaomi-app-key-placeholder";
    public static String wechatAppId = "wechat-app-id-placeholder";
    public static String wechatAppSecret = "wechat-app-secret-placeholder";
    public static String qqAppId = "qq-app-id-placeholder";
    public static String qqScopes = "get_user_info";
    public static String weiboAppKey = "weibo-app-key-placeholder";
    public static String weiboScopes = "email";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";

    static {
        // Insertion order here is the share menu order. Several ids map to a name unlike their
        // own, e.g. menu_qqfriend to "douyin"; ShareMenuItem picks the share call by id, and the
        // name only tags analytics events and the share counter.
        shareTargetNames.put(R.string.menu_friend, "weixin_friend");
        shareTargetNames.put(R.string.menu_timeline, "weixin_timeline");
        shareTargetNames.put(R.string.menu_messenger, "facebook");
        shareTargetNames.put(R.string.menu_twitter, "twitter");
        shareTargetNames.put(R.string.menu_weibo, "weibo");
        shareTargetNames.put(R.string.menu_qqfriend, "douyin");
        shareTargetNames.put(R.string.menu_shop, "kuaishou");
        shareTargetNames.put(R.string.menu_facebook_video, "wechat");
        shareTargetNames.put(R.string.menu_share_target_g, "instagram");
        shareTargetNames.put(R.string.menu_share_target_h, "whatsapp");
        shareTargetNames.put(R.string.menu_share_target_i, "tiktok");
        shareTargetNames.put(R.string.menu_qzone, "qzone");
        shareTargetNames.put(R.string.one_file_picker, "system");
        shareTargetNames.put(R.string.menu_no_thanks, "none");

        // Only paid labels get a key, "pack_" plus the label, e.g. "ink" gives "pack_ink"; the
        // three free styles get none.
        for (String label : new String[] {"ink", "crayon", "sand", "string", "tile", "lego"}) {
            filterNameToKey.put(label, "pack_" + label);
        }

        // Insertion order is the grid order. Every label here also needs a thumbnail entry, as
        // MainGridAdapter unboxes that lookup and would throw on null.
        filterNameToTitleRes.put("oil", R.string.style_oil);
        filterNameToTitleRes.put("ink", R.string.style_ink);
        filterNameToTitleRes.put("crayon", R.string.style_crayon);
        filterNameToTitleRes.put("sand", R.string.style_sand);
        filterNameToTitleRes.put("string", R.string.style_string);
        filterNameToTitleRes.put("dot", R.string.style_dot);
        filterNameToTitleRes.put("triangle", R.string.style_triangle);
        filterNameToTitleRes.put("tile", R.string.style_tile);
        filterNameToTitleRes.put("lego", R.string.style_lego);

        // Must follow the filterNameToKey loop, since only its six paid labels get the flat "¥6"
        // price.
        for (String label : filterNameToKey.keySet()) {
            filterPrices.put(label, "¥6");
        }
        // A bundle costs five per style, e.g. "pack2" costs "¥10" and "pack6" "¥30"; "pack3" is
        // labelled " (3 styles)".
        for (int count = 2; count <= 6; count++) {
            filterPrices.put("pack" + count, "¥" + (count * 5));
            packCountLabels.put("pack" + count, " (" + count + " styles)");
        }

        // Must run after the titles are filled; two labels sharing a title id would leave only the
        // last one here.
        for (Map.Entry<String, Integer> title : filterNameToTitleRes.entrySet()) {
            filterLabelNames.put(title.getValue(), title.getKey());
        }

        filterNameToThumbnailRes.put("oil", R.drawable.thumb_oil);
        filterNameToThumbnailRes.put("ink", R.drawable.thumb_ink);
        filterNameToThumbnailRes.put("crayon", R.drawable.thumb_crayon);
        filterNameToThumbnailRes.put("sand", R.drawable.thumb_sand);
        filterNameToThumbnailRes.put("string", R.drawable.thumb_string);
        filterNameToThumbnailRes.put("dot", R.drawable.thumb_dot);
        filterNameToThumbnailRes.put("triangle", R.drawable.thumb_triangle);
        filterNameToThumbnailRes.put("tile", R.drawable.thumb_tile);
        filterNameToThumbnailRes.put("lego", R.drawable.thumb_lego);

        emojiMap.put("palette", "\uD83C\uDFA8");

        tipProducts.put(R.string.reward1, "tip1");
        tipProducts.put(R.string.reward2, "tip2");
        tipProducts.put(R.string.reward3, "tip3");

        filterNameToMusicRes.put("oil", R.raw.music_oil);
        filterNameToMusicRes.put("ink", R.raw.music_ink);
        filterNameToMusicRes.put("crayon", R.raw.music_crayon);
        filterNameToMusicRes.put("sand", R.raw.music_sand);
        filterNameToMusicRes.put("string", R.raw.music_string);
        filterNameToMusicRes.put("dot", R.raw.music_dot);
        filterNameToMusicRes.put("triangle", R.raw.music_triangle);
        filterNameToMusicRes.put("tile", R.raw.music_tile);
        filterNameToMusicRes.put("lego", R.raw.music_lego);
    }
}
