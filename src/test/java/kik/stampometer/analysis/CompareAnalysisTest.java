/*
 * Runs one full comparison for the whole class and lets the tests inspect the resulting pages. It
 * writes two Cp1251 texts that share an opening phrase and analyses each into a report. It then
 * compares the two reports and waits for the results page and the frameset page. The last test
 * passes a plain HTML file instead of a report and expects a warning dialog.
 */
package kik.stampometer.analysis;

import static kik.stampometer.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareAnalysisTest {
    @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
    static File report1, report2;
    static String mainPage, results;

    @BeforeClass
    public static void compareTwoReports() throws Exception {
        // The texts differ in shape (8×4 sentences against 10×3) but both open their first two
        // paragraphs with the same four-word phrase.
        File text1 = write(folder.getRoot(), "one.txt", text(8, 4, "тихий вечер над рекой"), "Cp1251");
        File text2 = write(folder.getRoot(), "two.txt", text(10, 3, "тихий вечер над рекой"), "Cp1251");
        analyse(emptyConfig(), text1, "Cp1251", false);
        analyse(emptyConfig(), text2, "Cp1251", false);
        report1 = new File(text1.getPath() + ".html");
        report2 = new File(text2.getPath() + ".html");
        String page = new File(folder.getRoot(), "compare.html").getPath();
        CompareAnalysis.Invoke(new JFrame(), emptyConfig(), "true", report1.getPath(), report2.getPath(), page, false);
        // The results page is named by appending main.html to the page path, as
        // compare.htmlmain.html; it is awaited before the frameset.
        results = waitForPage(new File(page + "main.html"));
        mainPage = waitForPage(new File(page));
    }

    @Test
    public void framesetShowsResultsAndBothReports() {
        assertTrue(mainPage.contains("<FRAME src=\"" + TextAnalysis.getUrl(folder.getRoot() + "/compare.htmlmain.html")));
        assertTrue(mainPage.contains("<FRAME src=\"" + TextAnalysis.getUrl(report1.getPath())));
        assertTrue(mainPage.contains("<FRAME src=\"" + TextAnalysis.getUrl(report2.getPath())));
    }

    @Test
    public void everyTableHasItsRow() {
        // Each table must appear either as a plain row or as a bold row marked with a red star.
        String[] tables = {TextAnalysis.Title0, TextAnalysis.Title1 + TextAnalysis.GetExcludeString(","),
                TextAnalysis.Title2 + TextAnalysis.GetExcludeString("."), TextAnalysis.Title3,
                TextAnalysis.Title4, TextAnalysis.Title5, TextAnalysis.Title6,
                "Повторение штампов 1-го уровня", "Содержание штампов 1-го уровня одной частоты"};
        for (String table : tables) {
            assertTrue(table, results.contains("<TR> <TD> " + table + " </TD>")
                    || results.contains("<TR> <TD>  <B> " + table + " <FONT color = red>*</FONT>"));
        }
    }

    @Test
    public void finalEstimateIsMeanOfStarredRows() {
        // Captures the number in the third cell of each starred row; starred rows are the ones
        // averaged into the final estimate.
        Matcher starred = Pattern.compile("\\*</FONT> </B>  </TD> <TD>  <B> [^<]+ </B>  </TD> <TD>  <B> ([0-9.]+) </B>")
                .matcher(results);
        double sum = 0;
        int count = 0;
        while (starred.find()) {
            sum += Double.parseDouble(starred.group(1));
            count++;
        }
        // Exactly four rows are starred for this pair, and the estimate must equal their mean to
        // within 1e-5.
        assertEquals(4, count);
        Matcher estimate = Pattern.compile("Итоговая оценка вероятности идентичности: ([0-9.]+)").matcher(results);
        assertTrue(results, estimate.find());
        assertEquals(sum / count, Double.parseDouble(estimate.group(1)), 1e-5);
    }

    @Test
    public void fileThatIsNotAReportIsRefused() throws Exception {
        File plain = write(folder.getRoot(), "plain.html", "<HTML><BODY><P>текст</P></BODY></HTML>", "Cp1251");
        CompareAnalysis.Invoke(new JFrame(), emptyConfig(), "true", plain.getPath(), report2.getPath(),
                new File(folder.getRoot(), "bad.html").getPath(), false);
        // Line breaks are replaced first because the warning text can span lines.
        assertTrue(closeWarning().replace('\n', ' ').contains("не соответствует текущей версии"));
    }
}
