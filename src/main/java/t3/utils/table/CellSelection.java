package t3.utils.table;

import java.util.List;

/** Rows to select, and the column whose cell of the first row is edited next (none: null). */
public record CellSelection(List<?> rows, TableColumnDef column)
{}
