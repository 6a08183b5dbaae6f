/*
 * Forwards Next clicks to the given panel's nextButton_actionPerformed; it must stay in that
 * package because the handler is package-private.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseAgreementPanel_nextButton_actionAdapter implements ActionListener {
  LicenseAgreementPanel adaptee;

  LicenseAgreementPanel_nextButton_actionAdapter(LicenseAgreementPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.nextButton_actionPerformed(e);
  }
}
