/*
 * Oracle connection roles; NONE shows as "default" and has an empty role string.
 */
package t3.sqlnosql.connection;

import java.util.Arrays;

/**
 * Enumerates Oracle Roles
 *
 */
public enum OracleRole
{
    NONE,
    SYSDBA,
    SYSOPER,
    SYSBACKUP,
    SYSDG,
    SYSKM,
    SYSASM;
    
    public String getDisplayString()
    {
        if (this == NONE) return "default";
        else return name();
    }
    
    public String toRoleString()
    {
        if (this == NONE) return "";
        else return name();
    }

    /**
     * Returns the first role whose role string equals the input; "" gives NONE, and null or
     * unknown strings also fall back to NONE.
     */
    public static OracleRole fromRoleString(String roleString)
    {
        return Arrays.stream(values())
            .filter(r -> r.toRoleString().equals(roleString))
            .findFirst()
            .orElse(NONE);
    }
}
