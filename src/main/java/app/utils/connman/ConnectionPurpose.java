package app.utils.connman;

// Why a connection is opened: a tested connection is closed again and not kept among the open ones.
public enum ConnectionPurpose
{
    CONNECT, TEST_CONNECTION
}
