package ZC.jxtrbuilder.gui;

import static org.junit.Assert.assertEquals;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.StyleInfo;
import ZC.jxtrbuilder.StyleInfoList;

import java.awt.Color;
import java.io.File;

import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * The steps the OK button of Tools/Options takes: store the choices, restyle the editors, set the
 * look and feel; then the properties file written on exit and read at the next start.
 */
public class OptionsTest
{
    @Test
    public void optionsRestyleTheEditorAndSurviveARestart() throws Exception
    {
        Main.loadProperties("no-such-file.properties");
        StyleInfoList styles = new StyleInfoList(Main.properties.getStyleList());
        styles.add(".JXTR", ".Comment", new StyleInfo(null, null, Color.red, 0));
        Main.properties.putStyleList(styles);
        Main.properties.putBrowser("mybrowser %1");

        // the schemes were styled once when loaded; the options page restyles them
        JxtrColorScheme.initAttributes();
        XmlColorScheme.initAttributes();
        assertEquals(Color.red, StyleConstants.getForeground(new JxtrColorScheme(null).getStyle(11)));

        Main.setLAF(UIManager.getCrossPlatformLookAndFeelClassName(), 14);

        File f = File.createTempFile("JXTRBuilder", ".properties");
        f.deleteOnExit();
        Main.saveProperties(f.getPath());
        Main.loadProperties(f.getPath());
        assertEquals("mybrowser %1", Main.properties.getBrowser());
        assertEquals("14", Main.properties.getProperty("Main.FontSize"));
        assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), Main.properties.getProperty("Main.Laf"));
        assertEquals(Color.red, Main.properties.getStyleList().get(".JXTR", ".Comment").color_);
    }
}
