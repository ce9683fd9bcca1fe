/*
 * Pairs the rows to select with the column whose cell DataTable.setSelection then edits.
 */
package t3.utils.table;

import java.util.List;

public record CellSelection(List<?> rows, TableColumnDef column)
{}
