package app.utils.connman;

// Told on the UI thread how loading a connection ended.
public interface LoadCallback
{
    void onLoaded(LoadResult result);

    void onError(ConnectionLoadException e);
}
