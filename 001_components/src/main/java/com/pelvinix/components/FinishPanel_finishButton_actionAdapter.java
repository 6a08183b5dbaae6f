/*
 * Forwards the finish button's action events to finishButton_actionPerformed on the FinishPanel
 * given at construction.
 */
package com.pelvinix.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FinishPanel_finishButton_actionAdapter
    implements ActionListener
{
    FinishPanel adaptee;

    FinishPanel_finishButton_actionAdapter(FinishPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.finishButton_actionPerformed(e);
    }
}
