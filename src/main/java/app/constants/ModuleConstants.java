package app.constants;

/**
 * Logic names of modules that several screens name.
 */
public final class ModuleConstants {
    /**
     * The maker's own browser (its bookmarks and settings), moved through its MigrateBackupProvider.
     */
    public static final String MODULE_HW_BROWSER = "com.dorbebex.browser";

    private ModuleConstants() {
    }
}
