package com.bellerel.desktop.locale;

import java.awt.Container;

/**
 * A component registered with LocaleManager: it resets its texts when the language changes and
 * names the container whose fonts are swapped for languages that need another font.
 */
public interface Localizable {

    void onLocaleChanged();

    Container getFontContainer();
}
