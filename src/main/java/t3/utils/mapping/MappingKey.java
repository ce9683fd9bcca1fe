package t3.utils.mapping;

/** Names a field of a unit's mapping by its target field, which a tree node shares with the mapping it shows. */
public record MappingKey(TargetField field)
{}
