/*
 * Options for nesting: how arrays are detected and whether sub-fields are included.
 */
package app.utils.document;

public interface NestingOptions {
    ArrayDetectMode getArrayMode();

    boolean isIncludeSubs();
}
