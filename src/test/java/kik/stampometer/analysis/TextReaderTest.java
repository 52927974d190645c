/*
 * Checks how the text reader splits paragraphs, sentences and words by running full analyses on
 * small Cp866 texts with maxStampLevel set to 0. The tests also check which delimiter runs are
 * counted as sentence ends. The last test cancels a long read from the ReadIndicator dialog and
 * expects no report.
 */
package kik.stampometer.analysis;

import static kik.stampometer.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import kik.stampometer.model.TextAnalysisModel;
import kik.stampometer.ui.ReadIndicator;
import kik.util.ConfigProperty;
import kik.util.KUtil;

public class TextReaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private TextAnalysisModel read(String name, String text, boolean wrapped) throws Exception {
        ConfigProperty config = emptyConfig();
        config.setConfigInt("maxStampLevel", 0);
        return analyse(config, write(folder.getRoot(), name, text, "Cp866"), "Cp866", wrapped).model;
    }

    @Test
    public void wrappedTextEndsParagraphOnlyAtIndentedLine() throws Exception {
        // The first and third lines start with two spaces. In wrapped mode, only those indented
        // lines open paragraphs, giving 2; unwrapped, every line is a paragraph, giving 3.
        // Unwrapped also gives 3 sentences because the unfinished first line ends with its
        // paragraph. The 7 words are Первая строка продолжение первого абзаца Второй абзац.
        String text = "  Первая строка\r\nпродолжение первого абзаца.\r\n  Второй абзац.\r\n";
        TextAnalysisModel wrapped = read("wrapped.txt", text, true);
        assertEquals(2, wrapped.paragraphCount);
        assertEquals(2, wrapped.sentenceCount);
        assertEquals(7, wrapped.wordCount);

        TextAnalysisModel unwrapped = read("unwrapped.txt", text, false);
        assertEquals(3, unwrapped.paragraphCount);
        assertEquals(3, unwrapped.sentenceCount);
        assertEquals(7, unwrapped.wordCount);
    }

    @Test
    public void runOfDelimitersEndsOneSentence() throws Exception {
        // The 4 words are Кто-то (a hyphen keeps it one word), пришёл, Ну and Да. ?! and ... each
        // close one sentence and are counted once as a sentence ending.
        TextAnalysisModel model = read("ends.txt", "Кто-то пришёл?! Ну... Да.\r\n", false);
        assertEquals(3, model.sentenceCount);
        assertEquals(4, model.wordCount);
        assertEquals(Integer.valueOf(1), model.endsOfSentenceFrequency.get("?!"));
        assertEquals(Integer.valueOf(1), model.endsOfSentenceFrequency.get("..."));
    }

    @Test
    public void periodBeforeQuoteOrDashEndsSentence() throws Exception {
        // The four sentences are split after "Да." before the quote, after ушёл., and at each
        // period before a dash.
        TextAnalysisModel model = read("dialog.txt", "Он сказал \"Да.\" Потом ушёл. - Иди. - Иду.\r\n", false);
        assertEquals(4, model.sentenceCount);
    }

    @Test
    public void cancelWhileReadingStopsWithoutReport() throws Exception {
        // 3000 paragraphs of 10 ten-word sentences make 300000 words, so the wordCount check below
        // proves that reading stopped early.
        File text = write(folder.getRoot(), "long.txt", text(3000, 10, "тихий вечер"), "Cp1251");
        TextAnalysis analysis = new TextAnalysis(emptyConfig(),
                "Автор", "Название", "true", text.getPath(), text.getPath() + ".html");
        analysis.startAnalysis(null, text.getPath(), "Cp1251", false);
        // Cancel is pressed as soon as the dialog shows; the analysis must then warn and must not
        // write the report.
        click(waitForWindow(ReadIndicator.class), KUtil.CANCEL);

        assertTrue(closeWarning().contains("Выполнение прервано пользователем!"));
        assertTrue(analysis.model.wordCount < 300000);
        assertFalse(new File(text.getPath() + ".html").exists());
    }
}
