/*
 * ImageLoader uses these constants as cache keys, so each icon is one shared 16-pixel image.
 */
package t3.utils.gui.icons;

/** The program's icons and pictures. */
public enum IconName
{
    RegistrationSuccess, RegistrationSuccessWithWarning, RegistrationGetStartedMan, RegistrationGetStartedLicense,
    RegistrationGetStartedFireworks, OneToOne, Warning, ConnectionManagerTreeGroup, OpenConnectionsTreeConnectionLock,
    OpenConnectionsTreeSQLConnection, OpenConnectionsTreeConnection, CollapseUp, ExpandDown, RetainTabs,
    RetainTabsToggled
}
