/*
 * A Comparator given only rows that are not starred still prints the final estimate line, but
 * without any number.
 */
package kik.stampometer.model;

import static org.junit.Assert.*;

import org.junit.Test;

import kik.stampometer.TestSupport;

public class ComparatorTest {
    @Test
    public void noStarredRowGivesEstimateWithoutNumber() throws Exception {
        Comparator comparator = new Comparator(false, TestSupport.emptyConfig());
        comparator.addElement("Общие данные", 20.0);
        comparator.addElement("Неизвестная таблица", 20.0);
        String results = comparator.printResults();
        assertTrue(results, results.contains("Итоговая оценка"));
        // (?s) lets . match line breaks, so a digit anywhere in the results fails the check.
        assertFalse(results, results.matches("(?s).*\\d.*"));
    }
}
