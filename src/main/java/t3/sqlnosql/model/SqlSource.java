package t3.sqlnosql.model;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import t3.sqlnosql.connection.SqlConnectionSource;
import t3.sqlnosql.driver.SqlConnection;

/** The tables of a SQL connection, and its JDBC connection for the work that reads them. */
public class SqlSource
{
    public interface JdbcWork<T>
    {
        T apply(Connection connection) throws Exception;
    }

    private final SqlConnectionSource connection;

    public SqlSource(SqlConnectionSource connection)
    {
        this.connection = connection;
    }

    /** Runs the work on the source's connection, which is opened for it if nobody holds it open. */
    public <T> T use(JdbcWork<T> work) throws Exception
    {
        SqlConnection open = connection.getConnection();
        try
        {
            return work.apply(open.getJdbcConnection());
        }
        finally
        {
            connection.close();
        }
    }

    public List<SqlSourceItem> getItems() throws Exception
    {
        return use(c ->
        {
            List<SqlSourceItem> items = new ArrayList<>();
            DatabaseMetaData metaData = c.getMetaData();
            try (ResultSet tables = metaData.getTables(c.getCatalog(), null, "%", new String[] { "TABLE", "VIEW" }))
            {
                while (tables.next())
                {
                    String schema = tables.getString("TABLE_SCHEM");
                    items.add(new SqlSourceItem(schema != null ? schema : tables.getString("TABLE_CAT"), tables.getString("TABLE_NAME")));
                }
            }
            return items;
        });
    }
}
