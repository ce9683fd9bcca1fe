package app.utils.document;

import java.util.Date;

/**
 * A document with a creation time that is set automatically,
 * so that it can be checked for expiry.
 */
public class TimestampedDocument extends Document {

    /**
     * the date it was created
     */
    private final Date createdAt;

    /**
     * Takes over the name, key name, root, contents and modified flag of the given document.
     *
     * @param document the document whose data is taken over
     */
    public TimestampedDocument(Document document) {
        super(document.getName(), document.getKeyName());
        this.root = document.root;
        this.value = document.value;
        this.modified = document.modified;
        createdAt = new Date();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns whether the object has expired according to its creation date.
     *
     * @param expirationTimeMs age in milliseconds after which the object counts as expired
     * @return true if at least expirationTimeMs have passed since creation
     */
    public boolean isExpired(int expirationTimeMs) {
        final Date createdAt = getCreatedAt();
        final Date now = new Date();
        return now.getTime() - createdAt.getTime() >= expirationTimeMs;
    }
}
