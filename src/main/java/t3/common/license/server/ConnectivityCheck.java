package t3.common.license.server;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.Duration;

/** Reaches the licence server, whose address is the setting dataman.licenseServer (by default this machine). */
public class ConnectivityCheck
{
    public static final String SERVER_PROPERTY = "dataman.licenseServer";

    public static String getServer()
    {
        return System.getProperty(SERVER_PROPERTY, "http://localhost:8771/");
    }

    /** Throws when the licence server can't be reached or refuses. */
    public void check(int timeoutMillis) throws IOException, InterruptedException
    {
        send("status", null, timeoutMillis);
    }

    /** Posts the form (or asks, without one) and returns the server's answer; any refusal throws with its text. */
    public static String send(String path, String form, int timeoutMillis) throws IOException, InterruptedException
    {
        Duration timeout = Duration.ofMillis(timeoutMillis);
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(getServer()).resolve(path)).timeout(timeout);
        if (form != null)
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString(form));
        HttpResponse<String> answer;
        try (HttpClient client = HttpClient.newBuilder().connectTimeout(timeout).build())
        {
            answer = client.send(request.build(), BodyHandlers.ofString());
        }
        catch (IOException e)
        {
            throw new IOException("The licence server at " + getServer() + " can't be reached", e);
        }
        if (answer.statusCode() != 200)
            throw new IOException("The licence server refused (" + answer.statusCode() + "): " + answer.body());
        return answer.body();
    }
}
