/*
 * Holds the state of one text analysis: the author and title, an empty paragraph list, counters
 * starting at zero, and frequency tables. The constructor creates the tables and fills
 * frequentlyUsedWords from the two word lists. Each key maps to a fresh Word.FrequentlyWord tagged
 * with its kind. Words built later against that table are classified and counted by it.
 */
package kik.stampometer.model;

import java.util.Hashtable;
import java.util.Vector;

public class TextAnalysisModel {
    /**
     * Lowercase function words and particles registered with kind FrequentlyUsedWord; a matching
     * word keeps its own text and still counts as normal. Keys must stay lowercase, because Word
     * lowercases its input before the lookup.
     */
    public final String[] FrequentlyUsedWords = {
        "и", "а", "или", "чтобы", "с", "со", "к",
        "ко", "в", "во", "о", "об", "обо", "на",
        "за", "по", "из", "у", "от", "для", "без",
        "до", "через", "при", "про", "над", "из-за",
        "из-под", "под", "между", "какой", "какой-то", "какой-нибудь",
        "какой-либо", "никакой", "как", "как-то", "как-нибудь", "как-либо",
        "никак", "кто", "кто-то", "кто-нибудь", "кто-либо", "никто", "что", "что-то",
        "что-нибудь", "что-либо", "ничто", "нечто", "чего", "чего-то", "чего-нибудь", "чего-либо",
        "ничего", "нечего", "когда", "когда-то", "когда-нибудь", "когда-либо", "никогда",
        "некогда", "зачем", "зачем-то", "незачем", "куда", "куда-то", "никуда", "некуда",
        "почему", "почему-то", "конечно", "потому", "поэтому", "по-моему", "по-своему",
        "по-прежнему", "очень", "совсем", "вовсе", "кстати", "вообще", "пока", "но", "да",
        "хотя", "хоть", "если", "тоже", "еще", "ещё", "именно", "можно", "чуть", "уже", "уж",
        "то", "есть", "зато", "будто", "не", "же", "даже", "бы", "ли", "только", "вот", "ни",
        "лишь", "ведь", "вон", "то-есть", "нибудь", "либо", "так"
    };
    /**
     * Pronoun forms registered with kind SomePersonalPronoun; a matching word is replaced by one
     * common marker and marked not normal. Repeated forms such as "им" and "них" just replace
     * their entry with an equal one, so the table holds one entry per distinct word.
     */
    public static final String[] SomePersonalPronouns = {
        "я", "меня", "мне", "мной", "мною", "мой", "моя", "мое",
        "моё", "мои", "моего", "моей", "моих", "моему", "моим",
        "моими", "моем", "моём", "мы", "нас", "нам", "нами", "наш",
        "наша", "наше", "наши", "нашего", "нашей", "наших", "нашему",
        "нашим", "нашими", "нашем", "ты", "тебя", "тебе", "тобой", "тобою",
        "твой", "твоя", "твое", "твоё", "твои", "твоего", "твоей", "твоих",
        "твоему", "твоим", "твоими", "твоем", "твоём", "вы", "вас", "вам",
        "вами", "ваш", "ваша", "ваше", "ваши", "вашего", "вашей", "ваших",
        "вашему", "вашим", "вашими", "вашем", "он", "оно", "его", "ему", "им",
        "ним", "нем", "нём", "она", "ее", "её", "ей", "ею", "нею", "ней",
        "нее", "неё", "они", "их", "им", "них", "ими", "ними", "них", "сам",
        "себя", "себе", "собой", "собою", "свой", "своя", "свое", "своё", "свои",
        "своего", "своей", "своих", "своему", "своим", "своими", "своем", "своём"
    };
    public Vector paragraphs;
    public String autor, title;
    public int wordCount, sentenceCount, paragraphCount, delimitersCount;
    public double pNaS, aNaS, prNaS, aNaP, prNaP;
    public Hashtable delimitersFrequency, endsOfSentenceFrequency,
             delimitersInSentenceFrequency, wordsInSentenceFrequency, sentencesInParagraphFrequency,
             frequentlyUsedWords;
    
    public TextAnalysisModel(String autor, String title) throws Exception {
        this.autor = autor;
        this.title = title;
        this.paragraphs = new Vector();
        this.wordCount = 0;
        this.sentenceCount = 0;
        this.paragraphCount = 0;
        // Every table starts empty except frequentlyUsedWords, which the two loops below fill.
        this.delimitersFrequency = new Hashtable();
        this.endsOfSentenceFrequency = new Hashtable();
        this.delimitersInSentenceFrequency = new Hashtable();
        this.wordsInSentenceFrequency = new Hashtable();
        this.sentencesInParagraphFrequency = new Hashtable();
        this.frequentlyUsedWords = new Hashtable();
        // Each entry starts with a count of zero. Word increments these same entry objects, so
        // counts build up separately for each model instance.
        for (int i = 0; i < this.FrequentlyUsedWords.length; i++) {
            this.frequentlyUsedWords.put(
                this.FrequentlyUsedWords[i],
                new Word.FrequentlyWord(
                    this.FrequentlyUsedWords[i],
                    Word.FrequentlyWord.FrequentlyUsedWord
                )
            );
        }
        // This loop runs after the first one. Hashtable.put replaces an earlier value, so a word
        // present in both lists would end up tagged as a pronoun.
        for (int i = 0; i < SomePersonalPronouns.length; i++) {
            this.frequentlyUsedWords.put(
                SomePersonalPronouns[i],
                new Word.FrequentlyWord(
                    SomePersonalPronouns[i],
                    Word.FrequentlyWord.SomePersonalPronoun
                )
            );
        }
    }
}
