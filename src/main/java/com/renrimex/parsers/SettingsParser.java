/*
 * Reads the bundled settings.xml asset with SAX and copies the text of known elements into static
 * fields that the rest of the app reads. One example is category, which PuzzleXMLParser uses to
 * build its request and cache key. startElement clears a text buffer, characters appends to it,
 * and endElement trims the buffered text and stores it in the field that matches the element name.
 * parseXMLFromServer sets the Context that endElement needs before parsing begins, and returns 1
 * on success or -1 on any failure.
 */
package com.renrimex.parsers;

import android.content.Context;

import com.renrimex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SettingsParser extends DefaultHandler {

    /**
     * Trimmed text of the element that just ended; it is overwritten at every end tag.
     */
    public String tempValueFromXMLelement;

    public static String showStartInterstitialOnFirstLunch;
    public static String category;
    public static String slideMode;
    public static String categoryName;
    public static String dailyRewardRewardColor;
    public static String dailyRewardTimerColor;
    public static String hintTextColor;
    public static String timeTextColor;
    public static String puzzleSizeTextColor;
    public static String inappTitleColor;
    public static String removeAdsPriceColor;
    public static String packPriceColor;
    public static String nameTextColor;
    public static String leaderboardTitleColor;
    public static String leaderboardUserRankColor;
    public static String leaderboardUserNameColor;
    public static String leaderboardUserScoreColor;
    public static String leaderboardEntryRankColor;
    public static String leaderboardEntryNameColor;
    public static String leaderboardEntryScoreColor;
    public static String specialOfferNameColor;
    public static String specialOfferAdsColor;
    public static String specialOfferHintsColor;
    public static String specialOfferPriceColor;

    /**
     * Numeric settings go through Integer.parseInt or Long.parseLong; a non-numeric value throws
     * and ends the whole parse.
     */
    public static int startHints;
    public static int bonusHints;
    /**
     * Filled from the bonusTime element.
     */
    public static long bonusTimeInSeconds;
    public static int unlockedPuzzles;

    /**
     * Text collected since the most recent start tag.
     */
    StringBuffer currentValue = null;
    /**
     * Set by parseXMLFromServer; endElement reads a string resource through it at every end tag.
     */
    Context context;

    /**
     * Clearing the buffer at each start tag makes a leaf element's value exactly its own text. For
     * an element with children, the buffer at its end tag holds only the text received since its
     * last child opened.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException, NumberFormatException {
        // reset the current value
        currentValue = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException, NumberFormatException {
        // Surrounding whitespace, such as indentation around a value, is removed before the value
        // is stored.
        tempValueFromXMLelement = currentValue.toString().trim();

        // Names are compared ignoring case. Unrecognised elements are ignored here, and when an
        // element repeats, its last occurrence wins.
        if (qName.equalsIgnoreCase("slide")) {
            slideMode = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("category")) {
            category = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("categoryName")) {
            categoryName = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("showStartInterstitialOnFirstLunch")) {
            showStartInterstitialOnFirstLunch = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("dailyRewardRewardColor")) {
            dailyRewardRewardColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("dailyRewardTimerColor")) {
            dailyRewardTimerColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("hintTextColor")) {
            hintTextColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("timeTextColor")) {
            timeTextColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("puzzleSizeTextColor")) {
            puzzleSizeTextColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("inappTitleColor")) {
            inappTitleColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("removeAdsPriceColor")) {
            removeAdsPriceColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("packPriceColor")) {
            packPriceColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("nameTextColor")) {
            nameTextColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardTitleColor")) {
            leaderboardTitleColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardUserRankColor")) {
            leaderboardUserRankColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardUserNameColor")) {
            leaderboardUserNameColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardUserScoreColor")) {
            leaderboardUserScoreColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardEntryRankColor")) {
            leaderboardEntryRankColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardEntryNameColor")) {
            leaderboardEntryNameColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("leaderboardEntryScoreColor")) {
            leaderboardEntryScoreColor = tempValueFromXMLelement;
        } else if (qName.equalsIgnoreCase("startHints")) {
            // For example, a startHints text of " 5 " is trimmed to "5" and stored as 5.
            startHints = Integer.parseInt(tempValueFromXMLelement);
        } else if (qName.equalsIgnoreCase("bonusHints")) {
            bonusHints = Integer.parseInt(tempValueFromXMLelement);
        } else if (qName.equalsIgnoreCase("bonusTime")) {
            bonusTimeInSeconds = Long.parseLong(tempValueFromXMLelement);
        } else if (qName.equalsIgnoreCase("unlockedPuzzles")) {
            unlockedPuzzles = Integer.parseInt(tempValueFromXMLelement);
        }

        // The four special-offer colours are stored only when the enableInApps string resource
        // equals YES, in any case; otherwise those fields keep their previous values.
        if (context.getString(R.string.enableInApps).equalsIgnoreCase("YES")) {

            if (qName.equalsIgnoreCase("specialOfferNameColor")) {
                specialOfferNameColor = tempValueFromXMLelement;
            } else if (qName.equalsIgnoreCase("specialOfferAdsColor")) {
                specialOfferAdsColor = tempValueFromXMLelement;
            } else if (qName.equalsIgnoreCase("specialOfferHintsColor")) {
                specialOfferHintsColor = tempValueFromXMLelement;
            } else if (qName.equalsIgnoreCase("specialOfferPriceColor")) {
                specialOfferPriceColor = tempValueFromXMLelement;
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Guards against text arriving before any start tag has created the buffer.
        if (currentValue == null) {
            currentValue = new StringBuffer();
        }
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        currentValue.append(ch, start, length);
    }

    /**
     * The input comes from the app's assets, not from a network: the settings.xml file is opened
     * through the Context.
     */
    public int parseXMLFromServer(Context context) {

        // Stays -1 on any failure, though fields assigned before the failing element keep their
        // new values.
        int result = -1;
        this.context = context;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            ParserAdapter adapter = new ParserAdapter(saxParser.getParser());
            adapter.setContentHandler(this);


            try (InputStream is = context.getAssets().open("settings.xml")) {
                adapter.parse(new InputSource(is));
            }

            result = 1;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
