/*
 * Exercises PlayHistoryManager and DownloadController play records, both fed by the record helper.
 * History keeps one entry per aid and orders entries by time, newest first; delete and clearAll
 * remove entries. DownloadController keeps a record per aid and porder pair, so episode 2 of aid 7
 * is found with its seek value while episode 3 is not.
 */
package com.caltavex.jushi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltavex.jushi.model.PlayRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Play history and local play records as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static PlayRecord record(String aid, String porder, long time) {
        // The 5000 passed here is the value the per-episode test expects back from getSeekHistory.
        PlayRecord record = new PlayRecord("name" + aid, "url" + aid, aid, porder, "1", "", 5000, PlayRecord.TYPE_WEBSITE, "site");
        record.setPorder(porder);
        record.setTime(time);
        return record;
    }

    @Test
    public void playHistoryKeepsOneRecordPerAlbumNewestFirst() {
        PlayHistoryManager history = new PlayHistoryManager(context);
        // Starts from an empty history so the size check counts only the three saves below.
        history.clearAll();
        history.save(record("1", "1", 1000));
        history.save(record("2", "1", 2000));
        history.save(record("1", "3", 3000));
        List<PlayRecord> all = history.getAll();
        assertEquals(2, all.size());
        // Aid 1 was saved again at time 3000, the newest, so it leads even though its first save
        // at 1000 was the oldest; that resave also replaced its porder with "3".
        assertEquals("1", all.get(0).getAid());
        assertEquals("3", history.find("1").getPorder());

        history.delete("1");
        assertNull(history.find("1"));
        history.clearAll();
        assertTrue(history.getPlayRecords().isEmpty());
    }

    @Test
    public void localPlayRecordsAreKeptPerEpisode() {
        DownloadController.getInstance(context).save(record("7", "1", 1000));
        DownloadController.getInstance(context).save(record("7", "2", 2000));
        assertEquals(5000, DownloadController.getInstance(context).getPlayRecord("7", "2").getSeekHistory());
        assertNull(DownloadController.getInstance(context).getPlayRecord("7", "3"));
    }
}
