package com.caltavex.jushi.net.task;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.PlayRecordList;
import com.caltavex.jushi.parser.PlayRecordParser;
import com.lvideo.http.bean.RequestTask;

/**
 * One page of the server-side play history (playlist). The callback gets a PlayRecordList with
 * CatHttpApi.PLAYLIST_PATH.
 */
public class PlayHistoryTask extends DataListTask {

    public PlayHistoryTask(Context context, int start, int limit) {
        super(context, start, limit, CatHttpApi.PLAYLIST_PATH);
    }

    @Override
    public RequestTask<PlayRecordList> doInBackground() {
        return CatHttpApi.requestPlaylist(new PlayRecordParser(), start, limit);
    }
}
