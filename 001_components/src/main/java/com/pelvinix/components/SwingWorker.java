package com.pelvinix.components;

/**
 * Runs construct() on a background thread, so long work such as the extraction keeps the event
 * thread free. Subclasses override construct(); start() begins the work.
 */
public abstract class SwingWorker
{
  private Object value;
  private final Thread thread;

  public SwingWorker()
  {
    thread = new Thread(new Runnable()
    {
      public void run()
      {
        value = construct();
      }
    });
  }

  /**
   * The work to do on the background thread; its result is kept.
   */
  public abstract Object construct();

  public void start()
  {
    thread.start();
  }
}
