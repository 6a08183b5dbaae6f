/*
 * Forwards Next clicks to the given panel's nextButton_actionPerformed, which is package-private,
 * so it needs this package.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomePanel_nextButton_actionAdapter implements ActionListener {
  WelcomePanel adaptee;

  WelcomePanel_nextButton_actionAdapter(WelcomePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.nextButton_actionPerformed(e);
  }
}
