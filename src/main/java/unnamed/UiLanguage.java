/*
 * Picks the interface language from a locale.
 */
package unnamed;

import java.util.Locale;

/** The language of the program's texts. */
public enum UiLanguage {
    UILanguage_english, UILanguage_chinese, UILanguage_japan;

    public static UiLanguage of(Locale locale) {
        if ("ja".equals(locale.getLanguage())) {
            return UILanguage_japan;
        }
        // Any Chinese locale, whatever its region, maps to Chinese; other languages fall back to
        // English.
        return "zh".equals(locale.getLanguage()) ? UILanguage_chinese : UILanguage_english;
    }
}
