/*
 * Holds shared string constants: preference keys, language codes, JSON file names, a MIME type and
 * a downloads path prefix.
 */
package utils;

import android.os.Environment;

import java.io.File;

public class Strings {
    public static final String EMPTY_STRING = "";
    public static final String PREFERRED_LANG = "preferred_lang";
    public static final String PREFERRED_QUOTES = "preferred_quotes";
    public static final String ES = "es";
    public static final String IT = "it";
    public static final String PT = "pt";
    /**
     * The file name without a suffix comes first, then one name for each of the ES, IT and PT
     * codes.
     */
    public static final String QUOTES_JSON = "quotes.json";
    public static final String QUOTES_JSON_ES = "quotes_es.json";
    public static final String QUOTES_JSON_IT = "quotes_it.json";
    public static final String QUOTES_JSON_PT = "quotes_pt.json";
    static final String UTF8 = "UTF-8";
    /**
     * Computed once when the class is first loaded; the trailing separator lets a file name be
     * appended directly.
     */
    public static final String SHARE_AUDIO_URL = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    public static final String TEXT_TYPE = "text/plain";

    /**
     * Constants here without public are visible only inside the utils package.
     */
    static final String AUTHOR = "author";
    static final String QUOTE = "quote";
    static final String QUOTES = "Quotes";
    static final String ACTION = "Action";
    public static final String POSITION = "position";
    static final String SHOWCASE_QUOTE = "showcase_quote";
    public static final String SHOWCASE_RING = "showcase_ring";
}
