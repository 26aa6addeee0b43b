package com.bellerel.desktop.locale;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * An image icon that fills the component it is painted on, inside its insets, keeping the
 * image's proportions and centring it.
 */
public class StretchIcon extends ImageIcon {

    public StretchIcon(Image image) {
        super(image);
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        Image image = getImage();
        if (image == null) {
            return;
        }
        Insets insets = ((Container) c).getInsets();
        int width = c.getWidth() - insets.left - insets.right;
        int height = c.getHeight() - insets.top - insets.bottom;
        int imageWidth = image.getWidth(c);
        int imageHeight = image.getHeight(c);
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
        int w = (int) (imageWidth * scale);
        int h = (int) (imageHeight * scale);
        g.drawImage(image, insets.left + (width - w) / 2, insets.top + (height - h) / 2, w, h, getImageObserver() == null ? c : getImageObserver());
    }

    /**
     * The icon takes no room of its own, so the component's size decides how large it is drawn.
     */
    @Override
    public int getIconWidth() {
        return 0;
    }

    @Override
    public int getIconHeight() {
        return 0;
    }
}
