/*
 * Builds the fixed-size wizard window, with one InstallInfo instance shared by all five panels,
 * which are stacked as named cards in the content pane. The pane is published in a static field so
 * each panel's button handlers can switch cards through it. The card names that InstallInfo
 * returns must match the constants here for a switch to happen.
 */
package com.pelvinix.components;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class MainFrame extends JFrame {
  
  //Define some constants for the different panels in the card layout
  final static String WELCOMEPANEL = "Welcome";
  final static String LICENSEAGREEMENTPANEL = "License Agreement";
  final static String FEATURESPANEL = "Features";
  final static String CONFIRMATIONPANEL = "Confirmation";
  final static String FINISHPANEL = "Finish";
  /**
   * This stays null until jbInit runs, and the panels' handlers cast its layout to CardLayout, so
   * it must hold the card layout set below.
   */
  static Container contentPane;
  WelcomePanel welcome;
  LicenseAgreementPanel licenseAgreement;
  FeaturesPanel features;
  ConfirmationPanel confirmation;
  FinishPanel finish;
  InstallInfo installinfo = new InstallInfo();
  
  /**
   * Construct the frame
   */
  public MainFrame() {
    super();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
//  Component initialization

  private void jbInit() throws Exception  {
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());      
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    contentPane = getContentPane();
    contentPane.setLayout(new CardLayout());
    this.setSize(new Dimension(500, 500));
    this.setTitle("Stylus Studio Deployment Components");
    this.setBackground(Color.white);
    this.setResizable(false);
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("icon.gif")));
          
    //Build all of the individual panels
    welcome = new WelcomePanel(installinfo);
    licenseAgreement = new LicenseAgreementPanel(installinfo);
    features = new FeaturesPanel(installinfo);
    confirmation = new ConfirmationPanel(installinfo);
    // The confirmation panel has to exist before it is handed to the features panel.
    features.setConfirmationPanel(confirmation);
    finish = new FinishPanel(installinfo);
    
    //Add the different panels
    contentPane.add(welcome, WELCOMEPANEL);
    contentPane.add(licenseAgreement, LICENSEAGREEMENTPANEL);
    contentPane.add(features, FEATURESPANEL);
    contentPane.add(confirmation, CONFIRMATIONPANEL);
    contentPane.add(finish, FINISHPANEL);
  }
}
