/*
 * Wraps one signature string so equal strings act as one key in hash maps and sets.
 */
package signature;

/**
 * A member signature string, compared by value.
 */
public final class MemberSignature {
    public final String signature;

    public MemberSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MemberSignature && signature.equals(((MemberSignature) other).signature);
    }

    @Override
    public int hashCode() {
        // Delegates to the string, matching equals so equal signatures land in the same bucket.
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return signature;
    }
}
