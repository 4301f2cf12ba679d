package com.synevio.painterly.social;

import android.app.Activity;
import android.app.Application;

import com.synevio.painterly.social.a.ShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the share layer: holds its settings and keys, and hands each share to the
 * platform that serves its type.
 */
public class ShareManager {

    public static String appName;
    public static String IMAGE_DIR;
    public static String cacheDir;
    public static boolean debug;

    /** Platform keys, such as "weixin_key_app_id". */
    public static Map<String, String> keys = new HashMap<>();

    private static final List<ShareHandler> platforms = new ArrayList<>();

    /**
     * A null dir keeps shared images in the app's cache folder.
     */
    public static void init(Application application, String name, String dir, boolean isDebug) {
        appName = name;
        // Ends with the separator, so a file name can be appended directly.
        cacheDir = application.getCacheDir().getPath() + File.separator;
        // IMAGE_DIR is used as given, so a caller-supplied dir should end with a separator too.
        IMAGE_DIR = dir != null ? dir : cacheDir;
        debug = isDebug;
    }

    public static void configure(Map<String, String> config, List<Class> platformClasses) {
        // Keys are merged, so earlier keys stay unless overwritten. Platforms are fully replaced.
        keys.putAll(config);
        platforms.clear();
        for (Class platformClass : platformClasses) {
            try {
                // Each class needs an accessible no-argument constructor. On failure the platforms
                // already added stay in the list.
                platforms.add((ShareHandler) platformClass.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(platformClass.getName(), e);
            }
        }
    }

    /**
     * The platform whose share types hold the type runs the share inside EventHandlerActivity; a
     * type that no platform serves is reported to the callback as an error.
     */
    public static void share(Activity activity, String type, ShareContent content, ShareCallback callback) {
        // Platforms are searched in configure order, so the first one listing a type serves it.
        for (ShareHandler handler : platforms) {
            for (String shareType : handler.getShareTypes()) {
                if (shareType.equals(type)) {
                    // init runs before the activity starts, so the platform is ready when the task
                    // runs.
                    handler.init(activity, type, content.getContentType());
                    EventHandlerActivity.start(activity, handler,
                            new ActivityTask(false, handler, null, content, type, callback));
                    return;
                }
            }
        }
        callback.onError("No platform for " + type);
    }
}
