/*
 * A mutable NestingOptions holder that defaults to EXACT array detection with sub-fields on. Each
 * setter returns this, so options chain as create().setArrayMode(m).setIncludeSubs(b).
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class DetectionOptions implements NestingOptions{
    private ArrayDetectMode arrayMode = ArrayDetectMode.EXACT;
    private boolean includeSubs = true;

    @Override
    public ArrayDetectMode getArrayMode() { return arrayMode; }
    @Override
    public boolean isIncludeSubs() { return includeSubs; }

    public DetectionOptions setArrayMode(ArrayDetectMode mode) {
        arrayMode = mode;
        return this;
    }

    public DetectionOptions setIncludeSubs(boolean value) {
        includeSubs = value;
        return this;
    }

    static public DetectionOptions create() {
        return new DetectionOptions();
    }

    @Override
    public  String toString() {
        return String.format("(Array:%s) (Subs:%s)", getArrayMode(), isIncludeSubs());
    }

    /**
     * Builds one instance per mode and flag: four modes times true then false gives eight, grouped
     * by mode.
     */
    static List allCombinations() {
        List<DetectionOptions> combinations = new ArrayList<>();
        for (ArrayDetectMode arrayMode : ArrayDetectMode.values()) {
            for (boolean checked : new boolean[]{true, false}) {
                combinations.add(create().setArrayMode(arrayMode).setIncludeSubs(checked));
            }
        }
        return combinations;
    }
}
