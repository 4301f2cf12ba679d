/*
 * Keeps the app's persistent state in one private SharedPreferences file named "Painterly":
 * boolean flags, integer counters, a device id and one string listing saved paintings. Pack
 * unlocking and the locked-pack label are built on those flags. Every method is static and reads
 * the shared appContext, so init must run before any other call. getDeviceId creates and stores
 * the id on first use and registers it through sendGetRequest, which sends an asynchronous GET
 * whose outcome is only logged. Saved paintings are appended as filter-and-path entries and parsed
 * back into PaintingEntry objects, leaving out files that no longer exist.
 */
package com.synevio.painterly.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.mesh.PaintStyle;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class PrefsStore  {

    /**
     * Saved-paintings format: entries are joined with entrySeparator, and each entry is
     * filterName, fieldSeparator, path, so neither character may appear inside a filter name or
     * path.
     */
    public static String fieldSeparator = "|";
    public static String entrySeparator = ";";
    /**
     * Set by init; every preferences method dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    public static Context appContext;

    public static String rateUsRequestedKey = "rateus_requested";

    public static String feedbackRequestedKey = "feedback_requested";

    public static String subscribeUsKey = "subscribe_us";

    public static String unlockAllKey = "unlock_all";

    public static  String counterTipSuccessKey = "counter_tip_success";

    public static String musicOffKey = "music_off";

    public static String paintingCounterKey = "painting_counter";

    public static String shareCounterKey = "share_counter";

    public static String newOrderUrl = "https://www.service.example/neworder";

    public static String deviceIdUrlFormat = "https://www.service.example/deviceid?deviceid=%s&type=%s&lang=%s";

    public static String feedbackUrlFormat = "https://www.service.example/feedback?deviceid=%s&feedback=%s";

    public static String cachedProductId;

    public static String defaultServer = "https://www.service.example/";

    /**
     * Points a server URL at the base URL given in the system property "painterly.server", when
     * it is set; otherwise the URL stays as written.
     */
    public static String serverUrl(String url) {
        return url.replace(defaultServer, System.getProperty("painterly.server", defaultServer));
    }

    public static String paintingsKey = "PAINTINGS";

    // All available brush types
    public static PaintStyle[] brushTypes = new PaintStyle[] {
            PaintStyle.DOT, PaintStyle.TRIANGLE, PaintStyle.INK, PaintStyle.OIL, PaintStyle.SAND,
            PaintStyle.TILE, PaintStyle.LEGO, PaintStyle.CRAYON, PaintStyle.STRING
    };


    public static void init(Application app) {
        appContext = app.getApplicationContext();
        // Get unique device id
        // Will also register this device with server
        getDeviceId();
    }

    /**
     * Delete all saved paintings.
     */
    public static void clearPaintings() {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(paintingsKey);
        edit.apply();
    }

    /**
     * Shifts every brush after the first match one slot left, then writes type into the last slot,
     * changing the shared brushTypes array in place. Example: DOT, TRIANGLE, INK with TRIANGLE
     * gives DOT, INK, TRIANGLE. If type is absent, nothing shifts and only the last slot is
     * overwritten.
     */
    public static void moveBrushToEnd(PaintStyle type) {
        boolean found = false;
        for (int i = 0; i < brushTypes.length; i++) {
            if (!found) {
                if (brushTypes[i] == type) {
                    found = true;
                }
            } else {
                brushTypes[i - 1] = brushTypes[i];
            }
        }
        brushTypes[brushTypes.length - 1] = type;
    }

    /**
     * filterName is ignored; all shares go to one counter.
     */
    public static void incrementShareCounter(String filterName) {
        incrementCounter(shareCounterKey);
    }

    public static void addPainting(String filename, String filterName) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        String savedPaintings = prefs.getString(paintingsKey, "");
        // The separator is added only when something is already stored, so the first entry has no
        // leading semicolon. Example: empty plus oil and /a.png gives oil|/a.png; a second call
        // gives oil|/a.png;ink|/b.png.
        if (!savedPaintings.isEmpty()) {
            savedPaintings += entrySeparator;
        }
        savedPaintings += filterName + fieldSeparator + filename;
        // The painting counter grows on each add, and clearPaintings leaves it unchanged.
        int counter = prefs.getInt(paintingCounterKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(paintingsKey, savedPaintings);
        edit.putInt(paintingCounterKey, counter + 1);
        edit.apply();
    }

    public static boolean isPackUnlocked(String filterName) {
        for (String name : AppConstants.freeFilterNames) {
            if (name.equals(filterName)) {
                // Pack is free
                return true;
            }
        }

        // For non-free filters, unlocked means the flag stored under the mapped key is true.
        String filterKey = AppConstants.filterNameToKey.get(filterName);
        return isFlagSet(filterKey);
    }

    public static void unlockPack(String filterName) {
        String filterKey = AppConstants.filterNameToKey.get(filterName);
        setFlag(filterKey);
    }

    /**
     * Iterates the filter names, which are the map's keys, and sets the flag for each one that is
     * neither free nor already set; each setFlag commits synchronously.
     */
    public static void unlockAllPacks() {
        Collection<String> packs = AppConstants.filterNameToKey.keySet();

        for (String pack : packs) {
            if (!isPackUnlocked(pack)) {
                // Unlock
                unlockPack(pack);
            }
        }
    }

    public static void clearFlag(String flag) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Stores false instead of removing the key; isFlagSet reads both the same way.
        edit.putBoolean(flag, false);
        edit.apply();
    }

    public static void sendGetRequest(String url) {
        // Send request to server
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(serverUrl(url));

        Request request = builder.build();


        httpClient.newCall(request).enqueue(new RequestLogger());
    }

    public static void sendFeedback(String feedback) {
        // Uri.encode escapes the feedback text for the query string; getDeviceId may register a
        // new id before this request is sent.
        String url = String.format(feedbackUrlFormat, getDeviceId(), Uri.encode(feedback));
        sendGetRequest(url);
    }

    public static String getDeviceId() {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("DEVICEID", "");
        // The id is built only when none is stored, so registration is sent once per stored id.
        if (deviceId.length() == 0) {
            // Generate new device id
            String androidId = Settings.Secure.getString(appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, in which case a random UUID is used as the base.
            if (androidId == null) androidId = UUID.randomUUID().toString();

            // Caps the base at 59 characters, for example 64 becomes 59, so with the 4-character
            // code appended the id is at most 63 characters.
            if (androidId.length() >= 60) {
                androidId = androidId.substring(0, 59);
            }

            String validationCode = "";
            // Each of the first four characters is read as a hex digit and its value mod 9 picks a
            // letter of "PAINTERLY": '0' gives index 0, 'P'; 'a' gives 10 % 9 = 1, 'A'. The base
            // needs at least four hex characters, or substring or parseInt throws.
            for (int i = 0; i < 4; i++) {
                String next = androidId.substring(i, i+1);
                validationCode += "PAINTERLY".charAt(Integer.parseInt(next, 16) % 9);
            }

            deviceId = androidId + validationCode;

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("DEVICEID", deviceId);
            edit.apply();

            // Send to server the first time the device id is created
            String language = Locale.getDefault().getLanguage();
            String url = String.format(deviceIdUrlFormat, deviceId, "android.cn", language);
            sendGetRequest(url);
        }

        return deviceId;
    }

    /**
     * Uses commit rather than apply, so the flag is written to disk before the method returns.
     */
    public static void setFlag(String flag) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(flag, true);
        edit.commit();
    }

    public static boolean isFlagSet(String flag) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        return prefs.getBoolean(flag, false);
    }

    public static void incrementCounter(String counterKey) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        int value = prefs.getInt(counterKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(counterKey, value + 1);
        edit.apply();
    }

    public static int getCounter(String counterKey) {
        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        int value = prefs.getInt(counterKey, 0);
        return value;
    }

    /**
     * Counts keys whose flag is not set, without checking the free-filter list that isPackUnlocked
     * uses. A count of 0 or 1 gives null, 2 to 5 give "pack2" to "pack5", and 6 or more give
     * "pack6"; for example, 3 unset flags give "pack3".
     */
    public static String getLockedPackLabel() {
        int unlockedCount = 0;

        Collection<String> keys = AppConstants.filterNameToKey.values();
        for (String key : keys) {
            boolean isUnlocked = isFlagSet(key);
            if (!isUnlocked) {
                unlockedCount++;
            }
        }

        String title;
        if (unlockedCount <= 1) {
            title = null;
        } else if (unlockedCount == 2) {
            title = "pack2";
        } else if (unlockedCount == 3) {
            title = "pack3";
        } else if (unlockedCount == 4) {
            title = "pack4";
        } else if (unlockedCount == 5) {
            title = "pack5";
        } else {
            title = "pack6";
        }

        return title;
    }

    /**
     * kind holds the value looked up in filterNameToTitleRes for the entry's filter, not the
     * filter name.
     */
    public static class PaintingEntry {
        public String path;
        public int kind;

        public PaintingEntry(String path, int kind) {
            this.path = path;
            this.kind = kind;
        }
    }

    /**
     * Return list of available saved paintings
     */
    public static List<PaintingEntry> getSavedPaintings() {

        SharedPreferences prefs = appContext.getSharedPreferences("Painterly", Context.MODE_PRIVATE);
        String savedPaintings = prefs.getString(paintingsKey, "");
        if (savedPaintings.length() == 0) {
            return new ArrayList<>();
        }

        // split takes a regex; ";" has no special meaning there, but "|" does, hence Pattern.quote
        // for the field split below.
        String[] list = savedPaintings.split(entrySeparator);

        List<PaintingEntry> outputList = new ArrayList<>();

        for (String value : list) {
            String[] pair = value.split(Pattern.quote(fieldSeparator));
            String filterName = pair[0];
            // Unboxed to int, so every stored filter name needs an entry in filterNameToTitleRes.
            int filterTitle = AppConstants.filterNameToTitleRes.get(filterName);
            String filename = pair[1];
            File file = new File(filename);
            // Entries whose file is gone are left out of the result but stay in the stored string.
            if (file.exists()) {
                PaintingEntry entry = new PaintingEntry(filename, filterTitle);
                outputList.add(entry);
            }
        }

        return  outputList;
    }
}
