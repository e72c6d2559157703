/*
 * Lets a table ask a component for the renderer that draws it.
 */
package com.zentelio.rb;

import javax.swing.table.TableCellRenderer;

public interface RendererFittedComponent
{

    public TableCellRenderer getTableCellRenderer();
}
