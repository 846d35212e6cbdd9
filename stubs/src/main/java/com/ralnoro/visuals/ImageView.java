// Stand-in for the maker's platform class com.ralnoro.visuals.ImageView: shows an image, loaded
// from a path relative to a class (a class-path resource) or given directly. Display mode 1 scales
// the image into its box keeping its shape; 0 draws it at its size, centred.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class ImageView extends com.ralnoro.awt.Component implements IconInterface
{
    private Class relativeSourceClass;
    private String source;
    private int displayMode;
    private transient Image image;

    public ImageView()
    {
    }

    public ImageView(Image image)
    {
        setImage(image);
    }

    public ImageView(Class relativeClass, String source)
    {
        relativeSourceClass = relativeClass;
        setSourceRelative(source);
    }

    public void setRelativeSourceClass(Class c)
    {
        relativeSourceClass = c;
    }

    public void setSourceRelative(String source)
    {
        this.source = source;
        image = null;
        repaint();
    }

    public void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    public void setImage(Image image)
    {
        this.image = image;
        if (image != null)
            waitFor(image);
        invalidate();
        repaint();
    }

    public Image getImage()
    {
        if (image == null && source != null && relativeSourceClass != null)
        {
            URL url = relativeSourceClass.getResource(source);
            if (url != null)
            {
                image = Toolkit.getDefaultToolkit().getImage(url);
                waitFor(image);
            }
        }
        return image;
    }

    private void waitFor(Image img)
    {
        MediaTracker t = new MediaTracker(this);
        t.addImage(img, 0);
        try
        {
            t.waitForID(0, 5000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    protected Dimension computePreferredSize()
    {
        Image img = getImage();
        if (img == null)
            return new Dimension(16, 16);
        return new Dimension(Math.max(1, img.getWidth(this)), Math.max(1, img.getHeight(this)));
    }

    public void paint(Graphics g)
    {
        paint(this, g, 0, 0, getWidth(), getHeight());
    }

    public void paint(Component c, Graphics g, int x, int y, int width, int height)
    {
        Image img = getImage();
        if (img == null)
            return;
        int iw = img.getWidth(c), ih = img.getHeight(c);
        if (iw <= 0 || ih <= 0)
            return;
        if (displayMode == 1)
        {
            double s = Math.min(width / (double) iw, height / (double) ih);
            int w = (int) (iw * s), h = (int) (ih * s);
            g.drawImage(img, x + (width - w) / 2, y + (height - h) / 2, w, h, c);
        }
        else
            g.drawImage(img, x + (width - iw) / 2, y + (height - ih) / 2, c);
    }
}
