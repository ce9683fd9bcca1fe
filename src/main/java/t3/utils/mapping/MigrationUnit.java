package t3.utils.mapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bson.Document;

import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.export.DataType;

/** What one unit reads (a table, or a query as the user gave it) and the fields of the document made from each row. */
public class MigrationUnit
{
    private final SqlSourceItem table;
    private final String query;
    private final List<FieldMapping> fields = new ArrayList<>();

    public MigrationUnit(SqlSourceItem table, String query)
    {
        this.table = table;
        this.query = query;
    }

    public List<FieldMapping> getFields()
    {
        return fields;
    }

    public String toSql(String identifierQuote)
    {
        return query != null ? query : "SELECT * FROM " + table.quoted(identifierQuote);
    }

    /** True once every column a field names has been found in the source. */
    public boolean isComplete()
    {
        return oneToOnes(fields).allMatch(m -> m.getSourceType() != null);
    }

    /**
     * Maps each column of the source to a field of the same name when the unit has no fields yet; then resolves the
     * columns the fields name (ignoring case), and gives a field without a type its column's.
     */
    public void autoMap(ResultSetMetaData columns) throws SQLException
    {
        Map<String, Integer> index = new HashMap<>();
        for (int i = columns.getColumnCount(); i > 0; i--)
            index.put(columns.getColumnLabel(i).toLowerCase(), i);
        if (fields.isEmpty())
            for (int i = 1; i <= columns.getColumnCount(); i++)
                fields.add(new OneToOneMapping(new TargetField(columns.getColumnLabel(i), null), columns.getColumnLabel(i)));
        for (OneToOneMapping mapping : oneToOnes(fields).toList())
        {
            Integer i = mapping.getSourceName() == null ? null : index.get(mapping.getSourceName().toLowerCase());
            mapping.resolve(i == null ? mapping.getSourceName() : columns.getColumnLabel(i), i == null ? null : columns.getColumnTypeName(i));
            if (mapping.getDataType() == null)
                mapping.setDataType(i == null ? DataType.STRING : DataType.forSql(columns.getColumnType(i)));
        }
    }

    public Document toDocument(ResultSet row) throws SQLException
    {
        return toDocument(fields, row);
    }

    private static Document toDocument(List<FieldMapping> fields, ResultSet row) throws SQLException
    {
        Document document = new Document();
        for (FieldMapping field : fields)
            document.put(field.getFieldName(), field instanceof ObjectMapping object ? toDocument(object.getFields(), row)
                    : field.getDataType().convert(row.getObject(((OneToOneMapping) field).getSourceName())));
        return document;
    }

    private static Stream<OneToOneMapping> oneToOnes(List<FieldMapping> fields)
    {
        return fields.stream().flatMap(f -> f instanceof ObjectMapping object ? oneToOnes(object.getFields())
                : f instanceof OneToOneMapping mapping ? Stream.of(mapping) : Stream.empty());
    }

    @Override
    public String toString()
    {
        return query != null ? query : table.toString();
    }
}
