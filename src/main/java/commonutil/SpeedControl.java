package commonutil;

import app.log.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps track of the restore stage the new phone is in, for the speed control of the transfer:
 * stage 2 restore begun, 3 clone finished, 4 a heavy restore started and 5 one ended (sub-stage 0
 * for media, 1 for the app module named).
 */
public final class SpeedControl {
    private static final SpeedControl INSTANCE = new SpeedControl();

    private int stage;

    private int subStage;

    private final Set<String> heavyModules = new LinkedHashSet<>();

    private SpeedControl() {
    }

    public static SpeedControl getInstance() {
        return INSTANCE;
    }

    public synchronized void notifyStage(int stage, int subStage, String moduleName) {
        this.stage = stage;
        this.subStage = subStage;
        if (moduleName != null) {
            if (stage == 4) {
                heavyModules.add(moduleName);
            } else if (stage == 5) {
                heavyModules.remove(moduleName);
            }
        }
        if (stage == 3) {
            heavyModules.clear();
        }
        LogUtil.info("SpeedControl", "stage " + stage + "/" + subStage + (moduleName != null ? " " + moduleName : "")
                + ", heavy restores: " + heavyModules.size());
    }
}
