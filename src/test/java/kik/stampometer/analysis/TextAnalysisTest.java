/*
 * Analyses one generated text with empty settings and reads the written report. It checks the
 * counts table and the level-1 stamp tables built from the shared phrase. It also checks the
 * maxStampLevel value that the analysis stores back into the settings.
 */
package kik.stampometer.analysis;

import static kik.stampometer.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kik.util.ConfigProperty;

public class TextAnalysisTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportHasCountsAndStampsOfRepeatedPhrase() throws Exception {
        File text = write(folder.getRoot(), "text.txt", text(8, 4, "тихий вечер над рекой"), "Cp1251");
        ConfigProperty config = emptyConfig();
        analyse(config, text, "Cp1251", false);
        String report = new String(Files.readAllBytes(new File(text.getPath() + ".html").toPath()), CP1251);

        // The text has 8 paragraphs of 4 sentences of 10 words: 320 words, 32 sentences and 8
        // paragraphs.
        assertEquals(320, reportCount(report, "Количество слов (C)"));
        assertEquals(32, reportCount(report, "Количество предложений (П)"));
        assertEquals(8, reportCount(report, "Количество абзацев (А)"));
        // each phrase word is a level-1 stamp seen twice in 320 words: 6.25 in 1000 words
        String stamps = report.substring(report.indexOf("<P> Повторение штампов 1-го уровня"));
        stamps = stamps.substring(0, stamps.indexOf("</TABLE>"));
        // Stamps are listed by stem: рекой appears as рек.
        assertTrue(stamps, stamps.contains("<TD> вечер </TD>") && stamps.contains("<TD> рек </TD>"));
        assertTrue(stamps, stamps.contains("<TD> 6.2500 </TD>"));
        // the four phrase stamps share that frequency
        String same = report.substring(report.indexOf("<P> Содержание штампов 1-го уровня одной частоты"));
        assertTrue(same, same.contains("<TD> 6 </TD>"));
        // Starting from empty settings, the analysis writes maxStampLevel 5 into the config;
        // MainFrame saves this value on exit.
        assertEquals(5, config.getConfigInt("maxStampLevel", 0));
    }
}
