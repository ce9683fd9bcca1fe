package app.utils.connman;

/** Told about the resources a connection opens; SQL connections have none to report. */
public interface ResourceWatcher
{}
