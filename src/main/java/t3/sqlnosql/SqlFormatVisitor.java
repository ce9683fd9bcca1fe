package t3.sqlnosql;

public interface SqlFormatVisitor
{
    Object visitMySql();

    Object visitMariaDb();

    Object visitPostgreSql();

    Object visitSqlServer();

    Object visitOracle();

    Object visitSybase();

    // DB2 is shown and described like PostgreSQL.
    default Object visitDb2()
    {
        return visitPostgreSql();
    }
}
