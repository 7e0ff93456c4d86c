// Stand-in for the HMTP SDK's link types; the native layer reads the ordinal.
package hmtp.sdk;

public enum ConnectType {
    CONNECT_TYPE_NONE,
    CONNECT_TYPE_WIFI,
    CONNECT_TYPE_P2P,
    CONNECT_TYPE_USB
}
