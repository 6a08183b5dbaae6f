/*
 * Entry point that picks a GUI or a command-line install by whether any arguments are passed. With
 * none, it builds MainFrame, centres it on the screen and shows it. Otherwise it parses "-d <dir>"
 * pairs into an InstallInfo, checks the directory and runs a JarExtractor in command-line mode on
 * the current thread. main sets the static bCommandLine flag before the argument constructor reads
 * it.
 */
package com.pelvinix.components;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Main class for Installer
 ***/
public class Installer {

    public static boolean bCommandLine = false;
        public static String DRIVER = "";

    public Installer() {
        MainFrame frame = new MainFrame();


        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = frame.getSize();
                // Clamping to the screen size keeps the centring offsets from going negative; the
                // clamped size is used only for positioning, and the frame itself is not resized.
                if (frameSize.height > screenSize.height)
                {
                    frameSize.height = screenSize.height;
                }
                if (frameSize.width > screenSize.width)
                {
                    frameSize.width = screenSize.width;
                }
                // For example, a 1920x1080 screen and an 800x600 frame put the frame at (560,
                // 240).
                frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
                frame.setVisible(true);
    }

        public Installer(String[] args) {
                InstallInfo nInstallInfo = new InstallInfo();

                String flag="", dirArg="";
                boolean bError = false;

                //**** Turn Command Line Property On ****
          nInstallInfo.bCommandLine = true;

                //**** Echo Message ****
                System.out.println("Message: Installing ...\n");
                // **** Extract command line args ****
                int i = 0;
                // Reads arguments in pairs and runs only while a value can follow the flag, so a
                // trailing lone argument is ignored: ["-d"] never enters the loop and later hits
                // the missing-argument error. With repeated "-d" pairs the last directory wins.
                // Any other flag stops parsing with an error.
                while (i+1 < args.length)
                {
                        flag = args[i];
                        if ( !flag.equals("-d") )
                        {
                          System.out.println("Error: Invalid argument specified.");
                          bError = true;
                          break;
                        }
                        //Process next argument
                        i++;
            dirArg = args[i];
                        nInstallInfo.installDir = dirArg;
            i++;
        }
                // Catches the cases where no "-d" pair was read at all.
                if ( ( nInstallInfo.installDir == null ) )
                {
                  System.out.println("Error: Required argument not specified.");
                  bError = true;
                }

         // **** Validate arguments ****
         if (!bError)
         {
            // The result can be ignored because bCommandLine is true here: validateDirectory
            // prints a message and exits the process itself when the directory neither exists nor
            // can be created.
            nInstallInfo.validateDirectory();
                }

                // **** Show final error if needed + usage info ****
                if (bError)
                {
                  System.out.println("\nUsage: java -jar PelviNixComponentsInstaller.jar -d <driver destination directory>");
                }
                else
                {
                  // Passes the static flag that main set to true, so go() runs the extraction on
                  // this thread. done() is already true when the jar could not be counted (count
                  // 0), and then nothing is extracted.
                  JarExtractor jar = new JarExtractor(bCommandLine, nInstallInfo.installDir);
                  if (!jar.done() )
                  {
                      jar.go();
                  }
                }
        }

    //Main method
    public static void main(String[] args) {

      //Launch- Gui App.
            if(args.length == 0)
                    new Installer();

      //Launch- Command-Line App.
      else{
                    // Must be set before constructing, because the argument constructor passes
                    // this static flag to JarExtractor.
                    bCommandLine = true;

                    new Installer(args);
                   }
}    //main

}    //Installer
