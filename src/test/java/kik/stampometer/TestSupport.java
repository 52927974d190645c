package kik.stampometer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import kik.stampometer.analysis.TextAnalysis;
import kik.util.ConfigProperty;

/** Helpers for the tests: texts, reports, windows and warning dialogs. */
public class TestSupport {
    public static final Charset CP1251 = Charset.forName("Cp1251");

    /** A word that no ending rule shortens, unique for each number. */
    public static String uniqueWord(int number) {
        StringBuilder sb = new StringBuilder("р");
        for (char c : String.valueOf(number).toCharArray()) sb.append("бвгджзклмн".charAt(c - '0'));
        return sb.append('к').toString();
    }

    /**
     * Paragraphs of unique words, one paragraph a line; each sentence has ten words, a colon,
     * and ends with a dot or, every second one, with "!"; the given phrase opens the first
     * sentence of the first two paragraphs.
     */
    public static String text(int paragraphs, int sentencesInParagraph, String phrase) {
        StringBuilder sb = new StringBuilder();
        int number = 0;
        for (int p = 0; p < paragraphs; p++) {
            for (int s = 0; s < sentencesInParagraph; s++) {
                int words = 10;
                if (s == 0 && p < 2) {
                    sb.append(phrase).append(' ');
                    words -= phrase.split(" ").length;
                }
                for (int w = 0; w < words; w++) {
                    sb.append(uniqueWord(number++)).append(w == 4 ? ": " : w < words - 1 ? " " : s % 2 == 1 ? "! " : ". ");
                }
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    public static ConfigProperty emptyConfig() throws Exception {
        return new ConfigProperty((java.io.InputStream) null);
    }

    public static File write(File dir, String name, String text, String encoding) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(encoding));
        return file;
    }

    /** Waits until the file ends with the closing tag of a page and returns it. */
    public static String waitForPage(File file) throws Exception {
        for (int i = 0; i < 1200; i++) {
            if (file.exists()) {
                String page = new String(Files.readAllBytes(file.toPath()), CP1251);
                if (page.endsWith("</HTML>\n")) return page;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no finished page " + file);
    }

    /** Analyses a text as the main window does and returns the analysis once the report is written. */
    public static TextAnalysis analyse(ConfigProperty config, File text, String encoding, boolean wrapped)
            throws Exception {
        String report = text.getPath() + ".html";
        TextAnalysis analysis = new TextAnalysis(config, "Автор", "Название", "true", text.getPath(), report);
        analysis.startAnalysis(null, text.getPath(), encoding, wrapped);
        waitForPage(new File(report));
        return analysis;
    }

    /** The number in the report's counts table behind the given label. */
    public static int reportCount(String report, String label) {
        Matcher m = Pattern.compile(Pattern.quote(label) + " </TD>\\s*<TD> (\\d+) </TD>").matcher(report);
        if (!m.find()) throw new AssertionError("no count " + label);
        return Integer.parseInt(m.group(1));
    }

    /** Waits for a showing window of the given class. */
    public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no window " + type.getName());
    }

    /** Waits for the warning dialog of KUtil.warning, closes it and returns its message. */
    public static String closeWarning() throws Exception {
        for (int i = 0; i < 1200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Внимание!".equals(((JDialog) w).getTitle())) {
                    JOptionPane pane = (JOptionPane) find((Container) w, JOptionPane.class, null);
                    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no warning");
    }

    /** Presses the button with the given text inside the container, on the event thread. */
    public static void click(Container container, String text) {
        click((AbstractButton) find(container, AbstractButton.class, text));
    }

    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    private static Component find(Container container, Class<?> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
