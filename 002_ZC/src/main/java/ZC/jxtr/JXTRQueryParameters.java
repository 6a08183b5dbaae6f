/*
 * Stores bind markers by parameter number in a growing array and keeps value listeners in step
 * with them. `setBindMarker` stores a marker and notifies listeners at once. A listener registered
 * after markers were set marks the state as needing a resync, which `syncListeners` performs by
 * replaying every slot.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;

class JXTRQueryParameters
{
    private JXTRBindMarker[] params;
    private int paramsSize;
    private JXTRValueListeners parameterListeners;
    private boolean syncRequired;
    private boolean bmSetAfterLastSync;
    
    public JXTRQueryParameters()
    {
        params = new JXTRBindMarker[16];
        paramsSize = 0;
        parameterListeners = new JXTRValueListeners();
        syncRequired = false;
        bmSetAfterLastSync = false;
    }
    
    /**
     * Grows the array to at least twice its size, or to `colNo`, plus one. For example, at length
     * 16 with `colNo` 40 it grows to 41, and with `colNo` 16 it grows to 33, so `colNo` always
     * fits.
     */
    void
    setBindMarker(int colNo, JXTRBindMarker bm)
    {
        if (params.length <= colNo)
        {
            int newSize = params.length * 2;
            if (newSize <= colNo)
                newSize = colNo;
            newSize++;
            JXTRBindMarker[] newBindMarkers = new JXTRBindMarker[newSize];
            System.arraycopy(params, 0, newBindMarkers, 0, params.length);
            params = newBindMarkers;
        }
        params[colNo] = bm;
        // `paramsSize` tracks the highest index set plus one, not how many markers are stored.
        paramsSize = paramsSize > colNo ? paramsSize : colNo + 1;
        bmSetAfterLastSync = true;
        parameterListeners.syncListeners(colNo, bm);
    }
    
    /**
     * A listener added after a marker was set missed that value, so it flags `syncRequired` for
     * the next `syncListeners`.
     */
    public void
    registerListener(int colNo, JXTRQueryExecuterBase listener, int listenersColNo)
    {
        parameterListeners.registerListener(colNo, listener, listenersColNo);
        if (bmSetAfterLastSync)
            syncRequired = true;
    }

    /**
     * Replays slots 1 through `paramsSize - 1`, including null slots, to every listener when
     * forced or when a sync is flagged. It clears both flags in either case.
     */
    public void
    syncListeners(boolean forceSync)
    {
        if (forceSync || syncRequired)
        {
            for (int i = 1; i < paramsSize; i++)
            {
                JXTRBindMarker colValue = params[i];
                parameterListeners.syncListeners(i, colValue);
            }
        }
        syncRequired = bmSetAfterLastSync = false;
    }
    
    /**
     * Prints every slot from 1 up to the highest index set, writing "null" for gaps, and then the
     * listeners.
     */
    void dump(String sPrefix, Writer w)
        throws JXTRException
    {
        try
        {
            w.write(sPrefix + "  Bind marker information\n");
            for (int i = 1; i < paramsSize; i++)
            {
                JXTRBindMarker bindM = params[i];
                if (bindM != null)
                {
                    w.write(sPrefix + "    p" + i + "=");
                    bindM.dump(sPrefix, w);
                    w.write("\n");
                }
                else
                    w.write(sPrefix + "    p" + i + "=" + "null" + "\n");
            }
            w.write(sPrefix + "  Parameter listeners\n");
            parameterListeners.dump(sPrefix, "Parameter", w);
        } catch(IOException e)
        {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.IO_EXCEPTION, e, args);            
        }
    }

    /**
     * Highest index set plus one. Slot 0 is counted but never used by the loops that read markers.
     */
    int size() { return paramsSize; }
    JXTRBindMarker get(int idx) { return params[idx]; }
}
