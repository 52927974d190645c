/*
 * Wraps an ordered list of words that callers read back by index, as Word objects or as strings.
 */
package kik.stampometer.model;

import java.util.Vector;

public class Sentence {
    private Vector words;

    public Sentence() {
        words = new Vector();
    }

    /**
     * Keeps the given vector itself rather than a copy, so later changes to it show in this
     * sentence.
     */
    public Sentence(Vector aWords) {
        words = aWords;
    }

    public int getWordsCount() {
        return words.size();
    }

    public Word getWord(int num) {
        return (Word) words.elementAt(num);
    }

    public String getWordString(int num) {
        return words.elementAt(num).toString();
    }

}
