/*
 * Immutable record pairing a camera id with its android.hardware.Camera object, its facing and its
 * orientation value, all set once in the constructor.
 */
package camera2;

import android.hardware.Camera;

public final class CameraInfo {
    public final int cameraId;

    public final Camera camera;

    public final CameraFacing facing;

    public final int orientation;

    public CameraInfo(int cameraIdParam, Camera cameraParam, 
            CameraFacing facingParam, int orientationParam) {
        cameraId = cameraIdParam;
        camera = cameraParam;
        facing = facingParam;
        orientation = orientationParam;
    }

    public Camera getCamera(){
        return camera;
    }

    @Override
    public String toString() {
        // Gives text such as "Camera #1 : FRONT,270", built from the id, the enum name and the
        // orientation.
        StringBuilder cameraStatus = new StringBuilder();
        return cameraStatus
            .append("Camera #")
            .append(cameraId)
            .append(" : ")
            .append(facing)
            .append(",")
            .append(orientation)
            .toString();
    }
}
