/*
 * Builds the first card of the wizard, which shows a logo and a fixed welcome message with Next
 * and Cancel buttons. The constructor builds the view once through jbInit. Next asks the shared
 * InstallInfo for the following card name and shows that card in MainFrame's static card-layout
 * pane. Cancel exits only after the user confirms in a dialog.
 */
package com.pelvinix.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class WelcomePanel extends JPanel {

  JButton nextButton;
  JButton cancelButton;
  JPanel welcomeButtonPanel;
  JPanel mainWelcomePanel;
  JPanel buttonPanel;
  JPanel welcomeTextPanel;
  JPanel labelPanel;
  JTextPane welcomeText;
  JLabel ddtekImage;
  InstallInfo installinfo;
  
  /**
   * Construct the panel
   */
  public WelcomePanel(InstallInfo installinfo) {
    super();
    this.installinfo = installinfo;
    // Exceptions from building the view are only printed, so the panel may be left partly built
    // while the constructor still returns.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Component initialization
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception {
    try {
      // This sets the look and feel application-wide; a failure is printed and building goes on.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); 
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    this.setSize(new Dimension(500,500));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.setBackground(Color.white);
    // This BorderLayout is the layout in effect, and the NORTH and SOUTH constraints used at the
    // end depend on it.
    this.setLayout(new BorderLayout());
    
    welcomeButtonPanel = new JPanel(new BorderLayout());
    mainWelcomePanel = new JPanel();
    mainWelcomePanel.setPreferredSize(new Dimension(450,350));
    mainWelcomePanel.setMinimumSize(new Dimension(450,350));
    mainWelcomePanel.setMaximumSize(new Dimension(450,350));
    mainWelcomePanel.setBackground(Color.white);
    welcomeText = new JTextPane();
    welcomeText.setText("Welcome to the Stylus Studio" + '\u2122' + " Deployment Components Setup\n" +
    "To continue, click Next.");
    welcomeText.setEditable(false);
    welcomeText.setPreferredSize(new Dimension(450,100));
    welcomeText.setMaximumSize(new Dimension(450,100));
    welcomeText.setMinimumSize(new Dimension(450,100));
    welcomeText.setFont(new Font("Dialog", Font.BOLD, 14));
    welcomeText.setEditable(false);

    // The logo is loaded through MainFrame.class, which sits in the same package, so the name
    // resolves among that package's resources.
    ddtekImage = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("stylusstudiologo.gif"))));
    ddtekImage.setMinimumSize(new Dimension(450,200));
    ddtekImage.setMaximumSize(new Dimension(450,200));
    ddtekImage.setPreferredSize(new Dimension(450,200));
    ddtekImage.setBackground(Color.white);
    labelPanel = new JPanel();
    labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    labelPanel.setSize(new Dimension(450,200));
    labelPanel.setMinimumSize(new Dimension(450,200));
    labelPanel.setMaximumSize(new Dimension(450,200));
    labelPanel.setPreferredSize(new Dimension(450,200));
    labelPanel.setBackground(Color.white);
    labelPanel.add(ddtekImage);
    
    nextButton = new JButton(Message.getMessage("NEXTBUTTON"));
    nextButton.addActionListener(new WelcomePanel_nextButton_actionAdapter(this));
    nextButton.setSelected(false);
    cancelButton = new JButton(Message.getMessage("CANCELBUTTON"));
    cancelButton.addActionListener(new WelcomePanel_cancelButton_actionAdapter(this));
    buttonPanel = new JPanel();
    buttonPanel.setBackground(Color.white);
    // The 50-pixel bottom inset lifts the buttons above the lower edge of the window.
    buttonPanel.setBorder(new EmptyBorder(0,0,50,0));
    buttonPanel.add(nextButton);
    buttonPanel.add(cancelButton);
    
    welcomeTextPanel = new JPanel();
    welcomeTextPanel.setSize(new Dimension(100,100));
    welcomeTextPanel.add(welcomeText);
    welcomeTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    welcomeTextPanel.setBackground(Color.white);
    
    welcomeButtonPanel.add(buttonPanel);
    mainWelcomePanel.add(labelPanel);
    mainWelcomePanel.add(welcomeTextPanel);
    // The logo and text go NORTH and the buttons go SOUTH.
    this.add(mainWelcomePanel, BorderLayout.NORTH);
    this.add(welcomeButtonPanel, BorderLayout.SOUTH);
  }

  /**
   * Passes 1 to InstallInfo.next, where the license panel passes 2, and shows the returned card; a
   * name with no matching card leaves the current card showing. MainFrame.contentPane must already
   * be set.
   */
  void nextButton_actionPerformed(ActionEvent e) {
    String nextCard = null;
    nextCard = installinfo.next(1);
    ((CardLayout)MainFrame.contentPane.getLayout()).show(MainFrame.contentPane, nextCard);
  }

  /**
   * Exits with status 0 only when the user picks the first dialog option.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    if(cancelConfirmed())
      System.exit(0);          
  }
    
  /**
   * Index 0 from showOptionDialog is the CANCELYES button; CANCELNO gives 1 and closing the dialog
   * gives -1, and both return false.
   */
  private boolean cancelConfirmed() {
    //Custom button text
    Object[] options = {Message.getMessage("CANCELYES"), Message.getMessage("CANCELNO")};
    int n = JOptionPane.showOptionDialog(this,
    Message.getMessage("CANCELCONFIRMATIONTEXT"),
    Message.getMessage("CANCELCONFIRMATIONTITLE"),
    JOptionPane.YES_NO_OPTION,
    JOptionPane.QUESTION_MESSAGE,
    null,     //do not use a custom Icon
    options,  //the titles of buttons
    Message.getMessage("CANCELYES")); //default button title
    
    if(n == 0)
      return true;
      
    return false;
  }
}
