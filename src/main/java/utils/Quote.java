/*
 * Holds a quote text with its author and loads lists of them from JSON files in the assets folder.
 * The loader expects a top-level object with an array under Strings.QUOTES, where each element has
 * Strings.QUOTE and Strings.AUTHOR strings. The class is Serializable, so lists of quotes can be
 * stored through ObjectSerializer.
 */
package utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File that holds a Quote object.
 *
 */
public class Quote implements Serializable {

    /** Quote text. **/
    private String quote;

    /** Quote author. **/
    private String author;

    /** Method to retrieve Quotes from a file in the Assets folder. **/
    public static ArrayList<Quote> getQuotesFromFile(final String filename, Context context) {

        final ArrayList<Quote> quotes = new ArrayList<>();

        // Any JSONException stops the loop and the quotes parsed so far are returned. For example,
        // if the third element lacks an author, only the first two come back.
        try {
            // Prepare arrays
            final String jsonString = loadJsonFromAsset(filename, context);
            // If the asset cannot be read, the loader returns "{}", which parses fine.
            // getJSONArray then throws on the missing key, so the result is an empty list.
            final JSONObject json = new JSONObject(jsonString);
            final JSONArray array = filename != null ? json.getJSONArray(Strings.QUOTES) : null;

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    final Quote quote = new Quote();

                    quote.setQuote(array.getJSONObject(i).getString(Strings.QUOTE));
                    quote.setAuthor(array.getJSONObject(i).getString(Strings.AUTHOR));
                    quotes.add(quote);
                }
            }

        // Manage errors
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quotes;
    }

    /** Open json file from Assets folder. **/
    private static String loadJsonFromAsset(final String filename, Context context) {
        String json;
        try {
            final InputStream is = context.getAssets().open(filename);
            final byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // The bytes are decoded with the charset named in Strings.UTF8.
            json = new String(buffer, Strings.UTF8);
        } catch (IOException ex) {
            ex.printStackTrace();
            // An empty object is returned instead of null, so the caller's JSONObject constructor
            // never sees null.
            return "{}";
        }
        return json;
    }

    /** Getters and Setters **/
    public String getQuote() { return quote; }
    public void setQuote(String quote) { this.quote = quote; }
    public String getAuthor() { return author; }
    /**
     * This setter is package-private, so only code in the utils package can change the author.
     */
    void setAuthor(String author) { this.author = author; }

}
