/*
 * Synchronous SAX version of the puzzle loader. parseXML fills UIApplication.listOfPuzzles for a
 * given category id. It reads the cached XML from UIApplication.prefs when Utils reports a cache
 * file, and otherwise requests the server directly. startElement rebuilds the shared list on each
 * category element and appends one PuzzleGame per puzzle element. The result is 1 when puzzles
 * were read, 0 when none were, -1 for a non-OK HTTP reply, and 2 when an error was recovered from
 * the cache.
 */
package com.renrimex.parsers;

import android.util.Log;

import com.renrimex.Constants;
import com.renrimex.UIApplication;
import com.renrimex.helpers.Utils;
import com.renrimex.models.PuzzleGame;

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

public class PuzzlesParser extends DefaultHandler {

    private PuzzleGame tempPuzzleGame;
    /**
     * parseXML does not reset this counter, so reusing one instance continues the ids from where
     * the previous parse stopped.
     */
    private int puzzleCounter = 0;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException, NumberFormatException {

        Log.e("Parse", "Start Element");
        if (qName.equalsIgnoreCase("category")) {
            UIApplication.listOfPuzzles = new ArrayList<PuzzleGame>();
        } else if (qName.equalsIgnoreCase("puzzle")) {

            // Puzzle elements that appear before any category element has created the list are
            // skipped.
            if (UIApplication.listOfPuzzles == null) return;

            // Attribute order matters: the third attribute is passed first, then the first and the
            // second.
            tempPuzzleGame = new PuzzleGame(
                    puzzleCounter++,
                    attributes.getValue(attributes.getQName(2)) ,
                    attributes.getValue(attributes.getQName(0)),
                    attributes.getValue(attributes.getQName(1)));
            UIApplication.listOfPuzzles.add(tempPuzzleGame);

        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

    }

    /**
     * Throws only if the SAX parser cannot be created; every later failure is caught below.
     */
    public int parseXML(String id) throws Exception {

        String URL = "https://puzzles-api.example/Puzzles/getAllCategories.php?id=" + id;
        String xml = id + "_puzzle_xml";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        ParserAdapter adapter = new ParserAdapter(saxParser.getParser());
        adapter.setContentHandler(this);
        int result = 0;
        try {

            Log.e("TEST", "Parse XML");
            if (Utils.checkIfCacheFileExist(xml)) {

                Log.e("TEST", "Cache Exists");

                String cachedXml = UIApplication.prefs.getString(xml, "");
                adapter.parse(new InputSource(new StringReader(cachedXml)));

                if ((UIApplication.listOfPuzzles != null) && (UIApplication.listOfPuzzles.size() > 0)) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {

                Log.e("TEST", "Parse from NET");

                // MAKE CONNECTION TO THE SERVER
                Log.e("TEST", URL);
                // No cache is written on this path; the response stream is parsed directly.
                URL obj = new URL(URL);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");

                con.setReadTimeout(3000);
                // Connecting and reading are each limited to 3000 ms; a timeout is handled by the
                // catch below.
                con.setConnectTimeout(3000);

                int responseCode = con.getResponseCode();

                System.out.println("GET Response Code :: " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    try (InputStream is = con.getInputStream()) {
                        adapter.parse(new InputSource(is));
                    }

                    if (UIApplication.listOfPuzzles != null && UIApplication.listOfPuzzles.size() > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }

                    Log.e("TEST", "HTTP OK");
                } else {
                    Log.e(Constants.LOG_TAG, "bad response");
                    result = -1;
                }
            }

        } catch (Exception e) {

            // After an error, the cache is tried again. Without a cache file, or if this retry
            // throws, result stays 0.
            try {

                if (Utils.checkIfCacheFileExist(xml)) {

                    String cachedXml = UIApplication.prefs.getString(xml, "");
                    adapter.parse(new InputSource(new StringReader(cachedXml)));

                    // 2 marks a recovery even when the cached XML yields no puzzles.
                    result = 2;
                }

            } catch (Exception ex) {
            }


        }
        return result;
    }
}
