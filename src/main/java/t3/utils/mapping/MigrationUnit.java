package t3.utils.mapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    private final ObjectMapping root = new ObjectMapping(null);
    // The source's columns and their SQL types, as last read
    private transient Map<String, String> columns;

    public MigrationUnit(SqlSourceItem table, String query)
    {
        this.table = table;
        this.query = query;
    }

    public List<FieldMapping> getFields()
    {
        return root.getFields();
    }

    public Map<String, String> getColumns()
    {
        return columns == null ? Map.of() : columns;
    }

    public String toSql(String identifierQuote)
    {
        return query != null ? query : "SELECT * FROM " + table.quoted(identifierQuote);
    }

    /** True once every one-to-one field has a column the source has. */
    public boolean isComplete()
    {
        return getOneToOnes().stream().noneMatch(this::isInvalid);
    }

    public boolean isInvalid(OneToOneMapping mapping)
    {
        return mapping.getSourceName() == null || mapping.getSourceType() == null;
    }

    public List<OneToOneMapping> getOneToOnes()
    {
        return oneToOnes(getFields()).toList();
    }

    /**
     * Maps each column of the source to a field of the same name when the unit has no fields yet; then resolves the
     * columns the fields name (ignoring case), and gives a field without a type its column's.
     */
    public void autoMap(ResultSetMetaData columns) throws SQLException
    {
        Map<String, Integer> index = new HashMap<>();
        this.columns = new LinkedHashMap<>();
        for (int i = columns.getColumnCount(); i > 0; i--)
            index.put(columns.getColumnLabel(i).toLowerCase(), i);
        for (int i = 1; i <= columns.getColumnCount(); i++)
            this.columns.put(columns.getColumnLabel(i), columns.getColumnTypeName(i));
        if (getFields().isEmpty())
            for (String column : this.columns.keySet())
                getFields().add(new OneToOneMapping(new TargetField(column, null), column));
        for (OneToOneMapping mapping : getOneToOnes())
        {
            Integer i = mapping.getSourceName() == null ? null : index.get(mapping.getSourceName().toLowerCase());
            mapping.resolve(i == null ? mapping.getSourceName() : columns.getColumnLabel(i), i == null ? null : columns.getColumnTypeName(i));
            if (mapping.getDataType() == null)
                mapping.setDataType(i == null ? DataType.STRING : DataType.forSql(columns.getColumnType(i)));
        }
    }

    public Document toDocument(ResultSet row) throws SQLException
    {
        return (Document) value(root, row);
    }

    private static Object value(FieldMapping field, ResultSet row) throws SQLException
    {
        if (field instanceof ObjectMapping object)
        {
            Document document = new Document();
            List<Object> items = new ArrayList<>();
            for (FieldMapping child : object.getFields())
            {
                Object value = value(child, row);
                document.put(child.getFieldName(), value);
                items.add(value);
            }
            return field instanceof ArrayMapping ? items : document;
        }
        return field.getDataType().convert(field instanceof FinalValueMapping fixed ? fixed.getValue()
                : row.getObject(((OneToOneMapping) field).getSourceName()));
    }

    private static Stream<OneToOneMapping> oneToOnes(List<FieldMapping> fields)
    {
        return fields.stream().flatMap(f -> f instanceof ObjectMapping object ? oneToOnes(object.getFields())
                : f instanceof OneToOneMapping mapping ? Stream.of(mapping) : Stream.empty());
    }

    /** The object or array holding the field (the unit's root for a top-level one), or null when it has none. */
    public ObjectMapping getParent(FieldMapping field)
    {
        return parentOf(root, field.getTargetField());
    }

    private static ObjectMapping parentOf(ObjectMapping object, TargetField field)
    {
        for (FieldMapping child : object.getFields())
        {
            ObjectMapping found = child.getTargetField() == field ? object
                    : child instanceof ObjectMapping inner ? parentOf(inner, field) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    public MappingKey getParentKey(MappingKey key)
    {
        ObjectMapping parent = parentOf(root, key.field());
        return parent == null || parent == root ? null : new MappingKey(parent.getTargetField());
    }

    public void moveAfter(Collection<FieldMapping> moved, FieldMapping target)
    {
        move(moved, target, 1);
    }

    public void moveBefore(Collection<FieldMapping> moved, FieldMapping target)
    {
        move(moved, target, 0);
    }

    // The fields (or tree nodes standing for them) go next to the target, in its object; never into themselves.
    private void move(Collection<FieldMapping> moved, FieldMapping target, int offset)
    {
        List<MappingKey> keys = moved.stream().map(f -> new MappingKey(f.getTargetField())).toList();
        for (MappingKey key = new MappingKey(target.getTargetField()); key != null; key = getParentKey(key))
            if (keys.contains(key))
                return;
        List<FieldMapping> taken = new ArrayList<>();
        for (FieldMapping field : moved)
        {
            ObjectMapping from = getParent(field);
            if (from != null)
                taken.add(from.getFields().remove(indexOf(from.getFields(), field)));
        }
        List<FieldMapping> into = getParent(target).getFields();
        into.addAll(indexOf(into, target) + offset, taken);
    }

    private static int indexOf(List<FieldMapping> fields, FieldMapping field)
    {
        int i = 0;
        while (fields.get(i).getTargetField() != field.getTargetField())
            i++;
        return i;
    }

    @Override
    public String toString()
    {
        return query != null ? query : table.toString();
    }
}
