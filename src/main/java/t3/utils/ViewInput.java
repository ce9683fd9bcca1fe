/*
 * Carries the documents a view displays, starting as an empty immutable list rather than null.
 */
package t3.utils;

import java.util.List;

import app.utils.document.Document;

/** What a document view shows. */
public class ViewInput
{
    private List<Document> results = List.of();

    public List<Document> getResults()
    {
        return results;
    }

    public void setResults(List<Document> results)
    {
        this.results = results;
    }
}
