/*
 * Loads the list of all categories into UIApplication.listOfAllCategories by running this SAX
 * handler over XML from one of three sources, in order of preference: the cached server copy, a
 * direct HTTP request, or the bundled categories.xml asset. parseXML first refreshes the cache and
 * then parses. Whenever a puzzles element opens, startElement rebuilds the shared list, and it
 * appends one Category for each puzzle element. The returned code tells callers which path ran: 1
 * or 0 for a normal load with or without categories, -1 for a non-OK HTTP reply, 2 for a fallback
 * after an error, and 3 when only the asset could be read.
 */
package com.renrimex.parsers;

import android.content.Context;
import android.util.Log;

import com.renrimex.Constants;
import com.renrimex.UIApplication;
import com.renrimex.helpers.Utils;
import com.renrimex.models.Category;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class CategoriesParser extends DefaultHandler {

    /**
     * Outcome code of the most recent parseXML call; each call resets it to 0 first.
     */
    int result;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException, NumberFormatException {

            // Names are matched ignoring case, so Puzzles or PUZZLES also start a fresh list,
            // replacing any list left by an earlier parse.
            if (qName.equalsIgnoreCase("puzzles")) {
               UIApplication.listOfAllCategories = new ArrayList<Category>();
            } else if (qName.equalsIgnoreCase("puzzle")) {

                // Puzzle elements are skipped while the shared list is still null.
                if (UIApplication.listOfAllCategories == null) return;

                // Attributes are taken by position, not by name, so each puzzle element needs at
                // least five attributes in a fixed order. The fifth is passed first, followed by
                // the first four in their own order.
                UIApplication.listOfAllCategories.add(new Category(
                        attributes.getValue(attributes.getQName(4).toString()),
                        attributes.getValue(attributes.getQName(0).toString()),
                        attributes.getValue(attributes.getQName(1).toString()),
                        attributes.getValue(attributes.getQName(2).toString()),
                        attributes.getValue(attributes.getQName(3).toString()))
                );
            }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if (qName.equalsIgnoreCase("Categories")) {
        }
    }

    /**
     * Throws only when the SAX parser cannot be built or when the last-resort asset parse fails;
     * every other error is routed to the fallbacks below.
     */
    public int parseXML(Context mcontext) throws Exception {

        this.result = 0;

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        ParserAdapter adapter = new ParserAdapter(saxParser.getParser());
        adapter.setContentHandler(this);

        try {
            // The server copy is stored under CACHED_ALL_CATEGORIES_XML first, so the cached branch
            // normally runs and the direct network branch is reached only when no cache file
            // exists afterwards.
            Utils.saveXMLFromServer("https://puzzles-api.example/Puzzles/getAllPuzzles.php?version=1.0&platform=androidjigsaw", Constants.CACHED_ALL_CATEGORIES_XML);

            if (Utils.checkIfCacheFileExist(Constants.CACHED_ALL_CATEGORIES_XML)) {

                // The cached XML text is read from UIApplication.prefs under the same key; result
                // stays 0 when parsing yields no categories.
                adapter.parse(new InputSource(new StringReader(UIApplication.prefs.getString(Constants.CACHED_ALL_CATEGORIES_XML, ""))));
                if (UIApplication.listOfAllCategories != null && UIApplication.listOfAllCategories.size() > 0)
                    this.result = 1;

                return this.result;
            } else {
                 Log.e("TEST","NET parsing");

                URL obj = new URL("https://puzzles-api.example/Puzzles/getAllPuzzles.php?version=1.0&platform=androidjigsaw");
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                con.setReadTimeout(3000);
                // Connecting and reading are each capped at 3000 ms; a timeout raises an exception
                // and lands in the fallback below.
                con.setConnectTimeout(3000);

                int responseCode = con.getResponseCode();

                System.out.println("GET Response Code :: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // success
                    try (InputStream is = con.getInputStream()) {
                        adapter.parse(new InputSource(is));
                    }
                    con.disconnect();

                    if (UIApplication.listOfAllCategories != null && UIApplication.listOfAllCategories.size() > 0) {
                        this.result = 1;
                    }
                    return result;

                } else {
                    Log.e(Constants.LOG_TAG, "bad response");
                    // A non-OK status returns -1 straight away, without trying the cache or the
                    // asset.
                    this.result = -1;
                    return this.result;
                }

            }

        } catch (Exception e) {

            // Any exception from saving, connecting or parsing above ends up here. Result 2 is
            // reported whether or not the fallback source yields any categories.
            try {

                if (Utils.checkIfCacheFileExist(Constants.CACHED_ALL_CATEGORIES_XML)) {
                    adapter.parse(new InputSource(new StringReader(UIApplication.prefs.getString(Constants.CACHED_ALL_CATEGORIES_XML, ""))));
                    this.result = 2;

                } else {
                    // With no cache file, the bundled categories.xml asset supplies the list.
                    try (InputStream ims = mcontext.getAssets().open("categories.xml")) {
                        adapter.parse(new InputSource(ims));
                    }
                    this.result = 2;
                }

                return this.result;
            } catch (Exception ex) {

                // If the fallback itself fails, the asset is parsed once more and reported as 3;
                // an exception at this point leaves parseXML.
                try (InputStream ims = mcontext.getAssets().open("categories.xml")) {
                    adapter.parse(new InputSource(ims));
                }
                this.result = 3;
                return this.result;
            }
        }
    }
}
