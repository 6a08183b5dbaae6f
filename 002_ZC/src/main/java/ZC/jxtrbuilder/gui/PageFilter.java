/*
 * Builds the Filter tab of the project dialog: a restrictions box with a qualifier check box and
 * owner, table and column text fields, and a second box holding seven table-type check boxes. The
 * fields are package-visible so other code in the package can read the user's choices. The
 * tableTypeData array pairs each table-type check box with its type name string, so the selection
 * can be handled in a loop. The constructor checks the dialog, builds the layout in jbInit, and
 * only then stores the dialog.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

// page tab Filter
public class PageFilter extends JPanel
{
  /**
   * A single static layout object is set on this panel and on both inner panels, in every
   * instance. GridBagLayout stores constraints per component, so each child keeps its own
   * placement.
   */
  private static GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Owning dialog. It is assigned only after jbInit returns, so it is still null while the layout
   * is being built.
   */
  private DlgProject dlg_;

  JCheckBox qualifier_ = new MCheckBox( Main.resources.getString("IDS_QUALIFIER2"), null );
  JTextField owner_ = new JTextField();
  JTextField table_ = new JTextField();
  JTextField column_ = new JTextField();
  private JLabel jLabel2 = new MLabel(Main.resources.getString("IDS_OWNER"), null, owner_);
  private JLabel jLabel3 = new MLabel(Main.resources.getString("IDS_TABLE"), null, table_);
  private JLabel jLabel4 = new MLabel(Main.resources.getString("IDS_COLUMN"), null, column_);

  JCheckBox jCheckBox1 = new MCheckBox( Main.resources.getString("IDS_TABLE2"), null );
  JCheckBox jCheckBox2 = new MCheckBox( Main.resources.getString("IDS_VIEW"), null );
  JCheckBox jCheckBox3 = new MCheckBox( Main.resources.getString("IDS_SYSTEM_TABLE"), null );
  JCheckBox jCheckBox4 = new MCheckBox( Main.resources.getString("IDS_GLOBAL_TEMPORARY"), null );
  JCheckBox jCheckBox5 = new MCheckBox( Main.resources.getString("IDS_LOCAL_TEMPORARY"), null );
  JCheckBox jCheckBox6 = new MCheckBox( Main.resources.getString("IDS_ALIAS"), null );
  JCheckBox jCheckBox7 = new MCheckBox( Main.resources.getString("IDS_SYNONYM"), null );

  /**
   * Each entry links a type name to its check box, in the order of the check box numbers 1 to 7.
   * Field initializers run in textual order, so this array must stay below the check box fields;
   * moved above them, every c_ would be null.
   */
  TableTypeData[] tableTypeData = {
    new TableTypeData( "TABLE", jCheckBox1 ),
    new TableTypeData( "VIEW", jCheckBox2 ),
    new TableTypeData( "SYSTEM TABLE", jCheckBox3 ),
    new TableTypeData( "GLOBAL TEMPORARY", jCheckBox4 ),
    new TableTypeData( "LOCAL TEMPORARY", jCheckBox5 ),
    new TableTypeData( "ALIAS", jCheckBox6 ),
    new TableTypeData( "SYNONYM", jCheckBox7 ) };

  /**
   * constructor
   * @param dlg DlgProject
   * @throws Exception
   */
  public PageFilter( DlgProject dlg ) throws Exception
  {
    // The dialog argument is checked before any component is built.
    Assert.require(dlg != null);
    jbInit();
    dlg_ = dlg;
  }

  private void jbInit() throws Exception
  {
    // tb1 titles the table-type box and tb2 titles the restrictions box. Both use the same etched
    // border colours.
    TitledBorder tb1 = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), Main.resources.getString("IDS_FILTER_1"));
    TitledBorder tb2 = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow), Main.resources.getString("IDS_FILTER_2"));

    setLayout(gridBagLayout);

    JPanel panelRestrictions = new JPanel();
    panelRestrictions.setLayout(gridBagLayout);
    panelRestrictions.setBorder(tb2);

    qualifier_.setHorizontalTextPosition(SwingConstants.LEADING);
    // Restrictions box in row 0 with weights 1,1 and fill BOTH, so it takes the spare height. The
    // check box panel in row 1 only stretches sideways.
    add(panelRestrictions, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                            GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                            new Insets(10, 10, 10, 10), 0, 0));

    // Twenty columns sets each field's preferred width. HORIZONTAL fill can still widen the
    // fields.
    owner_.setColumns(20);
    table_.setColumns(20);
    column_.setColumns(20);

    // Labels sit in column 0, rows 1 to 3, because row 0 holds the qualifier check box.
    panelRestrictions.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0, 0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 5, 0, 10), 0, 0));

    panelRestrictions.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0, 0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 5, 0, 10), 0, 0));

    panelRestrictions.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0, 0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 5, 0, 10), 0, 0));

    // Text fields take weightx 1 in column 1, so they get all extra width while the labels keep
    // their preferred size.
    panelRestrictions.add(owner_, new GridBagConstraints(1, 1, 1, 1, 1, 0
                                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 5, 0), 0, 0));

    panelRestrictions.add(table_, new GridBagConstraints(1, 2, 1, 1, 1, 0
                                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 5, 0), 0, 0));

    panelRestrictions.add(column_, new GridBagConstraints(1, 3, 1, 1, 1, 0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 5, 0), 0, 0));

    panelRestrictions.add(qualifier_, new GridBagConstraints(0, 0, 2, 1, 1, 0
                                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 5, 0, 10), 0, 0));

    JPanel panelCheckboxes = new JPanel();
    panelCheckboxes.setLayout(gridBagLayout);
    panelCheckboxes.setBorder(tb1);
    add(panelCheckboxes, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 10, 10, 10), 0, 0));
    // One constraints object is reused for all seven check boxes. Adding a component makes
    // GridBagLayout keep its own copy, so changing gridx or gridy afterwards does not move check
    // boxes already added.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                  new Insets(0, 10, 0, 0), 0, 0);
    // Column 0 gets check boxes 1 to 4 in rows 0 to 3.
    panelCheckboxes.add(jCheckBox1, c);
    c.gridy++;
    panelCheckboxes.add(jCheckBox2, c);
    c.gridy++;
    panelCheckboxes.add(jCheckBox3, c);
    c.gridy++;
    panelCheckboxes.add(jCheckBox4, c);

    // next column
    c.gridx++;
    // Column 1 restarts at row 0 and gets check boxes 5 to 7 in rows 0 to 2.
    c.gridy = 0;
    panelCheckboxes.add(jCheckBox5, c);
    c.gridy++;
    panelCheckboxes.add(jCheckBox6, c);
    c.gridy++;
    panelCheckboxes.add(jCheckBox7, c);

    panelCheckboxes.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Inner (non-static) holder for one type name (s_) and its check box (c_). Its fields are public
   * and set once by the constructor.
   */
  class TableTypeData
  {
    public String s_;
    public JCheckBox c_;
    public TableTypeData( String s, JCheckBox c )
    {
      s_ = s;
      c_ = c;
    }
  };
}
