/*
 * Drives a real MainFrame started from a settings file in a temporary folder. The first test fills
 * in the text fields, runs an analysis and checks that exit rewrites the settings. The second test
 * opens and closes the About dialog.
 */
package kik.stampometer.ui;

import static kik.stampometer.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kik.util.ConfigProperty;

public class MainFrameTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame start(String settings) throws Exception {
        File file = write(folder.getRoot(), "config.properties", settings, "ISO-8859-1");
        MainFrame frame = new MainFrame(file.getPath());
        frame.setVisible(true);
        return frame;
    }

    @Test
    public void choosingTextPresetsAndAnalysisWritesReportThenExitSavesSettings() throws Exception {
        // maxStampLevel=1 must limit the report to level-1 stamp analysis, and the browser command
        // is set to true.
        MainFrame frame = start("browser=true\nmaxStampLevel=1\n");
        String longLines = text(8, 4, "тихий вечер над рекой");
        // The file is written in Cp866, so the encoding shown after setTextFile must come from
        // detection.
        File text = write(folder.getRoot(), "story.txt", longLines, "Cp866");

        // Called directly, so the file chooser is skipped.
        frame.setTextFile(text.getPath());
        assertEquals("Cp866", frame.encodingBox.getSelectedItem());
        assertTrue(frame.unwrappedButton.isSelected());
        assertEquals(new File(folder.getRoot(), "story.html").getPath(), frame.reportFileField.getText());

        frame.authorField.setText("Иван");
        click(frame.analyseButton);
        String report = waitForPage(new File(folder.getRoot(), "story.html"));
        assertTrue(report.contains("Автор: <i>Иван</i>"));
        assertEquals(320, reportCount(report, "Количество слов (C)"));
        // maxStampLevel=1 was read from the settings file
        assertTrue(report.contains("Анализ штампов 1-го уровня"));
        assertFalse(report.contains("Анализ штампов 2-го уровня"));

        // Deleting the settings file first means that reading it afterwards proves exit wrote it
        // again.
        Files.delete(new File(frame.configFile).toPath());
        click(frame.exitButton);
        // Polls for up to 5 seconds until dispose takes effect. The frame was not started through
        // main, so disposing it does not end the JVM.
        for (int i = 0; i < 100 && frame.isDisplayable(); i++) Thread.sleep(50);
        ConfigProperty saved = new ConfigProperty(frame.configFile);
        assertEquals(1, saved.getConfigInt("maxStampLevel", 0));
        assertEquals("true", saved.getConfigString("browser"));
    }

    @Test
    public void aboutButtonShowsAboutDialog() throws Exception {
        MainFrame frame = start("");
        click(frame, "О программе");
        AboutDialog about = waitForWindow(AboutDialog.class);
        click(about, "OK");
        // Polls for up to 5 seconds for the About dialog to close after OK.
        for (int i = 0; i < 100 && about.isShowing(); i++) Thread.sleep(50);
        assertFalse(about.isShowing());
        frame.dispose();
    }
}
