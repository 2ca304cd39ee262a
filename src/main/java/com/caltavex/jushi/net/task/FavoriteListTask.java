package com.caltavex.jushi.net.task;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.CollectionResponse;
import com.caltavex.jushi.parser.CollectionParser;
import com.lvideo.http.bean.RequestTask;

/**
 * One page of the server-side favorites (collection list). The callback gets a
 * CollectionResponse with CatHttpApi.COLLECTION_LIST_PATH.
 */
public class FavoriteListTask extends DataListTask {

    public FavoriteListTask(Context context, int start, int limit) {
        super(context, start, limit, CatHttpApi.COLLECTION_LIST_PATH);
    }

    @Override
    public RequestTask<CollectionResponse> doInBackground() {
        return CatHttpApi.requestCollectionList(new CollectionParser(), start, limit);
    }
}
