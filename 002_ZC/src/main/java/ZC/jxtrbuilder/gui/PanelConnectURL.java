/*
 * Collects a JDBC driver, a URL, a user id and a password for the open dialog. The constructor
 * builds the layout and routes the OK and cancel actions of both combo boxes to the owning dialog.
 * init fills the driver list and, through fillUrls, the URLs stored for the first driver. Choosing
 * another driver later refills the URL list from the same map. initFocus acts only on a panel
 * whose lists init has already filled.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

//
// contains the combo boxes and fields for opening a connection by JDBC driver and URL
//
public class PanelConnectURL extends JPanel 
{
	//
	// data members
	//

	// driver list and the recent URLs of each driver
	private List ruDriver_;
	/**
	 * Keys are driver names as text, and each value is a List of URLs. A null map or a missing key
	 * gives an empty URL list.
	 */
	private Map urlMap_;

	// combo boxes
	private MComboBox idDriver_;
	private MComboBox idUrl_;

	// text fields
	private JTextField idUid_;
	private JTextField idPwd_;

	// labels
	private JLabel label1_;
	private JLabel label2_;
	private JLabel label4_;
	private JLabel label5_;

	/**
	 * jPanel1 holds the driver row; jPanel4 holds the URL, uid and password rows.
	 */
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel4 = new JPanel();

	//
	// constructor
	//
	PanelConnectURL( DlgOpenJDBC dlg ) 
	{    
		// allocates the data members
		idDriver_ = new MComboBox();
		idUrl_ = new MComboBox();
		idUid_ = new JTextField(30);
		idPwd_ = new JPasswordField(30);
		label1_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_6"),null,idDriver_.getEditor().getEditorComponent());
		label2_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_7"),null,idUrl_.getEditor().getEditorComponent());
		label4_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_12"),null,idUid_);
		label5_ = new MLabel(Main.resources.getString("IDS_OPENJDBC_13"),null,idPwd_);

		// validate the constructor argument
		if (dlg == null) throw new Error( "Internal Error" );
		// create the UI
		jbInit();

		// ... cancel action listener
		ActionListener ca = new ActionListener()
		{
			DlgOpenJDBC dlg_;
			public void actionPerformed( ActionEvent e )
			{
				dlg_.onCancel( e );
			}
			// init stores the dialog and returns the listener itself, so the anonymous class can
			// be created and given its dialog in one expression.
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
		// Both combo boxes report OK and cancel to the same two dialog handlers.
		idDriver_.addCancelListener( ca );
		idDriver_.addOKListener( oa );
		idUrl_.addCancelListener( ca );
		idUrl_.addOKListener( oa );

		// a newly chosen driver brings its recent URLs into the URL list
		idDriver_.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// Item events fire for the deselected item as well as the selected one; reacting
				// only to SELECTED refills the list once per change.
				if (e.getStateChange() == ItemEvent.SELECTED)
					fillUrls( e.getItem().toString() );
			}
		});
	}

	//
	// returns the name of the selected driver
	//
	public String getDriver() 
	{
		// Returns the editor's current item, which may be text the user typed rather than a list
		// entry.
		return idDriver_.getEditor().getItem().toString();
	}

	//
	// returns the connection URL
	//
	public String getUrl() 
	{
		return idUrl_.getEditor().getItem().toString();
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
		// idPwd_ is a JPasswordField held as a JTextField, so getText returns the password as a
		// String.
		return idPwd_.getText();
	}

	//
	// the first component of the focus chain
	//
	public Component getFirstFocusable() 
	{
		// Returns the driver combo's editor rather than the combo itself, so keystrokes go
		// straight into the driver text.
		return idDriver_.getEditor().getEditorComponent();
	}

	//
	// initializes the panel
	//
	void init( List ruDriver, Map urlMap, String uid ) 
	{
		// The list and the map are kept by reference; fillUrls reads urlMap_ again on every driver
		// change.
		ruDriver_ = ruDriver;
		urlMap_ = urlMap;
		// Clearing first lets a repeated init replace the driver list instead of adding to it.
		idDriver_.removeAllItems();
		for( int i = 0; i < ruDriver_.size(); ++i ) 
			idDriver_.addItem(ruDriver_.get(i));
		if (ruDriver_.size() > 0) 
		{
			idDriver_.setSelectedIndex(0);
			fillUrls( ruDriver_.get(0).toString() );
		}
		// A null uid keeps whatever the field already held, while the password is cleared on every
		// call.
		if (uid != null) {
			idUid_.setText(uid);
		}
		idPwd_.setText("");
		// Puts the caret at the start of both editors with no selection. An editor that is not a
		// text component makes the cast throw, and the empty catch ignores it.
		try {
			((JTextComponent)idDriver_.getEditor().getEditorComponent()).select(0, 0);
			((JTextComponent)idUrl_.getEditor().getEditorComponent()).select(0, 0);
		} catch (Exception x) {
		}
	}

	//
	// fills the URL list with the recent URLs of the driver
	//
	private void fillUrls( String driver ) 
	{
		idUrl_.removeAllItems();
		// Example: a driver mapped to [u1, u2] gives two entries with u1 selected, while an
		// unknown driver or a null map leaves the list empty.
		List urls = urlMap_ != null ? (List)urlMap_.get(driver) : null;
		if (urls == null)
			return;
		for( int i = 0; i < urls.size(); ++i )
			idUrl_.addItem( urls.get(i) );
		if (urls.size() > 0)
			idUrl_.setSelectedIndex(0);
	}

	//
	// sets the focus on the password field
	//
	void initFocus() 
	{
		// only when a driver and a URL are there and a uid is typed
		if (idDriver_.getSelectedIndex() >= 0 && idUrl_.getSelectedIndex() >= 0 && idUid_.getText().length() > 0) 
		{
			// The password field gets focus only when a driver, a URL and a uid are all present,
			// as after init with a stored uid. Otherwise focus stays where it is.
			idPwd_.setRequestFocusEnabled(true);
			idPwd_.requestFocus();
		}
	}

	//
	// initializes the layout
	//
	private void jbInit()
	{
		// Two titled groups are stacked in one column: row 0 holds the driver, row 1 the URL, uid
		// and password.
		setLayout( new GridBagLayout() );
		jPanel1.setLayout( new GridBagLayout() );
		jPanel4.setLayout( new GridBagLayout() );
		TitledBorder tb0 = new TitledBorder( BorderFactory.createEtchedBorder( SystemColor.controlLtHighlight, SystemColor.controlShadow ), Main.resources.getString("IDS_OPENJDBC_10") );
		jPanel1.setBorder( tb0 );
		// The title passes through extractMnemonic, like the MRadioButton labels do, so the
		// mnemonic marker is not drawn.
		TitledBorder tb4 = new TitledBorder( BorderFactory.createEtchedBorder( SystemColor.controlLtHighlight, SystemColor.controlShadow ), ResourceString.extractMnemonic( Main.resources.getString( "IDS_OPENJDBC_1" ), null ) );
		jPanel4.setBorder( tb4 );
		// The fixed 90 by 17 label sizes give both groups the same label column width, so their
		// fields line up.
		label1_.setMinimumSize( new Dimension( 90, 17 ) );
		label1_.setPreferredSize( new Dimension( 90, 17 ) );
		label2_.setMinimumSize( new Dimension( 90, 17 ) );
		label2_.setPreferredSize( new Dimension( 90, 17 ) );
		label4_.setPreferredSize( new Dimension( 90, 17 ) );
		label4_.setMinimumSize( new Dimension( 90, 17 ) );
		label5_.setPreferredSize( new Dimension( 90, 17 ) );
		label5_.setMinimumSize( new Dimension( 90, 17 ) );
		// getDriver and getUrl read the editors, so typed text counts too
		idDriver_.setEditable( true );
		idUrl_.setEditable( true );
		// weightx 1.0 with BOTH fill stretches each group across the panel's width, and weighty 0
		// keeps the groups at their preferred height.
		add( jPanel1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		jPanel1.add( label1_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 10, 0 ), 0, 0 ) );
		jPanel1.add( idDriver_, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 10, 10 ), 0, 0 ) );
		add( jPanel4, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		jPanel4.add( label2_, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
		jPanel4.add( idUrl_, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 1, 10 ), 0, 0 ) );
		jPanel4.add( label4_, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
		jPanel4.add( idUid_, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 1, 10 ), 0, 0 ) );
		jPanel4.add( label5_, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 10, 0 ), 0, 0 ) );
		// The password cell has weightx 0.0, but HORIZONTAL fill still stretches it to the column
		// width that the other fields' weight sets.
		jPanel4.add( idPwd_, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 1, 0, 10, 10 ), 0, 0 ) );
	}
}
