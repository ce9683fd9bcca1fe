package t3.utils.gui;

/** The part of a top-level tab that last had the focus. */
public enum FocusArea
{
    TOP_LEVEL_TAB, STAGES, RESULTS_TAB
}
