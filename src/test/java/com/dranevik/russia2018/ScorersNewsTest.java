/*
 * Tests the top scorers ranking on screen 3, the news feed on screen 4, and the feed parser on a
 * hand-written RSS string. Scorer rows are read as their texts in order: rank, name, team and
 * goals. News rows open their link through an ACTION_VIEW intent. The parser must cope with items
 * that lack the enclosure or the description.
 */
package com.dranevik.russia2018;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.fragments.NewsFragment;
import com.dranevik.russia2018.fragments.TopScorersFragment;
import com.dranevik.russia2018.object.News;
import com.dranevik.russia2018.utility.XMLParserUtility;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ScorersNewsTest extends AppTestBase {

    @Test
    public void topScorersAreRankedAndTiesShareTheRank() throws Exception {
        MainActivity activity = startApp();
        TopScorersFragment scorers = openScreen(activity, 3, TopScorersFragment.class);
        RecyclerView list = list(scorers.getView(), R.id.rcvTopScorer);
        // Ranks are shared on ties: rows 0 to 2 all rank 1, so row 3 takes rank 4, the number of
        // players ahead of it plus one, and row 4 ties with row 3.
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("1", "Ivan Mendes", "Mexico", "2"), texts(list.getChildAt(0)));
        assertEquals("1", texts(list.getChildAt(2)).get(0));
        // three players share rank 1, so the next one is 4th
        assertEquals(Arrays.asList("4", "Adam Ruiz", "Belgium", "1"), texts(list.getChildAt(3)));
        assertEquals("4", texts(list.getChildAt(4)).get(0));
        assertEquals("Top scorers", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void newsShowsFeedItemsAndOpensTheTappedLink() throws Exception {
        MainActivity activity = startApp();
        NewsFragment news = openScreen(activity, 4, NewsFragment.class);
        RecyclerView list = list(news.getView(), R.id.rcvNews);
        // Tapping the third of the 4 feed items starts an ACTION_VIEW intent whose data is that
        // item's link.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Video review makes its debut", texts(list.getChildAt(2)).get(0));
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://api.scoreboard.example/worldcup2018/news/3", intent.getDataString());
    }

    @Test
    public void feedItemsWithoutAnOptionalElementAreRead() {
        // The first item has every element, including an escaped ampersand that must come out as
        // "&"; the second lacks an enclosure and a description, which must read as null rather
        // than taking the first item's values.
        ArrayList<News> news = new XMLParserUtility().getListNews("<rss version=\"2.0\"><channel><title>T</title>"
                + "<item><title>One</title><link>http://a/1</link><enclosure url=\"http://a/1.jpg\" type=\"image/jpeg\"/>"
                + "<description>D &amp; E</description><pubDate>Mon, 14 Dec 2026 17:56:21 +0000</pubDate></item>"
                + "<item><title>Two</title><link>http://a/2</link><pubDate>Tue, 15 Dec 2026 08:00:00 +0000</pubDate></item>"
                + "</channel></rss>");
        assertEquals(2, news.size());
        assertEquals("http://a/1.jpg", news.get(0).getImage());
        assertEquals("D & E", news.get(0).getDescription());
        assertEquals("Two", news.get(1).getTitle());
        assertEquals("http://a/2", news.get(1).getUrl());
        assertNull(news.get(1).getImage());
        assertNull(news.get(1).getDescription());
    }
}
