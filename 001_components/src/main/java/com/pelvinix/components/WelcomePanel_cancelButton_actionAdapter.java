/*
 * Forwards Cancel clicks to the given panel's cancelButton_actionPerformed, which is
 * package-private, so it needs this package.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomePanel_cancelButton_actionAdapter implements ActionListener {
  WelcomePanel adaptee;

  WelcomePanel_cancelButton_actionAdapter(WelcomePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
