/*
 * Modal options dialog that gathers settings for an execution run: output either per the first
 * radio button or to a file named in the text field, plus a wrapper flag and mode, a beautify
 * flag, an encoding and a rewrite algorithm. The constructor builds the layout through jbInit and
 * routes the combo boxes' OK and cancel events to the same handlers as the buttons. The caller
 * must then call init to fill the combo boxes and set the wrapper enable state, and doModal to
 * show the dialog. Radio and text edits drive updateGUI and updateOK, and the getters map combo
 * indexes back to ids through the ComboData tables.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MFileFilter;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.MRadioButton;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.RecentUsedList;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DlgExecute extends MDialog 
{
	/*------------------------------------------------------------------------*\
	|*	Nested Classes
	\*------------------------------------------------------------------------*/

	private static class ComboData 
	{
		/**
		 * Id handed back to callers; the combo box shows only text_, so a selection is turned back
		 * into this id by array position.
		 */
		public int id_;
		public String text_;

		public ComboData (int id, String text)
		{
			id_ = id;
			text_ = text;
		}
	}
	

	/*------------------------------------------------------------------------*\
	|*	Static Locals
	\*------------------------------------------------------------------------*/
	
	private static final ComboData wrapperComboData [] = 
	{
		new ComboData (1,
			Main.resources.getString ("IDS_DLGEXEC_14")),
		new ComboData (2, 
			Main.resources.getString ("IDS_DLGEXEC_15"))
	};

	/**
	 * Like wrapperComboData above, the combo box is filled in array order by init, so selected
	 * index i always means entry i: algorithm index 0, 1, 2 yields ids 0, 1, 2, while wrapper
	 * index 0 yields id 1 and index 1 yields id 2.
	 */
	private static final ComboData comboData [] = 
	{
		new ComboData (0, 
			Main.resources.getString ("IDS_DLGEXEC_8")),
		new ComboData (1, 
			Main.resources.getString ("IDS_DLGEXEC_9")),
		new ComboData (2, 
			Main.resources.getString ("IDS_DLGEXEC_11"))
	};

	/**
	 * Static, so one filter object is shared by every instance of the dialog and added to each new
	 * file chooser in onBrowse.
	 */
	private static MFileFilter fileFilter_ = new Desktop.XmlFilter ();
	

	/*------------------------------------------------------------------------*\
	|*	Locals
	\*------------------------------------------------------------------------*/

	private String defDir_;

   private JPanel panel1_ = new JPanel();
   private JPanel panel2_ = new JPanel();
	private JPanel panel3_ = new JPanel();
   private JPanel panel4_ = new JPanel();
   private JPanel panel5_ = new JPanel();

   private JRadioButton idButton1_ = new MRadioButton
		(Main.resources.getString ("IDS_DLGEXEC_1"));

   private JRadioButton idButton2_ = new MRadioButton
		(Main.resources.getString ("IDS_DLGEXEC_2"));

   private MButton idBrowse_ = new MButton
		(Main.resources.getString("IDS_BROWSE"), new ActionListener() 
	{
      public void actionPerformed(ActionEvent e) 
		{
         onBrowse(e);
      }
   });

   private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"),
																			 new ActionListener() 
	{
      public void actionPerformed(ActionEvent e) 
		{
         onOk(e);
      }
   });

   private MButton idCancel_ = 
		new MButton(Main.resources.getString("IDS_CANCEL"),
					 new ActionListener() 
	{
      public void actionPerformed(ActionEvent e) 
		{
         onCancel(e);
      }
   });

   private JTextField idText1_ = new JTextField();
	private JCheckBox idWrapper_ = new MCheckBox();
	private JLabel jLabel4 = new MLabel (Main.resources.getString ("IDS_DLGEXEC_13"),
														null, idWrapper_);

	private MComboBox idWrapperMode_ = new MComboBox();
	private JLabel jLabel5 = new MLabel (Main.resources.getString ("IDS_DLGEXEC_16"),
														null, idWrapperMode_);

   private JCheckBox idBeautify_ = new MCheckBox ();
   private JLabel jLabel2 = new MLabel (Main.resources.getString ("IDS_DLGEXEC_6"),
														null, idBeautify_);

   private MComboBox idEncoding_ = new MComboBox();
   private JLabel jLabel1 = new MLabel (Main.resources.getString ("IDS_DLGEXEC_5"),
														null, idEncoding_.getEditor().getEditorComponent());

   private MComboBox idAlgorithm_ = new MComboBox();
   private JLabel jLabel3 = new MLabel (Main.resources.getString ("IDS_DLGEXEC_7"),
														null, idAlgorithm_);

	
	/*------------------------------------------------------------------------*\
	|*	Methods
	|*		Public
	|*			DlgExecute ()
	|*			void init ()
	|*			boolean isFileWriter ()
	|*			String getFileName ()
	|*			String getEncoding ()
	|*			int getRewriteAlgorithm ()
	|*			boolean getWrapper ()
	|*			int getWrapperMode ()
	|*			boolean getBeatify ()
	|*			int getIndent ()
	|*			int doModal ()
	|*			void onBrowse (ActionEvent)
	|*			void onOk (ActionEvent)
	|*		Private
	|*			void updateGUI ()
	|*			void updateOK ()
	|*			void jbInit ()
	\*------------------------------------------------------------------------*/

	public DlgExecute (JFrame frame)
	{
		// jbInit must run before the listeners below are attached, because it creates the layout
		// and selects the default radio button that updateGUI later reads.
		super (Main.resources.getString ("IDS_MBTITLE_EXE"), frame);

		//-------------------------------------
		// Init Dialog
		//-------------------------------------

		jbInit ();

		//-------------------------------------
		// Event
		//-------------------------------------

		ActionListener CListener = new ActionListener() 
		{
			public void actionPerformed (ActionEvent e)
			{
				onCancel (e);
			}
		};

		ActionListener OKListener = new ActionListener() 
		{
			public void actionPerformed (ActionEvent e)
			{
				onOk (e);
			}
		};

		// Each combo box can trigger onOk and onCancel just as the buttons do, so the overwrite
		// check in onOk also applies when confirming from a combo box.
		idWrapperMode_.addCancelListener (CListener);
		idWrapperMode_.addOKListener (OKListener);
		idEncoding_.addCancelListener (CListener);
		idEncoding_.addOKListener (OKListener);
		idAlgorithm_.addCancelListener (CListener);
		idAlgorithm_.addOKListener (OKListener);

		installDefaultLookAndFeelChangeListener ();
	}

	/**
	 * Prepares the dialog for one run and must be called before doModal. It does not reset the
	 * radio buttons, file name or check boxes, so a reused dialog keeps the previous run's choices
	 * there.
	 */
	public void init (
		String defDir,
		RecentUsedList ruEncoding,
		boolean bBeautify,
		boolean bWrapperEnabled)
	{
		// Clears the result value left by an earlier run before the dialog is shown again.
		setRetval (0);
		defDir_= defDir;

		// The wrapper label, check box and mode combo are enabled or disabled together, so the
		// caller can offer the wrapper option only where it applies.
		jLabel4.setEnabled (bWrapperEnabled);
		idWrapper_.setEnabled (bWrapperEnabled);		
		jLabel5.setEnabled (bWrapperEnabled);
		idWrapperMode_.setEnabled (bWrapperEnabled);
		// Items are removed first because init may run several times on the same dialog; without
		// this each call would append duplicate entries.
		idWrapperMode_.removeAllItems ();

		for (int i=0; i < wrapperComboData.length; i++)
		{
			idWrapperMode_.addItem (wrapperComboData [i].text_);
		}		
		idWrapperMode_.setSelectedIndex (0);

		//-------------------------------------
		// Encoding Recently Used
		//-------------------------------------
		
		idEncoding_.removeAllItems ();
		// Recent encodings are shown in list order, so index 0, selected below, is the first entry
		// of ruEncoding; the list is expected to hold at least one entry for that selection.
		for (int i=0; i < ruEncoding.size (); i++)
		{			
			idEncoding_.addItem (ruEncoding.getString (i));
		}		
		idEncoding_.setSelectedIndex (0);
		
		idAlgorithm_.removeAllItems ();
		for (int i=0; i < comboData.length; i++)
		{
			idAlgorithm_.addItem (comboData [i].text_);
		}		
		idAlgorithm_.setSelectedIndex (0);

		// Syncs the file controls and OK button with the current radio selection, since init may
		// be called after the user changed it on an earlier run.
		updateGUI ();

		getRootPane ().setDefaultButton (idOk_);
	}


	/**
	 * Centers the dialog over the screen or owner before delegating the modal loop to MDialog.
	 */
	public int doModal ()
	{
		centerWindow ();
		return super.doModal ();
	}

	public boolean isFileWriter()
	{
		return idButton2_.isSelected ();
	}

	public String getFileName()
	{
		return idText1_.getText();
	}

	public String getEncoding ()
	{
		return (String) (idEncoding_.getSelectedItem ());
	}

	/**
	 * Relies on the combo box being non-editable and filled from comboData in order; an index
	 * outside 0 to 2 has no entry in comboData.
	 */
	public int getRewriteAlgorithm ()
	{
		int i = idAlgorithm_.getSelectedIndex ();
		return comboData [i].id_;
	}
	
	public boolean getWrapper ()
	{
		return idWrapper_.isSelected ();
	}

	/**
	 * Same index-to-id mapping as getRewriteAlgorithm, using wrapperComboData; selecting the
	 * second item returns 2.
	 */
	public int getWrapperMode()
	{
		int i = idWrapperMode_.getSelectedIndex ();

		return wrapperComboData [i].id_;
	}

	public boolean getBeatify()
	{
		return idBeautify_.isSelected ();
	}

	/**
	 * The indent width is fixed at 2 and not taken from any control.
	 */
	public int getIndent()
	{
		return 2;
	}

	/**
	 * Builds the controls and layout once per dialog; called only from the constructor.
	 */
	private void jbInit() 
	{
		getContentPane().setLayout(new GridBagLayout());
		idWrapperMode_.setEditable (false);
		// The encoding combo is editable so the user can type an encoding that is not in the
		// recent list; the other two combos only accept their fixed entries.
		idEncoding_.setEditable (true);
		idAlgorithm_.setEditable (false);

      // Grouping makes the two radio buttons mutually exclusive, and selecting the first here
      // gives the dialog its default output mode.
      ButtonGroup group = new ButtonGroup();
      group.add(idButton1_);
      group.add(idButton2_);
      idButton1_.setSelected (true);

      // Both radio buttons share one listener that refreshes the enabled state of the file
      // controls and OK button.
      ActionListener aListener = new ActionListener() 
		{
			public void actionPerformed (ActionEvent event)
			{
				updateGUI();
			}
		};

      idButton1_.addActionListener(aListener);
      idButton2_.addActionListener(aListener);

		idText1_.setColumns(30);

		idText1_.getDocument ().addDocumentListener 
			(new DocumentListener ()
		{
			// Attribute changes do not alter the text, so only insert and remove need to
			// re-evaluate the OK button.
			public void changedUpdate (DocumentEvent event)
			{
			}

			public void insertUpdate (DocumentEvent event)
			{
				updateOK();
			}

			public void removeUpdate (DocumentEvent event)
			{
				updateOK();
			}
		});

		idWrapper_.setSelected (true);
		idBeautify_.setSelected (true);

      panel1_.setLayout(new GridBagLayout());
      // panel2_ and panel3_ sit in the same grid cells as the controls and were added first, so
      // they are on top in z-order; non-opaque keeps them from hiding the controls beneath their
      // titled borders.
      panel2_.setOpaque(false);
		panel3_.setOpaque (false);

      getContentPane().add(panel1_, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

      TitledBorder tb1 = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
                                                       SystemColor.controlShadow),
                                          Main.resources.getString ("IDS_DLGEXEC_3"));

      panel2_.setBorder(tb1);
      panel2_.setLayout(new GridBagLayout());

      // This titled frame spans rows 0 and 1, which hold the two radio buttons, file field and
      // Browse button.
      panel1_.add(panel2_, new GridBagConstraints(0, 0, 5, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

      TitledBorder tb2 = new TitledBorder(BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight,
                                                       SystemColor.controlShadow),
                                          Main.resources.getString ("IDS_DLGEXEC_4"));
      panel3_.setBorder(tb2);
      panel3_.setLayout(new GridBagLayout());

      // This frame spans rows 2 to 5, which hold the wrapper, beautify, encoding and algorithm
      // controls.
      panel1_.add(panel3_, new GridBagConstraints(0, 2, 5, 4, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
      panel1_.add(idButton1_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 20, 0, 10), 0, 0));
      panel1_.add(idButton2_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 20, 10), 0, 0));

      // The file field spans columns 1 to 3 and stretches horizontally, so resizing the dialog
      // widens the field rather than the Browse button.
      panel1_.add(idText1_, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
      panel1_.add(idBrowse_, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 20, 10), 0, 0));

      panel1_.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 20, 10, 10), 0, 0));
		panel1_.add(idWrapper_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 10, 0), 0, 0));
		panel1_.add(jLabel5, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 10, 10), 0, 0));
		panel1_.add(idWrapperMode_, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 10, 0), 0, 0));
		
      panel1_.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 10), 0, 0));
      panel1_.add(idBeautify_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
      
		panel1_.add(jLabel1, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 10), 0, 0));
      panel1_.add(idEncoding_, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		
      panel1_.add(jLabel3, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 20, 10), 0, 0));
      panel1_.add(idAlgorithm_, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

      // The button bar goes in row 2 of the content pane, below panel1_, and stretches only
      // horizontally.
      getContentPane().add(panel4_, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
      panel4_.add(panel5_, null);

      panel5_.setLayout(new GridLayout(1, 2, 5, 5));
      panel5_.add(idOk_, null);
      panel5_.add(idCancel_, null);

      // Makes Enter press OK; init sets this again on every run.
      getRootPane().setDefaultButton(idOk_);

      pack();
   }

	/**
	 * Enables the file name field, Browse button and encoding combo only in file mode, then
	 * re-evaluates OK because its rule depends on the mode.
	 */
	private void updateGUI()
	{
		//-----------------------------------
		// Local Vars
		//-----------------------------------

		final boolean fileWriter = (idButton2_.isSelected ());

		//-----------------------------------
		// Filename
		//-----------------------------------

		idText1_.setEnabled (fileWriter);

		// The background is swapped explicitly to the look-and-feel colors so a disabled field
		// blends with the panel and an enabled one looks editable.
		if (fileWriter)
		{
			idText1_.setBackground (UIManager.getColor ("TextField.background"));
		}
		else
		{
			idText1_.setBackground (UIManager.getColor ("Panel.background"));
		}

		idBrowse_.setEnabled (fileWriter);
		idEncoding_.setEnabled (fileWriter);

		//-----------------------------------
		// Ok Button
		//-----------------------------------

		updateOK ();
	}

	/**
	 * OK is enabled in the first mode, or in file mode when the name is non-empty: file mode with
	 * an empty field disables OK, and typing "a" enables it.
	 */
	private void updateOK ()
	{
		idOk_.setEnabled (idButton1_.isSelected () || 
			(idText1_.getText () != null) && (idText1_.getText ().length () > 0));
	}

	/**
	 * Opens a save chooser starting at defDir_, writes the chosen path into the file field (which
	 * triggers updateOK) and remembers the chooser's final folder.
	 */
	public void onBrowse(ActionEvent e)
	{
		//--------------------------------------
		// File Chooser
		//--------------------------------------

		JFileChooser fc = new JFileChooser (Main.resources.getString ("IDS_XMLVIEW_1"));

		//--------------------------------------
		// Add filter
		//--------------------------------------
		
		if (fileFilter_ != null)
		{
			fc.addChoosableFileFilter (fileFilter_);
		}

		//--------------------------------------
		// Default directory
		//--------------------------------------

		try
		{
			// A null folder is skipped, leaving the chooser at its own default; other failures
			// while setting the folder are ignored.
			if (null != defDir_)
			{
				File dir = new File (defDir_);
				fc.setCurrentDirectory (dir);
			}
		}
		catch (Exception e0)
		{
		}

		//--------------------------------------
		// Save dialog
		//--------------------------------------

		try
		{
			int returnVal = fc.showSaveDialog (this);

			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
				String filename = fc.getSelectedFile().getAbsolutePath ();

				// A name without an extension gets ".xml" appended: choosing /tmp/out gives
				// /tmp/out.xml, while /tmp/out.txt is kept as is.
				if (Public.hasFileExtension (fc.getSelectedFile ()) == false)
				{
					filename = filename + ".xml";
				}

				idText1_.setText (filename);
			}
		}
		catch (Exception e0)
		{	
		}


		//------------------------------------------
		// Save Default Directory
		//------------------------------------------
		
		try
		{
			// Stored even when the user cancelled, so the folder the user navigated to is reused
			// on the next browse.
			defDir_ = fc.getCurrentDirectory ().getAbsolutePath ();
		}
		catch (Exception e0)
		{
		}
	}

	/**
	 * Guards confirmation in file mode: if the named file already exists, the user must agree to
	 * overwrite before MDialog.onOk is reached.
	 */
	public void onOk (ActionEvent e)
	{
		//--------------------------------------
		// Test overwrite
		//--------------------------------------

		if (isFileWriter ())
		{
			String strFileName = getFileName ();
			File file = new File (strFileName);

			if (file.exists ())
			{
				//--------------------------------
				// Message Box
				//--------------------------------
				
				strFileName = ResourceString.formatMessageNE (
					Main.resources.getString ("IDS_MBTEXT_OVERWRITE"), 
				    new String [] { strFileName });
				
				// YES is 0 in JOptionPane, so choosing No or closing the box returns early and
				// leaves the dialog open for another name.
				int retval = JOptionPane.showConfirmDialog 
					(this, strFileName, 
					 Main.resources.getString ("IDS_MBTITLE_EXE"),
					JOptionPane.YES_NO_OPTION);

				//--------------------------------
				// No overwrite
				//--------------------------------

				if (retval != 0)
					return;
			}
		}

		//--------------------------------------
		// Ok
		//--------------------------------------

		super.onOk (e);
	}
}
