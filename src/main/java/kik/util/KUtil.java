package kik.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
Общие константы надписей (названия кнопок и пунктов меню)
и вспомогательные методы для работы с компонентами, датами, числами и именами файлов.
<br>
<br>Пример использования констант:<br>
<code>
<br>      String str = KUtil.OK;
</code>
*/


public final class KUtil {
// стандартные названия кнопок
    /** ok */
    public static final String OK = "OK";

    /** выполнить*/
    public static final String REALIZE = "Выполнить";

    /** отмена */
    public static final String CANCEL = "Отмена";

    /** открыть */
    public static final String OPEN = "Открыть";

    /** закрыть */
    public static final String CLOSE = "Закрыть";

    // стандартные названия итемов меню и кнопок работы со списком
    /** добавить */
    public static final String ADD = "Добавить";

    /** редактировать */
    public static final String EDIT = "Редактировать";

    /** назначить */
    public static final String SET = "Назначить";

    /** изменить */
    public static final String CHANGE = "Изменить";

    /** удалить */
    public static final String DELETE = "Удалить";

    /** выход */
    public static final String EXIT = "Выход";

    /** завершить*/
    public static final String END = "Завершить";

    /** печать */
    public static final String PRINT = "Печать";

    /** поиск */
    public static final String SEEK = "Поиск";

    /** все */
    public static final String ALL = "Все";

    /** список */
    public static final String LIST = "Список";

    /** чел. */
    public static final String PEOPLE_UNIT = " чел.";

    /** Центрирует указанный компонент. */
    public static void centerComponent(Component c) {
        // The component should already have its final size; with a zero size its top-left corner
        // lands at the screen centre.
        Dimension screenSize = c.getToolkit().getScreenSize();
        Dimension windowSize = c.getSize();
        int windowX = (screenSize.width - windowSize.width) / 2;
        // A window wider than the screen starts at the left edge instead of off screen.
        windowX = windowX < 0 ? 0 : windowX;
        int windowY = (screenSize.height - windowSize.height) / 2;
        // Any top offset under 20 snaps to the top: screen height 768 and window height 740 give
        // 14, which becomes 0.
        windowY = windowY < 20 ? 0 : windowY;
        c.setLocation(windowX, windowY);
    }

    /** Максимизирует указанный компонент. */
    public static void maximizeComponent(Component c) {
        Dimension maxSize = c.getToolkit().getScreenSize();
        // Full screen width and a height 28 pixels short of the screen: a 1024x768 screen gives
        // 1024x740.
        maxSize.height -= 28;
        c.setSize(maxSize);
        c.setLocation(0, 0);
    }

    /** Делает максимальную высоту компонента. */
    public static void setMaxHeight(Component c) {
        Dimension maxSize = c.getToolkit().getScreenSize();
        // Same 28-pixel reduction as maximizeComponent; the width and location stay unchanged.
        maxSize.height -= 28;
        maxSize.width = c.getSize().width;
        c.setSize(maxSize);
    }

    /** Делает максимальную ширину компонента. */
    public static void setMaxWidth(Component c) {
        Dimension maxSize = c.getToolkit().getScreenSize();
        // Only the width changes; the location is left as it is.
        maxSize.height = c.getSize().height;
        c.setSize(maxSize);
    }

/** Делает доступным или недоступным компонент в целом,
     * а для текстовых полей ещё изменяет свойство "непрозрачность".*/
    public static void enable(Component c, boolean OnOff) {
        c.setEnabled(OnOff);
        // Only JTextField gets the opacity change; while disabled it stops painting its own
        // background.
        if (c instanceof JTextField) {
            ((JTextField) c).setOpaque(OnOff);
        }
    }

    /** returns true if two double values are equal with preciseness */
    public static boolean doubleEquals(double d1, double d2, double preciseness) {
        // Strict comparison, with the sign of preciseness ignored; a preciseness of 0 makes every
        // pair unequal.
        if (Math.abs(d1 - d2) < Math.abs(preciseness)) {
            return true;
        } else {
            return false;
        }
    }

    /** returns true if two double values are equal with 5.e-5 preciseness */
    public static boolean doubleEquals(double d1, double d2) {
        // 1.0 and 1.00001 count as equal here; 1.0 and 1.0001 do not.
        return doubleEquals(d1, d2, 5.e-5);
    }

    /** вывод диалогового окна для предупреждения */
    public static void warning(java.awt.Component parentComponent,String warning) {
        JOptionPane.showMessageDialog(parentComponent,warning,"Внимание!",  JOptionPane.WARNING_MESSAGE);
    }

    /** вывод диалогового окна для вопроса, требующего ответа да или нет */
    public static boolean question(java.awt.Component parentComponent,String question) {
        Object[] options = {"Да", "Нет"};
        int n = JOptionPane.showOptionDialog(parentComponent,
                                                         question,
                                                         "Внимание!",
                                                         JOptionPane.YES_NO_OPTION,
                                                         JOptionPane.QUESTION_MESSAGE,
                                                         null,
                                                         options,
                                                         options[0]);

        // YES_OPTION is 0, the index of "Да"; choosing "Нет" or closing the window (CLOSED_OPTION)
        // returns false.
        if (n==JOptionPane.YES_OPTION) return true;
        else return false;
    }

    /** формат представления даты DD.MM.YYYY */
    public static final String DATE_FORMAT = "DD.MM.YYYY";

    /** преобразует дату в строку (средний формат для локали ru_RU), для null возвращает "--" */
    public static String dateToString(Date d) {
        if(d==null) return "--";
        // DateFormat is not thread-safe; creating one per call keeps this static method free of
        // shared state.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("ru","RU"));
        df.setLenient(false);
        return df.format(d);
    }

    /** преобразует строку в java.sql.Date (средний формат для локали ru_RU)
     * at error return null */
    public static java.sql.Date stringToDate(String sd) {
        if (sd == null) return null;
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("ru","RU"));
        // Non-lenient parsing rejects impossible dates, such as a 32nd day, instead of rolling
        // them into the next month.
        df.setLenient(false);
        java.sql.Date dd = null;
        try {
            // parse reads from the start of the string and ignores trailing text; a string that
            // does not begin with a valid date gives null.
            dd = new java.sql.Date(df.parse(sd).getTime());
        } catch (ParseException pe) {
            dd = null;
        }
        return dd;
    }

    /** convertors String to primitive types
     * they dosn't throw exceptions (they return default value in the case of exceptions)
     * if you need to get some exceptions use java.lang.* primitive wrappers
     */

    /** return integer representation of the string value,
     * if exception occurs  defValue is returned
     */
    public static int stringToInt(String s, int defValue) {
        try {
            // A null or malformed string makes parseInt throw NumberFormatException, so defValue
            // comes back.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defValue;
        }
    }

    /** return double representation of the string value,
     * if exception occurs  defValue is returned
     */
    public static double stringToDouble(String s, double defValue) {
        try {
            // A null string throws here and, like malformed text, yields defValue.
            return Double.parseDouble(s);
        } catch (Exception e) {
            return defValue;
        }
    }


    /** gets enter key binding from JTextField && JPasswordField and removes */
    public static void removeKeyStrokeBinding() {
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
        JTextField jtf = new JTextField();
        JPasswordField jpf = new JPasswordField();
        // Keymaps installed by the Swing text UI are shared by name, so a change made through
        // these throwaway fields reaches other fields using the same keymaps.
        Keymap keymap = jtf.getKeymap();
        keymap.removeKeyStrokeBinding(enter);
        keymap = jpf.getKeymap();
        keymap.removeKeyStrokeBinding(enter);
    }

    /** SplitFileName возвращает строку из имени файла согласно флагу:
     * fl = 0 - путь к файлу
     * fl = 1 - имя файла без расширения
     * fl = 2 - расширение файла
    */


    public static String SplitFileName(String s, int fl) {
        // Any fl below 0 returns "".
        String fn="";
        // Splits on the platform separator only; a path written with another separator is treated
        // as having none.
        String sep=System.getProperty("file.separator");
        int indx=s.lastIndexOf(sep); // поиск последнего разделителя в строке
        // With "/" as separator, "/home/a/b.txt" gives "/home/a/" for fl 0, "b" for fl 1 and "txt"
        // for fl 2.
        if(fl==0) { // возврат полного пути к файлу, включая последнего разделителя
            // A bare "b.txt" gives an empty path; "/b.txt" gives "/".
            if(indx>=0&&indx<s.length()) fn=s.substring(0,indx+1);
        }
        else if(fl>0) { // возврат имени файла без расширения или расширения
            // With no separator the whole string is the file name. With one at the very end, fn
            // stays empty, so both name and extension come back empty.
            if(indx<s.length()-1) fn=s.substring(indx+1);
            indx=fn.lastIndexOf(".");
            if(fl==1){
                // A name whose only dot is its first character, such as ".cfg", has no base name;
                // fl 2 then returns "cfg".
                if(indx>0) fn=fn.substring(0,indx); // убирается расширение
                else fn="";
            }
            else {
                if(indx>=0&&indx<fn.length()-1) fn=fn.substring(indx+1); // возврат расширения
                else fn="";
            }
        }
        return fn;
    }

    /** из старого полного пути к файлу получать новое полное заменой имени файла на новое короткое*/
    public static String MakeNewFileName(String OldFullFileName, String newShortFileName) {
        String newFullFileName = OldFullFileName;
        String fn = SplitFileName(OldFullFileName,0);
        // SplitFileName never returns null, so the old directory is always kept: "/d/a.txt" with
        // "b.txt" gives "/d/b.txt"; an old name without a directory part gives just the new short
        // name.
        if(fn != null) {
            newFullFileName = fn.concat(newShortFileName);
        }
        return newFullFileName;
    }










    /** результат быстрого анализа текста */
    public static class FastTextAnalysisResult {
        public boolean isTextWrapped;  // если Textwrapped то - текст содержит разрывы строк
        public String encoding;
        /**
         * Defaults describe an analysis that saw nothing: wrapped text in ASCII.
         */
        public FastTextAnalysisResult() {
            isTextWrapped = true;
            encoding = "ASCII";
        }
    }

/**
    Быстрый анализ текста
    @param bytes - массив байтов
    @param NumberBytesForAnalyse  - количество байтов для анализа, если NumberBytesForAnalyse меньше или равно 0
                                    то массив "bytes" обрабатывается целиком.
    @return результат анализа
 */
    public static FastTextAnalysisResult FastTextAnalysis(byte[] bytes, int NumberBytesForAnalyse) {
        int maxLineLength = 0;
        int lineLength = 0;

        final int cp866 = 0;
        final int cp1251 = 1;
        final int koi8r = 2;

        int[] encodingWeights = {0, 0, 0}; // массив статистических весов кодировок
        int i, s;
        byte b;

        // A positive NumberBytesForAnalyse must not exceed bytes.length, or the loop indexes past
        // the array.
        if(NumberBytesForAnalyse <= 0) {
            NumberBytesForAnalyse = bytes.length;
        }
        for(i = 0; i < NumberBytesForAnalyse; i++) {
            b = bytes[i];
            // CR and LF each end a line, so CR LF ends one line and then an empty one. A final
            // line without a terminator is measured after the loop.
            if(b == 10 || b == 13) {
                if(lineLength > maxLineLength) maxLineLength = lineLength;
                lineLength = 0;
            } else {
                lineLength++;
                // Java bytes are signed, so 0x80-0xFF appear as -128 to -1; bytes in 0x80-0x9F and
                // 0xB0-0xBF count for no encoding.
                if(b<0) {  // подсчет статистики кодировки
                    if(b <= -81) {  // байты 0x80-0xAF
                        if(b >= -96) // 0xA0-0xAF: строчные а-п в Cp866
                            encodingWeights[cp866]++;
                    } else if(b <= -33) { // 0xB0-0xDF
                        if(b >= -64) encodingWeights[koi8r]++; // 0xC0-0xDF: строчные буквы в KOI8-R
                    } else { // 0xE0-0xFF: строчные а-я в Cp1251
                        encodingWeights[cp1251]++;
                        if(b <= -17) encodingWeights[cp866]++; // 0xE0-0xEF: строчные р-я в Cp866
                    }
                }
            }
        }
        if(lineLength > maxLineLength) maxLineLength = lineLength;

        FastTextAnalysisResult res = new FastTextAnalysisResult();

        // Text counts as wrapped only while every line is at most 90 bytes long.
        if(maxLineLength > 90 ) res.isTextWrapped = false;

        // Ties favour the earlier candidate: Cp1251 beats Cp866 on equal counts, and the current
        // leader beats KOI8-R. Counts 5, 3, 5 for Cp866, Cp1251, KOI8-R give Cp866.
        s = cp1251;
        res.encoding = "Cp1251";  // имя кодировки
        if(encodingWeights[s] < encodingWeights[cp866]) {
            s = cp866;
            res.encoding = "Cp866";
        }
        if(encodingWeights[s] < encodingWeights[koi8r]) {
            s = koi8r;
            res.encoding = "KOI8-R";
        }
        // The winning count is zero only when all counts are zero, that is, no byte fell in a
        // counted range.
        if(encodingWeights[s] == 0) {
            res.encoding = "ASCII";
        }
        return res;
    }


    /** Создает новый JFrame, помещает в него переданный JInternalFrame
     * и максимизирует новый JFrame.
     */
    public static JFrame getJFrameForJInternalFrame(JInternalFrame for_frame) {
        // The frame is returned sized but not shown; the caller must make it visible.
        JFrame jfr = new JFrame(for_frame.getTitle());
        JDesktopPane jdp = new JDesktopPane();
        jfr.getContentPane().add("Center",jdp);
        jdp.add(for_frame);
        jdp.getDesktopManager().activateFrame(for_frame);
        jfr.pack();
        // The packed size is replaced here by the screen-based size.
        KUtil.maximizeComponent(jfr);
        return jfr;
    }
}
