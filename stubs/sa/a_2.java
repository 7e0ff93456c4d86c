// Stands in for the analytics SDK's instance config: the collector URL, the package it reports for and which ids it may collect.
package sa;

public class a_2 {
    public final String collectUrl;
    public final String packageName;
    public final boolean collectImei;
    public final boolean collectUdid;
    public final boolean collectSn;
    public final boolean collectAndroidId;

    a_2(a_3 builder) {
        this.collectUrl = builder.collectUrl;
        this.packageName = builder.packageName;
        this.collectImei = builder.collectImei;
        this.collectUdid = builder.collectUdid;
        this.collectSn = builder.collectSn;
        this.collectAndroidId = builder.collectAndroidId;
    }

    /** Builder of the config. */
    public static class a_3 {
        String collectUrl;
        String packageName;
        boolean collectImei;
        boolean collectUdid;
        boolean collectSn;
        boolean collectAndroidId;

        public a_3 y(String url) {
            this.collectUrl = url;
            return this;
        }

        public a_3 x(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public a_3 A(boolean value) {
            this.collectImei = value;
            return this;
        }

        public a_3 z(boolean value) {
            this.collectUdid = value;
            return this;
        }

        public a_3 B(boolean value) {
            this.collectSn = value;
            return this;
        }

        public a_3 C(boolean value) {
            this.collectAndroidId = value;
            return this;
        }

        public a_2 w() {
            return new a_2(this);
        }
    }
}
