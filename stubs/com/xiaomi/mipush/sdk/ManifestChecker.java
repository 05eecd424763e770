// Stand-in for the MiPush SDK's manifest checks.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.Arrays;

public class ManifestChecker {
    private static final String[] PERMISSIONS = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
    private static final String[] SERVICES = {"com.xiaomi.push.service.XMPushService", "com.xiaomi.mipush.sdk.MessageHandleService"};

    /** The permissions the push client needs must be granted. */
    public static void checkGrantedPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("permission not granted: " + permission);
            }
        }
    }

    /** The permissions the push client needs must be declared in the manifest. */
    public static void checkDeclaredPermissions(Context context, PackageInfo info) {
        for (String permission : PERMISSIONS) {
            if (info.requestedPermissions == null || !Arrays.asList(info.requestedPermissions).contains(permission)) {
                throw new IllegalStateException("<uses-permission android:name=\"" + permission + "\"/> is missing");
            }
        }
    }

    /** The push services must be declared and enabled. */
    public static void checkServices(Context context, PackageInfo info) {
        for (String name : SERVICES) {
            boolean found = false;
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                found |= name.equals(service.name) && service.enabled;
            }
            if (!found) {
                throw new IllegalStateException("<service android:name=\"" + name + "\"/> is missing or disabled");
            }
        }
    }
}
