package t3.utils.gui.dialogs;

/** The credential fields a prompt shows. */
public enum CredentialsMode
{
    USER_AND_PASSWORD, PASSWORD
}
