package com.dranevik.russia2018.utility;

import android.util.Xml;

import com.dranevik.russia2018.object.News;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the items of an RSS feed.
 */
public class XMLParserUtility {

    /**
     * One News per item, from its link, title, pubDate, description and enclosure (the image).
     * Elements an item lacks stay null; a feed that can't be read gives the items read so far.
     */
    public ArrayList<News> getListNews(String xml) {
        ArrayList<News> arr = new ArrayList<>();
        News news = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG && tag.equals("item")) {
                    news = new News();
                } else if (event == XmlPullParser.END_TAG && tag.equals("item")) {
                    arr.add(news);
                    news = null;
                } else if (event == XmlPullParser.START_TAG && news != null) {
                    switch (tag) {
                        case "link":
                            news.setUrl(parser.nextText());
                            break;
                        case "title":
                            news.setTitle(parser.nextText());
                            break;
                        case "pubDate":
                            news.setDate(parser.nextText());
                            break;
                        case "description":
                            news.setDescription(parser.nextText());
                            break;
                        case "enclosure":
                            news.setImage(parser.getAttributeValue(null, "url"));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
}
