package t3.utils.docsview;

/** The part of the program that hosts document views. */
public interface DocsViewHost
{}
