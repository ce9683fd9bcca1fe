package t3.utils.gui;

/** Tells that a value changed. */
@FunctionalInterface
public interface ChangeCallback
{
    void changed();
}
