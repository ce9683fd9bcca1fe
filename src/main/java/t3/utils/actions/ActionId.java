/*
 * Names user actions, each with keyboard accelerators made of a key code OR'd with modifier bits.
 */
package t3.utils.actions;

import org.eclipse.swt.SWT;

public enum ActionId
{
    GENERAL_REMOVE_ITEM(SWT.DEL, SWT.MOD1 | SWT.BS);

    private final int[] accelerators;

    ActionId(int... accelerators)
    {
        this.accelerators = accelerators;
    }

    public int getFirstAccelerator()
    {
        return accelerators[0];
    }

    public boolean matches(int keyCode, int stateMask)
    {
        // Non-modifier state bits are masked off, so for example Ctrl+Backspace matches MOD1 | BS
        // exactly.
        for (int accelerator : accelerators)
            if (accelerator == ((stateMask & SWT.MODIFIER_MASK) | keyCode))
                return true;
        return false;
    }
}
