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
    
    // fields on server info
    private final List serverFields
        = Collections.unmodifiableList(Arrays.asList(
            SqlConnectionDialog.hostProperty,
            SqlConnectionDialog.schemaProperty,
            SqlConnectionDialog.roleProperty,
            SqlConnectionDialog.passwordProperty,
            SqlConnectionDialog.serviceNameProperty));
    
    
    @Override
    public List getBasicFields()
    {
        return basicFields;
    }


    @Override
    public List getExtendedFields()
    {
        return extendedFields;
    }


    /**
     * The server set drops username and database in favour of schema, role and service name, but
     * keeps the password.
     */
    @Override
    public List getServerFields()
    {
        return serverFields;
    }


    /**
     * Default, standard and common sets return the same basic list instance.
     */
    @Override
    public List getDefaultFields() {
        return basicFields;
    }

    @Override
    public List getStandardFields() {
        return basicFields;
    }

    @Override
    public List getCommonFields() {
        return basicFields;
    }
}
