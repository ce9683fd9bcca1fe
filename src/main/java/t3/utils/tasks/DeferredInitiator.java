package t3.utils.tasks;

/** Starts a delayed load for a view. */
public interface DeferredInitiator
{}
