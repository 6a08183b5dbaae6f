/*
 * Forwards Cancel-button clicks on the features card to
 * FeaturesPanel.cancelButton_actionPerformed, passing the event through unchanged to the panel
 * given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeaturesPanel_cancelButton_actionAdapter implements ActionListener
{
  FeaturesPanel adaptee;

  FeaturesPanel_cancelButton_actionAdapter(FeaturesPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed(e);
  }
}
