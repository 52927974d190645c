/*
 * Encodes one short Russian text in several code pages, checks which encoding
 * KUtil.FastTextAnalysis names and whether it judges the text hard-wrapped, and checks that
 * SplitFileName gives the base name for part 1 and the extension for part 2.
 */
package kik.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class KUtilTest {
    private static final String TEXT = "Старый дом стоял на краю деревни.\r\nВетер гулял по пустым комнатам.\r\n";

    private KUtil.FastTextAnalysisResult analyse(String text, String encoding) throws Exception {
        byte[] bytes = text.getBytes(encoding);
        // Passes the whole array length as the count of bytes to examine.
        return KUtil.FastTextAnalysis(bytes, bytes.length);
    }

    @Test
    public void encodingsToldApart() throws Exception {
        assertEquals("Cp1251", analyse(TEXT, "Cp1251").encoding);
        assertEquals("Cp866", analyse(TEXT, "Cp866").encoding);
        assertEquals("KOI8-R", analyse(TEXT, "KOI8-R").encoding);
        assertEquals("ASCII", analyse("Old house.\r\n", "Cp1251").encoding);
    }

    @Test
    public void longLineMeansTextNotWrapped() throws Exception {
        assertTrue(analyse(TEXT, "Cp1251").isTextWrapped);
        String line = TEXT.replace("\r\n", " ");
        // Joining the lines with spaces and repeating the result three times gives one long line,
        // which is reported as not wrapped with or without a final line break.
        assertFalse(analyse(line + line + line + "\r\n", "Cp1251").isTextWrapped);
        assertFalse(analyse(line + line + line, "Cp1251").isTextWrapped);
    }

    @Test
    public void bareFileNameSplitsIntoNameAndExtension() {
        assertEquals("text", KUtil.SplitFileName("text.txt", 1));
        assertEquals("txt", KUtil.SplitFileName("text.txt", 2));
    }
}
