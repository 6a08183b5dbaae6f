/*
 * Turns printed output into text in a read-only, scrolling text area. Bytes printed to
 * getPrintStream() pass through an anonymous OutputStream into append(), which queues each chunk
 * on the Swing event thread. Callers print to the stream and place getPanel() in their own layout.
 */
package ZC.jxtrbuilder.gui;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A read-only text area with a PrintStream that appends to it.
 */
public class PrintStreamPanel
{
    private JTextArea text_ = new JTextArea();
    private JPanel panel_ = new JPanel(new BorderLayout());
    private PrintStream stream_;

    public PrintStreamPanel()
    {
        text_.setEditable(false);
        panel_.add(new JScrollPane(text_), BorderLayout.CENTER);
        // The single-byte write is routed to the array form, so every chunk reaches append()
        // through one path; autoflush is on for println.
        stream_ = new PrintStream(new OutputStream()
        {
            public void write(int b)
            {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len)
            {
                append(new String(b, off, len));
            }
        }, true);
    }

    public PrintStream getPrintStream()
    {
        return stream_;
    }

    public JPanel getPanel()
    {
        return panel_;
    }

    private void append(final String s)
    {
        // Queuing on the event thread lets any thread print to the stream; moving the caret to the
        // document's end keeps the newest text in view.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                text_.append(s);
                text_.setCaretPosition(text_.getDocument().getLength());
            }
        });
    }
}
