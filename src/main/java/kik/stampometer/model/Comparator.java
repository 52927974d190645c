package kik.stampometer.model;

import java.util.Hashtable;
import java.util.Vector;

import kik.stampometer.analysis.TextAnalysis;
import kik.util.ConfigProperty;

/**
 * Scores how close a text is to a reference. Each named table has a condition with a P0/P100
 * range, and each measured difference is turned into a probability of identity.
 */
public class Comparator {
    private ConfigProperty config;

    // ключи условий совпадают с названиями, передаваемыми в addElement
    Hashtable conditions = new Hashtable();
    Vector elements = new Vector();

    private boolean isTestMode;

    public Comparator(boolean aIsTestMode, ConfigProperty aConfig) {
        super();
        isTestMode = aIsTestMode;
        config = aConfig;

        // Lower bounds, one per table, in the same order as the keys below. A difference at or
        // below this value scores 0.99.
        double[] p0   = {
                9.04, // "Общие данные"
                35.35, // "Содержание знаков препинания"
                24.5, // "Содержание завершающих знаков препинания"
                9.61, // "Содержание предложений в абзаце"
                11.74, // "Содержание слов в предложении"
                8.6, // "Содержание знаков препинания в предложении"
                14.45, // Содержание частовстречающихся слов русского языка
                91.5, // "Повторение штампов 1-го уровня"
                173.69, // "Повторение штампов 2-го уровня"
                496.25, // "Повторение штампов 3-го уровня"
                3212.69, // "Повторение штампов 4-го уровня"
                6700.52 // "Повторение штампов 5-го уровня"
        };

        // Upper bounds in the same order. A difference at or above this value scores 0.01.
        double[] p100 = {
                50.6, // "Общие данные"
                137.33, // "Содержание знаков препинания"
                131.89, // "Содержание завершающих знаков препинания"
                35.49, // "Содержание предложений в абзаце"
                97.07, // "Содержание слов в предложении"
                52.89, // "Содержание знаков препинания в предложении"
                35.83, // Содержание частовстречающихся слов русского языка
                165.51, // "Повторение штампов 1-го уровня"
                333.02, // "Повторение штампов 2-го уровня"
                958.48, // "Повторение штампов 3-го уровня"
                8838.37, // "Повторение штампов 4-го уровня"
                42566.7 // "Повторение штампов 5-го уровня"
        };
        
        String key;
        key = "Общие данные";//0
        // Only conditions whose last flag is true enter the averaged score: tables 1, 2 and 6, and
        // stamp levels 1–4. The others are only shown in the table.
        addCompareCondition(key, 0, p0[0], p100[ 0 ], false, false);

        // The keys for tables 1 and 2 carry the suffix from TextAnalysis.GetExcludeString. The
        // names passed to addElement must carry the same suffix, or those rows get no condition.
        key = "Содержание знаков препинания".concat(TextAnalysis.GetExcludeString(",")); //1
        addCompareCondition(key, 1, p0[ 1 ], p100[ 1 ], false, true);

        key = "Содержание завершающих знаков препинания".concat(TextAnalysis.GetExcludeString(".")); //2
        addCompareCondition(key, 2, p0[ 2 ], p100[ 2 ], false, true);

        key = "Содержание предложений в абзаце"; //3
        addCompareCondition(key, 3, p0[ 3 ], p100[ 3 ], false, false);

        key = "Содержание слов в предложении"; //4
        addCompareCondition(key, 4, p0[ 4 ], p100[ 4 ], false, false);

        key = "Содержание знаков препинания в предложении"; //5
        addCompareCondition(key, 5, p0[ 5 ], p100[ 5 ], false, false);

        key = "Содержание частовстречающихся слов русского языка"; //6
        addCompareCondition(key, 6, p0[ 6 ], p100[ 6 ], false, true);

        key = "Повторение штампов 1-го уровня"; //7
        addCompareCondition(key, 1, p0[ 7 ], p100[ 7 ], true, true);

        key = "Повторение штампов 2-го уровня"; //8
        addCompareCondition(key, 2, p0[ 8 ], p100[ 8 ], true, true);

        key = "Повторение штампов 3-го уровня"; //9
        addCompareCondition(key, 3, p0[ 9 ], p100[ 9 ], true, true);

        key = "Повторение штампов 4-го уровня"; //10
        addCompareCondition(key, 4, p0[ 10 ], p100[ 10 ], true, true);

        key = "Повторение штампов 5-го уровня"; //11
        addCompareCondition(key, 5, p0[ 11 ], p100[ 11 ], true, false);
        
        // In test mode, all conditions are dumped to stderr so their bounds can be checked.
        if (aIsTestMode) {
            System.err.println(" conditions: " + conditions);
        }
    }

    /**
     * A repeated key replaces the earlier condition, because the Hashtable keeps one value per
     * key.
     */
    public void addCompareCondition(String ckey, int par, double P0, double P100, boolean aIsStamp, boolean aInUse) {
        CompareCondition element = new CompareCondition(P0, P100, aIsStamp, aInUse);
        conditions.put(ckey, element);
    }

    /**
     * The key is trimmed before lookup. An unknown key still adds a row but with no condition, so
     * its probability is -1: the cell prints blank and the row is left out of the score.
     */
    public void addElement(String key, double percent) {
        key = key.trim();
        CompareCondition condition = (CompareCondition)conditions.get(key);
        CompareElement  element = new CompareElement(key, percent, condition);
        elements.addElement(element);
    }

    /**
     * Вывод таблицы сравнений в виде HTML.
     * <TABLE BORDER="1" width="100%" cellpadding=2 cellspacing=0>
     * <TR> <TD> <B> Таблица </B> </TD> <TD> <B> Отличие (%) </B> </TD> <TD> <B> Вероятность идентичности </B> </TD> </TR>
     * <TR> <TD> <B> Содержание знаков препинания <FONT color = red>*</FONT> </B> </TD>
     * <TD> <B> 9,11 </B> </TD> <TD> <B> 0,12 </B> </TD> </TR>
     * ...
	 * </TABLE>
     * @return HTML-таблица с пояснением
     */
    public String printTable() {
        String s = "<TABLE BORDER=\"1\" width=\"100%\" cellpadding=2 cellspacing=0>\n";
        s+= " <TR> <TD> <B> Таблица </B> </TD> <TD> <B> Отличие (%) </B> </TD>";
        s+= " <TD> <B> Вероятность идентичности </B> </TD>";
        s+= " </TR>\n";
        // Rows come out in the order addElement was called.
        for (int i = 0; i < elements.size(); i++) {
            CompareElement cele = (CompareElement)elements.elementAt(i);
            s+= cele.print(isTestMode);
        }
        s+="</TABLE>\n";
        s+= "&nbsp &nbsp &nbsp <FONT size=\"-1\"> * - значения, участвующие в подсчете итоговой оценки </FONT>\n";
        return s;
    }

    public String printResults() {
        String s = "";
        double p = getP();
        // As in the table, a missing estimate (-1) is printed as a blank.
        String pStr = p >= 0 ? TextAnalysis.doubleFormat(p, 5) : " ";
        s+= "<P> <B> Итоговая оценка вероятности идентичности: " + pStr + " </B> </P>\n";
        return s;
    }

    /**
     * Mean P over elements that are in use and have a valid P, or -1 when none qualify. For
     * example, P values 0.5 and 0.3 give 0.4.
     */
    private double getP() {
        int count=0;
        double sum=0;
        for (int i = elements.size()-1; i >=0; i --) {
                    CompareElement elm = (CompareElement)elements.elementAt(i);
                    if (elm.isInUse() && elm.P >= 0) {
                        sum += elm.P;
                        count ++;
                    }
        }
        if (count <= 0) {
            return -1;
        }
        return sum / count;
    }

    private class CompareElement {
        private String key = "";
        private double difference;
        public CompareCondition condition;
        public double P = -1;

        private CompareElement(String aKey, double aDifference, CompareCondition aCondition) {
            key = aKey;
            condition = aCondition;
            difference = aDifference;
            // P is computed once here. A later change to the condition's bounds does not update
            // it.
            P = getP();
        }

        public boolean isInUse() {
            return condition != null && condition.conditionInUse;
        }

        /**
         * Maps the difference linearly from 1 at P0 down to 0 at P100, returning 0.99 and 0.01 at
         * or beyond the ends. With bounds 35.35/137.33 and a difference of 86.34: (86.34 − 35.35)
         * / 101.98 = 0.5, so P = 0.5.
         */
        private double getP() {
            if (condition == null)
                return -1;
            if (difference <= condition.minPercentDifference) return 0.99;
            if (difference >= condition.maxPercentDifference) return 0.01;
            double perc100 = condition.maxPercentDifference - condition.minPercentDifference;
            double p = 100. * (difference  - condition.minPercentDifference) / perc100;
            p = 100 - p;
            return p/100;
        }

        public String print(boolean isTestMode) {
            String s;
            String keyS = key;
            String diffS = TextAnalysis.doubleFormat(difference, 2);
            // A negative P means there is no condition, and it is printed as a blank cell.
            String pStr = P >= 0 ? TextAnalysis.doubleFormat(P, 5) : " ";
            if (isInUse()) {
                keyS = " <B> " + keyS + " <FONT color = red>*</FONT> </B> ";
                diffS = " <B> " + diffS + " </B> ";
                pStr = " <B> " + pStr + " </B> ";
            }

            s = " <TR> <TD> " + keyS  + " </TD> <TD> " + diffS + " </TD>";
            s+= " <TD> " + pStr + " </TD> ";
            s+= "</TR> \n";

            return s;
        }
    }

    public static class CompareCondition {
        public double minPercentDifference = 0;
        public double maxPercentDifference = 100;
        public boolean inStampSection = false;
        public boolean conditionInUse = false;

        /**
         * Bounds are percentage differences. The 0 and 100 defaults above are always overwritten
         * here.
         */
        public CompareCondition(double P0, double P100, boolean aIsStamp, boolean aInUse) {
            minPercentDifference = P0;
            maxPercentDifference = P100;
            inStampSection = aIsStamp;
            conditionInUse = aInUse;
        }

        public String toString() {
            String s = " [P0=" + minPercentDifference + " P100=" + maxPercentDifference + " inStampSection=" + inStampSection + " InUse=" + conditionInUse + "] \n";
            return s;
        }
    };

    
}
