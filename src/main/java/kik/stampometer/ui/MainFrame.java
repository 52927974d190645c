/*
 * Builds the main window with two titled panels, one for analysing a text and one for comparing
 * two reports. The constructor loads the settings file into one shared ConfigProperty. The
 * analysis and comparison calls receive that object, and the exit path writes it back to the same
 * file. Choosing a text file fills in the report name, and it sets the encoding and wrap mode from
 * a sample of the file's bytes. main shows the window and ends the JVM only after the window has
 * been disposed, which happens on the exit path after the settings are saved.
 */
package kik.stampometer.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import kik.stampometer.analysis.CompareAnalysis;
import kik.stampometer.analysis.TextAnalysis;
import kik.util.ConfigProperty;
import kik.util.KUtil;

/**
Главное окно: анализ текста, сравнение двух отчетов, сведения о программе.
Настройки читаются из файла при запуске и записываются в него при выходе.
*/

public class MainFrame extends JFrame {
    /**
     * Kept so that exitButton_actionPerformed saves to the same file the settings were read from.
     */
    String configFile;
    /**
     * Passed to TextAnalysis and CompareAnalysis, which can write values such as maxStampLevel
     * into it; exitButton_actionPerformed then saves those values.
     */
    ConfigProperty config;
    /**
     * One chooser serves all three Open buttons, so it starts in the directory of the previous
     * choice.
     */
    JFileChooser fileChooser = new JFileChooser();

    JTextField authorField = new JTextField(30);
    JTextField titleField = new JTextField(30);
    JTextField textFileField = new JTextField(30);
    /**
     * The list holds Java charset names. Because the box is made editable in jbInit, other names
     * can be typed, and setTextFile can select a detected name that is not in this list.
     */
    JComboBox encodingBox = new JComboBox(new String[] {"Cp1251", "Cp866", "KOI8-R", "ASCII"});
    /**
     * This button and wrappedButton are exclusive through wrapGroup; only
     * wrappedButton.isSelected() is passed to the analysis.
     */
    JRadioButton unwrappedButton = new JRadioButton("Текст без разбиения на строки", true);
    JRadioButton wrappedButton = new JRadioButton("Текст с разбиением");
    JTextField reportFileField = new JTextField(30);
    JButton analyseButton = new JButton(KUtil.REALIZE);

    JTextField report1Field = new JTextField(30);
    JTextField report2Field = new JTextField(30);
    JTextField comparePageField = new JTextField(30);
    JButton compareButton = new JButton(KUtil.REALIZE);

    JButton exitButton = new JButton(KUtil.EXIT);

    /**
     * ConfigProperty is created outside the try, so a failure reading the settings escapes the
     * constructor. Layout errors are only printed, and the frame is still returned.
     */
    public MainFrame(String configFile) throws Exception {
        super("Штампомер");
        this.configFile = configFile;
        config = new ConfigProperty(configFile);
        try {
            jbInit();
            pack();
            KUtil.centerComponent(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Первый аргумент - файл настроек, по умолчанию config.properties в текущем каталоге. */
    public static void main(String[] args) throws Exception {
        MainFrame frame = new MainFrame(args.length > 0 ? args[0] : "config.properties");
        // windowClosed fires only after dispose(), which the exit path calls after saving the
        // settings, so the JVM never ends with unsaved settings.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    void jbInit() throws Exception {
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel textPanel = new JPanel(new GridBagLayout());
        JPanel comparePanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel();
        JButton openTextButton = new JButton(KUtil.OPEN);
        JButton openReport1Button = new JButton(KUtil.OPEN);
        JButton openReport2Button = new JButton(KUtil.OPEN);
        JButton aboutButton = new JButton("О программе");
        ButtonGroup wrapGroup = new ButtonGroup();
        JPanel wrapPanel = new JPanel();

        // The close box would otherwise just hide the frame. Routing it through
        // exitButton_actionPerformed saves the settings and disposes the frame, which is what
        // triggers windowClosed in main.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // null is passed because the exit handler does not use its event.
                exitButton_actionPerformed(null);
            }
        });
        encodingBox.setEditable(true);
        wrapGroup.add(unwrappedButton);
        wrapGroup.add(wrappedButton);
        wrapPanel.add(unwrappedButton);
        wrapPanel.add(wrappedButton);

        textPanel.setBorder(BorderFactory.createTitledBorder("Анализ текста"));
        // Rows 4 and 6 use an empty label so the wrap-mode radios and the Analyse button line up
        // with the field column and the button column.
        addRow(textPanel, 0, "Автор:", authorField, null);
        addRow(textPanel, 1, "Произведение:", titleField, null);
        addRow(textPanel, 2, "Текст:", textFileField, openTextButton);
        addRow(textPanel, 3, "Кодировка:", encodingBox, null);
        addRow(textPanel, 4, "", wrapPanel, null);
        addRow(textPanel, 5, "Отчет:", reportFileField, null);
        addRow(textPanel, 6, "", null, analyseButton);

        comparePanel.setBorder(BorderFactory.createTitledBorder("Сравнение отчетов"));
        addRow(comparePanel, 0, "Отчет 1:", report1Field, openReport1Button);
        addRow(comparePanel, 1, "Отчет 2:", report2Field, openReport2Button);
        addRow(comparePanel, 2, "Страница сравнения:", comparePageField, null);
        addRow(comparePanel, 3, "", null, compareButton);

        openTextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = chooseFile();
                if (name != null) setTextFile(name);
            }
        });
        analyseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                analyseButton_actionPerformed(e);
            }
        });
        // Choosing the first report also proposes compare.html in that report's directory;
        // choosing the second report leaves the page name alone.
        openReport1Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = chooseFile();
                if (name == null) return;
                report1Field.setText(name);
                comparePageField.setText(KUtil.MakeNewFileName(name, "compare.html"));
            }
        });
        openReport2Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = chooseFile();
                if (name != null) report2Field.setText(name);
            }
        });
        compareButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                compareButton_actionPerformed(e);
            }
        });
        aboutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AboutDialog(MainFrame.this, null).setVisible(true);
            }
        });
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitButton_actionPerformed(e);
            }
        });

        mainPanel.add(textPanel, BorderLayout.NORTH);
        mainPanel.add(comparePanel, BorderLayout.CENTER);
        buttonPanel.add(aboutButton, null);
        buttonPanel.add(exitButton, null);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    /** строка панели: надпись, поле (растягивается) и кнопка справа */
    private void addRow(JPanel panel, int row, String label, Component field, Component button) {
        panel.add(new JLabel(label), new GridBagConstraints2(0, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
        if (field != null) {
            panel.add(field, new GridBagConstraints2(1, row, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        }
        if (button != null) {
            panel.add(button, new GridBagConstraints2(2, row, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
        }
    }

    /** @return полное имя выбранного файла или null */
    String chooseFile() {
        // Cancel or an error returns null, and every caller ignores a null result.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return null;
        return fileChooser.getSelectedFile().getPath();
    }

    /** Запоминает файл текста, по его началу выставляет кодировку и разбиение на строки,
     * а имя отчета составляет из имени текста с расширением html. */
    void setTextFile(String name) {
        // The text path and report name are set before reading, so they stay even if reading
        // fails. For example, story.txt gives story.html in the same directory, as MainFrameTest
        // checks.
        textFileField.setText(name);
        reportFileField.setText(KUtil.MakeNewFileName(name, KUtil.SplitFileName(name, 1) + ".html"));
        try {
            // Only the first 64 KiB, taken in one read call, are used to guess the encoding and
            // wrap mode; count tells the detector how many bytes are valid.
            byte[] bytes = new byte[65536];
            FileInputStream in = new FileInputStream(name);
            int count;
            try {
                count = in.read(bytes);
            } finally {
                // Closing in finally releases the file even when read throws.
                in.close();
            }
            KUtil.FastTextAnalysisResult res = KUtil.FastTextAnalysis(bytes, count);
            encodingBox.setSelectedItem(res.encoding);
            // Inside a ButtonGroup, setSelected(false) does not deselect a button, so only the
            // call that passes true takes effect. Setting both buttons makes the detected mode win
            // either way.
            wrappedButton.setSelected(res.isTextWrapped);
            unwrappedButton.setSelected(!res.isTextWrapped);
        } catch (Exception ex) {
            // Any failure while reading or detecting leaves the previous encoding and wrap choice
            // in place.
            ex.printStackTrace();
        }
    }

    /** команда просмотра отчетов из настройки browser, по умолчанию xdg-open */
    String browser() {
        // The command falls back to xdg-open when the setting is absent; the tests set it to true.
        return config.getConfigString("browser", "xdg-open");
    }

    void analyseButton_actionPerformed(ActionEvent e) {
        try {
            // All fields are read at click time. Only exceptions thrown before startAnalysis
            // returns reach this catch; the report is written later, which is why the tests wait
            // for the file.
            TextAnalysis analysis = new TextAnalysis(config, authorField.getText(), titleField.getText(),
                    browser(), textFileField.getText(), reportFileField.getText());
            // Because the box is editable, getSelectedItem returns whatever text the user typed.
            analysis.startAnalysis(this, textFileField.getText(), encodingBox.getSelectedItem().toString(),
                    wrappedButton.isSelected());
        } catch (Exception ex) {
            ex.printStackTrace();
            KUtil.warning(this, ex.getLocalizedMessage());
        }
    }

    void compareButton_actionPerformed(ActionEvent e) {
        try {
            // testMode comes from the settings and defaults to false.
            CompareAnalysis.Invoke(this, config, browser(),
                    report1Field.getText(), report2Field.getText(), comparePageField.getText(),
                    config.getConfigBoolean("testMode", false));
        } catch (Exception ex) {
            ex.printStackTrace();
            KUtil.warning(this, ex.getLocalizedMessage());
        }
    }

    /** Записывает настройки (в том числе maxStampLevel) и закрывает окно. */
    void exitButton_actionPerformed(ActionEvent e) {
        // Saving comes first: dispose() triggers windowClosed, which ends the JVM when the frame
        // was started by main.
        config.save(configFile, "Stampometer 2.0");
        dispose();
    }
}
