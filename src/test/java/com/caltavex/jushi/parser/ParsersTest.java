/*
 * Feeds fixed JSON replies straight to the parseString methods of ConfigParser,
 * CategoryListParser, VideoRequest and PlayInfoRequest, with no network or task in between. Each
 * test checks the fields mapped from a good reply and the exception thrown for a bad one. A reply
 * that is not JSON, or lacks its list, raises HttpParseException. A reply carrying an error code
 * raises DataErrorException.
 */
package com.caltavex.jushi.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caltavex.jushi.model.AppConfig;
import com.caltavex.jushi.model.ChannelDetailList;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.VideoDetailBean;
import com.lvideo.http.exception.DataErrorException;
import com.lvideo.http.exception.HttpParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parsers as the request executor runs them: parseString on the server's reply text.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void configReplyFillsTheSplashSettings() throws Exception {
        AppConfig config = new ConfigParser().parseString(
                "{\"review\":true,\"report\":true,\"splash\":\"http://h/s.png\",\"privacy\":\"http://h/p.html\","
                        + "\"splashInterval\":30,\"tags\":\"a,b\",\"splashLimit\":\"3\"}");
        assertTrue(config.isReview());
        assertEquals("http://h/s.png", config.getSplash());
        // splashInterval arrives as a JSON number and is read back as the int 30.
        assertEquals(30, config.getSplashInterval());
        assertEquals("a,b", config.getTags());
    }

    @Test
    public void channelListNeedsItsListAndRoundsTheRating() throws Exception {
        ChannelDetailList list = new CategoryListParser().parseString(
                "{\"list\":[{\"name\":\"A\",\"rate\":8.25,\"aid\":\"1\",\"cat\":\"2\",\"catName\":\"电影\"}]}");
        assertEquals(1, list.getChannelDetails().size());
        // 8.25 must come back as "8.3", so rounding to one decimal goes up at the half.
        assertEquals("8.3", list.getChannelDetails().get(0).getRating());
        // The vt getter returns the reply's cat value, "2" here.
        assertEquals("2", list.getChannelDetails().get(0).getVt());
        try {
            // A reply that parses as JSON but has no list must still fail.
            new CategoryListParser().parseString("{\"total\":0}");
            fail("a reply without list is a parse failure");
        } catch (HttpParseException expected) {
        }
        try {
            // Text that is not JSON at all, such as an HTML page, must fail the same way.
            new CategoryListParser().parseString("<html>");
            fail("text that is not JSON is a parse failure");
        } catch (HttpParseException expected) {
        }
    }

    @Test
    public void albumDetailGivesItsPlaySourcesOrAServerError() throws Exception {
        VideoDetailBean detail = new VideoRequest().parseString(
                "{\"aid\":\"7\",\"name\":\"N\",\"vt\":\"1\",\"sites\":[{\"site\":\"a\",\"payFlag\":1},{\"site\":\"b\"}]}");
        assertEquals("7", detail.getAid());
        assertEquals(2, detail.getSrcList().getPlaySrcList().size());
        // The play source is expected to be site "a", the first of the two, with its payFlag of 1;
        // "b" carries no payFlag.
        assertEquals("a", detail.getPlaySrcBean().getSite());
        assertEquals(1, detail.getPlaySrcBean().payFlag);
        try {
            // An error reply has only code and msg and must raise DataErrorException instead of
            // giving an empty bean.
            new VideoRequest().parseString("{\"code\":\"404\",\"msg\":\"album not found\"}");
            fail("an error reply is a server error");
        } catch (DataErrorException expected) {
        }
    }

    @Test
    public void streamReplyMapsEachClarityToItsUrl() throws Exception {
        CloudDiskResult result = new PlayInfoRequest().parseString(
                "{\"code\":\"200\",\"data\":{\"HIGH\":{\"mainUrl\":\"http://h/v.m3u8\"}}}");
        assertEquals("http://h/v.m3u8", result.get("HIGH").getMainUrl());
        // A 200 reply whose data holds no clarity gives null instead of an empty result.
        assertNull(new PlayInfoRequest().parseString("{\"code\":\"200\",\"data\":{}}"));
        try {
            new PlayInfoRequest().parseString("{\"code\":\"404\",\"msg\":\"no such video\"}");
            fail("an error reply is a server error");
        } catch (DataErrorException expected) {
        }
        // Lookup is by clarity key, so NORMAL resolves the same way HIGH does above.
        assertFalse(new PlayInfoRequest().parseString(
                "{\"code\":\"200\",\"data\":{\"NORMAL\":{\"mainUrl\":\"u\"}}}").get("NORMAL").getMainUrl().isEmpty());
    }
}
