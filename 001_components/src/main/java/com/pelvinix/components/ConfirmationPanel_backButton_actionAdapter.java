/*
 * Forwards Back-button clicks on the confirmation card to
 * ConfirmationPanel.backButton_actionPerformed, passing the event through unchanged to the panel
 * given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmationPanel_backButton_actionAdapter implements ActionListener
{
  ConfirmationPanel adaptee;

  ConfirmationPanel_backButton_actionAdapter(ConfirmationPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.backButton_actionPerformed(e);
  }
}
