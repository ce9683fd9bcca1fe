package t3.sqlnosql;

/** Where a unit's documents go: its target collection. */
public class TargetSet
{
    private final String name;

    public TargetSet(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
