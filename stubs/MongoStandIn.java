// Stand-in for a MongoDB server: mongo-java-server's in-memory backend (de.bwaldvogel:mongo-java-server) on loopback,
// at the port of the setting dataman.mongoPort (by default 27017; 0 picks a free one). Commands that the library
// lacks are added to COMMANDS. Run: java -cp <the test classpath> [-Ddataman.mongoPort=N] stubs/MongoStandIn.java;
// tests call MongoStandIn.start(0).
package stubs;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public class MongoStandIn extends MemoryBackend {
    // Extra commands by name: each answers the command's document on the database it is sent to.
    public static final Map<String, BiFunction<MongoDatabase, Document, Document>> COMMANDS = new ConcurrentHashMap<>();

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
