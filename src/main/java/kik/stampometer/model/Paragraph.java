/*
 * Keeps a paragraph's sentences in the order they were added and reads them back by index.
 */
package kik.stampometer.model;

import java.util.Vector;

public class Paragraph {
    private Vector sentences = new Vector();

    public void addSentence(Sentence sentence) {
        sentences.addElement(sentence);
    }

    public int getSentencesCount() {
        return sentences.size();
    }

    public Sentence getSentence(int num) {
        return (Sentence) sentences.elementAt(num);
    }

    public int getWordsCount() {
    	int count = 0;
    	// Adds up each sentence's word count, starting from the last; a paragraph with no
    	// sentences gives 0.
    	for (int i = getSentencesCount() - 1; i >= 0; i--) {
    		count += getSentence(i).getWordsCount();
    	}
    	return count;
    }
}
