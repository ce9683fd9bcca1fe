/*
 * Converts SQL connection settings to and from that URI form, with one URI per line when there are
 * several. parseUri catches bad input and returns the settings with a null message, or null with
 * the error message. toUri writes the layout parseUri reads. Its collection form resolves ids and
 * joins the URIs with newlines, the form parseUris splits.
 */
package app.utils.connman;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connection.OracleRole;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.connman.host.HostAddress;

// type://user@host:port/database?name=..&options; Oracle: schema/user as user and service name as path. No password.
public final class SqlConnectionUris
{
    private SqlConnectionUris()
    {}

    private static String scheme(SqlFormat format)
    {
        // A constant named A_B gives the scheme "ab"; parseUri compares the URI's scheme with this
        // exactly.
        return format.name().toLowerCase().replace("_", "");
    }

    public static Pair<SqlConnectionInfo, String> parseUri(String text)
    {
        try
        {
            URI uri = new URI(text.trim());
            SqlFormat format = List.of(SqlFormat.values()).stream().filter(f -> scheme(f).equals(uri.getScheme())).findFirst()
                    .orElseThrow(() -> new URISyntaxException(text, "Unknown SQL server type"));
            if (uri.getHost() == null)
                throw new URISyntaxException(text, "No host");
            SqlConnectionInfo info = new SqlConnectionInfo();
            info.setFormat(format);
            // A URI without a port has getPort -1, which takes the format's default port.
            info.setHost(new HostAddress(uri.getHost(), uri.getPort() < 0 ? format.getDefaultPort() : uri.getPort()));
            String user = Objects.toString(uri.getUserInfo(), "");
            String path = uri.getPath().replaceFirst("^/", "");
            info.setUsername(format.isOracle() ? "" : user);
            // For Oracle, user "hr" and path "/ORCL" give database "hr" and service name "ORCL",
            // and the username stays empty.
            info.setDatabase(format.isOracle() ? user : path);
            info.setServiceName(format.isOracle() ? path : "");
            // The host serves as the name unless a name option below replaces it.
            info.setName(uri.getHost());
            // The raw query is split before decoding, so an encoded & or = inside a value does not
            // split it.
            if (uri.getRawQuery() != null)
                for (String option : uri.getRawQuery().split("&"))
                {
                    // An option without '=' has indexOf -1, giving an empty name and the whole
                    // option as the value; "ssl" becomes property "" = "ssl".
                    String name = URLDecoder.decode(option.substring(0, Math.max(0, option.indexOf('='))), StandardCharsets.UTF_8);
                    String value = URLDecoder.decode(option.substring(option.indexOf('=') + 1), StandardCharsets.UTF_8);
                    switch (name)
                    {
                        case "name" -> info.setName(value);
                        case "role" -> info.setRole(OracleRole.fromRoleString(value));
                        case "trustServerCertificate" -> info.setTrustServerCertificate(Boolean.parseBoolean(value));
                        // Any other name goes to the properties, where a later duplicate replaces
                        // the earlier one.
                        default -> info.getProperties().put(name, value);
                    }
                }
            return new Pair<>(info, null);
        }
        catch (URISyntaxException | RuntimeException e)
        {
            return new Pair<>(null, e.getMessage());
        }
    }

    public static List<Pair<SqlConnectionInfo, String>> parseUris(String text)
    {
        // Blank lines are skipped; each other line gives one pair in order, failures included.
        return text.lines().filter(line -> !line.isBlank()).map(SqlConnectionUris::parseUri).toList();
    }

    public static String toUri(SqlConnectionInfo info, Function<UUID, ConnectionInfo> resolver, boolean urlesc,
            boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        // Without escaping, a value holding & or = would be split apart when parsed.
        Function<String, String> esc = value -> urlesc ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value;
        SqlFormat format = info.getFormat();
        String user = format.isOracle() ? info.getDatabase() : info.getUsername();
        HostAddress host = info.getHost();
        StringBuilder uri = new StringBuilder(scheme(format)).append("://");
        if (user != null && !user.isEmpty())
            uri.append(esc.apply(user)).append('@');
        // The name option is always written, the role only when not NONE, and
        // trustServerCertificate only when true.
        uri.append(host == null ? "" : host.getDisplayName()).append('/')
                .append(esc.apply(format.isOracle() ? info.getServiceName() : info.getDatabase()))
                .append("?name=").append(esc.apply(info.getName()));
        if (info.getRole() != OracleRole.NONE)
            uri.append("&role=").append(info.getRole().toRoleString());
        if (info.isTrustServerCertificate())
            uri.append("&trustServerCertificate=true");
        for (Map.Entry<?, ?> option : ((Map<?, ?>) info.getProperties()).entrySet())
            uri.append('&').append(esc.apply((String) option.getKey())).append('=').append(esc.apply((String) option.getValue()));
        return uri.toString();
    }

    public static String toUri(Collection<UUID> ids, Function<UUID, ConnectionInfo> resolver, boolean urlesc,
            boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        // Ids the resolver cannot find are dropped.
        return ids.stream().map(resolver).filter(Objects::nonNull).map(info -> toUri((SqlConnectionInfo) info, resolver,
                urlesc, printHiddenServices, fromReference, removePlaceholders)).collect(Collectors.joining("\n"));
    }
}
