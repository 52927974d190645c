/*
 * Counts how often one item recurs in the whole text, within a paragraph and within a sentence.
 * The constructor records the first occurrence, and setRepeat compares each later one only with
 * the last recorded position.
 */
package kik.stampometer.model;

public class Stamp
{
    private int lastParagraph;
    private int lastSentence;

    /**
     * Each count starts at 1, for the occurrence passed to the constructor.
     */
    private int sentenceRepeatCount = 1;
    private int paragraphRepeatCount = 1;
    private int textRepeatCount = 1;

    public Stamp(int textCoordinate, int paragraphNumber, int sentenceNumber)
    {
        lastParagraph = paragraphNumber;
        lastSentence = sentenceNumber;
    }

    public int getTextRepeatCount()
    {
        return textRepeatCount;
    }

    public int getParagraphRepeatCount()
    {
        return paragraphRepeatCount;
    }
    public int getSentenceRepeatCount()
    {
        return sentenceRepeatCount;
    }

    public void setRepeat(int textCoordinate, int paragraphNumber, int sentenceNumber)
    {
        textRepeatCount++;
        
        // A repeat only counts for the paragraph or sentence when it falls in the same one as the
        // previous occurrence: positions (p2,s1), (p2,s1), (p3,s0) give text 3, paragraph 2,
        // sentence 2.
        if (paragraphNumber == lastParagraph)
        {
            paragraphRepeatCount++;
            if (sentenceNumber == lastSentence)
            {
                sentenceRepeatCount++;
            }
            else
            {
                lastSentence = sentenceNumber;
            }
        }
        else
        {
            lastParagraph = paragraphNumber;
            lastSentence = sentenceNumber;
        }
    }
}
