package t3.utils.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import t3.utils.credentials.model.Password;

public final class SshTunnel implements AutoCloseable
{
    private final Session session;
    private final int localPort;

    private SshTunnel(Session session, int localPort)
    {
        this.session = session;
        this.localPort = localPort;
    }

    public static SshTunnel open(SshSettings settings, String host, int port) throws JSchException
    {
        Session session = new JSch().getSession(settings.user(), settings.host(), settings.port());
        if (!Password.isEmpty(settings.password()))
            session.setPassword(settings.password().value());
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(15000);
        try
        {
            // With port 0, JSch picks a free local port and returns it; getLocalPort gives callers
            // that port.
            return new SshTunnel(session, session.setPortForwardingL("127.0.0.1", 0, host, port));
        }
        catch (JSchException e)
        {
            // If forwarding fails, the connected session is closed before the exception is
            // rethrown, so no session stays open.
            session.disconnect();
            throw e;
        }
    }

    public int getLocalPort()
    {
        return localPort;
    }

    @Override
    public void close()
    {
        session.disconnect();
    }
}
