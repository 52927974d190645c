/*
 * Builds a modal "About" dialog that shows an image, the program title, a licence line, a
 * description of the running Java runtime and a short description of the program, closed by an OK
 * button. The constructor first composes the runtime text into javaVer, then jbInit builds and
 * lays out the components, then pack sizes the window and KUtil.centerComponent places it on
 * screen. Text rows sit in a GridBagLayout built with GridBagConstraints2. Any exception during
 * construction is only printed, so the dialog can still be returned half-built.
 */
package kik.stampometer.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import kik.util.KUtil;

/**
Диалоговое окно с информацией о программе
*/

public class AboutDialog extends JDialog {
    /**
     * Runtime description in the form version(vendor) for os.name,os.version os.arch; it must be
     * set before jbInit runs because javaLabel reads it.
     */
    String javaVer;
    public AboutDialog(Frame frame, ImageIcon icon) {
        super(frame, "О программе \"Штампомер\"", true);
        try {
            // System.getProperty can throw a SecurityException when a security manager denies
            // access, which is why the fallback text exists.
            javaVer = System.getProperty("java.version") + "(" + System.getProperty("java.vendor") + ") for " + System.getProperty("os.name") + "," + System.getProperty("os.version") + " " + System.getProperty("os.arch");
        } catch (Exception e) {
            javaVer = "unknown version";
            e.printStackTrace();
        }
        try {
            // pack must precede centering: centerComponent uses getSize, which stays zero until
            // pack has applied the 400x200 preferred size.
            jbInit(icon);
            pack();
            KUtil.centerComponent(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit(ImageIcon icon) throws Exception {
        JPanel mainPanel = new JPanel();
        BorderLayout borderLayout1 = new BorderLayout();
        JPanel centerPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton();
        GridBagLayout gridBagLayout1 = new GridBagLayout();

        JLabel imageLabel;
        // A null icon gives a text placeholder, so the first column is never empty.
        if (icon != null) {
            imageLabel = new JLabel(icon);
        } else {
            imageLabel = new JLabel("N/A");
        }
        JLabel headerLabel = new JLabel();
        JLabel javaLabel = new JLabel("java: " + javaVer);
        javaLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        JLabel kikPhoneLabel = new JLabel();
        JLabel gnuLabel = new JLabel();
        JLabel aboutLabel = new JLabel();
        JLabel aboutLabel1 = new JLabel();
        JLabel aboutLabel2 = new JLabel();
        JLabel aboutLabel3 = new JLabel();

        mainPanel.setLayout(borderLayout1);
        mainPanel.setPreferredSize(new Dimension(400, 200));
        okButton.setText("OK");
        // The listener only delegates, so the close behaviour lives in one method.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        centerPanel.setLayout(gridBagLayout1);
        imageLabel.setToolTipText("mailto: author@mail.example");
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        headerLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        headerLabel.setText("Штампомер версия 2.0");
        kikPhoneLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        kikPhoneLabel.setForeground(Color.white);
        kikPhoneLabel.setText("\u00A9 2001-2002 Ivan Petrov");
        gnuLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        gnuLabel.setForeground(Color.white);
        gnuLabel.setText("Free software (GNU General Public License)");
        aboutLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        aboutLabel.setText("Программа статистического анализа текста");
        aboutLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        aboutLabel2.setText("и определения авторства");
        mainPanel.add(centerPanel,  BorderLayout.CENTER);
        // The image takes column 0 across rows 0-8 with full weights, so it absorbs extra width,
        // and all text goes in columns 1 and beyond.
        centerPanel.add(imageLabel,            new GridBagConstraints2(0,  0, 1, 9, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        centerPanel.add(headerLabel,            new GridBagConstraints2(1,  0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
        // Row 9 puts this label below the rows the image spans.
        centerPanel.add(kikPhoneLabel,            new GridBagConstraints2(1,  9, 4, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Together with the 0.7 weight on aboutLabel3, this shares extra vertical height between
        // rows 2 and 7.
        centerPanel.add(gnuLabel,           new GridBagConstraints2(1,  2, GridBagConstraints.REMAINDER, 1, 0.0, 0.3
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        centerPanel.add(javaLabel,           new GridBagConstraints2(1,  3, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
        centerPanel.add(aboutLabel,            new GridBagConstraints2(1,  4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        centerPanel.add(aboutLabel2,            new GridBagConstraints2(1,  5, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // aboutLabel1 and aboutLabel3 never get text and serve as empty grid cells.
        centerPanel.add(aboutLabel1,            new GridBagConstraints2(1,  6, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        centerPanel.add(aboutLabel3,            new GridBagConstraints2(1,  7, 1, 1, 0.0, 0.7
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(mainPanel);
        mainPanel.add(buttonPanel,  BorderLayout.SOUTH);

        buttonPanel.add(okButton, null);
        kikPhoneLabel.setToolTipText("mailto: author@mail.example");
    }

    /**
     * The dialog is hidden, not disposed, so it can be shown again; for a modal dialog, this is
     * what returns control to the caller of setVisible(true).
     */
    void okButton_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }
}
