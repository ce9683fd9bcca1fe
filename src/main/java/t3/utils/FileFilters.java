package t3.utils;

// File dialog filters: names and patterns side by side.
public final class FileFilters
{
    public static final String[] CERTIFICATE_FILTER_NAMES = { "Client certificates (*.p12, *.pfx)", "All files" };
    public static final String[] CERTIFICATE_FILTER_EXTENSIONS = { "*.p12;*.pfx", "*" };

    private FileFilters()
    {}
}
