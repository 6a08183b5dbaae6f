/*
 * Shows a hide-node dialog with a column choice and a key check box but no name field,
 * preselecting the current expression when it is not null.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;

import java.util.AbstractList;

public class DlgJXTRHide extends DlgJXTRSelectExpr
{
    public DlgJXTRHide(String currentExpr, AbstractList columns, boolean isKey )
    {
        super(
            Main.resources.getString("IDS_HIDENODEDEFINITION"),
            columns,
            false,
            true,
            isKey
        );

        setValue(currentExpr);
    }
}
