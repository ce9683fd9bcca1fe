/*
 * Turns a document node into display text: non-scalar nodes use their own toString, while scalars
 * are wrapped in shell-style constructors such as ISODate or NumberLong. Binary values go through
 * binary, which reads the node's UuidType attribute to pick the byte order of legacy UUIDs.
 */
package app.utils.text;

import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.bson.BsonBinary;
import org.bson.UuidRepresentation;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import app.utils.document.DocumentNode;
import t3.utils.uuid.types.UuidType;

// the text a view shows for a node, which search offsets point into; legacy UUIDs by the UuidType attribute, else JUUID
public class TextRenderer {
    public String render(DocumentNode node) {
        if (!node.isScalar()) return node.toString();
        // Case order matters: Long, Decimal128 and the binary cases come before the catch-all
        // Object case, so a Long 5 gives NumberLong(5) while an Integer 5 gives plain 5.
        return switch (node.getValue()) {
            case null -> "null";
            case Date date -> "ISODate(\"" + date.toInstant() + "\")";
            case ObjectId id -> "ObjectId(\"" + id.toHexString() + "\")";
            case Long number -> "NumberLong(" + number + ")";
            case Decimal128 number -> "NumberDecimal(\"" + number + "\")";
            case UUID uuid -> "UUID(\"" + uuid + "\")";
            case Binary binary -> binary(binary.getType(), binary.getData(), node);
            // A bare byte array is shown as generic binary, subtype 0.
            case byte[] data -> binary((byte) 0, data, node);
            case Object value -> value.toString();
        };
    }

    private static String binary(byte subtype, byte[] data, DocumentNode node) {
        // Subtype 4 is the standard UUID layout and needs no byte order.
        if (subtype == 4) return "UUID(\"" + new BsonBinary(subtype, data).asUuid() + "\")";
        // Subtype 3 is the legacy UUID layout; with the RAW type no byte order is chosen and the
        // value falls through to the BinData form below.
        if (subtype == 3) {
            UuidType type = (UuidType) node.findAttribute(UuidType.class).orElse(UuidType.JUUID);
            UuidRepresentation order = switch (type) {
                case CSUUID -> UuidRepresentation.C_SHARP_LEGACY;
                case JUUID -> UuidRepresentation.JAVA_LEGACY;
                case PYUUID -> UuidRepresentation.PYTHON_LEGACY;
                default -> null; // RAW
            };
            if (order != null) return type + "(\"" + new BsonBinary(subtype, data).asUuid(order) + "\")";
        }
        return "BinData(" + subtype + ",\"" + Base64.getEncoder().encodeToString(data) + "\")";
    }
}
