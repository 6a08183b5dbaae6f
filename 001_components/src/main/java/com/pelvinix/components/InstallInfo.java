package com.pelvinix.components;

import java.io.File;

/**
 * Class used for providing information to MainFrame for panel
 * navigation/progression
 */
public class InstallInfo
{
    //Panel flow navigation labels
    final static int WELCOME = 1;
    final static int LICENSEAGREEMENT = 2;
    final static int FEATURES = 3;
    final static int CONFIRMATION = 4;
    final static int FINISH = 5;

    public boolean bInstallBooks = false;

    public boolean bInstallDrivers = false;

    public boolean bContinueInstall = false;
    public boolean bPreviousInstall = false;

    //Flag enabled when using command-line
    public boolean bCommandLine = false;

    //Install dir
    public String installDir = null;

    /**
     * Forward direction, basically, the panel being reference
     * is that which is being arrived at and will be caled
     * by the panel that will do the calling next.
     */
    public String next(int currentPanel)
    {
        String nextSteponPanel = null;
        // Returns the display name of the following panel. FINISH and unknown ids give null, so
        // callers must handle null.
        switch (currentPanel)
        {

            case WELCOME:
                nextSteponPanel = "License Agreement";
                break;
            case LICENSEAGREEMENT:
                nextSteponPanel = "Features";
                break;
            case FEATURES:
                nextSteponPanel = "Confirmation";
                break;
            case CONFIRMATION:
                nextSteponPanel = "Finish";
                break;
        }
        return nextSteponPanel;
    }

    /**
     * Back direction, basically, when calling back, the panel being referenced
     * previously will be called out by the previous panel.  Hence, the
     * panel being reference will not access the method deriving the
     * string.  Therefore, in order to access it the panel preceding
     * the one invoking back will call instead.
     */
    public String back(int currentPanel)
    {
        String lastSteponPanel = null;
        // WELCOME, FINISH and unknown ids give null.
        switch (currentPanel)
        {
            case LICENSEAGREEMENT:
                lastSteponPanel = "Welcome";
                break;
            case FEATURES:
                lastSteponPanel = "License Agreement";
                break;
            case CONFIRMATION:
                lastSteponPanel = "Features";
                break;
        }
        return lastSteponPanel;
    }

    /**
     * True if the path exists, even as a plain file, or if it can be created. Only the deepest
     * directory is deleted again; parents made by mkdirs remain.
     */
    boolean validateDirectory()
    {
        int errorNo = 0;
        File newDirectory;

        // installDir must be set; new File(null) throws NullPointerException.
        newDirectory = new File(installDir);
        if (newDirectory.exists())
        {
            return true;
        }

        // Probe whether the directory can be created, then remove it again
        if (newDirectory.mkdirs())
        {
            newDirectory.delete();
            return true;
        }

        // In command-line mode a bad directory prints the message and exits with status 0, so the
        // caller never sees false.
        if(bCommandLine)
        {
          System.out.println(Message.getMessage("INVALIDDIRECTORYA") +
                             Message.getMessage("INVALIDDIRECTORYB") +
                             Message.getMessage("INVALIDDIRECTORYC"));
          System.exit(0);
        }
        return false;

    }

}
