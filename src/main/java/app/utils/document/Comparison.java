package app.utils.document;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

// status of a node in a two-side compare
public enum Comparison {
    IDENTICAL, DIFFERENT, LEFT_ONLY, RIGHT_ONLY;

    public static final Set<Comparison> ONE_SIDE_ONLY = Collections.unmodifiableSet(EnumSet.of(LEFT_ONLY, RIGHT_ONLY));
}
