/*
 * Registers one stamp and three repeats with different position, paragraph and sentence numbers,
 * then checks the repeat counts at text, paragraph and sentence scope.
 */
package kik.stampometer.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class StampTest {
    @Test
    public void repeatsCountedInTextParagraphAndSentence() {
        Stamp stamp = new Stamp(0, 0, 0);
        stamp.setRepeat(5, 0, 0);
        stamp.setRepeat(20, 0, 1);
        // the same sentence number in another paragraph is another sentence
        stamp.setRepeat(40, 1, 1);
        // 4 is the first occurrence plus the three repeats.
        assertEquals(4, stamp.getTextRepeatCount());
        assertEquals(3, stamp.getParagraphRepeatCount());
        assertEquals(2, stamp.getSentenceRepeatCount());
    }
}
