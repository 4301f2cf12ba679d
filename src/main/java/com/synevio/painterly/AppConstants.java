package com.synevio.painterly;

import java.util.Arrays;
import java.util.HashMap;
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

    /** Style label to its title string. */
    public static Map<String, Integer> filterNameToTitleRes = new HashMap<>();

    /** Style label to its music track. */
    public static Map<String, Integer> filterNameToStyleRes = new HashMap<>();

    // The real service keys are not part of this source: these are placeholders.
    public static String umengAppKey = "umeng-app-key-placeholder";
    public static String umengSecret = "umeng-secret-placeholder";
    public static String xiaomiAppId = "xiaomi-app-id-placeholder";
    public static String aesKey = "xiaomi-app-key-placeholder";
    public static String wechatAppId = "wechat-app-id-placeholder";

    static {
        for (String label : new String[] {"ink", "crayon", "sand", "string", "tile", "lego"}) {
            filterNameToKey.put(label, "pack_" + label);
        }

        filterNameToTitleRes.put("oil", R.string.style_oil);
        filterNameToTitleRes.put("ink", R.string.style_ink);
        filterNameToTitleRes.put("crayon", R.string.style_crayon);
        filterNameToTitleRes.put("sand", R.string.style_sand);
        filterNameToTitleRes.put("string", R.string.style_string);
        filterNameToTitleRes.put("dot", R.string.style_dot);
        filterNameToTitleRes.put("triangle", R.string.style_triangle);
        filterNameToTitleRes.put("tile", R.string.style_tile);
        filterNameToTitleRes.put("lego", R.string.style_lego);

        filterNameToStyleRes.put("oil", R.raw.music_oil);
        filterNameToStyleRes.put("ink", R.raw.music_ink);
        filterNameToStyleRes.put("crayon", R.raw.music_crayon);
        filterNameToStyleRes.put("sand", R.raw.music_sand);
        filterNameToStyleRes.put("string", R.raw.music_string);
        filterNameToStyleRes.put("dot", R.raw.music_dot);
        filterNameToStyleRes.put("triangle", R.raw.music_triangle);
        filterNameToStyleRes.put("tile", R.raw.music_tile);
        filterNameToStyleRes.put("lego", R.raw.music_lego);
    }
}
