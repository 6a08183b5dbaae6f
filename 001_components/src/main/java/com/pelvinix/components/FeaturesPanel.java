/*
 * Builds the features card of the card-based installer, where the user types an install directory
 * or picks one through a directories-only file chooser, then moves Back, Next or Cancel. Next
 * copies the field into the shared InstallInfo and asks it to validate the directory. On failure a
 * warning dialog appears; otherwise the card named by next(3) is shown and the confirmation card
 * is refreshed through updateSelections. Navigation uses the static MainFrame.contentPane card
 * container. setConfirmationPanel must be called before Next is pressed, since the refresh goes
 * through that reference.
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
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * <p>Title: Stylus Studio™ Deployment Components</p>
 *
 *<p>Description: Simple utility Components for Stylus Studio</p>
 */

public class FeaturesPanel extends JPanel {

  JLabel installDirLabel;
  JButton installDirButton;
  JButton backButton;
  JButton nextButton;
  JButton cancelButton;
  JCheckBox installSLClientCheckBox;
  JCheckBox installToolsCheckBox;
  JCheckBox installBooksCheckBox;
  JCheckBox installProxyCheckBox;
  JTextArea featureText;
  JTextField installDirField;
  JPanel buttonPanel;
  JPanel checkBoxPanel;
  JPanel featureTextPanel;
  JPanel installDirPanel;

  JPanel mainFeaturesPanel;
  JPanel featuresButtonPanel;
  Font labelFont;
  /**
   * Set only when a directory is picked with the chooser; Next reads the text field, not this
   * string.
   */
  public String installDirString="";

  /**
   * One chooser is reused for every browse, so it reopens in the directory it last showed.
   */
  private final JFileChooser fc = new JFileChooser();
  /**
   * Supplied through setConfirmationPanel and null until then; Next calls updateSelections on it.
   */
  ConfirmationPanel confirmationPanel;

  /**
   * Shared wizard state that receives the install directory and maps step numbers to card names.
   */
  InstallInfo installinfo;

  /**
   * FeaturesPanel
   *
   * @param installinfo InstallInfo
   */
    public FeaturesPanel(InstallInfo installinfo) {
      this.installinfo = installinfo;
      try {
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
        // Sets the look and feel for the whole application; a failure is printed and layout goes
        // on.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      this.setBackground(Color.white);

      this.setLayout(new BorderLayout());

      // Uses the default FlowLayout, so the text, checkbox and directory sections sit in rows
      // within the fixed 400-pixel width.
      mainFeaturesPanel = new JPanel();
      mainFeaturesPanel.setBackground(Color.white);
      mainFeaturesPanel.setPreferredSize(new Dimension(400, 375));
      mainFeaturesPanel.setMinimumSize(new Dimension(400, 375));
      mainFeaturesPanel.setMaximumSize(new Dimension(400, 375));

      featuresButtonPanel = new JPanel();
      featuresButtonPanel.setBackground(Color.white);

      featureText = new JTextArea();
      featureText.setText(Message.getMessage("FEATURESPANELTEXTA") +
                          Message.getMessage("FEATURESPANELTEXTB"));
      featureText.setSize(new Dimension(50, 50));
      featureText.setFont(new Font("Dialog", Font.BOLD, 14));
      featureText.setEditable(false);
      featureText.setMargin(new Insets(20, 20, 20, 20));

      featureTextPanel = new JPanel();
      featureTextPanel.setSize(new Dimension(50, 50));
      featureTextPanel.add(featureText);
      featureTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      featureTextPanel.setBackground(Color.white);


      checkBoxPanel = new JPanel();
      // Reserves 50 pixels of height between the text and the directory row.
      checkBoxPanel.setPreferredSize(new Dimension(400, 50));
      checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.Y_AXIS));
      checkBoxPanel.setBackground(Color.white);
      labelFont = new Font("Dialog", Font.BOLD, 12);

      FlowLayout layout = new FlowLayout();
      // LEADING puts label, field and button at the start of the row instead of centering them.
      layout.setAlignment(FlowLayout.LEADING);

      installDirLabel = new JLabel(Message.getMessage("FEATURESINSTALLDIRLABEL"));
      installDirLabel.setFont(labelFont);
      installDirLabel.setPreferredSize(new Dimension(170, 17));
      installDirLabel.setMaximumSize(new Dimension(170, 17));
      installDirButton = new JButton("...");
      installDirButton.setMinimumSize(new Dimension(30, 21));
      installDirButton.setPreferredSize(new Dimension(30, 21));
      installDirField = new JTextField();
      // Defaults to the working directory the JVM was started in.
      installDirField.setText(System.getProperty("user.dir").toString());
      installDirField.setPreferredSize(new Dimension(190, 21));
      installDirPanel = new JPanel(layout);
      installDirPanel.setBackground(Color.white);
      installDirPanel.setBorder(BorderFactory.createEmptyBorder(30, 10, 30, 10));
      installDirPanel.add(installDirLabel);
      // Directory-only mode is set here and set again before each showing of the chooser.
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      installDirPanel.add(installDirField);
      installDirPanel.add(installDirButton);
      installDirButton.addActionListener(new FeaturesPanel_installDirButton_actionAdapter(this));

      backButton = new JButton(Message.getMessage("BACKBUTTON"));
      backButton.addActionListener(new FeaturesPanel_backButton_actionAdapter(this));


      nextButton = new JButton(Message.getMessage("NEXTBUTTON"));
      nextButton.addActionListener(new FeaturesPanel_nextButton_actionAdapter(this));
      cancelButton = new JButton(Message.getMessage("CANCELBUTTON"));
      cancelButton.addActionListener(new FeaturesPanel_cancelButton_actionAdapter(this));
      buttonPanel = new JPanel(new FlowLayout());
      buttonPanel.setBackground(Color.white);
      buttonPanel.setBorder(new EmptyBorder(00, 0, 50, 00));

      buttonPanel.add(backButton);
      buttonPanel.add(nextButton);
      buttonPanel.add(cancelButton);

      mainFeaturesPanel.add(featureTextPanel);
      mainFeaturesPanel.add(checkBoxPanel);
      mainFeaturesPanel.add(installDirPanel);
      featuresButtonPanel.add(buttonPanel);
      this.add(mainFeaturesPanel, BorderLayout.NORTH);
      this.add(featuresButtonPanel, BorderLayout.SOUTH);


    }
    /**
     * setConfirmationPanel
     *
     * @param confirmationPanel ConfirmationPanel
     */
    public void setConfirmationPanel(ConfirmationPanel confirmationPanel) {
      this.confirmationPanel = confirmationPanel;
    }
    /**
     * backButton_actionPerformed
     *
     * @param e ActionEvent
     */
    void backButton_actionPerformed(ActionEvent e) {
      String prevCard = null;

      // InstallInfo maps step 3 to the name of the card to go back to; ConfirmationPanel passes 4
      // for its step.
      prevCard = installinfo.back(3);
      ( (CardLayout) com.pelvinix.components.MainFrame.contentPane.getLayout()).show(com.
          pelvinix.components.MainFrame.contentPane, prevCard);
    }

    void nextButton_actionPerformed(ActionEvent e) {
      String nextCard = null; //this card will be shown next

      String invalidDir = Message.getMessage("INVALIDDIRECTORYA") +
          Message.getMessage("INVALIDDIRECTORYB") +
          Message.getMessage("INVALIDDIRECTORYC");
      String title = "Warning";
      int messageType = JOptionPane.WARNING_MESSAGE;

      // The field is stored before validation, so even a rejected path stays in installinfo until
      // the next attempt.
      installinfo.installDir = installDirField.getText();
      // An invalid directory only shows the warning, and the card does not change.
      if (!installinfo.validateDirectory()) {
        JOptionPane.showMessageDialog(this, invalidDir, title, messageType);
         }
         else {
        // next(3) names the card following this step; the confirmation card's refresh below relies
        // on the directory just stored.
        nextCard = installinfo.next(3);

        ( (CardLayout) com.pelvinix.components.MainFrame.contentPane.getLayout()).show(com.
            pelvinix.components.MainFrame.contentPane, nextCard);
        // Runs after the card switch; updateSelections revalidates, so the directory lines appear
        // on the now visible card.
        confirmationPanel.updateSelections();
      }
        }
        void installDirButton_actionPerformed(ActionEvent e) {
          fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          // Modal call that returns only when the user approves or cancels the chooser.
          int returnVal = fc.showOpenDialog(FeaturesPanel.this);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
              // getCanonicalPath makes the path absolute and resolves parts such as "..". If it
              // throws IOException, the field keeps its previous text.
              installDirField.setText(fc.getSelectedFile().getCanonicalPath());
              // Kept equal to the field only at this moment; later typing in the field does not
              // update it.
              installDirString = installDirField.getText();
            }
            catch (IOException ex) {
            }
          }

        }
        void cancelButton_actionPerformed(ActionEvent e) {
          if (cancelConfirmed()) {
            // Ends the whole JVM with status 0, but only after the user confirms.
            System.exit(0);
          }
        }
        /**
         * Asks whether to continue, joining four message parts into the prompt; only index 0, the
         * first option, returns true.
         */
        private boolean installConfirmed() {
          Object[] options = { Message.getMessage("CONTINSTALLYES"),
                               Message.getMessage("CONTINSTALLNO") };
          int n = JOptionPane.showOptionDialog(this,
                                               Message.getMessage(
                                                   "CONTINSTALLTEXTA") +
                                               Message.getMessage("CONTINSTALLTEXTB") +
                                               Message.getMessage("CONTINSTALLTEXTC") +
                                               Message.getMessage("CONTINSTALLTEXTD"),
                                               Message.getMessage("CONTINSTALLTITLE"),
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
        private boolean cancelConfirmed() {
          Object[] options = { Message.getMessage("CANCELYES"),
                               Message.getMessage("CANCELNO") };
          // Returns the index of the chosen option: 0 for the Yes label, 1 for No, or
          // CLOSED_OPTION (-1) if the dialog is closed.
          int n = JOptionPane.showOptionDialog(this,
                                               Message.getMessage(
                                                   "CANCELCONFIRMATIONTEXT"),
                                               Message.getMessage(
                                                   "CANCELCONFIRMATIONTITLE"),
                                               JOptionPane.YES_NO_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null, options,
                                               Message.getMessage("CANCELYES"));
          // No and a closed dialog both return false, keeping the installer open.
          if (n == 0) {
            return true;
          }
          else {
            return false;
          }
        }
      }
