/*
 * Word normalises each token against the model's table of frequent words. Frequent words stay
 * whole in lower case and are counted, pronouns become a marker, and other words lose their
 * longest known ending.
 */
package kik.stampometer.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class WordTest {
    @Test
    public void frequentWordKeptPronounMarkedOtherWordStemmed() throws Exception {
        TextAnalysisModel model = new TextAnalysisModel("Автор", "Название");

        Word frequent = new Word("Через", model.frequentlyUsedWords);
        assertEquals("через", frequent.getWorkingWord());
        assertTrue(frequent.isNormalWord());
        new Word("через", model.frequentlyUsedWords);
        // Both Word objects register in the same table, so the second one raises the count for
        // через to 2.
        assertEquals(2, ((Word.FrequentlyWord) model.frequentlyUsedWords.get("через")).getCount());

        Word pronoun = new Word("Меня", model.frequentlyUsedWords);
        // A pronoun is reduced to a single marker character rather than to its stem.
        assertEquals("\u00b5", pronoun.getWorkingWord());
        assertFalse(pronoun.isNormalWord());

        // the longest known ending goes
        assertEquals("красн", new Word("Красного", model.frequentlyUsedWords).getWorkingWord());
        // a stem keeps at least two characters: "тая" loses "я", not "ая"
        assertEquals("та", new Word("тая", model.frequentlyUsedWords).getWorkingWord());
    }
}
