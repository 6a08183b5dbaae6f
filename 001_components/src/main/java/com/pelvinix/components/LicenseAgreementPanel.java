/*
 * Shows a license text loaded from a resource next to this class and makes the user accept it
 * before going on. The constructor builds the view once through jbInit. The radio buttons decide
 * whether Next is enabled. Back and Next ask the shared InstallInfo for a card name and show that
 * card in MainFrame's static card-layout pane. Cancel ends the process only after the user
 * confirms.
 */
package com.pelvinix.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.html.HTMLEditorKit;

public class LicenseAgreementPanel extends JPanel {

  JButton backButton;
  JButton nextButton;
  JButton cancelButton;
  JRadioButton yesRadioButton;
  JRadioButton noRadioButton;
  JPanel buttonPanel;
  JPanel licenseAgreementPanel;
  JPanel radioButtonPanel;  
  JPanel licenseAgreementButtonPanel;
  JPanel mainLicenseAgreementPanel;
  JEditorPane licenseEditorPane;
  JScrollPane licenseScrollPane;
  ButtonGroup buttonGroup;
  /**
   * The same instance is handed to every wizard panel by MainFrame; its next and back calls return
   * the name of the card to show.
   */
  InstallInfo installinfo;
  
  /**
   * Construct the panel
   */
  public LicenseAgreementPanel(InstallInfo installinfo) {
    super();
    this.installinfo = installinfo;
    // Any exception from building the view is only printed, so the panel may be left partly built
    // while the constructor still returns normally.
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
      // This sets the look and feel for the whole application, not just this panel; a failure is
      // printed and building goes on with the current look and feel.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName()); 
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    setBackground(Color.white);
    setLayout(new BorderLayout());
        
    licenseAgreementButtonPanel = new JPanel();
    licenseAgreementButtonPanel.setBackground(Color.white);
    mainLicenseAgreementPanel = new JPanel();
    mainLicenseAgreementPanel.setBackground(Color.white);
    // All three size hints are pinned to 400 by 375, so the NORTH region of this panel's
    // BorderLayout gets that preferred height.
    mainLicenseAgreementPanel.setPreferredSize(new Dimension(400, 375));
    mainLicenseAgreementPanel.setMinimumSize(new Dimension(400, 375));
    mainLicenseAgreementPanel.setMaximumSize(new Dimension(400, 375));
        
    licenseEditorPane = new JEditorPane();
    licenseEditorPane.setEditable(false);
    licenseEditorPane.setBorder(new EtchedBorder());
    licenseEditorPane.setMinimumSize(new Dimension(475, 300));
    licenseEditorPane.setMaximumSize(new Dimension(475, 300));
    licenseEditorPane.setPreferredSize(new Dimension(475, 300));
    licenseEditorPane.setBounds(0,0,475,300);
    
    licenseScrollPane = new JScrollPane();
    licenseScrollPane.setOpaque(true);
    licenseScrollPane.getViewport().add(licenseEditorPane);
    licenseScrollPane.setMinimumSize(new Dimension(475, 300));
    licenseScrollPane.setMaximumSize(new Dimension(475, 300));
    licenseScrollPane.setPreferredSize(new Dimension(475, 300));
    licenseScrollPane.setBounds(0,0,475,300);
    
    licenseAgreementPanel = new JPanel();
    licenseAgreementPanel.setBorder(BorderFactory.createEtchedBorder());
    licenseAgreementPanel.setMinimumSize(new Dimension(475, 320));
    licenseAgreementPanel.setMaximumSize(new Dimension(475, 320));
    licenseAgreementPanel.setPreferredSize(new Dimension(475, 320));
    licenseAgreementPanel.add(licenseScrollPane);
    
    URL licenseURL = null;
    try {
      // The HTML kit must be installed before read so the stream is parsed as HTML; the resource
      // name is resolved relative to this class's package. Any exception from either step is
      // printed and the pane shows the localized load-error text instead.
      licenseEditorPane.setEditorKit(new HTMLEditorKit());
      InputStream is = this.getClass().getResourceAsStream("license.htm");
      licenseEditorPane.read(is,null);
    } catch (Exception ioe) {
      ioe.printStackTrace();
      licenseEditorPane.setText(Message.getMessage("LICENSELOADERROR"));
    }
    
    backButton = new JButton(Message.getMessage("BACKBUTTON"));
    backButton.addActionListener(new LicenseAgreementPanel_backButton_actionAdapter(this));
    nextButton = new JButton(Message.getMessage("NEXTBUTTON"));
    // Next starts disabled to match the preselected reject button, and radioGroup_actionPerformed
    // enables it only once accept is chosen.
    nextButton.setEnabled(false);
    nextButton.addActionListener(new LicenseAgreementPanel_nextButton_actionAdapter(this));
    cancelButton = new JButton(Message.getMessage("CANCELBUTTON"));
    cancelButton.addActionListener(new LicenseAgreementPanel_cancelButton_actionAdapter(this));
    yesRadioButton = new JRadioButton(Message.getMessage("LICENSEACCEPTTEXT"));
    yesRadioButton.setBackground(Color.white);
    yesRadioButton.addActionListener(new LicenseAgreementPanel_radioGroup_actionAdapter(this));
    noRadioButton = new JRadioButton(Message.getMessage("LICENSEREJECTTEXT"));
    noRadioButton.setBackground(Color.white);
    noRadioButton.setSelected(true);
    noRadioButton.addActionListener(new LicenseAgreementPanel_radioGroup_actionAdapter(this));
    // The group makes the two choices exclusive, so selecting one clears the other.
    buttonGroup = new ButtonGroup();
    buttonGroup.add(yesRadioButton);
    buttonGroup.add(noRadioButton);
    // Zero rows and one column stacks the radio buttons vertically, one per row.
    radioButtonPanel = new JPanel(new GridLayout(0,1));
    radioButtonPanel.setBackground(Color.white);
    radioButtonPanel.add(yesRadioButton);
    radioButtonPanel.add(noRadioButton);
    buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setBackground(Color.white);
    // The 50-pixel bottom inset keeps the buttons clear of the lower edge of the frame.
    buttonPanel.setBorder(new EmptyBorder(0,0,50,0));
    buttonPanel.add(backButton);
    buttonPanel.add(nextButton);
    buttonPanel.add(cancelButton);
    
    licenseAgreementButtonPanel.add(buttonPanel);    
    mainLicenseAgreementPanel.add(licenseAgreementPanel);
    mainLicenseAgreementPanel.add(radioButtonPanel);
    
    // The license area and the choices go NORTH and the buttons go SOUTH of this panel's
    // BorderLayout.
    this.add(mainLicenseAgreementPanel, BorderLayout.NORTH);
    this.add(licenseAgreementButtonPanel, BorderLayout.SOUTH);
  }

  /**
   * Passes 2 to InstallInfo.back, where WelcomePanel passes 1 to next, and switches the frame's
   * card layout to the returned name; a name with no matching card leaves the current card
   * showing. MainFrame.contentPane must already be set, which MainFrame's jbInit does.
   */
  void backButton_actionPerformed(ActionEvent e) {
    String previousCard = null;
    previousCard = installinfo.back(2);
    ((CardLayout)MainFrame.contentPane.getLayout()).show(MainFrame.contentPane, previousCard);    
  }

  /**
   * This works like back but moves forward, and it can only be reached while accept is selected
   * because Next is disabled otherwise.
   */
  void nextButton_actionPerformed(ActionEvent e) {
    String nextCard = null;
    nextCard = installinfo.next(2);
    ((CardLayout)MainFrame.contentPane.getLayout()).show(MainFrame.contentPane, nextCard);
  }

  /**
   * Exits the JVM with status 0 only after the user confirms; declining leaves the wizard as it
   * was.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    if(cancelConfirmed())
      System.exit(0);
  }
  
  /**
   * Both radio buttons call this handler, and each check reads the current selection, so after any
   * click Next is enabled exactly when accept is selected.
   */
  void radioGroup_actionPerformed(ActionEvent e) {
    if(yesRadioButton.isSelected())
      nextButton.setEnabled(true);
    if(noRadioButton.isSelected())
      nextButton.setEnabled(false);
  }
  
  /**
   * showOptionDialog returns the index of the chosen option, so 0 means the first, CANCELYES,
   * button. Choosing CANCELNO returns 1 and closing the dialog returns -1, and both give false.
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
