/*
 * Forwards clicks on either radio button to the panel's radioGroup_actionPerformed; one instance
 * is attached to each button.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseAgreementPanel_radioGroup_actionAdapter implements ActionListener {
  LicenseAgreementPanel adaptee;

  LicenseAgreementPanel_radioGroup_actionAdapter(LicenseAgreementPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.radioGroup_actionPerformed(e);
  }
}
