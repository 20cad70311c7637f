// Stand-in for the OPPO push SDK, which no registry serves: it keeps the registration on this
// device instead of talking to OPPO's push servers. Supported by default; tests may change that.
package com.heytap.msp.push;

import android.content.Context;

import java.util.UUID;

public final class HeytapPushManager {
    public interface RegisterCallback {
        void onRegister(int code, String registerId);
    }

    public static boolean supported = true;
    /** Thrown by every call when set, as the SDK throws on a broken device. */
    public static RuntimeException failure;
    public static boolean permissionRequested;
    private static String registerId;

    private static void check() {
        if (failure != null) throw failure;
    }

    public static boolean isSupportPush(Context context) {
        check();
        return supported;
    }

    public static void init(Context context, boolean debug) {
        check();
    }

    public static void register(Context context, String appKey, String appSecret, RegisterCallback callback) {
        check();
        registerId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + appKey).getBytes()).toString();
        callback.onRegister(0, registerId);
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void unRegister() {
        check();
        registerId = null;
    }

    public static void requestNotificationPermission() {
        check();
        permissionRequested = true;
    }
}
