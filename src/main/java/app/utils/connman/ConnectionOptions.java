package app.utils.connman;

// The options of a MongoDB connection in milliseconds; an option left null takes the default (AppPreferences).
public record ConnectionOptions(Integer connectTimeout, Integer serverSelectionTimeout)
{
    public ConnectionOptions withDefaults(ConnectionOptions defaults)
    {
        return new ConnectionOptions(connectTimeout != null ? connectTimeout : defaults.connectTimeout,
                serverSelectionTimeout != null ? serverSelectionTimeout : defaults.serverSelectionTimeout);
    }
}
