package sections;

/**
 * A DVB subtitle entry: language and its 4 bytes of initialization data.
 */
public final class RegistrationDescriptor {
    public final String language;
    public final byte[] data;

    public RegistrationDescriptor(String language, byte[] data) {
        this.language = language;
        this.data = data;
    }
}
