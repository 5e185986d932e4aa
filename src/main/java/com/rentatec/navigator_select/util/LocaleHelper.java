/*
 * Holds a fixed, ordered table of the app's locales keyed by names such as "de_DE", filled lazily
 * on first use by any public lookup. resolveLocaleName turns a bare language code into one of
 * those keys, falling back to the navigation kernel's language setting, and getDisplayNames builds
 * labels that add the country for languages listed with two countries.
 */
package com.rentatec.navigator_select.util;

import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_Language;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class for {@link Locale}
 * 
 */
public final class LocaleHelper
{

    /**
     * LinkedHashMap keeps insertion order, so the arrays from getLocales and getLocaleNames follow
     * initLocales and line up index by index.
     */
    private static final Map<String, Locale> locales = new LinkedHashMap<String, Locale>();

    /**
     * @return all app supported locales
     */
    public static Locale[] getLocales()
    {

        if (locales.isEmpty())
        {
            initLocales();
        }

        return locales.values().toArray(new Locale[locales.size()]);
    }

    /**
     * @param locale
     * @return locale object with the given name
     */
    public static Locale getLocale(String locale)
    {

        if (locales.isEmpty())
        {
            initLocales();
        }

        return locales.get(locale);
    }

    /**
     * @return all locales names
     */
    public static String[] getLocaleNames()
    {

        if (locales.isEmpty())
        {
            initLocales();
        }

        return locales.keySet().toArray(new String[locales.size()]);
    }

    /**
     * Tries to resolve the {@link Locale} from a {@link NK_Language} if
     * {@link Locale} can not be found from the given locale name
     * 
     * @param name
     * @param navi
     * @return resolved locale name
     */
    public static String resolveLocaleName(String name, NK_INaviKernel navi)
    {

        // The kernel language is read before the loop, so navi must be non-null even when a name
        // match is found.
        NK_Language language = navi.getSettings().getLanguage();

        String[] names = getLocaleNames();
        for (int i = 0; i < names.length; i++)
        {
            // For en, fr, nl, pt and es, each listed with two countries, the substring match is
            // skipped, because it would return whichever variant comes first; any other code
            // returns the first key containing it, e.g. "de" gives "de_DE".
            if (!(name.equalsIgnoreCase("en") || name.equalsIgnoreCase("fr")
                    || name.equalsIgnoreCase("nl") || name.equalsIgnoreCase("pt") || name
                        .equalsIgnoreCase("es")) && names[i].contains(name))
            {
                return names[i];
            }
        }

        // Reached for those five languages and for codes with no matching key; the kernel language
        // picks the variant, e.g. LANGUAGE_CANADIAN_FRENCH gives "fr_CA", and any language not
        // listed gives "en_GB".
        String result = "";

        if (language == NK_Language.LANGUAGE_CANADIAN_FRENCH)
        {

            result = "fr_CA";

        }
        else if (language == NK_Language.LANGUAGE_FRENCH)
        {

            result = "fr_FR";

        }
        else if (language == NK_Language.LANGUAGE_US_ENGLISH)
        {

            result = "en_US";

        }
        else if (language == NK_Language.LANGUAGE_ENGLISH)
        {

            result = "en_GB";

        }
        else if (language == NK_Language.LANGUAGE_DUTCH)
        {

            result = "nl_NL";

        }
        else if (language == NK_Language.LANGUAGE_FLEMISH)
        {

            result = "nl_BE";

        }
        else if (language == NK_Language.LANGUAGE_PORTUGUESE)
        {

            result = "pt_PT";

        }
        else if (language == NK_Language.LANGUAGE_BRA_PORTUGUESE)
        {

            result = "pt_BR";

        }
        else if (language == NK_Language.LANGUAGE_SPANISH)
        {

            result = "es_ES";

        }
        else if (language == NK_Language.LANGUAGE_US_SPANISH)
        {

            result = "es_US";

        }
        else
        {

            result = "en_GB";
        }

        return result;
    }

    /**
     * Returns an array with the display names from the given {@link Locale}
     * array. Provides an additional country for the given codes.
     * 
     * @param locales
     * @return all locales display names
     */
    public static String[] getDisplayNames(Locale[] locales)
    {

        String[] result = new String[locales.length];

        for (int i = 0; i < locales.length; i++)
        {

            String languageCode = locales[i].getLanguage();
            // The language name is shown in its own language with its first character upper-cased,
            // e.g. Locale("fr","CA") gives "Français (CA)" through the branch below.
            String firstCharUpper = Character.toUpperCase(locales[i].getDisplayLanguage(locales[i])
                    .charAt(0))
                    + locales[i].getDisplayLanguage(locales[i]).substring(1);

            // The country suffix is added for the languages that have two entries in the table, so
            // that en_GB and en_US, for example, stay distinguishable.
            if (languageCode.equalsIgnoreCase("fr") || languageCode.equalsIgnoreCase("en")
                    || languageCode.equalsIgnoreCase("es") || languageCode.equalsIgnoreCase("fr")
                    || languageCode.equalsIgnoreCase("pt") || languageCode.equalsIgnoreCase("nl"))
            {

                result[i] = firstCharUpper + " (" + locales[i].getCountry() + ")";
            }
            else
            {

                result[i] = firstCharUpper;
            }
        }

        return result;
    }

    /**
     * Prepares the locales mapping
     */
    private static void initLocales()
    {

        // This repeats the callers' check, so the map is filled only once.
        if (locales.isEmpty())
        {

            // The insertion order here is the order of the locale arrays returned to callers.
            locales.put("cs_CZ", new Locale("cs", "CZ"));
            locales.put("da_DK", new Locale("da", "DK"));
            locales.put("de_DE", new Locale("de", "DE"));
            locales.put("en_GB", new Locale("en", "GB"));
            locales.put("en_US", new Locale("en", "US"));
            locales.put("es_ES", new Locale("es", "ES"));
            locales.put("es_US", new Locale("es", "US"));
            locales.put("fr_CA", new Locale("fr", "CA"));
            locales.put("fr_FR", new Locale("fr", "FR"));
            locales.put("hr_HR", new Locale("hr", "HR"));
            locales.put("it_IT", new Locale("it", "IT"));
            locales.put("lt_LT", new Locale("lt", "LT"));
            locales.put("lv_LV", new Locale("lv", "LV"));
            locales.put("hu_HU", new Locale("hu", "HU"));
            locales.put("nl_BE", new Locale("nl", "BE"));
            locales.put("nl_NL", new Locale("nl", "NL"));
            locales.put("no_NO", new Locale("no", "NO"));
            locales.put("pl_PL", new Locale("pl", "PL"));
            locales.put("pt_BR", new Locale("pt", "BR"));
            locales.put("pt_PT", new Locale("pt", "PT"));
            locales.put("ro_RO", new Locale("ro", "RO"));
            locales.put("sk_SK", new Locale("sk", "SK"));
            locales.put("sl_SL", new Locale("sl", "SL"));
            locales.put("fi_FI", new Locale("fi", "FI"));
            locales.put("sv_SE", new Locale("sv", "SE"));
            locales.put("tr_TR", new Locale("tr", "TR"));
            locales.put("el_GR", new Locale("el", "GR"));
            locales.put("bg_BG", new Locale("bg", "BG"));
            locales.put("ru_RU", new Locale("ru", "RU"));
        }
    }
}
