/*
 * Modal dialog that asks for a URI or file path through an editable combo box filled from a
 * recently used list, with a Browse button that opens a file chooser. The constructor stores the
 * recent list and start folder, creates the chooser, lays out the controls in jbInit and then
 * wires listeners so updateUI keeps OK enabled only while the editor holds text. Callers may add
 * filters before showing, then read the entry with getFile and the last browsed folder with
 * getDefaultDir.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;
import ZC.jxtrbuilder.util.MMultiLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

public class DlgGetUri extends MDialog 
{
	/*------------------------------------------------------------------------*\
	|*	Locals
	\*------------------------------------------------------------------------*/

	private JPanel okCancelPanel = new JPanel();
	
	private MButton idOk_ = new MButton(Main.resources.getString("IDS_OK"),
																		 new ActionListener() 
	{
		public void actionPerformed (ActionEvent e)
		{
         onOk (e);
		}
	});

	private MButton idCancel_ = new MButton(Main.resources.getString("IDS_CANCEL"),
																			 new ActionListener() 
	{
		public void actionPerformed (ActionEvent e)
		{
         onCancel (e);
		}
	});

	private MButton idBrowse_ = new MButton(Main.resources.getString("IDS_BROWSE"),
																			 new ActionListener() 
	{
		public void actionPerformed (ActionEvent e) 
		{
			onBrowse (e);
		}
	});
	/**
	 * Editable so the user can type a URI freely; the recent entries are only suggestions.
	 */
	private MComboBox idUri_ = new MComboBox ();
	private MLabel label1_ = new MLabel (Main.resources.getString ("IDS_URI"),
													 null, idUri_);
	private MMultiLabel text1_ = new MMultiLabel ();

	/**
	 * Recent URIs shown in the combo box in list order; jbInit reads it, so it must be set before
	 * jbInit runs.
	 */
	private List ruUri_;
	private String defDir_;
	/**
	 * One chooser kept for the life of the dialog, so filters added through addChoosableFileFilter
	 * and setFileFilter persist across browses.
	 */
	private JFileChooser fc_;
	

	/*------------------------------------------------------------------------*\
	|*	Methods
	|*		Public
	|*			DlgGetUri (Frame, String, String, List, String)
	|*			void addChoosableFileFilter (FileFilter)
	|*			void setFileFilter (FileFilter)
	|*			String getFile ()
	|*			String getDefaultDir ()
	|*			void onBrowse (ActionEvent)
	|*		Private
	|*			void jbInit ()
	\*------------------------------------------------------------------------*/

	public DlgGetUri (Frame frame, String caption, String label, 
			List ruUri, String defaultDir)
	{
		super (caption, frame);

		defDir_ = defaultDir;
		ruUri_ = ruUri;

		//--------------------------------------
		// File Chooser
		//--------------------------------------

		fc_ = new OpenFileChooser (caption);
		// The label text is set before jbInit so pack sizes the dialog around it.
		text1_.setText (label);
		jbInit ();

		//--------------------------------------
		// Button Status
		//--------------------------------------
		
		updateUI ();

		//---------------------------------------
		// Listener
		//---------------------------------------
		
		idUri_.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent event) 
			{
				updateUI ();
			}
		});

		// Typing changes the editor's document without firing the combo's action event, so a
		// document listener is needed to keep OK in step key by key.
		Component comp = idUri_.getEditor ().getEditorComponent ();
		if (comp instanceof JTextComponent)
		{
			((JTextComponent) comp).getDocument ().addDocumentListener 
				(new DocumentListener ()
			{
				public void changedUpdate (DocumentEvent event)
				{
				}
				
				public void insertUpdate (DocumentEvent event)
				{
					updateUI();
				}
				
				public void removeUpdate (DocumentEvent event)
				{
					updateUI();
				}
			});
		}
		else
		{
			// Fallback for an editor that is not a text component: key presses still re-evaluate
			// OK.
			Debug.dbg.println ("DlgGetUri: unexpected object type");
			comp.addKeyListener (new KeyAdapter ()
			{
				public void keyTyped (KeyEvent event)
				{
					updateUI ();
				}
			});
		}
	}
		
	public void addChoosableFileFilter (FileFilter filter)
	{
		fc_.addChoosableFileFilter (filter);
	}

	public void setFileFilter (FileFilter filter)
	{
		fc_.setFileFilter (filter);
	}

	/**
	 * Reads the editor's current item rather than the selected item, so typed text that was never
	 * committed is returned too.
	 */
	public String getFile ()
	{
		return idUri_.getEditor ().getItem ().toString ();
	}

	/**
	 * Reflects the folder left by the last browse, letting the caller carry it into the next
	 * dialog.
	 */
	public String getDefaultDir ()
	{
		return defDir_;
	}

	public void onBrowse (ActionEvent event)
	{
		//--------------------------------------
		// Default directory
		//--------------------------------------

		try
		{
			// A null defDir_ makes new File throw, and the empty catch then leaves the chooser at
			// its previous folder.
			File dir = new File (defDir_);
			fc_.setCurrentDirectory (dir);
		}
		catch (Exception e)
		{
		}

		//--------------------------------------
		// Open dialog
		//--------------------------------------

		try
		{
			int returnVal = fc_.showOpenDialog (this);

			if (returnVal == JFileChooser.APPROVE_OPTION) 
			{
				String filename = fc_.getSelectedFile().getAbsolutePath ();
				// Setting the editor item changes its text, which fires the document listener and
				// enables OK.
				idUri_.getEditor ().setItem (filename);
			}
		}
		catch (Exception e)
		{	
			e.printStackTrace (Debug.dbg);
			// After a failure the editor is cleared, which in turn disables OK through updateUI.
			idUri_.getEditor ().setItem ("");
		}

		//--------------------------------------
		// Save Default Directory
		//--------------------------------------
		
		try
		{
			// Saved whether or not a file was chosen, matching the behaviour of the execution
			// dialog.
			defDir_ = fc_.getCurrentDirectory ().getAbsolutePath ();
		}
		catch (Exception e)
		{
		}
	}

	private void jbInit() 
	{
		//-----------------------------------
		// Combo box
		//-----------------------------------

		idUri_.setEditable (true);
		// The combo box is given this dialog and the names of its onCancel and onOk methods, so it
		// can close or confirm the dialog as the buttons do.
		idUri_.addCancelListener (this, "onCancel");
		idUri_.addOKListener (this, "onOk");

		//-----------------------------------
		// Local vars
		//-----------------------------------

		JPanel advancedPanel = new JPanel ();
		JPanel panel3 = new JPanel ();
		JPanel panel4 = new JPanel ();

		//-----------------------------------
		// Layout
		//-----------------------------------
		
		getContentPane ().setLayout (new GridBagLayout ());
		advancedPanel.setLayout (new GridBagLayout ());
		panel3.setLayout (new GridBagLayout ());
		okCancelPanel.setLayout (new FlowLayout ());
		panel4.setLayout (new GridLayout (1, 2, 5, 5));

		//-----------------------------------
		// Max size of Uri
		//-----------------------------------
		
		StringBuffer maxUri = new StringBuffer ();
		// A 20-character placeholder is added before pack so the combo box is sized for that
		// width; it is removed again once the layout is fixed.
		for (int i = 0; i < 20; i++)
		{
			maxUri.append ('B');
		}		
		idUri_.addItem (new String (maxUri));
		idUri_.setRequestFocusEnabled (true);
		idUri_.setMaximumRowCount (20);

		//-----------------------------------
		// Other init
		//-----------------------------------

		getContentPane().add (advancedPanel, new GridBagConstraints (-1, -1, 1, 1
			,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (10, 10, 10, 10), 0, 0));

		advancedPanel.add (panel3, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets (3, 0, 0, 0), 0, 0));

		advancedPanel.add (okCancelPanel, new GridBagConstraints (0, 1, 1, 1, 
			1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets (20, 0, 0, 0), 0, 0));

		//------------------------------------------------
		// Upper Panel Components
		//------------------------------------------------

		label1_.setRequestFocusEnabled (false);
		panel3.add (text1_, new GridBagConstraints (0, 0, 2, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets (10, 0, 0, 0), 0, 1));

		panel3.add (label1_, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets (10, 0, 0, 311), 0, 0));

		panel3.add (idUri_, new GridBagConstraints (0, 2, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
			new Insets (0, 0, 0, 20), 182, 0));

		panel3.add (idBrowse_, new GridBagConstraints (1, 2, 1, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets (0, 0, 0, 10), 0, 0));

		//-------------------------------------------------
		// Lower panel components
		//-------------------------------------------------

		okCancelPanel.add (panel4);
		panel4.add (idOk_, null);
		panel4.add (idCancel_, null);

		getRootPane ().setDefaultButton (idOk_);

		// Packing must happen while the placeholder is still present, since removing items
		// afterwards does not shrink the dialog.
		pack();

		//------------------------------------------------
		// Init data
		//------------------------------------------------

		idUri_.removeAllItems ();
		// Items are inserted at their list positions, replacing the placeholder; an empty list
		// leaves the combo box empty.
		for (int i=0; i < ruUri_.size (); i++)
		{	
			idUri_.insertItemAt (ruUri_.get (i), i);
		}
		
		text1_.setRequestFocusEnabled (false);
		
		// Tabbing from Cancel wraps back to the URI field.
		idCancel_.setNextFocusableComponent (idUri_);

		idUri_.requestFocus ();

		centerWindow ();
	}

	/*------------------------------------------------------------------------*\
	|*	Package Methods
	\*------------------------------------------------------------------------*/
	
	final void updateUI ()
	{
		// OK is enabled for any non-empty editor text, so even a single space counts; an empty
		// editor disables it.
		final String uri = idUri_.getEditor ().getItem ().toString ();
		idOk_.setEnabled ((uri != null) && (uri.length () > 0));
	}
}
