// Stand-in for the obfuscated protocol-buffer exception bundled in AndroidX DataStore.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class B_2 extends IOException {
}
