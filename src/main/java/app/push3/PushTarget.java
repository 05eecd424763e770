/*
 * Push target identified by its token alone: equals and hashCode both use only the token and
 * ignore type.
 */
package app.push3;

import android.text.TextUtils;

public final class PushTarget {
    public int type = 0;
    public String token = "";

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof PushTarget)) {
            PushTarget pushTarget = (PushTarget) obj;
            // A target whose token is null or empty equals no target, not even itself, yet
            // hashCode still gives such a token 0.
            if (!TextUtils.isEmpty(pushTarget.token) && pushTarget.token.equals(this.token)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.token == null ? 0 : this.token.hashCode();
    }
}
