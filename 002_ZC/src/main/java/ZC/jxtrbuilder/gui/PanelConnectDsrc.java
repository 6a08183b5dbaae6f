/*
 * Panel of the JDBC open dialog with editable factory and provider combo boxes plus datasource,
 * user id and password fields. The constructor creates the widgets and labels, rejects a null
 * dialog, lays everything out, and makes both combo boxes forward OK and cancel events to the
 * dialog's onOk and onCancel. init fills the combo boxes from two lists, prefills the datasource
 * and user id, and clears the password. The getters read the current text, and initFocus moves
 * focus to the password field once the other inputs are filled.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

//
// contains the combo boxes and fields for opening a connection
//
public class PanelConnectDsrc extends JPanel 
{
	//
	// data members
	//

	// factory and provider lists
	private List ruFactory_;
	/**
	 * Stored by init as given; their elements become the combo items unchanged.
	 */
	private List ruProvider_;

	// combo boxes
	private MComboBox idFactory_;
	private MComboBox idProvider_;

	// text fiels
	private JTextField idDatasource_;
	private JTextField idUid_;
	/**
	 * Created as a JPasswordField, so typing is masked, but declared as JTextField; getPwd reads
	 * it through getText.
	 */
	private JTextField idPwd_;

	// labels
	private JLabel label1_ = null;
	private JLabel label2_ = null;
	private JLabel label3_ = null;
	private JLabel label4_;
	private JLabel label5_;

	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel4 = new JPanel();

	//
	// constructor
	//
	PanelConnectDsrc( DlgOpenJDBC dlg ) 
	{    
		// allocates the data members
		idFactory_ = new MComboBox();
		idProvider_ = new MComboBox();    
		idDatasource_ = new JTextField(30);
		idUid_ = new JTextField(30);
		idPwd_ = new JPasswordField(30);
		// The combo labels are given the combo's editor component rather than the combo itself.
		// Widgets are built before the dialog check below, so a null dialog throws Error only
		// after they exist.
		label1_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_3"),null,idFactory_.getEditor().getEditorComponent());
		label2_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_4"),null,idProvider_.getEditor().getEditorComponent());
		label3_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_5"),null,idDatasource_);
		label4_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_12"),null,idUid_);
		label5_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_13"),null,idPwd_);

		// validate the constructor argument
		if (dlg == null) throw new Error( "Internal Error" );
        // create the UI
        //
        jbInit();
       
        // add action listeners to combo-boxes
        //
        // ... cancel action listener
		ActionListener ca = new ActionListener()
		{
			// An anonymous class has no constructor that takes arguments, so init stores the
			// dialog and returns the listener for use in the same expression.
			DlgOpenJDBC dlg_;
			public void actionPerformed( ActionEvent e )
			{
				// Forwards the event unchanged to the dialog.
				dlg_.onCancel( e );
			}
			public ActionListener init( DlgOpenJDBC dlg )
			{
				dlg_ = dlg;
				return this;
			}
		}.init( dlg );
        // ... ok action listener
		ActionListener oa = new ActionListener()
		{
			DlgOpenJDBC dlg_;
			public void actionPerformed( ActionEvent e )
			{
				dlg_.onOk( e );
			}
			public ActionListener init( DlgOpenJDBC dlg )
			{
				dlg_ = dlg;
				return this;
			}
		}.init( dlg );
        // now set the new listeners
        idFactory_.addCancelListener( ca );
        // The same two listener objects serve both combo boxes.
        idFactory_.addOKListener( oa );
        idProvider_.addCancelListener( ca );
        idProvider_.addOKListener( oa );
	}

	//
	// returns the name of the selected factory
	//
	public String getFactory() 
	{
		// Reads the editor rather than the selection, so text typed but not in the list is
		// returned too.
		return idFactory_.getEditor().getItem().toString();
	}

	//
	// returns the name of the selected provider
	//
	public String getProviderUrl() 
	{
		// Same as getFactory: the editor's current contents, typed or picked.
		return idProvider_.getEditor().getItem().toString();
	}

	//
	// returns the uid
	//
	public String getUid() 
	{
		return idUid_.getText();
	}

	//
	// returns the password
	//
	public String getPwd() 
	{
		// Returns the masked text as a plain String.
		return idPwd_.getText();
	}

	//
	// returns the name of the selected datasource
	//
	public String getDatasource() 
	{
		return idDatasource_.getText();
	}

	//
	// initializes the panel
	//
	void init( List ruFactory, List ruProvider, String datasource, String uid ) 
	{
		int i; 
		// Kept by reference; later changes to the lists do not update the combo boxes until init
		// runs again.
		ruFactory_ = ruFactory;
		ruProvider_ = ruProvider;
		idFactory_.removeAllItems();
		for( i = 0; i < ruFactory_.size(); ++i ) 
		{
			idFactory_.addItem(ruFactory_.get(i));
		}
		// An empty factory list leaves nothing selected, which blocks initFocus.
		if (ruFactory_.size() > 0) 
		{
			idFactory_.setSelectedIndex(0);
		}
		// fill the Provider List
		idProvider_.removeAllItems();
		// Inserting at index i in order appends, so combo order equals list order.
		for( i = 0; i < ruProvider_.size(); ++i )
			idProvider_.insertItemAt( ruProvider_.get(i), i );
			
		// selects the first provider
		if( ruProvider_.size() > 0 )
			idProvider_.setSelectedIndex(0);

		// A null argument keeps whatever text the field already had. The password is cleared on
		// every call.
		if (datasource != null) {
			idDatasource_.setText(datasource);
		}
		if (uid != null) {
			idUid_.setText(uid);
		}
		idPwd_.setText("");
		// sets cursor positions to the beginning of the text
		try {
			((JTextComponent)idFactory_.getEditor().getEditorComponent()).select(0, 0);
			((JTextComponent)idProvider_.getEditor().getEditorComponent()).select(0, 0);
		} catch (Exception x) {
		}
	}

	//
	// sets the focus on the password field
	//
	void initFocus() 
	{
		// the focus is set only
		// - if there is at least 1 provider and 1 factory
		// - if something is typed in the uid field
		//
		if (idFactory_.getSelectedIndex() >= 0 && idProvider_.getSelectedIndex() >= 0 && idUid_.getText().length() > 0) 
		{
			idPwd_.setRequestFocusEnabled(true);
			idPwd_.requestFocus();
		}
	}

	//
	// initializes the layout
	//
	private void jbInit()
	{
		setLayout( new GridBagLayout() );
		
		jPanel4.setLayout( new GridBagLayout() );
		
		// Labels 1, 4 and 5 get a fixed 90x17 size so the label column lines up across both boxes.
		label1_.setMinimumSize( new Dimension( 90, 17 ) );
		label1_.setPreferredSize( new Dimension( 90, 17 ) );
		TitledBorder tb0 = new TitledBorder( BorderFactory.createEtchedBorder( SystemColor.controlLtHighlight, SystemColor.controlShadow ), Main.resources.getString("IDS_OPENJDBC_8") );
		jPanel1.setBorder( tb0 );
		TitledBorder tb4 = new TitledBorder( BorderFactory.createEtchedBorder( SystemColor.controlLtHighlight, SystemColor.controlShadow ), ResourceString.extractMnemonic( Main.resources.getString( "IDS_OPENJDBC_2" ), null ) );
		jPanel4.setBorder( tb4 );
		jPanel1.setLayout( new GridBagLayout() );
		// uid and password labels
		label4_.setPreferredSize( new Dimension( 90, 17 ) );
		label4_.setMinimumSize( new Dimension( 90, 17 ) );
		label5_.setPreferredSize( new Dimension( 90, 17 ) );
		label5_.setMinimumSize( new Dimension( 90, 17 ) );
		// Editable combo boxes let the user type a factory or provider that is not in the list.
		// The getters read that text through the editor.
		idDatasource_.setEditable( true );
		idFactory_.setEditable( true );
		idProvider_.setEditable( true );
		// jPanel1 (factory, provider) goes in row 0 and jPanel4 (datasource, user id, password) in
		// row 1. Both have weighty 0, so neither grows vertically.
		add( jPanel1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		jPanel1.add( label1_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
		jPanel1.add( idFactory_, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 1, 10 ), 0, 0 ) );
		jPanel1.add( label2_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 10, 0 ), 0, 0 ) );
		jPanel1.add( idProvider_, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 10, 10 ), 0, 0 ) );
		add( jPanel4, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		jPanel4.add( label3_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
		jPanel4.add( idDatasource_, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 1, 10 ), 0, 0 ) );
		jPanel4.add( label4_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
		jPanel4.add( idUid_, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 1, 10 ), 0, 0 ) );
		jPanel4.add( label5_, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 10, 0 ), 0, 0 ) );
		jPanel4.add( idPwd_, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 10, 10 ), 0, 0 ) );
	}
}
