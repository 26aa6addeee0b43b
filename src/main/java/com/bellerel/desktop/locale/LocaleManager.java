/*
 * Keeps one process-wide language code, turns it into a Locale for AppContext's resource bundle,
 * and then tells every registered Localizable to refresh. A call to setState stores the code,
 * swaps the bundle, and runs notifyObservers. For each observer, notifyObservers calls
 * onLocaleChanged and then, if the observer supplies a container, runs the font step. The stored
 * code drives that font step: only "KO" rewrites the font family of the whole component tree, and
 * that work is done on the Swing event dispatch thread. Observers sit in a copy-on-write list, so
 * one can add or remove itself during notification without disturbing the loop in progress.
 */
package com.bellerel.desktop.locale;

import com.bellerel.desktop.config.AppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public class LocaleManager {
    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain it.
     */
    private static LocaleManager instance;
	/**
	 * Last code given to setState, compared case-insensitively by applyKoreanFont; any value other
	 * than KO leaves fonts as they are.
	 */
	private String language = "";

    private LocaleManager() {}

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }
    /**
     * Iteration works on a snapshot, so observers registered while a notification is running are
     * not called until the next change.
     */
    private final CopyOnWriteArrayList<Localizable> observers = new CopyOnWriteArrayList<>();

    /**
     * Matching ignores case, so "ko" and "KO" both select ko_KR. The key is not always the Locale
     * language: "SI" gives sl_SI and "RS" gives sr_RS. An unrecognised code is still stored and
     * still notifies observers, but the bundle stays unchanged. A null code is stored and then
     * throws NullPointerException at the first comparison, before any notification.
     */
    public void setState(String langCode) {
        this.language = langCode;

        if (langCode.equalsIgnoreCase("EN")) {
            AppContext.getInstance().setResourceBundle(new Locale("en", "US"));
        } else if (langCode.equalsIgnoreCase("TR")) {
            AppContext.getInstance().setResourceBundle(new Locale("tr", "TR"));
        } else if (langCode.equalsIgnoreCase("MK")) {
            AppContext.getInstance().setResourceBundle(new Locale("mk", "MK"));
        } else if (langCode.equalsIgnoreCase("SI")) {
            AppContext.getInstance().setResourceBundle(new Locale("sl", "SI"));
        } else if (langCode.equalsIgnoreCase("HU")) {
            AppContext.getInstance().setResourceBundle(new Locale("hu", "HU"));
        } else if (langCode.equalsIgnoreCase("PL")) {
            AppContext.getInstance().setResourceBundle(new Locale("pl", "PL"));
        } else if (langCode.equalsIgnoreCase("RO")) {
            AppContext.getInstance().setResourceBundle(new Locale("ro", "RO"));
        } else if (langCode.equalsIgnoreCase("DE")) {
            AppContext.getInstance().setResourceBundle(new Locale("de", "DE"));
        } else if (langCode.equalsIgnoreCase("ES")) {
            AppContext.getInstance().setResourceBundle(new Locale("es", "ES"));
        } else if (langCode.equalsIgnoreCase("FR")) {
            AppContext.getInstance().setResourceBundle(new Locale("fr", "FR"));
        } else if (langCode.equalsIgnoreCase("IT")) {
            AppContext.getInstance().setResourceBundle(new Locale("it", "IT"));
        } else if (langCode.equalsIgnoreCase("RS")) { // Serbian
            AppContext.getInstance().setResourceBundle(new Locale("sr", "RS"));
        } else if (langCode.equalsIgnoreCase("HR")) { // Croatian
            AppContext.getInstance().setResourceBundle(new Locale("hr", "HR"));
        } else if (langCode.equalsIgnoreCase("AR")) { // Arabic
            AppContext.getInstance().setResourceBundle(new Locale("ar", "AR"));
        } else if (langCode.equalsIgnoreCase("KO")) { // Korean
            AppContext.getInstance().setResourceBundle(new Locale("ko", "KR"));
        } else if (langCode.equalsIgnoreCase("PT")) { // Portuguese
            AppContext.getInstance().setResourceBundle(new Locale("pt", "PT"));
        }
        
        // Notify all registered components
        notifyObservers(); 
    }
	
    /**
     * Duplicates are kept, so an observer added twice gets onLocaleChanged twice for each change.
     */
    public void addObserver(Localizable observer) {
        observers.add(observer);
    }

    /**
     * Matches by equals and removes only the first occurrence, so an observer added twice stays
     * registered once.
     */
    public void removeObserver(Localizable observer) {
        observers.remove(observer);
    }

    /**
     * Observers are called in registration order. The font pass runs after each observer's own
     * refresh, so components it builds in onLocaleChanged are covered too. Because the method is
     * public, it can run without setState and then uses whichever language is already stored.
     */
    public void notifyObservers() {
        for (Localizable observer : observers) {
            observer.onLocaleChanged();

            // Apply Korean font if necessary
            Container container = observer.getFontContainer();
            // A null container, as StockTransferService returns, skips the font step for that
            // observer.
            if (container != null) {
                applyKoreanFont(container);
            }
        }
    }

    /**
     * Runs only for KO; this method never restores the previous family when another language is
     * chosen later.
     */
    private void applyKoreanFont(Container container) {
        if (language.equalsIgnoreCase("KO")) {
            applyFontFamily(container, "Noto Sans CJK KR");
        }
    }

    /**
     * Only the family changes, while style and size carry over: a bold 14pt label becomes Noto
     * Sans CJK KR bold 14pt. Called off the event thread, it queues itself with invokeLater and
     * returns at once, so the new fonts appear later. The container passed in is not itself
     * changed; only its descendants are.
     */
    private void applyFontFamily(Container container, String fontFamily) {
        // Ensure this runs on AWT EDT
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> applyFontFamily(container, fontFamily));
            return;
        }

        for (Component component : container.getComponents()) {
            if (component instanceof javax.swing.JComponent) {
                Font currentFont = component.getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    component.setFont(newFont);
                }
            }

            if (component instanceof javax.swing.JLabel) {
                Font currentFont = ((javax.swing.JLabel) component).getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    ((javax.swing.JLabel) component).setFont(newFont);
                }
            } else if (component instanceof javax.swing.JButton) {
                Font currentFont = ((javax.swing.JButton) component).getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    ((javax.swing.JButton) component).setFont(newFont);
                }
            } else if (component instanceof javax.swing.JComboBox) {
                Font currentFont = ((javax.swing.JComboBox<?>) component).getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    ((javax.swing.JComboBox<?>) component).setFont(newFont);
                }
            } else if (component instanceof javax.swing.JTextField) {
                Font currentFont = ((javax.swing.JTextField) component).getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    ((javax.swing.JTextField) component).setFont(newFont);
                }
            } else if (component instanceof javax.swing.JTextArea) {
                Font currentFont = ((javax.swing.JTextArea) component).getFont();
                if (currentFont != null) {
                    Font newFont = new Font(fontFamily, currentFont.getStyle(), currentFont.getSize());
                    ((javax.swing.JTextArea) component).setFont(newFont);
                }
            }

            // Every JComponent is a Container, so this walks the whole nested tree; the recursive
            // call is already on the event thread and skips the invokeLater hop.
            if (component instanceof Container) {
                // recurse (we're already on EDT)
                applyFontFamily((Container) component, fontFamily);
            }
        }
    }
}
