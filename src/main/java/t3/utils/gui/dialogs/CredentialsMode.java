/*
 * The two ways credentials can be asked for: user and password, or password alone.
 */
package t3.utils.gui.dialogs;

public enum CredentialsMode
{
    USER_AND_PASSWORD, PASSWORD
}
