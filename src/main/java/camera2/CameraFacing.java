package camera2;

/**
 * Enumeration of supported facing, back is for standard rear facing camera, front is for selfie
 * camera.
 */
public enum CameraFacing {
    /**
     * Declaration order makes BACK ordinal zero and FRONT ordinal one.
     */
    BACK,
    FRONT
}
