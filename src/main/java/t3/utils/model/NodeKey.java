package t3.utils.model;

/** Names a node of the field pane's tree by the model object it stands for. */
public record NodeKey(Object node)
{}
