package app.utils.text;

import t3.utils.uuid.types.UuidType;

/**
 * Maps {@link UuidType} ordinals to switch case indices; constants missing at
 * runtime are skipped.
 */
class UuidTypeSwitchMap {
    /**
     * Indexed by ordinal with one slot per constant; a slot left at 0 matches no case.
     */
    static final int[] $SwitchMap$t3$utils$uuid$types$UuidType = new int[UuidType.values().length];

    static {
        try {
            // Each assignment has its own try, so one missing constant leaves the others mapped.
            $SwitchMap$t3$utils$uuid$types$UuidType[UuidType.CSUUID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$t3$utils$uuid$types$UuidType[UuidType.JUUID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$t3$utils$uuid$types$UuidType[UuidType.PYUUID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$t3$utils$uuid$types$UuidType[UuidType.RAW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
