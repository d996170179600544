/*
 * Background task that loads the puzzles of the category named by SettingsParser.category and
 * hands them to the UI. When cached XML exists, doInBackground reads it; otherwise it saves the
 * server copy and streams the same URL directly. It then collects the puzzle elements found inside
 * a category element into the puzzles list. After the background step, AsyncTask runs
 * onPostExecute on the main thread, which publishes that list to UIApplication, builds one Item
 * per puzzle and calls the listener.
 */
package com.renrimex.parsers;

import android.os.AsyncTask;
import android.util.Log;

import com.renrimex.Constants;
import com.renrimex.UIApplication;
import com.renrimex.customComponents.OnTaskCompleted;
import com.renrimex.helpers.Utils;
import com.renrimex.models.Item;
import com.renrimex.models.PuzzleGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PuzzleXMLParser extends AsyncTask {

    OnTaskCompleted listener;
    ArrayList<PuzzleGame> puzzles;
    /**
     * Id for the next PuzzleGame. It keeps counting across categories within one run, so three
     * puzzles get ids 0, 1 and 2.
     */
    private int puzzleCounter = 0;

    public PuzzleXMLParser(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<PuzzleGame> doInBackground(Object[] params) {
        InputStream stream = null;
        try {

            String URL = "https://puzzles-api.example/Puzzles/getAllCategories.php?id=" + SettingsParser.category;

            // One cache key per category; for example, category 7 is cached under 7_puzzle_xml.
            String xml = SettingsParser.category + "_puzzle_xml";
            XmlPullParserFactory xmlFactoryObject;
            boolean isTagInCategory = false;

                xmlFactoryObject = XmlPullParserFactory.newInstance();
                xmlFactoryObject.setNamespaceAware(false);
                XmlPullParser myparser = xmlFactoryObject.newPullParser();

                if (Utils.checkIfCacheFileExist(xml)) {
                    String cachedXml = Utils.getCacheFile(xml);
                    myparser.setInput(new StringReader(cachedXml));

                } else {
                    Utils.saveXMLFromServer(URL, xml);
                    stream = getInputStream(new URL(URL));
                    myparser.setInput(stream, "UTF-8");
                }

                int event = myparser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName returns null for text and document events, but name is only used in
                    // the START_TAG and END_TAG cases, where it is set.
                    String name = myparser.getName();
                    switch (event) {

                        case XmlPullParser.START_TAG:

                            // Each category element starts a new list, so when several categories
                            // appear, only the puzzles of the last one are returned.
                            if (name.equalsIgnoreCase("category")) {
                                isTagInCategory = true;
                                puzzles = new ArrayList<PuzzleGame>();
                            } else if (name.equalsIgnoreCase("puzzle") && isTagInCategory && puzzles != null) {
                                Log.e("TEST", myparser.getAttributeValue(2));
                                // Attributes are read by index: the third is passed first, then
                                // the first and the second, so every puzzle element needs at least
                                // three attributes in that order.
                                PuzzleGame tempPuzzleGame = new PuzzleGame(puzzleCounter++, myparser.getAttributeValue(2),
                                        myparser.getAttributeValue(0), myparser.getAttributeValue(1));
                                puzzles.add(tempPuzzleGame);
                                break;
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            if (name.equalsIgnoreCase("category")) {
                                // Puzzle elements that appear outside a category element are
                                // ignored.
                                isTagInCategory = false;
                            }
                            break;
                    }
                    event = myparser.next();
                }
                if (stream != null)
                    stream.close();

        } catch (MalformedURLException e) {

            e.printStackTrace();
            puzzles = null;

        } catch (XmlPullParserException e) {

            e.printStackTrace();
            puzzles = null;

        } catch (IOException e) {

            e.printStackTrace();
            puzzles = null;

        } catch (Exception e) {

            e.printStackTrace();
            puzzles = null;

        }

        // Null if parsing fails, also after some puzzles were read. onPostExecute then stores
        // null.
        return puzzles;
    }

    @Override
    protected void onPostExecute(Object o) {

        // Uses the field rather than the parameter; both refer to the list that doInBackground
        // returned.
        UIApplication.listOfPuzzles = puzzles;
        UIApplication.listOfItems = new ArrayList<Item>();
        // A null list leaves listOfItems empty; otherwise item i points at puzzle index i.
        for (int i = 0; puzzles != null && i < puzzles.size(); i++)
            UIApplication.listOfItems.add(new Item(Constants.TYPE_PUZZLE, i));
        // The listener is notified only after both shared lists are set, so it can read them.
        listener.onTaskCompleted();
    }

    /**
     * Returns null instead of throwing when the connection or its stream cannot be opened.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }
}
