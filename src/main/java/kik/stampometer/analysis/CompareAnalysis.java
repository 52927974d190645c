/*
 * Compares two HTML report files on a background thread, writes an HTML frameset page plus a
 * comparison page, then opens the frameset page with the configured browser command. Each input
 * must contain a fixed generator marker. After it, the two `<P>` sections that follow are skipped,
 * and each further `<P>` section is parsed into a table name, a key row and a value row. These are
 * stored as nested hashtables keyed by table name. A per-table difference score is then computed
 * from the two files' tables and passed to Comparator for output. Parsing state and the single
 * output writer are instance fields shared by the helper methods, so the steps in run must keep
 * their order.
 */
package kik.stampometer.analysis;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import kik.stampometer.model.Comparator;
import kik.stampometer.ui.ProgressBarFrame;
import kik.util.ConfigProperty;
import kik.util.KUtil;

public class
CompareAnalysis
 implements Runnable
	{
	/**
	 * Builds the analysis on the calling thread, which also makes the progress window visible,
	 * then returns at once while run works on a new thread.
	 */
	public static void Invoke(Frame frame, ConfigProperty config, 
			String browser, String fileName1, String fileName2, 
			String result, boolean isTestMode
			) throws Exception
		{
		CompareAnalysis ca;
		Thread thread;

		ca = new CompareAnalysis(frame, config, browser, fileName1, 
						fileName2, result, isTestMode);
		thread = new Thread(ca);

		thread.start();
		}

	private CompareAnalysis(Frame frame, ConfigProperty config, 
			String browser, String fileName1, String fileName2, 
			String result, boolean isTestMode
			) throws Exception
		{
		this.frame = frame;
		this.config = config;
		this.browser = browser;

		//Имя главного файла сравнения
		resultMainPage = result;
		//Имя файла результатов
		resultFileName = resultMainPage + "main.html";

		this.fileName1 = fileName1;
		this.fileName2 = fileName2;
		this.isTestMode = isTestMode;

		progress = new ProgressBarFrame("Сравнительный анализ");
		progress.setVisible(true);
		}

	/**
	 * Every exception is caught inside, so the cursor is always restored and the progress window
	 * hidden. A failure while writing the main page is reported but does not stop the comparison.
	 */
	public void
	run()
		{
		Date startDate;
		Cursor oldCursor;
		long lifeTime;

		startDate = new Date(System.currentTimeMillis());
		System.out.println("> CompareAnalysis thread start: " + startDate);

		oldCursor = frame.getCursor();
		frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
			{
			//написать главный файл сравнения
			writeMainPage();
			} 
		catch(Exception e)
			{
			KUtil.warning(frame, "Ошибка записи главного файла результатов:\n" +e.getLocalizedMessage());
			e.printStackTrace();
			}

		try
			{
			//открыть файл результатов и прочитать таблицы
			openResults();
			readResults();

			//написать файл сравнения
			writeResults();
			// Besides finishing the page, this also launches the browser.
			closeResults();
			}
		catch(Exception e)
			{
			// The results file is closed here too. A writer that was not opened, or is already
			// closed, throws, and that is ignored.
			try
				{
				closeWriter();
				}
			catch(Exception ce)
				{
				}
			KUtil.warning(frame,
					"Ошибка записи файла результатов:\n"
					+e.getLocalizedMessage());
			e.printStackTrace();
			}

		frame.setCursor(oldCursor);
		progress.setVisible(false);

		lifeTime = new Date(System.currentTimeMillis()).getTime()-startDate.getTime();

		System.out.println(
				new StringBuffer("> CompareAnalysis thread life time: ")
					  .append(lifeTime).append(" ms")
					  );
		}

	//**************************************************
	//читать таблицы созданные в ТА и сдвинуть в таблицу
	//Key:TableName   key:field    value=...
	// table1             |          |
	//              field1      value1
	//          field2     value2
	//сохраняет таблицы
	private void
	readResults()
	throws Exception
		{
		// Only the first file records table names, so the compared tables and their order come
		// from file 1.
		loadHTML(table1, fileName1, true);
		loadHTML(table2, fileName2, false);
		}

	//****************************************************
	//сравнить таблицы из Хэш атрибута и записать результат
	private void
	writeResults()
	throws Exception
		{
		Comparator comparator;
		int keysSize;
		String key;
		Hashtable ht1, ht2;
		double res;

		comparator = new Comparator(isTestMode, config);

		progress.setTitle("Сравнительный анализ");
		// With 12 keys, index 3 sets the progress bar to 25.
		keysSize = resultKeys.size();

		for(int index=0; index<keysSize; index++)
			{
			progress.setValue((int)(100.0*index/keysSize));
			Thread.sleep(5);

			key = resultKeys.elementAt(index).toString();

			ht1 = (Hashtable)table1.get(key);
			ht2 = (Hashtable)table2.get(key);

			// A table present in only one of the files is skipped and gets no score.
			if(ht1==null || ht2==null)
				continue;

			res = compute(ht1, ht2);
			comparator.addElement(key, res);
			}

		writeln(comparator.printTable());
		writeln(comparator.printResults());
		}

	/**
	 * Returns 100 times the summed absolute differences divided by the summed minimums. Example:
	 * ht1 {a:"2", b:"3"} and ht2 {a:"1", c:"4"}. Key a adds 1 to the difference and 1 to the
	 * minimum. Key b, missing in ht2, counts as 0.0 and adds 3 and 0. Key c, only in ht2, adds 4
	 * to the difference. The result is 800/1 = 800.0.
	 */
	private double
	compute(Hashtable ht1, Hashtable ht2)
		{
		Enumeration enumeration;
		String key;
		String s1, s2;
		String NullStr = "0.0";
		double d1, d2;
		double diffSum = 0.0;
		double minSum = 0.0;

		enumeration = ht1.keys();

		while(enumeration.hasMoreElements())
			{
			key = enumeration.nextElement().toString();

			s1 = (String)ht1.get(key);
			s2 = (String)ht2.get(key);

			if(s1 == null)
				s1 = NullStr;
			if(s2 == null)
				s2 = NullStr;

			// A value that fails to parse is logged and that key adds nothing to either sum.
			try
				{
				d1 = Double.valueOf(s1).doubleValue();
				d2 = Double.valueOf(s2).doubleValue();

				diffSum += Math.abs(d1-d2);
				minSum += Math.min(d1, d2);
				} 
			catch(Exception e)
				{
				System.err.println("compare tables error:");
				System.err.println("table1: " + ht1);
				System.err.println("table2: " + ht2);
				e.printStackTrace();
				}
			}

		enumeration = ht2.keys();

		while(enumeration.hasMoreElements())
			{
			key = enumeration.nextElement().toString();

			// Keys present only in ht2 add their whole value to the difference and nothing to the
			// minimum.
			if(ht1.containsKey(key) == false)
				try
					{
					d2 = Double.valueOf((String)ht2.get(key)).doubleValue();

					diffSum += d2;
					} 
				catch(Exception e)
					{
					System.err.println("compare tables error2:");
					System.err.println("table1: " + ht1);
					System.err.println("table2: " + ht2);
					e.printStackTrace();
					}
			}

		diffSum *= 100;

		// NaN is returned when the minimums sum to zero, for instance when neither table has a key
		// whose value is positive in both.
		if(minSum == 0)
			return Double.NaN;
		else
			return diffSum/minSum;
		}

	//*************************************
	//открыть файл результаты
	private void
	openResults()
	throws Exception
		{
		// Reuses the shared writer field, so the main page writer must already be closed when this
		// runs.
		setWriter(resultFileName);

		writer.write(
				"<HTML>\n" +
				" <HEAD>\n" +
				"  <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=windows-1251\">\n" +
				"  <META name=\"GENERATOR\" content=\"Stampometer 2.0\">\n" +
				"  <TITLE> Сравнительный анализ текстов </TITLE>\n" +
				" </HEAD>\n" +
				" <BODY>\n" +
				"  <H2><P>\n" +
				"    Сравнительный анализ\n" +
				"  </P></H2>\n");
		}

	//*********************************
	//Закрываем файл результатов
	private void
	closeResults()
		{
		try
			{
			writer.write(
					" </BODY>\n" +
					"</HTML>\n");

			closeWriter();
			} 
		catch(Exception e)
			{
			KUtil.warning(frame, "Ошибка записи результатов:\n" +e.getLocalizedMessage());
			e.printStackTrace();
			}

		try
			{
			// для HTML документа
			Runtime.getRuntime().exec(browser + " " + TextAnalysis.getUrl(resultMainPage));
			} 
		catch(Exception e)
			{
			e.printStackTrace();
			KUtil.warning(null,
					"Ошибка при вызове программы просмотра:\n" +
					e.getLocalizedMessage());
			}
		}

	/**
	 * Writes a frameset with the comparison page at 40% width on the left and the right 60% split
	 * vertically between the two input files. The writer is closed before returning, which frees
	 * the field for openResults.
	 */
	private void
	writeMainPage()
	throws Exception
		{
		setWriter(resultMainPage);

		writer.write(
				"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\"" +
				"\"http://www.w3.org/TR/REC-html40/loose.dtd>\n" +
				"<HTML>\n" +
				" <HEAD>\n" +
				"  <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=windows-1251\">\n" +
				"  <META name=\"GENERATOR\" content=\"Stampometer 2.0\">\n" +
				"  <TITLE> Сравнительный анализ текстов </TITLE>\n" +
				" </HEAD>\n");

		writeln("<FRAMESET cols=\"40%,60%\">");
		writeln(" <FRAME src=\"" +TextAnalysis.getUrl(resultFileName) +"\" name=\"compare\">");
		writeln(" <FRAMESET rows=\"50%,50%\">");
		writeln("  <FRAME src=\"" +TextAnalysis.getUrl(fileName1) +"\" name=\"text1\">");
		writeln("  <FRAME src=\"" +TextAnalysis.getUrl(fileName2) +"\" name=\"text2\">");
		writeln(" </FRAMESET>");
		writeln("</FRAMESET>");

		writeln("<NOFRAMES>");
		writeln(" <H2>");
		writeln(" Ошибка фреймов</H2>");
		writeln(" <P>");
		writeln(" Этот документ содержит фреймы. Если Вы видите это сообщение, значит Ваш браузер не поддерживает фреймы.");
		writeln(" <BR>");
		writeln(" Ссылка на <A HREF=\""+TextAnalysis.getUrl(resultFileName) +"\">версию без фреймов</A></NOFRAMES>");

		writer.write("</HTML>\n");

		closeWriter();
		}

	private void
	setWriter(String fileName)
	throws Exception
		{
		// Cp1251 matches the windows-1251 charset declared in the generated META tags.
		writer = new BufferedWriter(
				new OutputStreamWriter(
					new FileOutputStream(fileName),
					"Cp1251"), 65535);
		}

	private void
	closeWriter()
	throws Exception
		{
		writer.flush();
		writer.close();
		}

	private void
	writeln(String s)
	throws Exception
		{
		// Each line gets a two-space indent and a newline.
		writer.write("  " + s +"\n");
		}

	//***********************************************
	//Загружает таблицы из html файла в hashtable
	//Key:TableName   key:field    value=...
	// hashtable           |          |
	//               field1      value1
	//          field2     value2
	private void
	loadHTML(Hashtable hashtable, String file, boolean saveKeys)
	throws Exception
		{
		BufferedReader reader;

		// Only the end flag is reset here. The line buffer and cursor keep whatever the previous
		// read left in them.
		endOfFile = false;
		reader = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(file),
					"Cp1251"), 65536);

		try
			{
		// Finding the marker also consumes everything up to it.
		if(seekString(reader, "Stampometer 2.0")==false)
			throw new Exception("Файл " +file
					+" не соответствует текущей\n"
					+"версии программы \"" +"Штампомер версия 2.0" +"\"!");

		seekNextTable(reader);
		seekNextTable(reader);

		// Reads tables until no further `<P>` is found before end of input.
		while(seekNextTable(reader))
			readTable(reader, hashtable, saveKeys);
			}
		finally
			{
			reader.close();
			}
		}

	/**
	 * Returns the file's characters one at a time without line terminators, so lines "ab" and "cd"
	 * yield a, b, c, d. When charAt runs past the line, or the buffer is null, the exception
	 * triggers reading the next line, and the recursion skips empty lines. At end of input it sets
	 * endOfFile and returns a space.
	 */
	private char
	getNextChar(BufferedReader reader)
	throws Exception
		{
		char ch;

		try 
			{
			ch = buffer.charAt(cursor++);
			} 
		catch(Exception e)
			{
			buffer = reader.readLine();

			cursor = 0;

			if(buffer==null)
				{
				endOfFile = true;
				ch = ' ';
				} 
			else
				ch = getNextChar(reader);
			}

		return ch;
		}

	//ищет строку, пропуская символы перевода строки
	private boolean
	seekString(BufferedReader reader, String str)
	throws Exception
		{
		int find = 0;
		char ch;

		// Returns false once input is exhausted. A partial match at that point is discarded.
		while(endOfFile == false)
			{
			ch = getNextChar(reader);

			if(ch == '\n' || ch == '\r')
				continue;

			if(str.charAt(find) == ch)
				{
				find++;

				if(find == str.length())
					return true;
				} 
			else
				find = 0;
			}

		return false;
		}

	//ищет строку и дополнительно запоминает все, что было прочитано до неё
	//если нет подстроки, то возвращает null
	private String
	seekStringAndRemember(BufferedReader reader, String str)
	throws Exception
		{
		// Returns the text read before the marker, with the marker removed. For input " Words
		// <TABLE" it returns " Words ".
		StringBuffer sb;
		int find = 0;
		char ch;

		sb = new StringBuffer();
		while(endOfFile == false)
			{
			ch = getNextChar(reader);

			if(ch == '\n' || ch == '\r')
				continue;

			sb.append(ch);

			if(str.charAt(find) == ch)
				{
				find++;

				if(find == str.length())
					return sb.substring(0, sb.length() -str.length());
				} 
			else
				find = 0;
			}

		return null;
		}

	//возвращает Vector<String> строк между тегами
	private Vector
	seekString(String text, String tegStart, String tegEnd)
	throws Exception
		{
		// Collects the trimmed text between each start and end tag. "<TD> a </TD><TD>b</TD>" gives
		// ["a", "b"]. It stops at the first start tag that has no end tag.
		Vector found = new Vector();
		int start=0, end;

		while(true)
			{
			start = text.indexOf(tegStart, start);

			if(start < 0)
				return found;

			start += tegStart.length();

			end = text.indexOf(tegEnd, start);

			if(end < 0)
				return found;

			found.addElement(text.substring(start, end).trim());

			start = end + tegEnd.length();
			}
		}

	//ищет начало следующей таблицы по тегу <P>
	private boolean
	seekNextTable(BufferedReader reader)
	throws Exception
		{
		if(seekString(reader, "<P>")==false)
			return false;

		return true;
		}

	private void
	readTable(BufferedReader reader, Hashtable hashtable, boolean saveKey) 
	throws Exception
		{
		String tableName;
		String buffer;
		Vector keys;
		Vector values;
		Hashtable table;
		int i;

		// The table name is the text between the `<P>` just consumed and `<TABLE`.
		tableName = seekStringAndRemember(reader, "<TABLE");

		if(tableName == null)
			throw new Exception("Ошибка1 в таблице " +tableName);

		tableName = tableName.trim();

		progress.setString("Таблица \""+tableName+"\"");
		Thread.sleep(10);

		table = new Hashtable();
		// A duplicate table name replaces the earlier table, and with saveKey set the name is also
		// recorded a second time in resultKeys.
		hashtable.put(tableName, table);

		if(seekString(reader, "<TR>")==false)
			throw new Exception("Ошибка2 в таблице " +tableName);
		// Skipping to the first `</TD>` drops the row's first cell, so keys come from the second
		// cell onward; the value row below is handled the same way.
		if(seekString(reader, "</TD>")==false)
			throw new Exception("Ошибка3 в таблице " +tableName);
		buffer = seekStringAndRemember(reader, "</TR>");
		if(buffer==null)
			throw new Exception("Ошибка4 в таблице " +tableName);

		keys = seekString(buffer, "<TD>", "</TD>");

		if(seekString(reader, "<TR>")==false)
			throw new Exception("Ошибка5 в таблице " +tableName);
		if(seekString(reader, "</TD>")==false)
			throw new Exception("Ошибка6 в таблице " +tableName);
		buffer = seekStringAndRemember(reader, "</TR>");
		if(buffer==null)
			throw new Exception("Ошибка7 в таблице " +tableName);

		values = seekString(buffer, "<TD>", "</TD>");

		// Both rows must have the same number of cells, and at least one each.
		if(keys.size()!= values.size() || keys.size()<=0)
			throw new Exception("Ошибка8 в таблице " +tableName);

		for(i=0; i<keys.size(); i++)
			table.put(keys.elementAt(i).toString(), values.elementAt(i).toString());

		if(saveKey)
			resultKeys.addElement(tableName);
		}

	private boolean isTestMode;
	private ConfigProperty config;
	private BufferedWriter writer;
	private String resultMainPage;
	private String resultFileName;
	private String fileName1;
	private String fileName2;
	private String browser;
	private Frame frame;
	/**
	 * Maps a table name from file 1 to that table's field→value strings, with values still as
	 * text; table2 holds the same for file 2.
	 */
	private Hashtable table1 = new Hashtable();
	private Hashtable table2 = new Hashtable();
	/**
	 * Table names in the order they were read from file 1, which drives writeResults.
	 */
	private Vector resultKeys = new Vector();
	private ProgressBarFrame progress;

	/**
	 * Parser state shared by getNextChar and the seek methods: the current line, the read position
	 * within it, and whether input has run out.
	 */
	private String buffer=null;
	private boolean endOfFile=false;
	private int cursor=0;

	}
