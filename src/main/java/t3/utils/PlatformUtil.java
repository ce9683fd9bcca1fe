/*
 * Tells the operating system apart by the platform name SWT reports: win32 for Windows and cocoa
 * for macOS.
 */
package t3.utils;

import org.eclipse.swt.SWT;

public final class PlatformUtil
{
    private PlatformUtil()
    {}

    public static boolean isWindows()
    {
        return "win32".equals(SWT.getPlatform());
    }

    public static boolean isMac()
    {
        return "cocoa".equals(SWT.getPlatform());
    }
}
