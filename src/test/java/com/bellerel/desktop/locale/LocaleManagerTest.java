/*
 * Checks that LocaleManager.setState switches the application language, updating the locale and
 * the translations in AppContext, and calls each registered Localizable once per change. Once the
 * observer is removed, a further change no longer reaches it.
 */
package com.bellerel.desktop.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;

import java.awt.Container;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LocaleManagerTest {

    @Test
    void setStateLoadsTheLanguageAndReachesRegisteredObservers() {
        AtomicInteger calls = new AtomicInteger();
        Localizable observer = new Localizable() {
            @Override
            public void onLocaleChanged() {
                calls.incrementAndGet();
            }

            @Override
            public Container getFontContainer() {
                return null;
            }
        };
        LocaleManager.getInstance().addObserver(observer);

        LocaleManager.getInstance().setState("rs");

        assertEquals(1, calls.get());
        // The state "rs" gives the locale sr_RS.
        assertEquals(new Locale("sr", "RS"), AppContext.getInstance().getLocale());
        assertEquals("Yes", AppContext.translate("ANSWER_YES"));

        LocaleManager.getInstance().removeObserver(observer);
        // The switch to EN must not reach the removed observer, so the count stays at 1.
        LocaleManager.getInstance().setState("EN");
        assertEquals(1, calls.get());
    }
}
