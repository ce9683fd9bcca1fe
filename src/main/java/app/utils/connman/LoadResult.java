package app.utils.connman;

import java.util.List;
import java.util.Map;

// The databases of a loaded connection, by name, each with the names of its collections.
public record LoadResult(MongoConnectionInfo connection, Map<String, List<String>> databases)
{}
