package ZC.jxtrbuilder.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Status bar: a PrintStream whose last printed line is shown in a label, with a progress bar
 * beside it. The static stream status is where the program prints its status lines.
 */
public class MStatusBar extends PrintStream
{
    public static PrintStream status = new NullPrintStream();

    private JPanel panel_ = new JPanel(new BorderLayout());
    private JLabel label_ = new JLabel(" ");
    private JProgressBar progress_ = new JProgressBar(0, 100);

    public MStatusBar()
    {
        super(new LineBuffer(), true);
        ((LineBuffer) out).bar_ = this;
        label_.setBorder(BorderFactory.createLoweredBevelBorder());
        progress_.setPreferredSize(new Dimension(120, progress_.getPreferredSize().height));
        progress_.setVisible(false);
        panel_.add(label_, BorderLayout.CENTER);
        panel_.add(progress_, BorderLayout.EAST);
    }

    public static void setStatus(PrintStream s)
    {
        status = s;
    }

    public JPanel getPanel()
    {
        return panel_;
    }

    /**
     * Shows progress from 0 to 1; the bar hides again once progress reaches 1 while not
     * indeterminate.
     */
    public void setProgress(final double progress, final boolean indeterminate)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progress_.setIndeterminate(indeterminate);
                progress_.setValue((int) Math.round(progress * 100));
                progress_.setVisible(indeterminate || progress < 1.);
                panel_.revalidate();
            }
        });
    }

    private void showLine(final String line)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                label_.setText(line.length() > 0 ? line : " ");
            }
        });
    }

    /** Collects bytes up to a line end and shows each complete line. */
    private static class LineBuffer extends OutputStream
    {
        private MStatusBar bar_;
        private ByteArrayOutputStream line_ = new ByteArrayOutputStream();

        public synchronized void write(int b)
        {
            if (b == '\n')
            {
                String s = line_.toString();
                line_.reset();
                if (s.endsWith("\r"))
                    s = s.substring(0, s.length() - 1);
                bar_.showLine(s.trim());
            }
            else
                line_.write(b);
        }
    }
}
