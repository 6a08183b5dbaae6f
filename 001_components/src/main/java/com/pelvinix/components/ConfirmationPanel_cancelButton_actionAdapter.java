/*
 * Forwards Cancel-button clicks on the confirmation card to
 * ConfirmationPanel.cancelButton_actionPerformed, passing the event through unchanged to the panel
 * given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmationPanel_cancelButton_actionAdapter implements ActionListener
{
  ConfirmationPanel adaptee;

  ConfirmationPanel_cancelButton_actionAdapter(ConfirmationPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed(e);
  }
}
