/*
 * Maps JDBC column types to BSON value types, and converts each value to its chosen type before it
 * is written. convert accepts numbers, booleans and any value whose trimmed text parses as the
 * target type.
 */
package t3.utils.export;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

import org.bson.types.Decimal128;

/** The BSON type a target field's value takes. */
public enum DataType
{
    STRING("String"), INT32("32-bit integer"), INT64("64-bit integer"), DOUBLE("Double"), DECIMAL128("Decimal128"),
    BOOLEAN("Boolean"), DATE("Date"), OBJECT("Object"), ARRAY("Array");

    private final String description;

    DataType(String description)
    {
        this.description = description;
    }

    public String toLongDescription()
    {
        return description;
    }

    /** The type a column of the JDBC type maps to. */
    public static DataType forSql(int jdbcType)
    {
        // Unlisted JDBC types, such as VARCHAR, CLOB or BINARY, map to STRING. TIME maps to DATE
        // along with the other temporal types.
        return switch (jdbcType)
        {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> INT32;
            case Types.BIGINT -> INT64;
            case Types.REAL, Types.FLOAT, Types.DOUBLE -> DOUBLE;
            case Types.DECIMAL, Types.NUMERIC -> DECIMAL128;
            case Types.BIT, Types.BOOLEAN -> BOOLEAN;
            case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> DATE;
            default -> STRING;
        };
    }

    public Object convert(Object value)
    {
        if (value == null)
            return null;
        // Booleans count as 1 or 0, so true converted to INT32 gives 1; any other value is
        // converted through its text.
        Number number = value instanceof Number n ? n : value instanceof Boolean b ? (b ? 1 : 0) : null;
        // The text is trimmed for parsing, so " 42 " gives 42 as INT32, while STRING keeps the
        // untrimmed toString.
        String text = value.toString().trim();
        return switch (this)
        {
            case STRING -> value.toString();
            // Numbers narrow the way Java casts do: 3.9 gives 3, and a long outside the int range
            // wraps. Text that does not parse throws NumberFormatException.
            case INT32 -> number != null ? number.intValue() : Integer.parseInt(text);
            case INT64 -> number != null ? number.longValue() : Long.parseLong(text);
            case DOUBLE -> number != null ? number.doubleValue() : Double.parseDouble(text);
            // DECIMAL128 always goes through the text, so the Double 0.1 becomes exactly 0.1.
            // Boolean true becomes "true", which BigDecimal rejects with NumberFormatException.
            case DECIMAL128 -> new Decimal128(new BigDecimal(text));
            // Any non-zero number is true; text is true only when it reads "true", ignoring case.
            case BOOLEAN -> number != null ? number.intValue() != 0 : Boolean.parseBoolean(text);
            // java.sql dates are their own classes, which the driver does not encode
            case DATE -> value instanceof Date date ? new Date(date.getTime()) : value;
            case OBJECT, ARRAY -> value;
        };
    }
}
