/*
 * Subclass of GridBagConstraints whose single constructor fills every layout field at once,
 * letting constraints be built inline when adding a component.
 */
package kik.stampometer.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
<br>Для менее утомительного программирования GridBagLayout
<br>Используется вместо GridBagConstraints, имеет конструктор,
<br>позволяющий инициализировать все нужные свойства.
*/

public class GridBagConstraints2 extends GridBagConstraints {
    /**
     * Arguments map one-to-one onto the same-named fields; the Insets object is kept by reference,
     * not copied.
     */
    public GridBagConstraints2(int gridx, int gridy,
                              int gridwidth, int gridheight,
                              double weightx, double weighty,
                              int anchor, int fill, Insets insets,
                              int ipadx, int ipady) {
        this.gridx = gridx;
        this.gridy = gridy;
        this.gridwidth = gridwidth;
        this.gridheight = gridheight;
        this.weightx = weightx;
        this.weighty = weighty;
        this.anchor = anchor;
        this.fill = fill;
        this.insets = insets;
        this.ipadx = ipadx;
        this.ipady = ipady;
    }
}
