/*
 * Finds repeated word sequences of a fixed length (stamps) in the text model built by the reader
 * and writes frequency tables for them. run works on the thread returned by invokeStampAnalysis.
 * It first calls analysis, which slides a window of level words over each sentence, joins each
 * qualifying window into a key with | and records its positions in table. makeResults then filters
 * the stamps by repeat count and prints two tables through the shared TextAnalysis. A
 * ProgressBarFrame reports progress and carries cancellation, and the static ContinueIterating
 * flag tells callers whether anything was printed.
 */
package kik.stampometer.analysis;

import java.awt.Frame;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import kik.stampometer.model.Paragraph;
import kik.stampometer.model.Sentence;
import kik.stampometer.model.Stamp;
import kik.stampometer.model.TextAnalysisModel;
import kik.stampometer.model.Word;
import kik.stampometer.ui.ProgressBarFrame;
import kik.util.KUtil;

public class StampAnalysis  implements Runnable {
	/**
	 * Row N-1 lists keys to drop from level-N results; with no rows here, excludeStamps returns
	 * before touching the table at every level.
	 */
	public static final String[][] ExcludeStamps = new String[][] {
	};
		

	/**
	 * Builds the analysis and shows its progress window, but returns the thread unstarted, so the
	 * caller must call start() for run to execute.
	 */
	public static Thread invokeStampAnalysis(int level, TextAnalysis ta, Frame parent) {
		StampAnalysis analysis = new StampAnalysis(level, ta, parent);
		analysis.progress = new ProgressBarFrame("Анализ штампов "+level+" уровня");
		analysis.progress.setVisible(true);
		Thread runThread = new Thread(analysis);
		return runThread;
	}

    private TextAnalysis  analysis;
    private TextAnalysisModel  model;
    private Frame  parent;
	private int level;
	private int minValidWordsNumber;
	private int maxStampRepeatCount;
	private int fractsCount;
    private Hashtable table;
    private int validWordsCount;
    private Vector stampArray;
    private int tekParagraph;
    private int tekSentence;
    public ProgressBarFrame progress;

    private StampAnalysis(int level, TextAnalysis ta, Frame par) {
    	analysis = ta;
    	parent   = par;
		this.level = level;
    	model    = ta.model;
		table    = new Hashtable(model.wordCount);
		stampArray  = new Vector(level);
		validWordsCount = 0;
		// At least half the window, rounded up, must be normal words: level 3 and level 4 both
		// need 2, and fractsCount for level 3 becomes 5.
		minValidWordsNumber = (int)Math.ceil(level/2d);
		fractsCount = minValidWordsNumber + 3;
		// Stamps repeated this often or more are left out: at 50,000 words the cap is 500 for
		// level 1 and 50 for level 2, and other levels cap at the word count; below 100 words the
		// level 1 cap is 0, so no stamp passes.
		if(level==1)
			maxStampRepeatCount = (int)(0.01*model.wordCount);
		else if (level==2) 
			maxStampRepeatCount = (int)(0.001*model.wordCount);
		else
			maxStampRepeatCount = model.wordCount;
    }
    public void run() {
		Date date = new Date(System.currentTimeMillis());
		System.out.println("> StampAnalysis level "+level+" thread start: "+date);
		// Shared by all instances; it is cleared at start and set only when makeResults prints at
		// least one row, so a failed or empty run leaves it false.
		ContinueIterating = false;
		try {
			progress.setString("сборка мусора");
			Thread.sleep(500);
			progress.setValue(10);
			analysis();	
			makeResults();
		} catch(Exception exc){
			exc.printStackTrace();
			KUtil.warning(parent,  "Ошибка анализа штампов уровня "+level+":\n"+exc.getLocalizedMessage());
		} finally {
			progress.setVisible(false);
			closing();
			long interval = (new Date(System.currentTimeMillis()).getTime() - date.getTime());
			System.out.println("> StampAnalysis level "+level+" thread life time: "+interval+" ms");
		}
    }
	private void analysis() throws Exception {
		final int paragrapsCount = model.paragraphCount;
		int wordsNumber = 0;
		for(int i=0; i<paragrapsCount; i++) {
			Thread.yield();
			if(progress.isCanceled()) throw new Exception("Выполнение прервано пользователем!");
			// Paragraph scanning fills 10 to 50 percent: paragraph 5 of 10 shows 10+200/10 = 30.
			progress.setValue(10+(i*40/paragrapsCount));
			Paragraph paragraph = (Paragraph)model.paragraphs.elementAt(i);
			int sentencesCount = paragraph.getSentencesCount();
			for(int sentenceNum=0; sentenceNum<sentencesCount; sentenceNum++) {
				Sentence sentence = paragraph.getSentence(sentenceNum);
				int sentenceWordsCount = sentence.getWordsCount();
				// The window and its normal-word count restart for each sentence, so no stamp
				// spans a sentence boundary.
				stampArray.removeAllElements();
				validWordsCount = 0;
				for(int wordNum=0; wordNum<sentenceWordsCount; wordNum++) {
					Word word = sentence.getWord(wordNum);
					String stampKey = getStampKey(word);
					// wordsNumber counts words across the whole text and is stored as the stamp's
					// position.
					seekAndWriteStamp(stampKey,wordsNumber,i,sentenceNum);
					wordsNumber++;
				}	
			}
		}
		excludeStamps();
	}
    /**
     * The first occurrence of a key creates its Stamp with this position, and later ones are
     * recorded on it through setRepeat; a null key means the window is not yet full or has too few
     * normal words.
     */
    private void seekAndWriteStamp(String key, int wordNum, int paragraphNum, int sentenceNum) {
		if(key==null) return;
		Stamp stamp = (Stamp)table.get(key);
		if(stamp==null) {
			stamp = new Stamp(wordNum,paragraphNum,sentenceNum);
			table.put(key,stamp);
		} else {
			stamp.setRepeat(wordNum,paragraphNum,sentenceNum);
		}
    }
    /**
     * Slides a window of the last level words: with level 3 and words a b c d, the third call
     * returns a|b|c, and the fourth drops a, lowering validWordsCount if a was normal, and returns
     * b|c|d.
     */
    private String getStampKey(Word word) {
		stampArray.addElement(word);
		if(word.isNormalWord()) validWordsCount++;
		
		int arrayLength = stampArray.size();
		if(arrayLength<level) return null;
		
		if(arrayLength>level) {
			if(((Word)stampArray.elementAt(0)).isNormalWord()) validWordsCount--;
			stampArray.removeElementAt(0);
		}
		if(validWordsCount<minValidWordsNumber) return null;		
		
		
		String key = stampArray.elementAt(0).toString();
		for(int i=1; i<level; i++) {
			key += '|'+stampArray.elementAt(i).toString();
		}
		return key;
    }
	
	private void excludeStamps() {
		int levelIndex = level-1;
		if(levelIndex>=ExcludeStamps.length) return;
		String[] exclude = ExcludeStamps[levelIndex];
		for(int i=0; i<exclude.length; i++) {
			if(table.containsKey(exclude[i]))
				table.remove(exclude[i]);
		}
	}
	
    private boolean isWriteResultsSuccess() throws Exception {
		Enumeration enu = table.keys();
		Vector inTextTable = new Vector();
		Hashtable absoluteStampTable = new Hashtable();
		while(enu.hasMoreElements()) {
			String key = enu.nextElement().toString();
			Stamp stamp = (Stamp)table.get(key);
			// Only stamps seen at least twice and under the cap are reported; absoluteStampTable
			// counts how many distinct stamps share each repeat count, keyed by that count as
			// text.
			if(stamp.getTextRepeatCount()>1 && stamp.getTextRepeatCount()<maxStampRepeatCount) {
				analysis.incrementElementInHashtable(absoluteStampTable, String.valueOf(stamp.getTextRepeatCount()));
				inTextTable.addElement(new TextAnalysis.TableElement(key, stamp.getTextRepeatCount()*1000));
			}
		}
		progress.setValue(65);
		
		
		analysis.writeln("<BR> <H2> Анализ штампов "+level+"-го уровня</H2>");
		analysis.writeln("<BR>");
	
		
		int count = 
				analysis.sortAndPrintTable(inTextTable,
					"Повторение штампов "+level+"-го уровня",
					"Штамп",
					"Количество повторений в 1000 слов",
					model.wordCount, fractsCount, true);
		progress.setValue(80);
		
		printAbsoluteStampTable(absoluteStampTable);
		progress.setValue(90);
		progress.setValue(95);
		
		inTextTable = null;
		progress.setValue(100);
		
		
		// A non-positive printed count makes makeResults leave ContinueIterating false.
		if(count<=0) {
			return false;
		}
		return true;
    }
	
	
	private static final String MinFrequencyTitle = "MinF";
	/**
	 * Buckets a per-1000-words rate by truncation: 0.73 gives 0.7 with one fraction digit, 4.8
	 * gives 4 and 37.6 gives 30; below 0.5 it returns the MinF marker and above 97 the top bucket.
	 */
	private String makeFrequencyKey(double value) throws Exception {
		int fc;
		double mult;
		if(value<0.5) return MinFrequencyTitle;
		else if(value>97) return ">=100";
		else if(value<1) { mult = 10;  fc = 1;}
		else if(value<10) { mult = 1;  fc = 0;}
		else { mult = 0.1;  fc = 0;}
		String key = TextAnalysis.doubleFormat((int)(value*mult)/mult, fc);
		return key;
	}
	
	private void printAbsoluteStampTable(Hashtable st) throws Exception {
		Enumeration enu = st.keys();
		Hashtable table = new Hashtable(st.size());
		int stampWordsCount = 0;
		while(enu.hasMoreElements()) {
			String key = enu.nextElement().toString();
			Integer value  = (Integer)st.get(key);
			// The key is a repeat count, so this is one stamp's rate per 1000 words: 12 repeats in
			// 40,000 words is 0.3 and is skipped as MinF.
			String newKey = makeFrequencyKey(1000*Double.parseDouble(key)/model.wordCount);
			if(newKey.equals(MinFrequencyTitle)) continue;
			// value is how many stamps share that count; stampWordsCount sums only the kept ones
			// and is the total handed to the percentage table.
			stampWordsCount += value.intValue();
			analysis.sumElementInHashtable(table, newKey,value);
		}
		analysis.sortAndPrintTable(table,
				"Содержание штампов "+level+"-го уровня одной частоты", 
				"Количество повторений  в 1000 слов",  
				"Количество (%)", stampWordsCount, null);
	}
	
	private void makeResults() throws Exception{
		if(isWriteResultsSuccess()) {
			ContinueIterating = true;
		}
	}
	
	public static boolean ContinueIterating;
	
    public void closing() {
		table = null;
    }

}
