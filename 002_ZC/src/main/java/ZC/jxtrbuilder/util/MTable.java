package ZC.jxtrbuilder.util;

import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable whose row height follows its font.
 */
public class MTable extends JTable
{
    public MTable(TableModel model)
    {
        super(model);
        updateRowHeight();
    }

    public MTable(TableModel model, TableColumnModel columns)
    {
        super(model, columns);
        updateRowHeight();
    }

    /**
     * Sets the row height to the font's line height plus the row margin.
     */
    public void updateRowHeight()
    {
        if (getFont() == null)
            return;
        FontMetrics fm = getFontMetrics(getFont());
        setRowHeight(fm.getHeight() + getRowMargin() + 2);
    }
}
