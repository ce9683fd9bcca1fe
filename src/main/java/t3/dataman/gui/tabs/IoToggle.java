/*
 * Contract to refresh input and output, with default labels for showing either.
 */
package t3.dataman.gui.tabs;

public interface IoToggle
{
    void refreshInput();

    void refreshOutput();

    default String getInputLabel()
    {
        return "Show input...";
    }

    default String getOutputLabel()
    {
        return "Show output...";
    }
}
