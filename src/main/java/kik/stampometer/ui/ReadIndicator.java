/*
 * Shows a non-modal dialog with running counts of paragraphs, sentences and words while a text is
 * read, plus a Cancel button. The reading code pushes the counts as ready-made strings through the
 * three setters. It reads the public isCanceled flag, which is the dialog's only output. Because
 * the dialog is non-modal, showing it does not block the thread that opens it. TextReaderTest
 * cancels a read by pressing this dialog's button labelled KUtil.CANCEL.
 */
package kik.stampometer.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import kik.util.KUtil;

/**
Немодальное окно с ходом чтения текста: число прочитанных абзацев, предложений и слов
*/

public class ReadIndicator extends JDialog {
    /** выставляется кнопкой отмены; читающий поток проверяет его после каждого буфера */
    public volatile boolean isCanceled = false;

    /**
     * The labels start at "0", so the dialog shows zeros before the first update, and pack sizes
     * them.
     */
    JLabel paragraphsLabel = new JLabel("0");
    JLabel sentencesLabel = new JLabel("0");
    JLabel wordsLabel = new JLabel("0");

    public ReadIndicator(Frame parent) {
        // false makes the dialog non-modal.
        super(parent, "Чтение текста", false);
        try {
            jbInit();
            pack();
            KUtil.centerComponent(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel centerPanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel();
        JButton cancelButton = new JButton(KUtil.CANCEL);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        // names and values are parallel arrays: row i pairs names[i] with values[i], so adding a
        // counter means extending both arrays.
        String[] names = {"абзацев:", "предложений:", "слов:"};
        JLabel[] values = {paragraphsLabel, sentencesLabel, wordsLabel};
        for (int i = 0; i < names.length; i++) {
            centerPanel.add(new JLabel(names[i]), new GridBagConstraints2(0, i, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
            centerPanel.add(values[i], new GridBagConstraints2(1, i, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 80, 0));
        }
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    /**
     * Takes a string, so any number formatting is done by the caller.
     */
    public void setParagraphs(String count) {
        paragraphsLabel.setText(count);
    }

    public void setSentences(String count) {
        sentencesLabel.setText(count);
    }

    public void setWords(String count) {
        wordsLabel.setText(count);
    }

    /**
     * Only raises the flag; the dialog stays open until the reading code reacts.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        isCanceled = true;
    }
}
