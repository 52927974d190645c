/*
 * Builds an HTML report of text statistics from a TextAnalysisModel and then runs stamp analysis
 * level by level. The constructor stores the config, file names and browser command and creates
 * the model, and startAnalysis hands the frame, file and encoding to TextReader. continueAnalysis
 * opens the report through setWriter, writes the general and frequency tables, runs each
 * StampAnalysis level on its own thread one after another, and closes the file before opening it
 * in the browser. Every print method writes through the shared writer field, so that writer must
 * be open first. Frequency hashtables map String keys to Integer or IntComparable counts;
 * getTotalCount sums them, and sortAndPrintTable sorts TableElements ascending with Quicksort and
 * prints them from the largest.
 */
package kik.stampometer.analysis;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import kik.stampometer.model.Paragraph;
import kik.stampometer.model.Sentence;
import kik.stampometer.model.TextAnalysisModel;
import kik.stampometer.model.Word;
import kik.util.ConfigProperty;
import kik.util.KUtil;

public class TextAnalysis {
	public TextAnalysisModel model;
	
	/**
	 * Null until setWriter runs, so writeln or printEnd before that throws NullPointerException;
	 * closeWriter closes it.
	 */
	private BufferedWriter writer;
	private String fileName, browser, textFileName;
	private Frame frame;

	public final static String
		Title0 = "Общие данные",
		Title1 = "Содержание знаков препинания",
		Title2 = "Содержание завершающих знаков препинания",
		Title3 = "Содержание предложений в абзаце",
		Title4 = "Содержание слов в предложении",
		Title5 = "Содержание знаков препинания в предложении",
		Title6 = "Содержание частовстречающихся слов русского языка",
		
		StampTitle0 = "Повторение штампов ",
		StampTitle01 = "Содержание штампов ",
		StampTitle4 = "Средние расстояния штампов ",
		StampTitle5 = "Стандартные отклонения штампов ",
		StampTitle6 = " одной частоты",
		
		StampTitle1 = "-го уровня",
		StampTitle2 = "-го уровня в одном абзаце",
		StampTitle3 = "-го уровня в одном предложении";
		
	/**
	 * Caps the number of value columns one sortAndPrintTable call prints; larger elements come
	 * first, so the smallest are cut.
	 */
	public static final int MaxTableSize = 500;
	public static final double FilterPercent = 1.0;
	private ConfigProperty config;

	public TextAnalysis(ConfigProperty config, String autor, String title,
			String browser, String textFileName, String resultFileName)
			throws Exception {

		this.config = config;
		this.browser = browser;
		this.fileName = resultFileName;
		this.textFileName = textFileName;

		model = new TextAnalysisModel (autor, title);
	}

	/**
	 * The frame is kept so later warnings from continueAnalysis and stampAnalysis have a parent
	 * window.
	 */
	public void startAnalysis(Frame frame, String textFileName,	String fileEncoding, boolean isTextWraped)
			throws Exception {

		this.frame = frame;
		
		TextReader.invokeTextReader(this, frame, textFileName, fileEncoding, isTextWraped);
		
		System.gc();
	}
	
	/**
	 * Order matters: printFirstTable sets model.delimitersCount, which the punctuation table just
	 * below uses as its total. The comma is left out of the punctuation table and the period out
	 * of the sentence-end table; each excluded share is printed as a separate line.
	 */
	private void printResults1 ()
			throws Exception {
		
		setWriter(fileName);

		printFirstTable();

		sortAndPrintTable(
				model.delimitersFrequency, Title1, "Знак препинания",
				"Количество (%)", model.delimitersCount, ",");

		writeln("<BR>");

		sortAndPrintTable(
				model.endsOfSentenceFrequency, Title2,
				"Знак препинания", "Количество (%)",
				getTotalCount(model.endsOfSentenceFrequency), ".");

		writeln("<BR>");

		printTable(model.sentencesInParagraphFrequency, Title3,
				"Число предложений в абзаце", "Количество (%)");

		writeln("<BR>");

		printTable(model.wordsInSentenceFrequency, Title4,
				"Число слов в предложении", "Количество (%)");

		writeln("<BR>");

		printTable(model.delimitersInSentenceFrequency, Title5,
				"Число знаков в предложении", "Количество (%)");

		writeln("<BR>");

		// Entries whose excludeThisWord returns true are removed before the total is taken, so
		// they count in neither the percentages nor the table.
		Enumeration enumeration = model.frequentlyUsedWords.keys();
		while (enumeration.hasMoreElements()) {
			Object kk = enumeration.nextElement();
			Word.FrequentlyWord fw = (Word.FrequentlyWord) model.frequentlyUsedWords.get(kk);
			if (fw.excludeThisWord())
				model.frequentlyUsedWords.remove(kk);
		}

		sortAndPrintTable(model.frequentlyUsedWords,
				Title6, "Слово", "Количество (%)",
				getTotalCount(model.frequentlyUsedWords), null);
		writeln("<BR>");
	}
	

	/**
	 * Any exception from writing or stamp analysis only shows a warning, and closeResults still
	 * runs, so the report is closed and opened even when incomplete. maxStampLevel defaults to 5
	 * and is written back, so the key is stored in the config after the first run.
	 */
	public void continueAnalysis () {

		System.gc();
		
		try {
			printResults1();
		
			int maxStampLevel = config.getConfigInt("maxStampLevel", 5);
			
			stampAnalysis(maxStampLevel);
			
			config.setConfigInt("maxStampLevel", maxStampLevel);
			
		} catch (Exception e) {
			e.printStackTrace();
			KUtil.warning(frame, "Ошибка записи результатов:\n" + e.getLocalizedMessage());
		}

		closeResults();
	}
	
	private void stampAnalysis (int maxLevel) {

		// start followed by join runs the levels one at a time in order 1..maxLevel, so each level
		// finishes writing before the next begins. When StampAnalysis.ContinueIterating is false
		// after a level, the rest are skipped. An interrupt only warns, and the loop goes on to
		// the next level.
		for (int i = 1; i <= maxLevel; i++) {
			try {
				Thread thread = StampAnalysis.invokeStampAnalysis (i, this, frame);
				thread.start();
				thread.join();
				thread = null;
				
				System.gc();

				if (!StampAnalysis.ContinueIterating)
					break;

			} catch (InterruptedException ie) {
				ie.printStackTrace();
				KUtil.warning(frame, "Ошибка!\nТред анализа штампов был перехвачен\n"
						+ "неизвестной подпрограммой:\n" + ie.getLocalizedMessage());
			}
		}
	}

	/**
	 * If the writer was never opened, closeWriter fails with NullPointerException, which is caught
	 * here, and the browser is still launched.
	 */
	private void closeResults() {
		try {
			closeWriter();
		} catch (Exception e) {
			KUtil.warning(frame, "Ошибка записи результатов:\n"	+ e.getLocalizedMessage());
			e.printStackTrace();
		}

		try {
			Runtime.getRuntime().exec(browser + " " + getUrl(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			KUtil.warning(null, "Ошибка при вызове программы просмотра:\n"	+ e.getLocalizedMessage());
		}
	}

	private void setWriter(String fileName) throws Exception {
		// Cp1251 matches the windows-1251 charset declared in the META tag written by printHead.
		// An existing file of that name is overwritten.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "Cp1251"), 65535);

		printHead();
	}

	private void closeWriter() throws Exception {
		printEnd();
		writer.flush();
		writer.close();
	}

	public static String getUrl(String fileName) {
		String url = fileName.replace('\\', '/');
		url = url.replace(':', '|');
		url = "file:///" + url;
		return url;
	}

	public static void incrementElementInHashtable(Hashtable ht, String key) {
		sumElementInHashtable(ht, key, 1);
	}

	/**
	 * A missing key starts at sum, and an existing one is replaced with a new Integer of old plus
	 * sum; for example {"a"=2} with sum 3 gives {"a"=5}. Values already stored must be Integer, or
	 * the cast throws ClassCastException.
	 */
	public static void sumElementInHashtable(Hashtable ht, String key, int sum) {
		Object obj = ht.get(key);
		if (obj == null) {
			ht.put(key, new Integer(sum));
		} else {
			ht.put(key, new Integer(((Integer) obj).intValue() + sum));
		}
	}
	

	private void printHead () throws Exception {
		
		writer.write("<!--Не редактируйте этот файл. Он будет использован при сравнительном анализе.-->\n");

		writer.write("<HTML>\n");
		writer.write(" <HEAD>\n");
		writer
				.write("  <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=windows-1251\">\n");
		writer.write("  <META name=\"GENERATOR\" content=\"Stampometer 2.0\">\n");
		writer
				.write("  <TITLE> Статистический анализ текста </TITLE>\n");
		writer.write(" </HEAD>\n");
		writer.write(" <BODY>\n");
	}
	
	private void printEnd () throws Exception {

		writeln(" <br>");
		writeln(" <hr size=3 align=left width=\"20%\">");
		writeln(" &nbsp &nbsp &nbsp \u00b5 - некоторые местоимения заменены на <i> \"\u00b5\"</i> <br>");

		writer.write(" </BODY>\n");
		writer.write("</HTML>\n");
	}
		
	/**
	 * Samples words so the reader can check that the encoding is right. It starts at paragraph
	 * index 2, sentence index 1 and word index 2. From each sentence it takes the first normal
	 * word longer than four characters, then moves to the next sentence, joins at most five such
	 * words with ", ", and returns null if none are found.
	 */
	private String getControlWords () {
		
		String res = null;
		int count = 0;

		for (int i = 2; i < model.paragraphCount; i++) {
			
			Paragraph paragraph = (Paragraph)model.paragraphs.elementAt(i);
			int sentenceCount = paragraph.getSentencesCount();
			
			for (int j = 1; j < sentenceCount; j++) {
				
				Sentence sentence = paragraph.getSentence(j);
				int wordsCount = sentence.getWordsCount();
				
				for (int k = 2; k < wordsCount; k++) {
					
					Word word = sentence.getWord(k);
					
					if (word.isNormalWord() && word.getWorkingWord().length() > 4) {
						
						if (count == 0) {
							res = word.getWorkingWord();
						} else {
							res += ", " + word.getWorkingWord();
						}
						
						count++;
						if (count >= 5)
							return res;
						
						break;
						
					}
				}
			}
		}

		return res;
	}


	private void printFirstTable() throws Exception {

		// Computed here before any table uses it; this total still includes the comma, which
		// sortAndPrintTable removes later.
		model.delimitersCount = getTotalCount(model.delimitersFrequency);
		
		writer.write("  <H2><P>\n");
		writer.write("    <A HREF=\"" + getUrl(textFileName) + "\">" +
				"Произведение: <i> " + model.title + " </i> </A> &nbsp<BR>\n");
		writer.write("    Автор: <i>" + model.autor + "</i>\n");
		writer.write("  </P></H2>\n");
		writer.write("  <P>\n");

		// These are double divisions, so a zero wordCount or sentenceCount gives Infinity or NaN
		// in the report rather than an exception.
		model.pNaS = ((double) model.sentenceCount) / model.wordCount;
		model.aNaS = ((double) model.paragraphCount) / model.wordCount;
		model.prNaS = ((double) model.delimitersCount) / model.wordCount;

		model.aNaP = ((double) model.paragraphCount) / model.sentenceCount;
		model.prNaP = ((double) model.delimitersCount) / model.sentenceCount;


		// s1 collects parameter-name cells and s2 the matching value cells while the counts table
		// is written. Both rows are printed together in the second table at the end.
		String s1 = "", s2 = "";

		writeln("<TABLE BORDER=\"1\" width=\"100%\" cellpadding=2 cellspacing=0>");

		writeln(" <TR> ");
		writeln("  <TD> Количество слов (C) </TD>");
		writeln("  <TD> " + model.wordCount + " </TD>");
		writeln(" </TR> ");
		writeln(" <TR> ");
		writeln("  <TD> Количество предложений (П) </TD>");
		writeln("  <TD> " + model.sentenceCount + " </TD>");
		writeln(" </TR> ");
		
		s1 += "<TD> П/С </TD>";
		s2 += "<TD> " + TextAnalysis.doubleFormat(model.pNaS, 7) + " </TD>";

		writeln(" <TR> ");
		writeln("  <TD> Количество абзацев (А) </TD>");
		writeln("  <TD> " + model.paragraphCount + " </TD>");
		writeln(" </TR> ");
		
		s1 += "<TD> А/С </TD>";
		s2 += "<TD> " + TextAnalysis.doubleFormat(model.aNaS, 7) + " </TD>";
		s1 += "<TD> А/П </TD>";
		s2 += "<TD> " + TextAnalysis.doubleFormat(model.aNaP, 7) + " </TD>";

		writeln(" <TR> ");
		writeln("  <TD> Количество знаков препинания (Пр) </TD>");
		writeln("  <TD> " + model.delimitersCount + " </TD>");
		writeln(" </TR> ");
		writeln("</TABLE></P>");

		String controlWords = getControlWords();
		
		if (model.wordCount < 50000) {
			writeln(" <br> <FONT color = red> &nbsp; &nbsp;");
			writeln("Слов в тексте недостаточно для достоверной оценки. Рекомендуется выбрать фрагмент с " +
				"боллее чем 50 тыс. слов!");
			writeln(" </FONT>");
		}
		
		if (controlWords != null) {
			writeln(" <br> Контрольные слова: <I>" + controlWords + "</I>");
			writeln(" <FONT size=\"-1\"> <br> &nbsp; &nbsp; &nbsp;");
			writeln(" Если контрольные слова невозможно прочесть, значит " +
					"кодировка была указана неверно!");
			writeln(" </FONT>");
		}
		
		// A/P is paragraphs per sentence. Above 0.5 or below 0.01, the report warns that the
		// line-wrapping choice may have been wrong.
		if (model.aNaP > 0.5) {
			writeln(" <br> <FONT color = red> &nbsp; &nbsp;");
			writeln(" Очень большой показатель А/П. Возможно неверно был выбран пункт " +
				"\"Текст без разбиения на строки/Текст с разбиением\" !");
			writeln(" </FONT>");
		}
		
		if (model.aNaP < 0.01) {
			writeln(" <br> <FONT color = red> &nbsp; &nbsp;");
			writeln(" Очень низкий показатель А/П. Возможно неверно был выбран пункт " +
				"\"Текст без разбиения на строки/Текст с разбиением\" !");
			writeln(" </FONT>");
		}
		
		s1 += "<TD> Пр/С </TD>";
		s2 += "<TD> " + TextAnalysis.doubleFormat(model.prNaS, 7) + " </TD>";
		s1 += "<TD> Пр/П </TD>";
		s2 += "<TD> " + TextAnalysis.doubleFormat(model.prNaP, 7) + " </TD>";

		writeln("<P> Общие данные");
		writeln("<TABLE BORDER=\"1\" width=\"100%\" cellpadding=2 cellspacing=0>");
		writeln(" <TR> <TD> Параметр </TD> " + s1 + " </TR> ");
		writeln(" <TR> <TD> Значение  </TD> " + s2 + " </TR> ");
		writeln("</TABLE></P>");

	}

	public void writeln(String s) throws Exception {
		writer.write("  " + s + "\n");
	}

	/**
	 * Values may be Integer or IntComparable; any other type throws ClassCastException. An empty
	 * table gives 0.
	 */
	public int getTotalCount(Hashtable ht) {
		Enumeration enumeration = ht.elements();
		int count = 0;
		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			if (obj instanceof Integer) {
				count += ((Integer) obj).intValue();
			} else {
				count += ((IntComparable) obj).getValue();
			}
		}
		return count;
	}
	
	/**
	 * Locale.US gives a dot decimal separator and comma grouping, with exactly the given number of
	 * digits; for example (1234.5, 2) gives "1,234.50".
	 */
	public static String doubleFormat (double d, int digits) {
		NumberFormat currFormat = NumberFormat.getNumberInstance(Locale.US);
		currFormat.setMaximumFractionDigits(digits);
		currFormat.setMinimumFractionDigits(digits);

		return currFormat.format(d);
	}

	/**
	 * Prints only the keys "0" to "100", in numeric order, as percentages of the total of all
	 * values, including keys outside that range. For example, a total of 200 with key "3" mapped
	 * to 50 prints 25.00. Values here must be Integer.
	 */
	private void printTable(Hashtable ht, String title, String row1Title,
			String row2Title) 
			throws Exception {

		double all = getTotalCount(ht);
		Integer in;
		String key;

		writeln("<P> " + title);
		writeln("<TABLE BORDER=\"1\" width=\"100%\" cellpadding=2 cellspacing=0>");

		String s1 = " <TR> <TD> " + row1Title + " </TD>";
		String s2 = " <TR> <TD> " + row2Title + " </TD> ";

		for (int i = 0; i <= 100; i++) {
			
			key = String.valueOf(i);
			in = (Integer) ht.get(key);
			if (in != null) {
				double pr = 100.0 * in.doubleValue() / all;
				s1 += "<TD> " + key + " </TD>";
				s2 += "<TD> " + doubleFormat(pr, 2) + " </TD>";
			}
			
		}

		writeln(" " + s1 + "</TR> ");
		writeln(" " + s2 + "</TR> ");

		writeln("</TABLE></P>");
	}
	
	public static String GetExcludeString (String excludeKey) {
		return " (кроме \"" + excludeKey + "\")";
	}
	
	/**
	 * Removes excludeKey from the caller's table itself, and drops entries with a count of 1 or
	 * less before sorting. Dividing by denominator = all/100 turns counts into percentages of all.
	 * For example, all=1000 and ","=300 gives denominator 10, so the comma line reads "30.00%".
	 * That line is printed even when no table is.
	 */
	public int sortAndPrintTable(Hashtable table, String title,
			String row1Title, String row2Title, int all, String excludeKey)
			throws Exception {

		Integer exclObject = null;
		if (excludeKey != null) {
			exclObject = (Integer)table.get(excludeKey);
			title += GetExcludeString (excludeKey);
			table.remove(excludeKey);
		}
		
		Vector v = new Vector(table.size());
		Enumeration enumeration = table.keys();
		TableElement te;
		
		while (enumeration.hasMoreElements()) {
			String key = enumeration.nextElement().toString();
			Object obj = table.get(key);
			if (obj instanceof Integer) {
				te = new TableElement(key, (Integer) obj);
			} else {
				te = new TableElement(key, ((IntComparable) obj).getValue());
			}
			if (te.getValue() > 1)
				v.addElement(te);
		}
		
		double denominator = ((double)all) / 100;

		int out = sortAndPrintTable (v, title, row1Title, row2Title, denominator, 2, false);

		if (exclObject != null) {
			
			writeln ("\"" + excludeKey + "\" - " + doubleFormat(exclObject.doubleValue() / denominator, 2) + "%" + " <br> ");
		}
		
		return out;
	}
	
	/**
	 * An empty vector prints nothing and returns 0. Otherwise it returns the number of columns
	 * written, which is at most MaxTableSize.
	 */
	public int sortAndPrintTable (Vector table, String title,
		String row1Title, String row2Title, double denominator, int fractsCount,
		boolean enablePercentFiltering) 
		throws Exception {
		
		if (table.size() <= 0)
			return 0;
		
		Quicksort(table);

		String s1 = " <TR> <TD> " + row1Title + " </TD>";
		String s2 = " <TR> <TD> " + row2Title + " </TD> ";

		TableElement elm;
		int count = 0;
		
		// The vector is sorted ascending, so its last element holds the largest value. With
		// filtering on, the cut-off is 1% of that value but at least 2; for example 500 gives 5,
		// and 100 gives 1, which is raised to 2. With filtering off, the cut-off is 0 and no
		// element is skipped.
		int minValue = (int)(0.01 * ((TableElement)table.elementAt(table.size() - 1)).getValue()); 
		if (minValue < 2) minValue = 2;
		if (!enablePercentFiltering) minValue = 0;

		// Начинаем с конца таблицы (где значения наибольшие)
		for (int i = table.size(); --i >= 0; ) {
			
			// минимальное значение, до которого стоит перебирать
			elm = (TableElement)(table.elementAt(i));
			// Values fall as i decreases, so the first value below the cut-off ends the loop.
			if (elm.getValue() < minValue)
				break;
			
			if (count < MaxTableSize) {
				s1 += "<TD> " + elm.title + " </TD>";
				s2 += "<TD> " + doubleFormat(elm.getValue() / denominator, fractsCount) + " </TD>";
			} else {
				break;
			}
			
			count++;
		}

		// Title and table are written only when at least one column passed the cut-off.
		if (count > 0) {
			writeln("<P> " + title);
			writeln("<TABLE BORDER=\"1\" width=\"100%\" cellpadding=2 cellspacing=0>");
			writeln(" " + s1 + "</TR> ");
			writeln(" " + s2 + "</TR> ");
			writeln("</TABLE></P>");
		}
		
		return count;
	}

	/**
	 * Pairs a column title with a count. compareTo compares against a plain int, which is how
	 * qsort checks each element against the pivot value.
	 */
	public static class TableElement implements IntComparable {

		public TableElement(String title, int value) {
			this.title = title;
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public String title;
		public int value;

		public int compareTo(int compareValue) {
			if (value == compareValue)
				return 0;
			else if (value < compareValue)
				return -1;
			else
				return 1;
		}
	}

	

	/**
	 * Lets getTotalCount, sortAndPrintTable and qsort read counts from objects other than Integer.
	 */
	public static interface IntComparable {
		public int compareTo(int compareValue);

		public int getValue();
	}

	/**
	 * Sorts in place in ascending order of getValue, and the order among equal values is not kept.
	 * Every element must implement IntComparable, and an empty or one-element vector is left as
	 * is.
	 */
	public static void Quicksort(Vector v) {
		qsort(v, 0, v.size() - 1);
	}

	/**
	 * Partitions around the value of the middle element, then recurses into the left part [lo0,
	 * hi] and the right part [lo, hi0].
	 */
	private static void qsort(Vector v, int lo0, int hi0) {
		int lo = lo0;
		int hi = hi0;
		int mid;

		if (hi0 <= lo0)
			return;

		// Get the pivot element. It can be anything, but we will
		// take the One in the Middle.
		mid = ((IntComparable) v.elementAt((lo + hi) / 2)).getValue();

		// Loop through the array until indices cross
		while (lo <= hi) {
			// Find the first element that is greater than or equal to
			// the pivot element starting from the left Index.
			while ((lo < hi0) && (((IntComparable) v.elementAt(lo)).compareTo(mid)) < 0) {
				++lo;
			}

			// Find an element that is smaller than or equal to
			// the pivot element starting from the right Index.
			while ((hi > lo0) && (((IntComparable) v.elementAt(hi)).compareTo(mid)) > 0) {
				--hi;
			}

			// If the indexes have not crossed, swap.
			// If the items are equal, lo will stop at one element
			// and hi at another. If we swap then one of the subarrays
			// will reduce by one element which is necessary to avoid
			// an infinite loop.
			if (lo <= hi) {
				Object elm1 = v.elementAt(lo);
				v.setElementAt(v.elementAt(hi), lo);
				v.setElementAt(elm1, hi);
				
				++lo;
				--hi;
			}
		}

		// If the right index has not reached the left side of array
		// must now sort the left partition.
		if (lo0 < hi) {
			qsort(v, lo0, hi);
		}

		// If the left index has not reached the right side of array
		// must now sort the right partition.
		if (lo < hi0) {
			qsort(v, lo, hi0);
		}
	}

}
