/*
 * SqlFormatVisitor whose every visit returns the implementer's raw field list for that database,
 * so SqlFormat.visit picks the list by format; the three Oracle formats share the Oracle list, and
 * DB2 gets the PostgreSQL list through the visitor's default visitDb2.
 */
package t3.sqlnosql;

import java.util.List;

public interface FieldSetProvider extends SqlFormatVisitor
{
    List getMySqlFields();

    List getSqlServerFields();

    List getOracleFields();

    List getMariaDbFields();

    List getPostgreSqlFields();

    List getSybaseFields();

    @Override
    default Object visitMySql()
    {
        return getMySqlFields();
    }

    @Override
    default Object visitMariaDb()
    {
        return getMariaDbFields();
    }

    @Override
    default Object visitPostgreSql()
    {
        return getPostgreSqlFields();
    }

    @Override
    default Object visitSqlServer()
    {
        return getSqlServerFields();
    }

    @Override
    default Object visitOracle()
    {
        return getOracleFields();
    }

    @Override
    default Object visitSybase()
    {
        return getSybaseFields();
    }
}
