package ZC.jxtrbuilder.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public abstract class MFileFilter extends FileFilter
{
    //Accept all directories and all files with this filter's extension.
    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;

        String s = f.toString();
        int i = s.lastIndexOf('.');

        // The dot must be neither the first nor the last character of the path; the suffix is
        // lowercased, so getExtension() must return lowercase text without the dot.
        if (i>0 &&  i<s.length()-1)
            return(s.substring(i+1).toLowerCase().equals(this.getExtension()));

        return false;
    }

    //The description of this filter
    public String getDescription()
    {
        return new StringBuffer().append("*.").append(this.getExtension()).toString();
    }

    public abstract String getExtension();
}
