package com.bellerel.desktop.service.printHtml;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * An HTML editor kit for printing: images are loaded before the page is laid out, so a page
 * printed right after setText holds its images (the plain kit loads them in the background and
 * prints empty boxes).
 */
public class PrintEditorKit extends HTMLEditorKit {

    private final ViewFactory factory = new HTMLFactory() {
        @Override
        public View create(Element element) {
            View view = super.create(element);
            if (view instanceof ImageView) {
                ((ImageView) view).setLoadsSynchronously(true);
            }
            return view;
        }
    };

    @Override
    public ViewFactory getViewFactory() {
        return factory;
    }
}
