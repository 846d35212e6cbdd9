/*
 * Sizes and centers the main frame fetched from the factory under "AtkDriver". Status 4 is set
 * even when an exception was only printed.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkJDriver;
import com.ralnoro.atk.command.AtkCmd;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class CenterAtkJDriverCmd extends AtkCmd {
    public CenterAtkJDriverCmd() {
    }

    public void run() {
        try {
            AtkFactory factory = AtkFactory.getInstance();
            AtkJDriver driver = (AtkJDriver)factory.getObject("AtkDriver");
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Frame window = driver.getFrame();
            // pack() runs first so getPreferredSize reflects the laid-out contents.
            window.pack();
            Dimension preferred = window.getPreferredSize();
            // The size is clamped between a 300x100 floor and the screen size. With a 1024x768
            // screen and a preferred size of 1200x80, the result is 1024x100 placed at (0, 334).
            Dimension size = new Dimension(Math.max(preferred.width, 300), Math.max(preferred.height, 100));

            // prevent the window from launching larger than the screen
            size = new Dimension(Math.min(screen.width, size.width), Math.min(screen.height, size.height));

            window.setBounds(((screen.width - size.width) / 2), ((screen.height - size.height)/2), size.width, size.height);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setStatus(4);
    }
}
