/*
 * Builds the confirmation card of a card-based installer, with a fixed text block, a selection
 * area that later shows the chosen install directory, a progress area, and Back, Install and
 * Cancel buttons. Navigation goes through the static MainFrame.contentPane card container and the
 * shared InstallInfo. Install starts a JarExtractor for installinfo.installDir and a 10 ms timer
 * that polls it. Once the extractor reports done, a one-shot 2 second timer advances to the next
 * card. updateSelections must run after installinfo.installDir is set.
 */
package com.pelvinix.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 *<p>Title: Stylus Studio™ Deployment Components</p>
 *
 *<p>Description: Simple utility Components for Stylus Studio</p>
 */

public class ConfirmationPanel extends JPanel {
  JButton backButton;
  JButton installButton;
  JButton cancelButton;
  JPanel buttonPanel;

  JPanel confirmationTextPanel;
  public JCheckBox test;
  JTextArea confirmationText;

  JPanel selectionPanel;
  public JTextPane installDirText;
  JTextPane installDirStringPane;
  JTextPane installDirPane;
  public String installDirString;

  JPanel installProgressPanel;

  JPanel mainConfirmationPanel;
  JPanel confirmationButtonPanel;

  FeaturesPanel featuresPanel;
  /**
   * Replaced on each Install click; the timer listener reads its current progress and done state.
   */
  com.pelvinix.components.JarExtractor extractJarFile;
  JProgressBar installProgress;


  /**
   * Repeats every 10 ms on the event thread; it is started by the Install handler and stopped by
   * its own listener once extraction is done.
   */
  private final Timer timer = new Timer(10, new TimerListener());
   private static final int ONE_SECOND = 1000;

  private JarExtractor jarExtractorTask;
  InstallInfo installinfo;

  /**
   * ConfirmationPanel
   *
   * @param installinfo InstallInfo
   */
  public ConfirmationPanel(InstallInfo installinfo) {
    this.installinfo = installinfo;
    try {
      // Any exception while building the layout is printed, leaving a partly built panel on
      // screen.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * jbInit
   *
   * @throws Exception
   */
  private void jbInit() throws Exception {
    try {
      // Sets the look and feel for the whole application, not just this panel; a failure is
      // printed and layout goes on.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    this.setBackground(Color.white);
    this.setLayout(new BorderLayout());

    mainConfirmationPanel = new JPanel(new BorderLayout());
    mainConfirmationPanel.setBackground(Color.white);
    // Fixed 400x375 size, the same as the main area of FeaturesPanel, so both cards line up.
    mainConfirmationPanel.setPreferredSize(new Dimension(400, 375));
    mainConfirmationPanel.setMinimumSize(new Dimension(400, 375));
    mainConfirmationPanel.setMaximumSize(new Dimension(400, 375));

    confirmationButtonPanel = new JPanel();
    confirmationButtonPanel.setBackground(Color.white);

    confirmationText = new JTextArea();
    confirmationText.setText("You have chosen to install the\nStylus Studio" +
                             "\u2122" + " Deployment Components \n" +
                             Message.getMessage("CONFIRMATIONPANELTEXTD") +
                             Message.getMessage("CONFIRMATIONPANELTEXTB") +
                             Message.getMessage("CONFIRMATIONPANELTEXTC"));
    confirmationText.setSize(new Dimension(50, 50));
    confirmationText.setFont(new Font("Dialog", Font.BOLD, 14));
    confirmationText.setEditable(false);
    confirmationText.setMargin(new Insets(20, 20, 20, 20));

    confirmationTextPanel = new JPanel();
    confirmationTextPanel.setSize(new Dimension(50, 50));
    confirmationTextPanel.add(confirmationText);
    confirmationTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    confirmationTextPanel.setBackground(Color.white);

    // Both panes start empty and are only filled and attached in updateSelections.
    installDirStringPane = new JTextPane();
    installDirPane = new JTextPane();
    selectionPanel = new JPanel();
    selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
    selectionPanel.setBackground(Color.white);
    selectionPanel.setSize(new Dimension(400, 200));
    selectionPanel.setPreferredSize(new Dimension(400, 200));

    // Stays empty until the Install handler adds the progress bar.
    installProgressPanel = new JPanel();
    installProgressPanel.setBackground(Color.white);
    installProgressPanel.setSize(new Dimension(400, 50));
    installProgressPanel.setPreferredSize(new Dimension(400, 50));

    backButton = new JButton(Message.getMessage("BACKBUTTON"));
    backButton.addActionListener(new ConfirmationPanel_backButton_actionAdapter(this));

    installButton = new JButton(Message.getMessage("INSTALLBUTTON"));
    installButton.addActionListener(new ConfirmationPanel_installButton_actionAdapter(this));

    cancelButton = new JButton(Message.getMessage("CANCELBUTTON"));
    cancelButton.addActionListener(new ConfirmationPanel_cancelButton_actionAdapter(this));

    buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setBackground(Color.white);
    buttonPanel.setBorder(new EmptyBorder(00, 0, 50, 00));

    buttonPanel.add(backButton);
    buttonPanel.add(installButton);
    buttonPanel.add(cancelButton);

    mainConfirmationPanel.add(confirmationTextPanel, BorderLayout.NORTH);
    mainConfirmationPanel.add(selectionPanel, BorderLayout.CENTER);
    mainConfirmationPanel.add(installProgressPanel,BorderLayout.SOUTH);

    confirmationButtonPanel.add(buttonPanel);



    this.add(mainConfirmationPanel,  BorderLayout.NORTH);
    this.add(confirmationButtonPanel, BorderLayout.SOUTH);



  }
  /**
   * updateSelections
   */
  public void updateSelections() {
    String installDir = installinfo.installDir;
    // An empty directory adds nothing, though the panel is still revalidated below.
    if (!installDir.equals("")) {
      installDirPane.setText(Message.getMessage(
          "CONFIRMATIONINSTALLDIR"));
      installDirPane.setEditable(false);
      installDirPane.setBorder(BorderFactory.createEmptyBorder(20, 50, 0, 0));
      installDirPane.setFont(new Font("Dialog", Font.BOLD, 14));
      installDirStringPane.setText(installDir);
      installDirStringPane.setEditable(false);
      installDirStringPane.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
      installDirStringPane.setFont(new Font("Dialog", Font.ITALIC, 14));
      // Adding a component already in this container moves it rather than duplicating it, so
      // repeated calls still show one copy of each pane.
      selectionPanel.add(installDirPane);
      selectionPanel.add(installDirStringPane);
      selectionPanel.validate();
      selectionPanel.repaint();
    }
    selectionPanel.validate();
    selectionPanel.repaint();
  }
  /**
   * backButton_actionPerformed
   *
   * @param e ActionEvent
   */
  void backButton_actionPerformed(ActionEvent e) {
    String prevCard = null;
    // InstallInfo maps the step number 4 to the name of the card to return to; FeaturesPanel
    // passes 3 for its step.
    prevCard = installinfo.back(4);
    ( (CardLayout) com.pelvinix.components.MainFrame.contentPane.getLayout()).show(com.
        pelvinix.components.MainFrame.contentPane, prevCard);
  }
  /**
   * installButton_actionPerformed
   *
   * @param e ActionEvent
   */
  void installButton_actionPerformed(ActionEvent e) {
    // Both are disabled before extraction starts so a second extraction or a move back cannot
    // begin mid-install; Cancel stays enabled.
    installButton.setEnabled(false);
    backButton.setEnabled(false);

   extractJarFile = new com.pelvinix.components.JarExtractor(installinfo.installDir,installinfo);
   // The range runs from 0 to the task length, so getCurrent needs no scaling: with a length of
   // 200 and a current value of 50 the bar shows 25%.
   installProgress = new JProgressBar(0,extractJarFile.getLengthOfTask());
   installProgress.setStringPainted( true );
   installProgressPanel.add(installProgress);
   installProgressPanel.validate();
   installProgressPanel.repaint();
   extractJarFile.go();
   // Started last, because its listener dereferences both extractJarFile and installProgress.
   timer.start();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // Ends the whole JVM with status 0, but only after the user confirms.
    if (cancelConfirmed()) {
      System.exit(0);
    }
  }
  /**
   * cancelConfirmed
   *
   * @return boolean
   */
  private boolean cancelConfirmed() {
    Object[] options = { Message.getMessage("CANCELYES"),
                         Message.getMessage("CANCELNO") };
    // Returns the index of the chosen option: 0 for the Yes label, 1 for No, or CLOSED_OPTION (-1)
    // if the dialog is closed, and only 0 confirms.
    int n = JOptionPane.showOptionDialog(this,
                                         Message.getMessage("CANCELCONFIRMATIONTEXT"),
                                         Message.getMessage("CANCELCONFIRMATIONTITLE"),
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE,
                                         null, options,
                                         Message.getMessage("CANCELYES"));
    if (n == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Runs on the event thread at each tick, copying the extractor's progress into the bar.
   */
  class TimerListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
        installProgress.setValue( extractJarFile.getCurrent() );
        if ( extractJarFile.done() )
        {
           // The polling timer stops first so the card advance is scheduled only once.
           timer.stop();
  // A one-shot timer waits without blocking the event thread, then advances the card.
  Timer advance = new Timer(2000, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
  ((CardLayout) com.pelvinix.components.MainFrame.contentPane.getLayout()).next(com.
      pelvinix.components.MainFrame.contentPane);
    }
  });
  // Without this the timer would call next every 2 seconds and keep stepping through cards.
  advance.setRepeats(false);
  advance.start();
        }
    }
}
}
