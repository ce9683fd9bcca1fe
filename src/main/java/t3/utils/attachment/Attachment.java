package t3.utils.attachment;

/** An object the program attaches to a document node; kept with the node when it is saved. */
public interface Attachment
{}
