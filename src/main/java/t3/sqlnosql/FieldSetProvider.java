package t3.sqlnosql;

import java.util.List;

public interface FieldSetProvider extends SqlFormatVisitor
{
    List getBasicFields();

    List getExtendedFields();

    List getServerFields();

    List getDefaultFields();

    List getStandardFields();

    List getCommonFields();

    @Override
    default Object visitMySql()
    {
        return getBasicFields();
    }

    @Override
    default Object visitMariaDb()
    {
        return getDefaultFields();
    }

    @Override
    default Object visitPostgreSql()
    {
        return getStandardFields();
    }

    @Override
    default Object visitSqlServer()
    {
        return getExtendedFields();
    }

    @Override
    default Object visitOracle()
    {
        return getServerFields();
    }

    @Override
    default Object visitSybase()
    {
        return getCommonFields();
    }
}
