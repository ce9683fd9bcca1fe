package t3.utils;

/** How a document view parses the text it is given. */
public class ParseOptions
{}
