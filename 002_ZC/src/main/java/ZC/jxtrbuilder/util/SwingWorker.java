package ZC.jxtrbuilder.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread of the given priority; finished(), on the event thread,
 * receives its result.
 */
public abstract class SwingWorker
{
    private int priority_;
    private Object value_;

    public SwingWorker()
    {
        this(Thread.NORM_PRIORITY);
    }

    public SwingWorker(int priority)
    {
        priority_ = priority;
    }

    /** Computes the value; runs on the worker thread. */
    public abstract Object construct();

    /** Called on the event thread after construct() returned. */
    public void finished()
    {
    }

    public Object get()
    {
        return value_;
    }

    public void start()
    {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    value_ = construct();
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        });
        t.setPriority(priority_);
        t.setDaemon(true);
        t.start();
    }
}
