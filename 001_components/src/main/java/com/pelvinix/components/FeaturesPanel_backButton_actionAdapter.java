/*
 * Forwards Back-button clicks on the features card to FeaturesPanel.backButton_actionPerformed,
 * passing the event through unchanged to the panel given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeaturesPanel_backButton_actionAdapter implements ActionListener
{
  FeaturesPanel adaptee;

  FeaturesPanel_backButton_actionAdapter(FeaturesPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.backButton_actionPerformed(e);
  }
}
