/*
 * Names the ways a unit's documents can be written, and turns each document into a MongoDB bulk
 * write model.
 */
package t3.utils.export;

import org.bson.Document;

import com.mongodb.client.model.Filters;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

/** How a unit's documents go into its target collection. */
public enum InsertionMode
{
    INSERT("Insert documents"),
    UPSERT("Replace documents with the same _id, insert the others"),
    DROP_AND_INSERT("Drop the collection first, then insert documents");

    private final String description;

    InsertionMode(String description)
    {
        this.description = description;
    }

    public String toLongDescription()
    {
        return description;
    }

    public WriteModel<Document> toWrite(Document document)
    {
        // Only UPSERT, and only for a document that has an _id, becomes a replace on that _id with
        // upsert enabled. DROP_AND_INSERT and INSERT, and UPSERT without an _id, all produce plain
        // inserts here.
        return this == UPSERT && document.containsKey("_id")
                ? new ReplaceOneModel<>(Filters.eq("_id", document.get("_id")), document, new ReplaceOptions().upsert(true))
                : new InsertOneModel<>(document);
    }
}
