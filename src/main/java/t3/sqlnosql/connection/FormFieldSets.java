package t3.sqlnosql.connection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import t3.sqlnosql.FieldSetProvider;

/**
 * Each list is fixed at construction and wrapped unmodifiable, so callers cannot change a field
 * set.
 */
class FormFieldSets implements FieldSetProvider
{
    // fields on minimal info
    private final List basicFields
        = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.hostProperty,
            SqlConnectionDialog.usernameProperty,
            SqlConnectionDialog.passwordProperty,
            SqlConnectionDialog.databaseProperty
        ));
    
    // fields on extended info 
    private final List extendedFields
        = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.hostProperty,
            SqlConnectionDialog.usernameProperty,
            SqlConnectionDialog.passwordProperty,
            SqlConnectionDialog.databaseProperty,
            SqlConnectionDialog.trustCertificateProperty));
    
    // fields on Oracle info
    private final List oracleFields
        = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.hostProperty,
            SqlConnectionDialog.schemaProperty,
            SqlConnectionDialog.roleProperty,
            SqlConnectionDialog.passwordProperty,
            SqlConnectionDialog.serviceNameProperty));
    
    
    @Override
    public List getMySqlFields()
    {
        return basicFields;
    }


    @Override
    public List getSqlServerFields()
    {
        return extendedFields;
    }


    /**
     * The Oracle set drops username and database in favour of schema, role and service name, but
     * keeps the password.
     */
    @Override
    public List getOracleFields()
    {
        return oracleFields;
    }


    /**
     * The MariaDB, PostgreSQL and Sybase sets return the same basic list instance.
     */
    @Override
    public List getMariaDbFields() {
        return basicFields;
    }

    @Override
    public List getPostgreSqlFields() {
        return basicFields;
    }

    @Override
    public List getSybaseFields() {
        return basicFields;
    }
}
