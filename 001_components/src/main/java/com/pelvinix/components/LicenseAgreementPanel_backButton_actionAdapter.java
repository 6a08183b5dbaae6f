/*
 * Forwards Back clicks to the given panel's backButton_actionPerformed; it must stay in that
 * package because the handler is package-private.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseAgreementPanel_backButton_actionAdapter implements ActionListener {
  LicenseAgreementPanel adaptee;

  LicenseAgreementPanel_backButton_actionAdapter(LicenseAgreementPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.backButton_actionPerformed(e);
  }
}
