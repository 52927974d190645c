/*
 * Shows a separate frame with a 0 to 100 bar that carries a text label, plus a Cancel button. The
 * long-running code pushes progress through setValue and setString and polls isCanceled. Cancel
 * only raises the flag; stopping the work and closing the frame are left to the code that polls
 * it.
 */
package kik.stampometer.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import kik.util.KUtil;

/**
Окно хода длительной операции (анализ штампов, сравнение): полоса от 0 до 100 с надписью и кнопка отмены
*/

public class ProgressBarFrame extends JFrame {
    /**
     * Declared volatile because the event thread sets it while a worker thread polls it through
     * isCanceled.
     */
    private volatile boolean canceled = false;
    /**
     * Callers pass percentages; the bar's model keeps out-of-range values within 0 to 100.
     */
    JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressBarFrame(String title) {
        super(title);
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
        // With string painting on, text given to setString replaces the default percentage on the
        // bar.
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(new Dimension(350, 22));
        centerPanel.add(progressBar, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    public void setValue(int value) {
        progressBar.setValue(value);
    }

    public void setString(String text) {
        progressBar.setString(text);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * This does not close the window or interrupt anything; the flag takes effect only when the
     * worker next checks it.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        canceled = true;
    }
}
