/*
 * Holds the update SDK version code as a boxed Integer constant.
 */
package app.update;

public final class UpdateSdkConstants {
    public static final Integer VERSION_CODE = 160018303;
}
