package t3.sqlnosql;

/** One answer per SQL server type. */
public interface SqlFormatVisitor
{
    Object visitMySql();

    Object visitMariaDb();

    Object visitPostgreSql();

    Object visitSqlServer();

    Object visitOracle();

    Object visitSybase();

    /** DB2 is shown and described like PostgreSQL. */
    default Object visitDb2()
    {
        return visitPostgreSql();
    }
}
