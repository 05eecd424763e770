package names;

/**
 * A class id: package and relative class name, dot-separated.
 */
public final class ClassId {
    public final String packageName;
    public final String relativeName;

    public ClassId(String packageName, String relativeName) {
        this.packageName = packageName;
        this.relativeName = relativeName;
    }

    public String asSingleFqName() {
        return packageName.isEmpty() ? relativeName : packageName + "." + relativeName;
    }
}
