/*
 * Turns a raw token into a working form for analysis. A token found in the supplied frequent-word
 * table is counted in its shared entry and replaced by that entry's working text. Any other token
 * is lowercased and loses at most one listed ending. Endings are kept in per-length hash tables
 * built once when the class loads.
 */
package kik.stampometer.model;

import java.util.Hashtable;

import kik.stampometer.analysis.TextAnalysis;

public class Word {
    /**
     * Row k holds endings of length k+1, from one to four characters; seekEndings relies on this
     * grouping to look up a suffix only in the row of its own length.
     */
    public static final String[][] Endings = {
        {"а", "я", "о", "е", "ё", "у", "ю", "и", "ы", "ь"},
        {"ая", "яя", "ем", "ём", "ом", "ий", "ый", "ее", "ое", "ую",
         "юю", "ие", "ые", "ию", "ыю", "ия", "ой", "ей", "их", "ых",
         "им", "ым", "ою", "ею", "ии", "ин", "ын", "ье", "ьи", "ьё",
         "ья", "ью", "ев", "ов", "ям", "ам", "ях", "ах"},
        {"ьем", "ьей", "ого", "его", "ёго", "ому", "ему", "ием", "иём", "ией", "иях",
         "ями", "еми", "ими", "ыми", "ина", "ину", "ине", "ына", "ыну", "ыне"},
        {"иями", "ьями", "ином", "иной", "ыном", "ыной"}
    };
    public static final char EndingCharacter = '¬';
    private boolean isNormalWord;
    private String word;
    private static Hashtable[] EndingsHash;
    /**
     * Equals the number of rows, 4, and is the longest ending tried. It is set before the static
     * block below runs, because static initializers run in textual order.
     */
    private static int MaxEndingLength = Word.Endings.length;
    static {
        Word.EndingsHash = new Hashtable[Word.MaxEndingLength];
        for (int i = 0; i < Word.MaxEndingLength; i++) {
            Word.EndingsHash[i] = new Hashtable(Word.Endings[i].length);
            for (int j = 0; j < Word.Endings[i].length; j++) {
                Word.EndingsHash[i].put(Word.Endings[i][j], Word.Endings[i][j]);
            }
        }
    }

    public Word(String word, Hashtable FrequentlyUsedWords) {
        this.word = word.toLowerCase();
        // A matched entry is shared with the table's owner, so its count rises for every Word
        // built against the same table.
        Word.FrequentlyWord fWord = (Word.FrequentlyWord)FrequentlyUsedWords.get(this.word);
        // frequent word: use its working text and count it
        if (fWord != null) {
            this.word = fWord.getWorkText();
            fWord.incrementCount();
            this.isNormalWord = !fWord.excludeThisWord();
        }
        else {
            this.isNormalWord = true;
            seekEndings();
        }
    }
    
    // strips the longest known ending, leaving a stem of at least two characters
    public void seekEndings() {
        int len = this.word.length();
        int max = Math.min(len - 2, Word.MaxEndingLength);
        // Trying longer lengths first makes the longest listed ending win. A word of two or fewer
        // characters gives max of zero or less, so nothing is stripped. Example: "красного"
        // (length 8) gives max 4; "ного" is not listed but "ого" is, so the result is "красн".
        for (int i = max; i > 0; i--) {
            if (Word.EndingsHash[i - 1].containsKey(this.word.substring(len - i))) {
                this.word = this.word.substring(0, len - i);
                return;
            }
        }
    }
    
    public boolean isNormalWord() {
        return this.isNormalWord;
    }
    
    public String getWorkingWord() {
        return this.word;
    }
    
    public String toString() {
        return this.word;
    }
    
    /**
     * Table entry for one frequent word. The inherited value field serves as its occurrence count,
     * is set to zero here and is raised by incrementCount.
     */
    public static class FrequentlyWord extends TextAnalysis.TableElement {
        public static final int FrequentlyUsedWord = 1;
        public static final int SomePersonalPronoun = 2;
        public static final String SomePersonalPronounString = "\u00b5";
        private String word;
        private int TypeOfWord;

        public FrequentlyWord(String word, int TypeOfWord) {
            super(word, 0);
            this.word = word;
            this.TypeOfWord = TypeOfWord;
            this.value = 0;
        }
        
        public void incrementCount() {
            this.value++;
        }
        
        public int getCount() {
            return this.value;
        }
        
        public boolean excludeThisWord() {
            switch (this.TypeOfWord) {
                case FrequentlyUsedWord:
                    return false;
                case SomePersonalPronoun:
                    return true;
                default:
                    return false;
            }
        }
        
        /**
         * All pronouns map to one marker string, so they collapse into a single working token; an
         * unknown type yields "error".
         */
        public String getWorkText() {
            switch (this.TypeOfWord) {
                case FrequentlyUsedWord:
                    return this.getWord();
                case SomePersonalPronoun:
                    return FrequentlyWord.SomePersonalPronounString;
                default:
                    return "error";
            }
        }
        
        public String getWord() {
            return this.word;
        }
        
        public String toString() {
            return this.getWord();
        }
    }
}
