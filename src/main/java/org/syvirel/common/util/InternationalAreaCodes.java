/*
 * Builds two lazily cached, sorted lists of pairs from one fixed table of two-letter country codes
 * and integer values. getInternationalAreaCodesISO3166 fills the table on its first call, sorts it
 * and keeps it in a static field. getInternationalAreaCodes reads that list, replaces each code
 * with a country name from getCountryNameForISOCode in the default locale, drops codes that get no
 * real name, then sorts and caches the result. On later calls both methods return the cached list
 * itself, so any change a caller makes to it is seen by every later caller.
 */
package org.syvirel.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.syvirel.common.KeyValuePair;

public class InternationalAreaCodes {

	/**
	 * Log tag passed with every message this class writes through CommonLogger.
	 */
	private static final String TAG = Utils.getTag(InternationalAreaCodes.class);
	/**
	 * Caches for the two lists. Each stays null until its getter first runs and is never reset
	 * afterwards, so the code list is built once and the name list keeps the names of whatever
	 * default locale was set when it was first built.
	 */
	private static List<KeyValuePair<String, Integer>> INT_AREA_CODES, INT_AREA_CODES_NAME;

	/**
	 * Returns the code-keyed list, building it only while INT_AREA_CODES is still null; a second
	 * call returns the same instance without re-adding or re-sorting.
	 */
	public static List<KeyValuePair<String, Integer>> getInternationalAreaCodesISO3166() {
		List<KeyValuePair<String, Integer>> list;
		// The cached list is handed out directly rather than as a copy.
		if (INT_AREA_CODES != null) {
			list = INT_AREA_CODES;
		} else {
			// Entries are added in an order that carries no meaning, because the list is sorted
			// before it is stored; a new entry can go anywhere in this block.
			list = new ArrayList<KeyValuePair<String, Integer>>();
			// Each key is a two-letter code that getCountryNameForISOCode can turn into a country
			// name, and each value is an int boxed to Integer and carried unchanged into the name
			// list.
			list.add(new KeyValuePair<String, Integer>("AF", 93));
			list.add(new KeyValuePair<String, Integer>("AL", 355));
			list.add(new KeyValuePair<String, Integer>("DZ", 213));
			list.add(new KeyValuePair<String, Integer>("AS", 1684));
			list.add(new KeyValuePair<String, Integer>("AD", 376));
			list.add(new KeyValuePair<String, Integer>("AO", 244));
			list.add(new KeyValuePair<String, Integer>("AI", 1264));
			list.add(new KeyValuePair<String, Integer>("AQ", 672));
			list.add(new KeyValuePair<String, Integer>("AG", 1268));
			list.add(new KeyValuePair<String, Integer>("AR", 54));
			list.add(new KeyValuePair<String, Integer>("AM", 374));
			list.add(new KeyValuePair<String, Integer>("AW", 297));
			// The value 61 appears three times, here and for "CX" and "CC", so a value does not
			// identify a single key and a search by value must expect several matches.
			list.add(new KeyValuePair<String, Integer>("AU", 61));
			list.add(new KeyValuePair<String, Integer>("AT", 43));
			list.add(new KeyValuePair<String, Integer>("AZ", 994));
			list.add(new KeyValuePair<String, Integer>("BS", 1242));
			list.add(new KeyValuePair<String, Integer>("BH", 973));
			list.add(new KeyValuePair<String, Integer>("BD", 880));
			list.add(new KeyValuePair<String, Integer>("BB", 1246));
			list.add(new KeyValuePair<String, Integer>("BY", 375));
			list.add(new KeyValuePair<String, Integer>("BE", 32));
			list.add(new KeyValuePair<String, Integer>("BZ", 501));
			list.add(new KeyValuePair<String, Integer>("BJ", 229));
			list.add(new KeyValuePair<String, Integer>("BM", 1441));
			list.add(new KeyValuePair<String, Integer>("BT", 975));
			list.add(new KeyValuePair<String, Integer>("BO", 591));
			list.add(new KeyValuePair<String, Integer>("BA", 387));
			list.add(new KeyValuePair<String, Integer>("BW", 267));
			list.add(new KeyValuePair<String, Integer>("BR", 55));
			list.add(new KeyValuePair<String, Integer>("VG", 1284));
			list.add(new KeyValuePair<String, Integer>("BN", 673));
			list.add(new KeyValuePair<String, Integer>("BG", 359));
			list.add(new KeyValuePair<String, Integer>("BF", 226));
			list.add(new KeyValuePair<String, Integer>("MM", 95));
			list.add(new KeyValuePair<String, Integer>("BI", 257));
			list.add(new KeyValuePair<String, Integer>("KH", 855));
			list.add(new KeyValuePair<String, Integer>("CM", 237));
			// Value 1 is shared by "CA", "PR" and "US"; after sorting, which of them a search by
			// value meets first depends on the ordering KeyValuePair implements.
			list.add(new KeyValuePair<String, Integer>("CA", 1));
			list.add(new KeyValuePair<String, Integer>("CV", 238));
			list.add(new KeyValuePair<String, Integer>("KY", 1345));
			list.add(new KeyValuePair<String, Integer>("CF", 236));
			list.add(new KeyValuePair<String, Integer>("TD", 235));
			list.add(new KeyValuePair<String, Integer>("CL", 56));
			list.add(new KeyValuePair<String, Integer>("CN", 86));
			list.add(new KeyValuePair<String, Integer>("CX", 61));
			list.add(new KeyValuePair<String, Integer>("CC", 61));
			list.add(new KeyValuePair<String, Integer>("CO", 57));
			list.add(new KeyValuePair<String, Integer>("KM", 269));
			list.add(new KeyValuePair<String, Integer>("CG", 242));
			list.add(new KeyValuePair<String, Integer>("CD", 243));
			list.add(new KeyValuePair<String, Integer>("CK", 682));
			list.add(new KeyValuePair<String, Integer>("CR", 506));
			list.add(new KeyValuePair<String, Integer>("HR", 385));
			list.add(new KeyValuePair<String, Integer>("CU", 53));
			list.add(new KeyValuePair<String, Integer>("CY", 357));
			list.add(new KeyValuePair<String, Integer>("CZ", 420));
			list.add(new KeyValuePair<String, Integer>("DK", 45));
			list.add(new KeyValuePair<String, Integer>("DJ", 253));
			list.add(new KeyValuePair<String, Integer>("DM", 1767));
			list.add(new KeyValuePair<String, Integer>("DO", 1809));
			list.add(new KeyValuePair<String, Integer>("TL", 670));
			list.add(new KeyValuePair<String, Integer>("EC", 593));
			list.add(new KeyValuePair<String, Integer>("EG", 20));
			list.add(new KeyValuePair<String, Integer>("SV", 503));
			list.add(new KeyValuePair<String, Integer>("GQ", 240));
			list.add(new KeyValuePair<String, Integer>("ER", 291));
			list.add(new KeyValuePair<String, Integer>("EE", 372));
			list.add(new KeyValuePair<String, Integer>("ET", 251));
			list.add(new KeyValuePair<String, Integer>("FK", 500));
			list.add(new KeyValuePair<String, Integer>("FO", 298));
			list.add(new KeyValuePair<String, Integer>("FJ", 679));
			list.add(new KeyValuePair<String, Integer>("FI", 358));
			list.add(new KeyValuePair<String, Integer>("FR", 33));
			list.add(new KeyValuePair<String, Integer>("PF", 689));
			list.add(new KeyValuePair<String, Integer>("GA", 241));
			list.add(new KeyValuePair<String, Integer>("GM", 220));
			list.add(new KeyValuePair<String, Integer>("GE", 995));
			list.add(new KeyValuePair<String, Integer>("DE", 49));
			list.add(new KeyValuePair<String, Integer>("GH", 233));
			list.add(new KeyValuePair<String, Integer>("GI", 350));
			list.add(new KeyValuePair<String, Integer>("GR", 30));
			list.add(new KeyValuePair<String, Integer>("GL", 299));
			list.add(new KeyValuePair<String, Integer>("GD", 1473));
			list.add(new KeyValuePair<String, Integer>("GU", 1671));
			list.add(new KeyValuePair<String, Integer>("GT", 502));
			list.add(new KeyValuePair<String, Integer>("GN", 224));
			list.add(new KeyValuePair<String, Integer>("GW", 245));
			list.add(new KeyValuePair<String, Integer>("GY", 592));
			list.add(new KeyValuePair<String, Integer>("HT", 509));
			list.add(new KeyValuePair<String, Integer>("HN", 504));
			list.add(new KeyValuePair<String, Integer>("HK", 852));
			list.add(new KeyValuePair<String, Integer>("HU", 36));
			list.add(new KeyValuePair<String, Integer>("IS", 354));
			list.add(new KeyValuePair<String, Integer>("IN", 91));
			list.add(new KeyValuePair<String, Integer>("ID", 62));
			list.add(new KeyValuePair<String, Integer>("IR", 98));
			list.add(new KeyValuePair<String, Integer>("IQ", 964));
			list.add(new KeyValuePair<String, Integer>("IE", 353));
			// Shares 44 with "GB", so the name list holds two entries with that value whenever
			// both codes resolve to names.
			list.add(new KeyValuePair<String, Integer>("IM", 44));
			list.add(new KeyValuePair<String, Integer>("IL", 972));
			// Shares 39 with "VA", another value that maps to two keys.
			list.add(new KeyValuePair<String, Integer>("IT", 39));
			list.add(new KeyValuePair<String, Integer>("CI", 225));
			list.add(new KeyValuePair<String, Integer>("JM", 1876));
			list.add(new KeyValuePair<String, Integer>("JP", 81));
			list.add(new KeyValuePair<String, Integer>("JO", 962));
			// Shares 7 with "RU"; like the other shared values, both entries are kept, since
			// nothing in the class removes duplicates.
			list.add(new KeyValuePair<String, Integer>("KZ", 7));
			list.add(new KeyValuePair<String, Integer>("KE", 254));
			list.add(new KeyValuePair<String, Integer>("KI", 686));
			list.add(new KeyValuePair<String, Integer>("KW", 965));
			list.add(new KeyValuePair<String, Integer>("KG", 996));
			list.add(new KeyValuePair<String, Integer>("LA", 856));
			list.add(new KeyValuePair<String, Integer>("LV", 371));
			list.add(new KeyValuePair<String, Integer>("LB", 961));
			list.add(new KeyValuePair<String, Integer>("LS", 266));
			list.add(new KeyValuePair<String, Integer>("LR", 231));
			list.add(new KeyValuePair<String, Integer>("LY", 218));
			list.add(new KeyValuePair<String, Integer>("LI", 423));
			list.add(new KeyValuePair<String, Integer>("LT", 370));
			list.add(new KeyValuePair<String, Integer>("LU", 352));
			list.add(new KeyValuePair<String, Integer>("MO", 853));
			list.add(new KeyValuePair<String, Integer>("MK", 389));
			list.add(new KeyValuePair<String, Integer>("MG", 261));
			list.add(new KeyValuePair<String, Integer>("MW", 265));
			list.add(new KeyValuePair<String, Integer>("MY", 60));
			list.add(new KeyValuePair<String, Integer>("MV", 960));
			list.add(new KeyValuePair<String, Integer>("ML", 223));
			list.add(new KeyValuePair<String, Integer>("MT", 356));
			list.add(new KeyValuePair<String, Integer>("MH", 692));
			list.add(new KeyValuePair<String, Integer>("MR", 222));
			list.add(new KeyValuePair<String, Integer>("MU", 230));
			list.add(new KeyValuePair<String, Integer>("YT", 262));
			list.add(new KeyValuePair<String, Integer>("MX", 52));
			list.add(new KeyValuePair<String, Integer>("FM", 691));
			list.add(new KeyValuePair<String, Integer>("MD", 373));
			list.add(new KeyValuePair<String, Integer>("MC", 377));
			list.add(new KeyValuePair<String, Integer>("MN", 976));
			list.add(new KeyValuePair<String, Integer>("ME", 382));
			list.add(new KeyValuePair<String, Integer>("MS", 1664));
			list.add(new KeyValuePair<String, Integer>("MA", 212));
			list.add(new KeyValuePair<String, Integer>("MZ", 258));
			list.add(new KeyValuePair<String, Integer>("NA", 264));
			list.add(new KeyValuePair<String, Integer>("NR", 674));
			list.add(new KeyValuePair<String, Integer>("NP", 977));
			list.add(new KeyValuePair<String, Integer>("NL", 31));
			list.add(new KeyValuePair<String, Integer>("AN", 599));
			list.add(new KeyValuePair<String, Integer>("NC", 687));
			list.add(new KeyValuePair<String, Integer>("NZ", 64));
			list.add(new KeyValuePair<String, Integer>("NI", 505));
			list.add(new KeyValuePair<String, Integer>("NE", 227));
			list.add(new KeyValuePair<String, Integer>("NG", 234));
			list.add(new KeyValuePair<String, Integer>("NU", 683));
			list.add(new KeyValuePair<String, Integer>("MP", 1670));
			list.add(new KeyValuePair<String, Integer>("KP", 850));
			list.add(new KeyValuePair<String, Integer>("NO", 47));
			list.add(new KeyValuePair<String, Integer>("OM", 968));
			list.add(new KeyValuePair<String, Integer>("PK", 92));
			list.add(new KeyValuePair<String, Integer>("PW", 680));
			list.add(new KeyValuePair<String, Integer>("PA", 507));
			list.add(new KeyValuePair<String, Integer>("PG", 675));
			list.add(new KeyValuePair<String, Integer>("PY", 595));
			list.add(new KeyValuePair<String, Integer>("PE", 51));
			list.add(new KeyValuePair<String, Integer>("PH", 63));
			list.add(new KeyValuePair<String, Integer>("PN", 870));
			list.add(new KeyValuePair<String, Integer>("PL", 48));
			list.add(new KeyValuePair<String, Integer>("PT", 351));
			list.add(new KeyValuePair<String, Integer>("PR", 1));
			list.add(new KeyValuePair<String, Integer>("QA", 974));
			list.add(new KeyValuePair<String, Integer>("RO", 40));
			list.add(new KeyValuePair<String, Integer>("RU", 7));
			list.add(new KeyValuePair<String, Integer>("RW", 250));
			list.add(new KeyValuePair<String, Integer>("BL", 590));
			list.add(new KeyValuePair<String, Integer>("WS", 685));
			list.add(new KeyValuePair<String, Integer>("SM", 378));
			list.add(new KeyValuePair<String, Integer>("ST", 239));
			list.add(new KeyValuePair<String, Integer>("SA", 966));
			list.add(new KeyValuePair<String, Integer>("SN", 221));
			list.add(new KeyValuePair<String, Integer>("RS", 381));
			list.add(new KeyValuePair<String, Integer>("SC", 248));
			list.add(new KeyValuePair<String, Integer>("SL", 232));
			list.add(new KeyValuePair<String, Integer>("SG", 65));
			list.add(new KeyValuePair<String, Integer>("SK", 421));
			list.add(new KeyValuePair<String, Integer>("SI", 386));
			list.add(new KeyValuePair<String, Integer>("SB", 677));
			list.add(new KeyValuePair<String, Integer>("SO", 252));
			list.add(new KeyValuePair<String, Integer>("ZA", 27));
			list.add(new KeyValuePair<String, Integer>("KR", 82));
			list.add(new KeyValuePair<String, Integer>("ES", 34));
			list.add(new KeyValuePair<String, Integer>("LK", 94));
			list.add(new KeyValuePair<String, Integer>("SH", 290));
			list.add(new KeyValuePair<String, Integer>("KN", 1869));
			list.add(new KeyValuePair<String, Integer>("LC", 1758));
			list.add(new KeyValuePair<String, Integer>("MF", 1599));
			list.add(new KeyValuePair<String, Integer>("PM", 508));
			list.add(new KeyValuePair<String, Integer>("VC", 1784));
			list.add(new KeyValuePair<String, Integer>("SD", 249));
			list.add(new KeyValuePair<String, Integer>("SR", 597));
			list.add(new KeyValuePair<String, Integer>("SZ", 268));
			list.add(new KeyValuePair<String, Integer>("SE", 46));
			list.add(new KeyValuePair<String, Integer>("CH", 41));
			list.add(new KeyValuePair<String, Integer>("SY", 963));
			list.add(new KeyValuePair<String, Integer>("TW", 886));
			list.add(new KeyValuePair<String, Integer>("TJ", 992));
			list.add(new KeyValuePair<String, Integer>("TZ", 255));
			list.add(new KeyValuePair<String, Integer>("TH", 66));
			list.add(new KeyValuePair<String, Integer>("TG", 228));
			list.add(new KeyValuePair<String, Integer>("TK", 690));
			list.add(new KeyValuePair<String, Integer>("TO", 676));
			list.add(new KeyValuePair<String, Integer>("TT", 1868));
			list.add(new KeyValuePair<String, Integer>("TN", 216));
			list.add(new KeyValuePair<String, Integer>("TR", 90));
			list.add(new KeyValuePair<String, Integer>("TM", 993));
			list.add(new KeyValuePair<String, Integer>("TC", 1649));
			list.add(new KeyValuePair<String, Integer>("TV", 688));
			list.add(new KeyValuePair<String, Integer>("AE", 971));
			list.add(new KeyValuePair<String, Integer>("UG", 256));
			list.add(new KeyValuePair<String, Integer>("GB", 44));
			list.add(new KeyValuePair<String, Integer>("UA", 380));
			list.add(new KeyValuePair<String, Integer>("UY", 598));
			list.add(new KeyValuePair<String, Integer>("US", 1));
			list.add(new KeyValuePair<String, Integer>("UZ", 998));
			list.add(new KeyValuePair<String, Integer>("VU", 678));
			list.add(new KeyValuePair<String, Integer>("VA", 39));
			list.add(new KeyValuePair<String, Integer>("VE", 58));
			list.add(new KeyValuePair<String, Integer>("VN", 84));
			list.add(new KeyValuePair<String, Integer>("VI", 1340));
			list.add(new KeyValuePair<String, Integer>("WF", 681));
			list.add(new KeyValuePair<String, Integer>("YE", 967));
			list.add(new KeyValuePair<String, Integer>("ZM", 260));
			list.add(new KeyValuePair<String, Integer>("ZW", 263));
			// Sorting uses the natural ordering that KeyValuePair implements, and it runs before
			// the list is cached so every caller sees the same order.
			Collections.sort(list);
			// Stored only once filled and sorted; from here on the early branch returns this same
			// instance.
			INT_AREA_CODES = list;
		}
		return list;
	}

	/**
	 * Returns pairs of country name and value, built from the code list on first use and taken
	 * from INT_AREA_CODES_NAME afterwards.
	 */
	public static List<KeyValuePair<String, Integer>> getInternationalAreaCodes() {
		List<KeyValuePair<String, Integer>> list;
		if (INT_AREA_CODES_NAME != null) {
			list = INT_AREA_CODES_NAME;
		} else {
			// Reuses the code list, building and caching it as well if it has not been requested
			// yet.
			final List<KeyValuePair<String, Integer>> input = getInternationalAreaCodesISO3166();
			// input.size() is only an upper bound for the capacity, since codes without a name are
			// skipped below; the table has 229 codes, so two unresolved codes would leave 227
			// entries, and the two lists need not have the same size.
			list = new ArrayList<KeyValuePair<String, Integer>>(input.size());
			for (KeyValuePair<String, Integer> pair : input) {
				// The name is taken in the default locale at this moment, so with an English
				// default "DE" gives "Germany" and the pair ("DE", 49) becomes ("Germany", 49).
				final String name = getCountryNameForISOCode(pair.getKey());
				// Logged for every code, resolved or not, before the check below.
				CommonLogger.d(TAG, "country name for " + pair.getKey() + "/" + pair.getValue() + ": " + name);
				// Locale.getDisplayCountry falls back to the country code itself when it has no
				// name for it, so a result equal to the key counts as unresolved, while the null
				// test guards the remaining case. Such codes are logged and left out rather than
				// shown as bare codes.
				if (name == null || name.equals(pair.getKey())) {
					CommonLogger.w(TAG, "could not resolve " + pair.getKey() + " to country name");
				} else {
					// Only the key is replaced and the value is carried over, so two codes that
					// resolve to the same name would yield two entries with that name.
					list.add(new KeyValuePair<String, Integer>(name, pair.getValue()));
				}
			}
			// Sorted again with KeyValuePair's natural ordering, since the keys are now names and
			// the order of the code list need not hold for them.
			Collections.sort(list);
			// Cached after sorting, so a later change of the default locale does not change the
			// names returned.
			INT_AREA_CODES_NAME = list;
		}
		return list;
	}

	/**
	 * Returns the name of the country given by the code, in the language of the default locale.
	 */
	public static String getCountryNameForISOCode(String code) {
		// The "en" language of src does not affect the result, because getDisplayCountry reads
		// only the country part of src and takes the output language from dest. A null code makes
		// the Locale constructor throw NullPointerException.
		final Locale dest = Locale.getDefault(), src = new Locale("en", code);
		final String name = src.getDisplayCountry(dest);
		return name;
	}
}
