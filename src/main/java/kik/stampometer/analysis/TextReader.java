/*
 * Parses a text file into paragraphs, sentences and words on its own thread. It fills the shared
 * TextAnalysis model with them and with frequency tables for delimiters, sentence endings, words
 * per sentence, sentences per paragraph and delimiters per sentence. reading pulls chunks into
 * buffer, and each character goes through getNextSymbol. That method classifies the character, may
 * consume a following run of punctuation through peeks and moves, and then closes a word, sentence
 * or paragraph or extends the current word. A ReadIndicator shows running counts and carries
 * cancellation, and continueAnalysis is called once the whole file is parsed.
 */
package kik.stampometer.analysis;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

import kik.stampometer.model.Paragraph;
import kik.stampometer.model.Sentence;
import kik.stampometer.model.Word;
import kik.stampometer.ui.ReadIndicator;
import kik.util.KUtil;

public class TextReader implements Runnable {

	/**
	 * Starts the reader thread at once, unlike StampAnalysis.invokeStampAnalysis.
	 */
	public static void invokeTextReader(TextAnalysis analysis, Frame par, 
		String fileName, String encoding, boolean isTextWraped) {
		TextReader textReader = new TextReader(analysis,par,fileName,encoding,isTextWraped);
		Thread runThread = new Thread(textReader);
		runThread.start();
    }

    private TextAnalysis  analysis;
    private String        fileName;
    private String        encoding;
    private BufferedReader  reader;
    private StringBuffer  word;
    private Vector        words;
    private Paragraph     paragraph;
    private char[]        buffer;
    private int           charCount;
    private int           charNumber;
    private Frame         parent; 
    private ReadIndicator indicator;
    private boolean       isTextWraped;
    private int           delemitersInSentence;
    
    private TextReader(TextAnalysis ta, Frame par, String fName, String enc, boolean isTextWraped) {
    	analysis = ta;
    	fileName = fName;
    	encoding = enc;
    	parent   = par;
    	this.isTextWraped = isTextWraped;
    	word  = new StringBuffer();
    	words = new Vector();
    	paragraph = new Paragraph();
    	// Chunks hold at most 65535 characters, since fillBuffer reads one less than the array
    	// length.
    	buffer    = new char[65536];
    	indicator = new ReadIndicator(par);
    	delemitersInSentence = 0;
    }
    
    public void run() {
		Date date = new Date(System.currentTimeMillis());
		System.out.println("> Title: "+analysis.model.title);
		System.out.println("> TextReader thread start: "+date);
		indicator.show();
		try {
			reading();
			indicator.setVisible(false);
			// continueAnalysis runs on this reader thread and only after the whole file was read
			// without error or cancellation.
			analysis.continueAnalysis();
		} catch(UnsupportedEncodingException uexc) {
			KUtil.warning(parent,
				  "Ошибка чтения текста:\n"+
				  "Кодировка \""+encoding+"\" данной Java-машиной не поддерживается!");
			uexc.printStackTrace();
			indicator.setVisible(false);
		} catch(Exception exc){
			KUtil.warning(parent, 
				  "Ошибка чтения текста:\n"+exc.getLocalizedMessage());
			exc.printStackTrace();
			indicator.setVisible(false);
		}
		long interval = (new Date(System.currentTimeMillis()).getTime() - date.getTime());
		System.out.println("> TextReader thread life time: "+interval+" ms;   Words count: "+analysis.model.wordCount);
		
    }
    
    public void reading() throws Exception {
		openReader();
		try {
		// The inner loop rereads charCount because a peek through getNextChar(false) can refill
		// the buffer mid-chunk; a failed refill at end of input sets charCount to -1, which ends
		// the inner loop, and the next fillBuffer ends the outer one.
		do { if(!fillBuffer()) break;
			// Cancellation is checked once per chunk, not per character.
			if(indicator.isCanceled) throw new Exception ("Выполнение прервано пользователем!");
			do {
				char sym = getNextChar(true);
				getNextSymbol(sym);
				
			} while(charNumber<charCount);
			
		} while(true);
		// Flushes the last word, sentence and paragraph, which have no closing tab or line break
		// at end of file.
		endOfParagraph();
		} finally {
		closeReader();
		}
		System.gc();
    }
    
    
    
    private static final int   Nothing = 0;
    private static final int   EndOfParagraph = 1;
    private static final int   EndOfSentence = 2;
    private static final int   EndOfWord = 3;
    private static final int   Space = 4;
    private static final int   Dash = 5;
    private static final int   WordSymbol = 6;
    private static final int   QuoteSymbol = 7;
    private static final int   ParenthesisSymbol = 8;
	private static final int   EndOfLine = 9;
	private static final String QuoteS = "\"";
	private static final String ParenthesisS = "(&)";
    
    /**
     * A tab always ends a paragraph, while line breaks are settled later by isTextWraped; quotes,
     * parentheses and the listed punctuation end a word, and anything unlisted, digits included,
     * is a word character.
     */
    private int  getSymbolType(char c) throws Exception{
    	switch(c) {
    		case '.' : case '!' : case  '?' : return EndOfSentence;
    		case ' ' : return Space;
    		case '\t' : return EndOfParagraph;
    		case '\n':  case '\r': return EndOfLine;
    		case '-' : return Dash; 
    		case ':' : case ')' : case '(' : case ';' : case ',' : case '"' : return EndOfWord;
    		default  : return  WordSymbol;
    	}
    }
    
	/**
	 * Set by the recursive getNextSymbol while it consumes a run of delimiters, and read by the
	 * dispatcher once the run ends.
	 */
	private int symbolType;
    
    /**
     * Resets symbolType so the recursive call can tell a first character from a continuation; a
     * space, or a line break that ends no paragraph, leaves it unset and ends as EndOfWord with a
     * null delimiter, closing the word without counting a delimiter.
     */
    private void getNextSymbol(char sym) throws Exception{
		symbolType = Nothing;
		String delimiter = getNextSymbol(sym,"");
		switch(symbolType) {
			case EndOfParagraph: endOfParagraph(); break;
			case EndOfSentence : endOfSentence(delimiter); break;
			case EndOfWord     : endOfWord(delimiter); break; 
			case WordSymbol    : addCharToWord(sym);
		}
    }
    
	/**
	 * Consumes the run of punctuation, spaces and dashes after sym, accumulating it in lastSym:
	 * for ?! followed by a space, '?' peeks '!' and recurses, '!' peeks the space and recurses,
	 * and the space returns ?!; the outer call then restores EndOfSentence, since inner calls may
	 * change it.
	 */
	private String getNextSymbol(char sym, String lastSym) throws Exception{
		switch(getSymbolType(sym)) {
			case EndOfParagraph  : symbolType = EndOfParagraph; return   null ;
			case EndOfSentence   : switch(getSymbolType(getNextChar(false))) {
									   case EndOfSentence : 
									   case EndOfWord     :  
									   case Space         :  
									   case Dash          : 
										   symbolType = EndOfSentence;
										   // The rest of the run sets its own type, so the sentence end is set again.
										   String delimiter = cleanDelimiter(getNextSymbol(getNextChar(true), lastSym + sym));
										   symbolType = EndOfSentence;
										   return delimiter;
									   // A sentence mark followed by a word character ends the run
									   // alone, so a.b ends a sentence with delimiter '.'.
									   default            : 
										   symbolType = EndOfSentence; 
										   return cleanDelimiter(lastSym + sym);
								   }
		
			case EndOfWord      : switch(sym) {
				// Quotes and parentheses are counted here under their own keys, because
				// cleanDelimiter strips them from the returned delimiter.
				case '"'  : TextAnalysis.incrementElementInHashtable(analysis.model.delimitersFrequency,QuoteS); break;
				case '('  : case ')' : TextAnalysis.incrementElementInHashtable(analysis.model.delimitersFrequency,ParenthesisS); break;
			}
			switch(getSymbolType(getNextChar(false))) {
				case EndOfWord  : 
					case Space    : 
					case Dash     :
					symbolType = EndOfWord;
					return cleanDelimiter(getNextSymbol(getNextChar(true), lastSym + sym));
				default         : 
					symbolType = EndOfWord;
					return cleanDelimiter(lastSym + sym);
					}
			
			case  Space         : break;
			
			// A dash that opens a run and is followed by a word character is a hyphen, and
			// WordSymbol makes the dispatcher append it, keeping well-known as one word;
			// otherwise, or inside a run, it becomes the delimiter.
			case  Dash         : if(symbolType==Nothing) {
				if(getSymbolType(getNextChar(false))==WordSymbol) {
				symbolType = WordSymbol;
				return null;
				}
			}
			symbolType = EndOfWord;
			return cleanDelimiter(lastSym + sym);
			
			// Unwrapped text treats every line break as a paragraph end; wrapped text does so only
			// when the next line starts with a space, and otherwise the break just separates
			// words.
			case EndOfLine     : if(!isTextWraped) {  
									   symbolType = EndOfParagraph;  
									   return null; 
								 } else {
									 switch(getSymbolType(getNextChar(false))) {
										case Space : symbolType = EndOfParagraph;
													 return null;
									 }
								 }
								 break;
			case WordSymbol    : symbolType = WordSymbol; return null;
			default : symbolType = WordSymbol; return null;
		}
		// Reached for a space or a line break that ends no paragraph; inside a run the accumulated
		// delimiter is returned with one following dash taken along, so a period, space and dash
		// give .- because spaces are never added.
		if(symbolType!=Nothing) {
			if(getSymbolType(getNextChar(false))==Dash) {
				 symbolType = EndOfWord;
				 return cleanDelimiter(lastSym + getNextChar(true));
			}
			return cleanDelimiter(lastSym);
		}
		// At the start of a run nothing was set, so the character only closes the current word.
		symbolType = EndOfWord;
		return null;
    }
	
	/**
	 * Returns null when nothing but quotes and parentheses remained, so such a run counts no
	 * delimiter.
	 */
	private String cleanDelimiter(String symbolS) {
		if(symbolS==null) return null;
		String rets = "";
		for(int i=0; i<symbolS.length(); i++) {
			char c = symbolS.charAt(i);
			switch(c) {
				case '"'  : case '('  : case ')' : break;
				default : rets += c;
			}
		}
		return (rets.length()>0) ? rets : null;
	}
    
    
    
    
    
	
    
    /**
     * Paragraphs without sentences are not added, so repeated tabs or blank lines create no empty
     * paragraphs.
     */
    private void endOfParagraph() {
		endOfSentence(null);
		if(paragraph.getSentencesCount()<=0) return;
		TextAnalysis.incrementElementInHashtable(analysis.model.sentencesInParagraphFrequency,
							  String.valueOf(paragraph.getSentencesCount()));
		analysis.model.paragraphs.addElement(paragraph);
		paragraph = new Paragraph();
		analysis.model.paragraphCount++;
		indicator.setParagraphs(String.valueOf(analysis.model.paragraphCount));
    }
	
    
    /**
     * A sentence mark is counted even when the sentence has no words, and the delimiter count is
     * reset only when a sentence is actually added.
     */
    private void endOfSentence(String sym) {
		if(sym!=null) {
			TextAnalysis.incrementElementInHashtable(analysis.model.endsOfSentenceFrequency,sym);
		}
		endOfWord(null);
		if(words.size()<=0) return;
		TextAnalysis.incrementElementInHashtable(analysis.model.delimitersInSentenceFrequency,
							  String.valueOf(delemitersInSentence));
		delemitersInSentence = 0;
		TextAnalysis.incrementElementInHashtable(analysis.model.wordsInSentenceFrequency,
							  String.valueOf(words.size()));
		paragraph.addSentence(new Sentence(words));
		words = new Vector();
		analysis.model.sentenceCount++;
		indicator.setSentences(String.valueOf(analysis.model.sentenceCount));
    }
	
    /**
     * A delimiter counts toward the sentence even when no word is pending; each Word is built with
     * the model's frequent-word list.
     */
    private void endOfWord(String symb) {
		if(symb!=null) {
			TextAnalysis.incrementElementInHashtable(analysis.model.delimitersFrequency,symb);
			delemitersInSentence++;
		}
		if(word.length()<=0) return;
		words.addElement(new Word(word.toString(),analysis.model.frequentlyUsedWords));
		word  = new StringBuffer();
		analysis.model.wordCount++;
		indicator.setWords(String.valueOf(analysis.model.wordCount));
    }
    
    private void addCharToWord(char sym) {
    	word.append(sym);
    }
    
	/**
	 * Returns false at end of input, when read gives -1, and always resets the cursor to the chunk
	 * start.
	 */
	private boolean fillBuffer() throws Exception {
		charCount = reader.read(buffer,0,buffer.length-1);
		charNumber = 0;
		return (charCount>0);
	}
	
	/**
	 * A move returns and advances without refilling; a peek refills when the chunk is used up and
	 * returns 'e', a word character, at end of input, so the classifier sees the end as a
	 * following letter.
	 */
	private char getNextChar(boolean isMove) throws Exception {
		if(isMove) {
			return buffer[charNumber++];
		} else {
			if(charNumber>=charCount) {
				if(!fillBuffer()) {
					return 'e';
				}
			}
			return buffer[charNumber];
		}
	}
	private void openReader() throws Exception {
		reader= new BufferedReader(new InputStreamReader(new FileInputStream(fileName),encoding),65536); 
	}
	
	/**
	 * Clears the reader and the working state, so an instance reads only once.
	 */
	private void closeReader() throws Exception {
		reader.close();
		buffer = null;
		paragraph = null;
		word = null;
		words = null;
		parent = null;
		reader=null;
	}
	
}
