/*
 * Provides a panel that edits font and colour styles for two categories, .JXTR and .XML, on a
 * private copy of a StyleInfoList that init receives and getFontList returns. Choosing a category
 * loads that category's own StyleInfo into si1_ and refills the element list. The font name and
 * size combos write to si1_. Choosing an element loads that element's StyleInfo into si2_, and the
 * bold, italic and colour controls write to it. Selection listeners drive the flow: updateCategory
 * reselects the first element, which in turn runs updateStyleElement. Until init is called, sil_
 * is null and category changes do nothing.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.ApplicationProperties;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.StyleInfo;
import ZC.jxtrbuilder.StyleInfoList;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public
class
PageEditor
extends JPanel
{
	// class constants
	public final int DEFAULT_FONTSIZE = 12;
	/**
	 * The size list spans MIN_FONTSIZE to MAX_FONTSIZE inclusive, 8..24, which gives 17 entries.
	 */
	public final int MIN_FONTSIZE = 8;
	public final int MAX_FONTSIZE = 24;
	/**
	 * Display names for the .JXTR elements, parallel by index to jxtrKeys; getSelectedElement maps
	 * a list index to the key at the same position.
	 */
	private static final Object[] jxtrElements = {
		Main.resources.getString("IDS_EDITOR_15"),
		Main.resources.getString("IDS_EDITOR_9"),
		Main.resources.getString("IDS_EDITOR_10"),
		Main.resources.getString("IDS_EDITOR_11"),
		Main.resources.getString("IDS_EDITOR_12")};
	private static final String[] jxtrKeys = {
		".Comment",
		".JXTRKeyword",
		".SQLKeyword",
		".Number",
		".String"};
	/**
	 * Display names for the .XML elements, parallel by index to jxmlKeys in the same way.
	 */
	private static final Object[] xmlElements = {
		Main.resources.getString("IDS_EDITOR_15"),
		Main.resources.getString("IDS_EDITOR_16"),
		Main.resources.getString("IDS_EDITOR_17"),
		Main.resources.getString("IDS_EDITOR_18"),
		Main.resources.getString("IDS_EDITOR_19")};
	private static final String[] jxmlKeys = {
		".Comment",
		".Name",
		".CharData",
		".Value",
		".Special"};
	/**
	 * Index 0 of this list means ".JXTR" and any other index means ".XML", as getSelectedCategory
	 * decides.
	 */
	private static final Object[] categories = {
		Main.resources.getString("IDS_EDITOR_13"),
		Main.resources.getString("IDS_EDITOR_14")};
	/**
	 * The palette has 16 entries, one per colour button, in the same order; colorToIndex and
	 * updateColor work only with colours found in this table.
	 */
	private static final Color[] colorTable = {
		new Color(255,255,255), new Color(192,192,192),
		new Color(255,0,  0),   new Color(255,255,0  ),
		new Color(0  ,255,0),   new Color(0  ,255,255),
		new Color(0  ,0  ,255), new Color(255,0  ,255),
		new Color(0  ,0  ,0),   new Color(128,128,128),
		new Color(128,0  ,0  ), new Color(128,128,0  ),
		new Color(0  ,128,0  ), new Color(0  ,128,128) ,
		new Color(0  ,0  ,128), new Color(128,0  ,128)};

	// attributes
	private StyleInfoList sil_;
	/**
	 * Style for the selected category as a whole (element null); the font name and size listeners
	 * write into it.
	 */
	private StyleInfo si1_;
	/**
	 * Style for the selected element, or null when sil_ has no entry for it; while null, bold,
	 * italic and colour picks are shown but not stored.
	 */
	private StyleInfo si2_;
	/**
	 * Position of the placeholder entry that stands for the default size in fontSizeCombo_;
	 * initFontSizeList sets it.
	 */
	private int defaultSizeIndex_;

	// components
	private JList categoryList_ = new JList(categories);
	/**
	 * The fixed preferred viewport of 256x16 keeps the element list's scroll pane small; the
	 * GridBag constraints in jbInit then stretch it to fit.
	 */
	private JList elementList_ = new JList(new DefaultListModel())
	{
		public Dimension getPreferredScrollableViewportSize()
		{
			return new Dimension(256,16);
		}
	};
	private MComboBox fontNameCombo_ = new MComboBox();
	private MComboBox fontSizeCombo_ = new MComboBox();
	private JCheckBox disableButton_ = new MCheckBox(
		Main.resources.getString("IDS_EDITOR_6"),null);
	private JCheckBox boldButton_    = new MCheckBox(
		Main.resources.getString("IDS_EDITOR_7"),null);
	private JCheckBox italicButton_  = new MCheckBox(
		Main.resources.getString("IDS_EDITOR_8"),null);
	private JLabel label1_           = new MLabel(
		Main.resources.getString("IDS_EDITOR_1"),null,categoryList_);
	private JLabel label2_           = new MLabel(
		Main.resources.getString("IDS_EDITOR_2"),null,fontNameCombo_);
	private JLabel label3_           = new MLabel(
		Main.resources.getString("IDS_EDITOR_3"),null,fontSizeCombo_);
	private JLabel label4_           = new MLabel(
		Main.resources.getString("IDS_EDITOR_4"));
	private JButton jButton1         = new ColorButton();
	private JButton jButton2         = new ColorButton();
	private JButton jButton3         = new ColorButton();
	private JButton jButton4         = new ColorButton();
	private JButton jButton5         = new ColorButton();
	private JButton jButton6         = new ColorButton();
	private JButton jButton7         = new ColorButton();
	private JButton jButton8         = new ColorButton();
	private JButton jButton9         = new ColorButton();
	private JButton jButton10        = new ColorButton();
	private JButton jButton11        = new ColorButton();
	private JButton jButton12        = new ColorButton();
	private JButton jButton13        = new ColorButton();
	private JButton jButton14        = new ColorButton();
	private JButton jButton15        = new ColorButton();
	private JButton jButton16        = new ColorButton();
	private JButton[] buttons_ = {
		jButton1,jButton2,jButton3,jButton4,jButton5,jButton6,jButton7,jButton8,
		jButton9,jButton10,jButton11,jButton12,jButton13,jButton14,jButton15,jButton16,
		};
	private JComponent colorSample_  = new ColorButton();

	public
	PageEditor(JDialog frame_)
	{
		//{{INIT_CONTROLS
		jbInit();
		//}}

		fontNameCombo_.addCancelListener(frame_,"onCancel");
		fontNameCombo_.addOKListener(frame_,"onOk");
		fontSizeCombo_.addCancelListener(frame_,"onCancel");
		fontSizeCombo_.addOKListener(frame_,"onOk");
		// The combos are filled before their item listeners are attached, so filling them cannot
		// reach listeners that dereference si1_ while it is still null.
		initFontNameList();
		initFontSizeList();
		categoryList_.setVisibleRowCount(3);
		categoryList_.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Handling only the final event of a selection gesture avoids reloading the
				// category once for each intermediate event.
				if (!e.getValueIsAdjusting())
					updateCategory();
			}
		});
		elementList_.setVisibleRowCount(3);
		elementList_.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (!e.getValueIsAdjusting())
					updateStyleElement();
			}
		});
		fontNameCombo_.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// The IDS_OPTIONS_5 entry maps to null, meaning no explicit font name; any
					// other entry is stored as given.
					String name = (String) e.getItem();
					if (name.equals(Main.resources.getString("IDS_OPTIONS_5")))
					{
						si1_.fontName_ = null;
					}
					else
					{
						si1_.fontName_ = name;
					}
				}
			}
		});
		fontSizeCombo_.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					String size = (String) e.getItem();
					if (size.equals(Main.resources.getString("IDS_OPTIONS_5")))
					{
						si1_.fontSize_ = null;
					}
					else
					{
						// Every entry except the placeholder was built from Integer.toString in
						// initFontSizeList, so it parses back to an int.
						si1_.fontSize_ = new Integer(size);
					}
				}
			}
		});
		disableButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String category = getSelectedCategory();
				if (category != null)
				{
					// A checked box means the category is disabled, so the stored flag and the
					// control state are both the negation of isSelected.
					sil_.setStyleEnabled(category,!disableButton_.isSelected());
					setStyleEnabled(!disableButton_.isSelected());
				}
			}
		});
		boldButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (si2_ != null)
				{
					// Sets or clears only the BOLD bit, so any ITALIC bit already in style_ is
					// kept; the italic handler below does the same for ITALIC.
					si2_.style_ =
						boldButton_.isSelected()?
							si2_.style_ |  Font.BOLD:
							si2_.style_ & ~Font.BOLD;
				}
			}
		});
		italicButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (si2_ != null)
				{
					si2_.style_ =
						italicButton_.isSelected()?
							si2_.style_ |  Font.ITALIC:
							si2_.style_ & ~Font.ITALIC;
				}
			}
		});
		// Runs updateCategory through the listener, but it returns early because sil_ is still
		// null; init performs the real load.
		categoryList_.setSelectedIndex(0);
	}

	public void
	init(StyleInfoList sil_)
	{
		// All edits go to this copy, so the caller's list stays unchanged until it takes the
		// result from getFontList.
		this.sil_ = new StyleInfoList(sil_);
		updateCategory();
	}

	public StyleInfoList
	getFontList()
	{
		return sil_;
	}

	public void
	onOk(ActionEvent e)
	{
	}

	private void
	jbInit()
	{
		//{{INIT_CONTROLS
		this.setLayout(new GridBagLayout());
		// jPanel1 holds the category label and list in column 0 and, in column 1, jPanel2 spanning
		// three rows with the font combos and the titled element box.
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridBagLayout());
		this.add(jPanel1,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		TitledBorder jPanel2Border = new TitledBorder(
			BorderFactory.createEtchedBorder(SystemColor.controlLtHighlight, SystemColor.controlShadow),
			Main.resources.getString("IDS_EDITOR_5")
			);
		JPanel jPanel2 = new JPanel();
		jPanel2.setLayout(new GridBagLayout());
		jPanel1.add(label1_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		JScrollPane scrollpane = new JScrollPane(categoryList_,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jPanel1.add(scrollpane,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// An empty filler panel with weighty 3.0 takes up most of the spare height, so the
		// category list stays near its preferred size.
		jPanel1.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 3.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel2,      new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		JPanel jPanel3 = new JPanel();
		jPanel3.setLayout(new GridBagLayout());
		jPanel3.setBorder(jPanel2Border);
		jPanel2.add(label2_,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(label3_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jPanel2.add(fontNameCombo_,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		jPanel2.add(fontSizeCombo_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		jPanel2.add(jPanel3, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		JPanel jPanel4 = new JPanel();
		jPanel4.setLayout(new GridBagLayout());
		jPanel3.add(jPanel4, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
		JPanel jPanel5 = new JPanel();
		// A 2x8 grid with 2-pixel gaps holds the 16 colour buttons, first row jButton1..8 and
		// second row jButton9..16.
		jPanel5.setLayout(new GridLayout(2, 8, 2, 2));
		JScrollPane scrollpane1 = new JScrollPane(elementList_,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants
						.HORIZONTAL_SCROLLBAR_NEVER);
		JPanel jPanel6 = new JPanel();
		jPanel4.add(disableButton_, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(scrollpane1,   new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		jPanel4.add(boldButton_,   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		// jPanel6 is an empty spacer in column 1 between the bold and italic boxes.
		jPanel4.add(jPanel6,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(italicButton_,    new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		jPanel4.add(label4_,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		jPanel4.add(colorSample_,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(10, 0, 0,
								0), 0, 0));
		jPanel4.add(jPanel5,   new GridBagConstraints(2, 3, 2, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		jPanel5.add(jButton1, null);
		jPanel5.add(jButton2, null);
		jPanel5.add(jButton3, null);
		jPanel5.add(jButton4, null);
		jPanel5.add(jButton5, null);
		jPanel5.add(jButton6, null);
		jPanel5.add(jButton7, null);
		jPanel5.add(jButton8, null);
		jPanel5.add(jButton9, null);
		jPanel5.add(jButton10, null);
		jPanel5.add(jButton11, null);
		jPanel5.add(jButton12, null);
		jPanel5.add(jButton13, null);
		jPanel5.add(jButton14, null);
		jPanel5.add(jButton15, null);
		jPanel5.add(jButton16, null);
		//}}
		// color sample panel
		Dimension dimension = new Dimension(64, 16);
		colorSample_.setPreferredSize(dimension);
		// color button panel
		for (int i = 0; i < buttons_.length; ++i)
			initButton(buttons_[i], i);
	}

	private void
	initFontNameList()
	{
		// The font family equal to the name of a Font built with a null name is left out, because
		// the placeholder inserted at index 0 stands for the default font.
		String defaultName = new java.awt.Font(null,java.awt.Font.PLAIN,DEFAULT_FONTSIZE).getName();
		String[] installedFontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		fontNameCombo_.removeAllItems();
		for (int i = 0; i < installedFontFamilies.length; ++i)
			if (!installedFontFamilies[i].equals(defaultName))
				fontNameCombo_.addItem(installedFontFamilies[i]);
		fontNameCombo_.insertItemAt(Main.resources.getString("IDS_OPTIONS_5"),0);
	}

	private void
	initFontSizeList()
	{
		defaultSizeIndex_ = 0;
		fontSizeCombo_.removeAllItems();
		// The DEFAULT_FONTSIZE value is listed as the placeholder text rather than "12". Sizes 8,
		// 9, 10 and 11 take indices 0 to 3, so defaultSizeIndex_ becomes 4 and size 16 lands at
		// index 8.
		for (int i = MIN_FONTSIZE; i <= MAX_FONTSIZE; i++)
		{
			if(i == DEFAULT_FONTSIZE)
			{
				defaultSizeIndex_ = fontSizeCombo_.getItemCount();
				fontSizeCombo_.addItem(new String(Main.resources.getString("IDS_OPTIONS_5")));
			}
			else
				fontSizeCombo_.addItem(new String(Integer.toString(i)));
		}
	}

	private void
	updateCategory()
	{
		//{{{ update attributes
		String category = getSelectedCategory();
		if (category == null || sil_ == null)
			return;
		// si1_ must be set before the combo selections change below, because their item listeners
		// write the newly selected entry back into si1_.
		si1_ = sil_.get(category,null);
		// Clearing si2_ keeps the bold, italic and colour handlers from writing into an element of
		// the previous category until updateStyleElement loads the new one.
		si2_ = null;
		if (si1_ == null)
		{
			// A missing category entry is created and added so font choices have an object to be
			// stored in.
			si1_ = new StyleInfo();
			sil_.add(category,null,si1_,false);
		}
		String fontName =si1_.fontName_;
		Integer fontSize = si1_.fontSize_;
		//}}}

		//{{{ update font name list/size list
		fontNameCombo_.setSelectedIndex(0);
		if (fontName != null)
		{
			for (int i = 1; i < fontNameCombo_.getItemCount(); ++i)
			{
				if (((String) fontNameCombo_.getItemAt(i)).equals(fontName))
				{
					fontNameCombo_.setSelectedIndex(i);
					break;
				}
			}
		}
		//{{{ update font size list
		fontSizeCombo_.setSelectedIndex(defaultSizeIndex_);
		if (fontSize != null)
		{
			String fontSizeString = String.valueOf(fontSize.intValue());
			for (int i = 0; i < fontSizeCombo_.getItemCount(); ++i)
			{
				if (((String) fontSizeCombo_.getItemAt(i)).equals(fontSizeString))
				{
					fontSizeCombo_.setSelectedIndex(i);
					break;
				}
			}
		}
		//}}}
		//}}}

		//{{{ update elements list
		Object[] array;
		array = category.equals(".JXTR")?jxtrElements:xmlElements;
		// A new model is built for each category change, and validate re-lays out the panel for
		// the new contents.
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < array.length; ++i)
			model.addElement(array[i]);
		elementList_.setModel(model);
		this.validate();
		//}}}

		//{{{  disable button
		disableButton_.setEnabled(array.length > 0);
		// This comes before the element is reselected and before setStyleEnabled, so the style
		// controls match the category's stored enabled flag.
		disableButton_.setSelected(!sil_.getStyleEnabled(category));
		//}}}

		if (array.length > 0)
			elementList_.setSelectedIndex(0);
			
		setStyleEnabled(sil_.getStyleEnabled(category) && disableButton_.isEnabled());
	}

	private void
	setStyleEnabled(boolean state)
	{
		boldButton_.setEnabled(state);
		italicButton_.setEnabled(state);
			Color color = UIManager.getColor("control");
			elementList_.setEnabled(state);
			// When disabled, the list takes the UIManager "control" colour as its background so it
			// looks inactive.
			elementList_.setBackground(  (state)? UIManager.getColor("List.background"):color);
		label4_.setEnabled(state);
		for (int i = 0; i < buttons_.length; ++i)
			buttons_[i].setEnabled(state);
		colorSample_.setEnabled(state);
	}

	private void
	updateStyleElement()
	{
		String category = getSelectedCategory();
		String elementName = getSelectedElement();
		if (category == null || elementName == null)
			return;
		// si2_ comes only from sil_; unlike updateCategory, a missing element entry is not created
		// here.
		si2_ = sil_.get(category,elementName);
		int colorIndex = -1;
		if (si2_ != null && si2_.color_ != null)
		{
			colorIndex = colorToIndex(si2_.color_);
		}
		if (colorIndex == -1)
		{
			// Falls back to the application default for a key such as
			// "StyleInfo.JXTR.Comment.Color". Color.decode parses that string. If the result is
			// not in colorTable, colorIndex stays -1 and the sample keeps its previous colour.
			colorIndex = colorToIndex(Color.decode(ApplicationProperties.getDefaultValue(new StringBuffer()
				.append("StyleInfo")
				.append(category)
				.append(elementName)
				.append(".Color")
				.toString())));
		}
		// When si2_ exists but has no colour, this stores the default palette colour into it.
		updateColor(colorIndex);

		if (si2_ != null)
		{
			boldButton_.setSelected((si2_.style_ & Font.BOLD) != 0);
			italicButton_.setSelected((si2_.style_ & Font.ITALIC) != 0);
		}
		else
		{
			boldButton_.setSelected(false);
			italicButton_.setSelected(false);
		}
	}

	private void
	updateColor(int index)
	{
		// An index of -1 means the colour is not in the palette, so both the sample and the stored
		// style are left unchanged.
		if (index != -1)
		{
			Color color = colorTable[index];
			colorSample_.setBackground(color);
			if (si2_ != null)
				si2_.color_ = color;
		}
	}

	private String getSelectedCategory()
	{
		// Any index other than 0, including -1 when nothing is selected, yields ".XML", so this
		// never returns null.
		return (categoryList_.getSelectedIndex() == 0)? ".JXTR":".XML";
	}

	private String
	getSelectedElement()
	{
		int index = elementList_.getSelectedIndex();
		if (index != -1)
			return (categoryList_.getSelectedIndex() == 0)? jxtrKeys[index]:jxmlKeys[index];
		return null;
	}


	private void
	initButton(JButton button_,final int index)
	{
		button_.setPreferredSize(new Dimension(16, 16));
		button_.setBackground(colorTable[index]);
		button_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateColor(index);
			}
		});
	}

	private static int colorToIndex(Color color)
	{
		// Returns the first palette index whose colour equals the argument by RGB and alpha, or -1
		// when there is none.
		for (int i = 0; i < colorTable.length; ++i)
			if (colorTable[i].equals(color))
				return i;
		return -1;
	}

	private static class
	ColorButton
	extends JButton
	{
		/**
		 * One black line border is shared by every ColorButton.
		 */
		private static final Border border = new LineBorder(new Color(0,0,0));

		public
		ColorButton()
		{
			setBorder(border);
			setFocusPainted(false);
		}

		public void
		paint(Graphics g)
		{
			super.paint(g);
			// Enabled buttons paint normally; a disabled one is covered after painting with a
			// translucent grey so its colour looks dimmed.
			if(!isEnabled())
			{
				Color bgColor = getBackground();
				Color cColor = g.getColor();
				try
				{
					// darkened grey of the background's luminance, drawn translucent over the button
					int gray = (int)((0.299*bgColor.getRed() + 0.587*bgColor.getGreen() + 0.114*bgColor.getBlue()) * 0.9);
					// The luminance times 0.9 is at most 229, for white. Pure red (255,0,0) gives
					// 0.299*255*0.9, or 68.6, which truncates to 68; alpha 176 lets the colour
					// show through partly.
					gray = Math.min(255,gray);
					g.setColor(new Color(gray, gray, gray, 176));
					g.fillRect(0, 0, getWidth(), getHeight());
				}
				finally
				{
					// Restoring the Graphics colour in finally keeps the grey from leaking into
					// later painting that shares this Graphics object.
					g.setColor(cColor);
				}
			}
		}

		public boolean
		isFocusTraversable()
		{
			// Returning false keeps the palette buttons and the sample out of keyboard focus
			// traversal.
			return false;
		}
	}

}
