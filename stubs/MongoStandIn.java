// Stand-in for a MongoDB server: mongo-java-server's in-memory backend (de.bwaldvogel:mongo-java-server) on loopback,
// at the port of the setting dataman.mongoPort (by default 27017; 0 picks a free one). Commands that the library
// lacks are added to COMMANDS: mapReduce (inline output) runs its functions in Rhino (org.mozilla:rhino). Run: java -cp <the test classpath> [-Ddataman.mongoPort=N] stubs/MongoStandIn.java;
// tests call MongoStandIn.start(0).
package stubs;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.QueryParameters;
import de.bwaldvogel.mongo.backend.ValueComparator;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class MongoStandIn extends MemoryBackend {
    // Extra commands by name: each answers the command's document on the database it is sent to.
    public static final Map<String, BiFunction<MongoDatabase, Document, Document>> COMMANDS = new ConcurrentHashMap<>();

    static {
        COMMANDS.put("mapReduce", MongoStandIn::mapReduce);
    }

    // Over the documents that query, sort and limit pick, map emits (this = the document); keys with more than one
    // value are reduced; the scope's fields are globals. Numbers are JavaScript's (doubles), as in MongoDB.
    static Document mapReduce(MongoDatabase database, Document command) {
        long start = System.currentTimeMillis();
        MongoCollection<?> collection = database.resolveCollection((String) command.get("mapReduce"), false);
        Document query = new Document("query", command.getOrDefault("query", new Document()));
        query.putIfNotNull("orderby", command.get("sort"));
        int limit = command.get("limit") instanceof Number n ? n.intValue() : 0;
        Iterable<Document> input = collection == null ? List.of() : collection.handleQuery(new QueryParameters(query, 0, limit));
        Map<Object, List<Object>> groups = new TreeMap<>(ValueComparator.asc());
        int[] counts = new int[3];
        try (Context cx = Context.enter()) {
            Scriptable scope = cx.initStandardObjects();
            ((Map<String, Object>) command.getOrDefault("scope", new Document())).forEach((k, v) -> scope.put(k, scope, js(cx, scope, v)));
            scope.put("emit", scope, new LambdaFunction(scope, "emit", 2, (c, s, self, args) -> {
                counts[1]++;
                groups.computeIfAbsent(java(args[0]), k -> new ArrayList<>()).add(java(args[1]));
                return Undefined.instance;
            }));
            Function map = cx.compileFunction(scope, String.valueOf(command.get("map")), "map", 1, null);
            Function reduce = cx.compileFunction(scope, String.valueOf(command.get("reduce")), "reduce", 1, null);
            for (Document document : input) {
                counts[0]++;
                map.call(cx, scope, (Scriptable) js(cx, scope, document), new Object[0]);
            }
            List<Document> results = new ArrayList<>();
            for (Map.Entry<Object, List<Object>> group : groups.entrySet()) {
                List<Object> values = group.getValue();
                Object[] args = {js(cx, scope, group.getKey()), cx.newArray(scope, values.stream().map(v -> js(cx, scope, v)).toArray())};
                counts[2] += values.size() > 1 ? 1 : 0;
                // Reduce runs at most once per key, on all of that key's values together; a
                // MongoDB server may call reduce several times for one key and feed earlier
                // results back in, so a reduce that is not idempotent can pass here and fail
                // there.
                results.add(new Document("_id", group.getKey()).append("value", values.size() > 1 ? java(reduce.call(cx, scope, scope, args)) : values.get(0)));
            }
            // The out and finalize options are ignored here, so results always come back inline
            // and unfinalized; MongoDB writes the results to the collection named by out and
            // passes each value through finalize.
            return new Document("results", results).append("timeMillis", System.currentTimeMillis() - start)
                    .append("counts", new Document("input", counts[0]).append("emit", counts[1]).append("reduce", counts[2])
                            .append("output", results.size())).append("ok", 1.0);
        } catch (RhinoException e) {
            throw new MongoServerError(139, "JSInterpreterFailure", e.getMessage());
        }
    }

    static Object js(Context cx, Scriptable scope, Object value) {
        if (value instanceof Map<?, ?> map) {
            Scriptable object = cx.newObject(scope);
            map.forEach((k, v) -> object.put((String) k, object, js(cx, scope, v)));
            return object;
        }
        if (value instanceof List<?> list)
            return cx.newArray(scope, list.stream().map(v -> js(cx, scope, v)).toArray());
        return value instanceof Number n ? n.doubleValue() : Context.javaToJS(value, scope);
    }

    static Object java(Object value) {
        if (value instanceof NativeArray array)
            return array.stream().map(MongoStandIn::java).toList();
        if (value instanceof NativeObject object) {
            Document document = new Document();
            object.forEach((k, v) -> document.put(String.valueOf(k), java(v)));
            return document;
        }
        if (value instanceof Wrapper wrapper)
            return wrapper.unwrap();
        return value instanceof Number n ? n.doubleValue() : value instanceof CharSequence text ? text.toString()
                : value instanceof Undefined ? null : value;
    }

    @Override
    public Document handleCommand(Channel channel, String database, String command, Document query) {
        BiFunction<MongoDatabase, Document, Document> extra = COMMANDS.get(command);
        return extra == null ? super.handleCommand(channel, database, command, query) : extra.apply(resolveDatabase(database), query);
    }

    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new MongoStandIn());
        server.bind(InetAddress.getLoopbackAddress().getHostAddress(), port);
        return server;
    }

    public static void main(String[] args) {
        MongoServer server = start(Integer.getInteger("dataman.mongoPort", 27017));
        System.out.println("MongoDB stand-in on port " + server.getLocalAddress().getPort());
    }
}
