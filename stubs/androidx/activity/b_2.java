// Stand-in for the (obfuscated) TTLock command factory.
package androidx.activity;

import com.ttlock.bl.sdk.api.Command;

public class b_2 {
    public static Command f(byte command, int lockType) {
        return new Command(command, lockType);
    }
}
