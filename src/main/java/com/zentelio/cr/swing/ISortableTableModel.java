package com.zentelio.cr.swing;

/** A table model that sorts its rows by a column. */
public interface ISortableTableModel {

  /** Sorts by the named column; the same column again reverses the order. */
  void sort(String columnName);

  void sort(int column, boolean ascending);

  /** The column sorted by: column for ascending, -column-1 for descending. */
  int getSortedBy();
}
