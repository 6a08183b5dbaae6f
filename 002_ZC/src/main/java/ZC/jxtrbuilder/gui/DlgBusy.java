/*
 * Shows a text and an indeterminate progress bar, with the owner's title, centered on the owner.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.util.ModalWorker;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal wait dialog: starts the worker once it is shown; the worker's ended() disposes it.
 */
public class DlgBusy extends JDialog
{
    private ModalWorker worker_;

    public DlgBusy(Dialog owner, ModalWorker worker, String text)
    {
        // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
        // disposed. A null owner gives an empty title.
        super(owner, owner != null ? owner.getTitle() : "", true);
        worker_ = worker;
        // The user cannot close it from the window frame; only disposal removes it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
        panel.add(new JLabel(text), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.CENTER);
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(owner);

        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                // windowOpened fires only the first time the dialog is shown, so each dialog
                // starts its worker once, and only after it is on screen.
                worker_.start();
            }
        });
    }
}
