// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkGridBag: adds components to a GridBagLayout.
package com.ralnoro.atk.visual;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AtkGridBag {
    public static void addTo(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty) {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.weightx = weightx;
        c.weighty = weighty;
        c.anchor = GridBagConstraints.WEST;
        c.fill = (weighty > 0) ? GridBagConstraints.BOTH : (weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
        c.insets = new Insets(1, 2, 1, 2);
        container.add(component, c);
    }
}
