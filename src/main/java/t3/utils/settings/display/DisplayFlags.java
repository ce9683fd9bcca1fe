package t3.utils.settings.display;

/** How a document view displays its values. */
public class DisplayFlags
{}
