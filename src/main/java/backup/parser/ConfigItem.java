package backup.parser;

/**
 * One app of the configuration: its package and the packages that stand for it elsewhere (the
 * general app, the quick-app package).
 */
public class ConfigItem {
    public String packageName;
    public String generalPackageName;
    public String rpkPackageName;

    public String getPackageName() {
        return packageName;
    }

    public String getGeneralPackageName() {
        return generalPackageName;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }
}
