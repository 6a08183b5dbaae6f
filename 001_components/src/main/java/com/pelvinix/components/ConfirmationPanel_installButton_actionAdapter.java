/*
 * Forwards Install-button clicks on the confirmation card to
 * ConfirmationPanel.installButton_actionPerformed, passing the event through unchanged to the
 * panel given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmationPanel_installButton_actionAdapter implements ActionListener
{
  ConfirmationPanel adaptee;

  ConfirmationPanel_installButton_actionAdapter(ConfirmationPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.installButton_actionPerformed(e);
  }
}
