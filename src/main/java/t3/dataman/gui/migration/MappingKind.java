package t3.dataman.gui.migration;

/** What a unit's documents are: an object whose fields, while it has none, are made from the source's columns. */
enum MappingKind {
    OBJECT_WITH_AUTO_FIELDS
}
