package backup.parser;

/**
 * A request about one app of the old phone, built package by package and submitted by the
 * account manager.
 */
public class AppCleanRequest {
    public static class Builder {
        public String packageName;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
    }
}
