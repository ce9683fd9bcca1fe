package t3.sqlnosql.model;

/** A table or view of a SQL source, in its schema (or database) when one is known. */
public class SqlSourceItem
{
    private final String schema;
    private final String name;

    public SqlSourceItem(String schema, String name)
    {
        this.schema = schema;
        this.name = name;
    }

    /** From "schema.table" or "table". */
    public static SqlSourceItem parse(String qualifiedName)
    {
        int dot = qualifiedName.lastIndexOf('.');
        return new SqlSourceItem(dot < 0 ? null : qualifiedName.substring(0, dot), qualifiedName.substring(dot + 1));
    }

    public String getSchema()
    {
        return schema;
    }

    public String getName()
    {
        return name;
    }

    /** The name as SQL text, each part between the database's identifier quotes. */
    public String quoted(String quote)
    {
        String table = quote + name.replace(quote, quote + quote) + quote;
        return schema == null ? table : quote + schema.replace(quote, quote + quote) + quote + "." + table;
    }

    @Override
    public String toString()
    {
        return schema == null ? name : schema + "." + name;
    }
}
