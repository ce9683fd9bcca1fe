/*
 * Immutable SSH tunnel settings. NONE is disabled and uses port 22, and withPassword copies every
 * other field.
 */
package t3.utils.ssh;

import t3.utils.credentials.model.Password;

public record SshSettings(boolean enabled, String host, int port, String user, Password password)
{
    public static final SshSettings NONE = new SshSettings(false, "", 22, "", null);

    public SshSettings withPassword(Password password)
    {
        return new SshSettings(enabled, host, port, user, password);
    }
}
