// Stand-in for the obfuscated androidx.lifecycle Lifecycle.Event.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
