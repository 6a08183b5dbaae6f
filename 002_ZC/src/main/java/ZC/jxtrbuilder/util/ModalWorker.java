package ZC.jxtrbuilder.util;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Worker that shows the wait cursor on its component while construct() runs on a background
 * thread, then hands the result to ended() on the event thread.
 */
public abstract class ModalWorker extends SwingWorker
{
    private Component component_;
    private Cursor oldCursor_;

    public ModalWorker(Component component)
    {
        this(component, Thread.NORM_PRIORITY);
    }

    public ModalWorker(Component component, int priority)
    {
        super(priority);
        component_ = component;
    }

    /**
     * Sets the cursor of c and returns the one it had before.
     */
    public static Cursor setCursorR(Component c, Cursor cursor)
    {
        if (c == null)
            return null;
        Cursor old = c.getCursor();
        c.setCursor(cursor);
        return old;
    }

    /** Called on the event thread with the value construct() returned. */
    public void ended(Object value)
    {
    }

    public void start()
    {
        oldCursor_ = setCursorR(component_, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        super.start();
    }

    public final void finished()
    {
        setCursorR(component_, oldCursor_);
        ended(get());
    }
}
