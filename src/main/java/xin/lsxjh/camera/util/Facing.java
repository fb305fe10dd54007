package xin.lsxjh.camera.util;

/**
 * Camera side of a photo; the values match android.hardware.Camera.CameraInfo's facing constants,
 * DEFAULT meaning not known.
 */
public enum Facing {
    DEFAULT(-1), BACK(0), FRONT(1);

    private final int value;

    Facing(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int value() {
        return getValue();
    }
}
