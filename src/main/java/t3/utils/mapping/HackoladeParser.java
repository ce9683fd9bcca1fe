/*
 * Parses model JSON into import units, one per collection, each wrapping a MigrationUnit of field
 * mappings. fields recurses through embedded objects and shares a one-element holder, so the first
 * leaf found anywhere in a collection fixes its source table. Any runtime failure is rethrown as
 * MappingParseException.
 */
package t3.utils.mapping;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.export.DataType;

/**
 * Reads a model file: {"collections": [{"database", "name", "fields": [...]}]}, where a field is
 * {"name", "type" (optional, a DataType), "table", "column"} or an embedded object {"name", "fields": [...]}.
 * A unit reads the table its first field names; a field naming another table stays unresolved.
 */
public final class HackoladeParser
{
    private HackoladeParser()
    {}

    /**
     * For example, fields id from person.id and town from address.city give a unit reading person,
     * with id mapped to "id" and town to "address.city". Units keep file order, and a missing
     * database yields null.
     */
    public static List<ImportUnit> parse(String json) throws MappingParseException
    {
        try
        {
            List<ImportUnit> units = new ArrayList<>();
            for (Document collection : list(Document.parse(json), "collections"))
            {
                // A one-element array so that recursive calls can set and read the same table.
                String[] table = new String[1];
                List<FieldMapping> fields = fields(collection, table);
                // A collection with no leaf field, even one with only empty embedded objects,
                // fails here.
                if (table[0] == null)
                    throw new IllegalArgumentException(collection.getString("name") + " names no source table");
                MigrationUnit unit = new MigrationUnit(SqlSourceItem.parse(table[0]), null);
                unit.getFields().addAll(fields);
                // The name is checked with required only now, so the error above may print null
                // for it.
                units.add(new ImportUnit(unit, collection.getString("database"), required(collection, "name")));
            }
            return units;
        }
        catch (RuntimeException e)
        {
            throw new MappingParseException("The model file cannot be read: " + e.getMessage(), e);
        }
    }

    private static List<FieldMapping> fields(Document parent, String[] table)
    {
        List<FieldMapping> fields = new ArrayList<>();
        for (Document field : list(parent, "fields"))
        {
            String name = required(field, "name");
            // A "fields" key makes the entry an embedded object, whatever table or column it also
            // has.
            if (field.containsKey("fields"))
            {
                ObjectMapping object = new ObjectMapping(name);
                // Nested fields share the holder, so a leaf inside the first object can fix the
                // table in depth-first order.
                object.getFields().addAll(fields(field, table));
                fields.add(object);
                continue;
            }
            String source = required(field, "table");
            String column = required(field, "column");
            // Only the first leaf sets the table; later ones only compare against it.
            table[0] = table[0] == null ? source : table[0];
            // The type is optional and upper-cased before lookup, so lower-case type names in the
            // file still find their constants. An unknown name makes valueOf throw.
            String type = field.getString("type");
            // A column from another table is kept as "table.column".
            fields.add(new OneToOneMapping(new TargetField(name, type == null ? null : DataType.valueOf(type.toUpperCase())),
                    source.equals(table[0]) ? column : source + "." + column));
        }
        return fields;
    }

    private static List<Document> list(Document parent, String key)
    {
        // An absent key returns null here and is reported by the check below.
        List<Document> list = parent.getList(key, Document.class);
        if (list == null)
            throw new IllegalArgumentException("\"" + key + "\" is missing");
        return list;
    }

    private static String required(Document parent, String key)
    {
        String value = parent.getString(key);
        // A blank value counts as missing, and the message includes the parent's JSON for context.
        if (value == null || value.isBlank())
            throw new IllegalArgumentException("\"" + key + "\" is missing in " + parent.toJson());
        return value;
    }
}
