/*
 * Builds the installer's last, all-white screen. The north area holds a fixed-size logo label
 * above a read-only bold text pane, and the south area holds one button; clicks reach
 * finishButton_actionPerformed through a separate adapter listener, and that method ends the JVM.
 * The constructor stores the shared InstallInfo before building the layout. A browser launcher and
 * an error-dialog helper are also defined. The dialog reads installinfo.installDir to build the
 * path it shows, so installDir must be set before an error is reported.
 */
package com.pelvinix.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The FinishPanel indicates the intallation has finished.
 */
public class FinishPanel extends JPanel
{
    JButton finishButton;
    JPanel  buttonPanel;
    JPanel  finishPanel;
    JPanel  mainFinishPanel;
    JPanel  finishButtonPanel;
    JPanel  finishTextPanel;
    JPanel  labelPanel;
    JTextPane finishText;
    JLabel  ddtekImage;
    JCheckBox quickStartCheckbox;
    JTextPane descLabel;
    /**
     * File.separator, so "\" on Windows and "/" elsewhere; used only to build the fallback path in
     * the error dialog.
     */
    String platformDependentSlash = File.separator;
    /**
     * Shared install state passed in by the caller; only installDir is read here, when a browser
     * error is shown.
     */
    InstallInfo installinfo;

    public FinishPanel(InstallInfo info)
    {
        installinfo = info;
        // Any exception while building the components is printed and swallowed, so a failure
        // leaves a partly built panel instead of failing construction.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
    try
        {
        // UIManager's look and feel is a global setting, so this affects components created
        // afterwards anywhere in the program; if it fails, the trace is printed and building goes
        // on with the current look and feel.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e) {
      e.printStackTrace();
    }
        this.setBackground(Color.white);
        this.setLayout(new BorderLayout());

    // getResource resolves the image name relative to MainFrame's package, so the image must sit
    // beside that class on the classpath.
    ddtekImage = new  JLabel(new
          ImageIcon(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("stylusstudiologo.gif"))));

    // Equal minimum, maximum and preferred sizes pin the logo at 450x200 for any layout manager
    // that honours them.
    ddtekImage.setMinimumSize(new Dimension(450, 200));
    ddtekImage.setMaximumSize(new Dimension(450, 200));
    ddtekImage.setPreferredSize(new Dimension(450, 200));
    ddtekImage.setBackground(Color.white);
    finishText = new JTextPane();
    finishText.setBackground(Color.white);
    // The two message parts are joined with no separator, so any space or line break between them
    // must be inside the message texts.
    finishText.setText(Message.getMessage("FINISHPANELTEXTA") +
           Message.getMessage("FINISHPANELTEXTB"));

                finishText.setFont(new Font("Dialog", Font.BOLD, 14));
    finishText.setPreferredSize(new Dimension(450, 80));
    finishText.setMaximumSize(new Dimension(450, 80));
    finishText.setMinimumSize(new Dimension(450, 80));
        finishText.setEditable(false);
    labelPanel = new JPanel();
    labelPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    labelPanel.setSize(new Dimension(450, 200));
    labelPanel.setMinimumSize(new Dimension(450, 200));
    labelPanel.setMaximumSize(new Dimension(450, 200));
    labelPanel.setPreferredSize(new Dimension(450, 200));
    labelPanel.setBackground(Color.white);
    labelPanel.add(ddtekImage);

    mainFinishPanel = new JPanel();
    mainFinishPanel.setBackground(Color.white);
    mainFinishPanel.setPreferredSize(
        new Dimension(450, 375));
    mainFinishPanel.setMinimumSize(
        new Dimension(450, 375));
    mainFinishPanel.setMaximumSize(
        new Dimension(450, 375));
    finishButtonPanel = new JPanel();
    finishButtonPanel.setBackground(Color.white);
    // Only one child goes into this 3x1 grid. GridLayout sizes every cell to the largest child, so
    // the panel asks for about 3 × 80 + 20 = 260 pixels of height: three 80-pixel rows plus the
    // two 10-pixel borders.
    finishTextPanel = new JPanel(new GridLayout(3,1));
    finishTextPanel.setSize(new Dimension(100,100));
    finishTextPanel.add(finishText);
        finishTextPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    finishTextPanel.setBackground(Color.white);
    finishButton = new JButton(Message.getMessage("FINISHBUTTON"));
    // The adapter holds this panel and forwards the click to finishButton_actionPerformed.
    finishButton.addActionListener(new FinishPanel_finishButton_actionAdapter(this));
    buttonPanel = new JPanel(new FlowLayout());
    // The 50-pixel empty bottom border keeps the button clear of the window's lower edge.
    buttonPanel.setBorder(new EmptyBorder(0,0,50,0));
    buttonPanel.setBackground(Color.white);
    buttonPanel.add(finishButton);
    mainFinishPanel.add(labelPanel);
    mainFinishPanel.add(finishTextPanel);
    finishButtonPanel.add(buttonPanel);
    // Only NORTH and SOUTH are filled, so any extra height goes to the empty centre between the
    // text and the button.
    this.add(mainFinishPanel, BorderLayout.NORTH);
    this.add(finishButtonPanel, BorderLayout.SOUTH);
    }

    void finishButton_actionPerformed(ActionEvent e)
    {
        // Ends the whole JVM with status 0, which closes the installer whatever other windows are
        // open.
        System.exit(0);
    }


    /**
     * On Windows, the URL is handed to rundll32's url.dll handler. Elsewhere, three browser
     * commands are tried in turn, and the next is tried only when exec throws. A successful exec
     * means only that a process started. Runtime.exec(String) splits the command on whitespace, so
     * a URL containing spaces becomes several arguments. Error code 2 comes from an IOException on
     * the Windows path, code 3 when all three commands fail to start, and code 1 only if something
     * escapes that nested chain.
     */
    private void launchQuickStartBrowser(String quickStartURL)
    {
        Process browser ;

        try {
            if ( (System.getProperty("os.name")).startsWith("Windows")) {
                String cmd = "rundll32 url.dll,FileProtocolHandler " + quickStartURL;
                browser  =  Runtime.getRuntime().exec(cmd);
            } else {         //assume Unix or Linux
                try {
                                        try {
                                                String cmd = "netscape " + quickStartURL;
                                                browser  =  Runtime.getRuntime().exec(cmd);
                                        } catch (Exception e) {
                                           try {
                                                String cmd = "mozilla " + quickStartURL;
                                                browser  =  Runtime.getRuntime().exec(cmd);
                                           } catch (Exception f) {
                                                      try {
                                                                String cmd = "firefox " + quickStartURL;
                                                                browser  =  Runtime.getRuntime().exec(cmd);
                                                      } catch (Exception g) {
                                                           //  no  browser  can  be  located
                                                           int  errCode = 3;
                                                           showBrowserError(errCode);
                                                      }
                        }
                                        }
                } catch (Exception  e) {
                    int  errCode = 1;
                    showBrowserError(errCode);
                }
            }

        }  catch (IOException e)  {
            int  errCode = 2;
            showBrowserError(errCode);
        }
    }

    /**
     * Maps codes 1, 2 and 3 to message keys; any other code leaves the first line empty. For
     * example, with installDir "/opt/x" on Unix the second line ends in
     * "/opt/x/wizards/index.html". The dialog text is the reason, that location line and the
     * BROWSERS message.
     */
    private void showBrowserError(int errorCode)
    {
                    String errorText = "";
                    String errorText1 = "" ;

                    if (errorCode == 1)
                errorText = Message.getMessage("BRINGUP");
                    if (errorCode == 2)
            errorText = Message.getMessage("INVOKE");
                    if (errorCode == 3)
                        errorText = Message.getMessage("NOBROWSER");

                    errorText1 = errorText + "\n";
                    errorText1 = errorText1 +
                                 Message.getMessage("PWLOCATION") +
                                 " " + installinfo.installDir +
                                 platformDependentSlash + "wizards" +
                                 platformDependentSlash + "index.html" + "\n";

                    JOptionPane.showMessageDialog(
                        this,
                        errorText1 +
                        Message.getMessage("BROWSERS"),
                        Message.getMessage("MSGTITLE"),
                        JOptionPane.ERROR_MESSAGE);

    }
}
