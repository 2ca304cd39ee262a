/*
 * Opens a video's detail screen through two chained requests. The outer task fetches the album
 * detail by id; when it is posted, onVideoLoaded starts the inner EpisodeListTask, which fetches
 * the episode list for that detail. The episodes are then stored on the first detail, the active
 * screen may be closed, and VideoDetailActivity is launched. Title, referer and the close flag
 * travel from the outer constructor into the inner task.
 */
package com.caltavex.jushi.request;

import android.content.Context;

import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.parser.VideoRequest;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.LogUtil;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class VideoInfoTask extends BaseRequestTask {

    Context context;
    private String videoId;
    String title;
    /**
     * Read by the inner task through the outer instance when it decides whether to close the
     * active screen.
     */
    Boolean closeOnPlay;
    String referer;

    @Override
    public void onPostExecute(int responseCode, BaseResponse result) {
        onVideoLoaded(responseCode, (VideoDetailBean) result);
    }

    public VideoInfoTask(Context context, String videoId, String title, String referer, Boolean closeOnPlay) {
        super(context);
        this.context = context;
        this.videoId = videoId;
        this.title = title;
        this.closeOnPlay = closeOnPlay;
        // referer must be non-null, since isEmpty is called on it directly.
        if (referer.isEmpty())
            this.referer = "";
        else
            this.referer = referer;
    }

    @Override
    public void netNull() {
        super.netNull();
    }

    @Override
    public void netErr(int code, String errorMessage) {
        super.netErr(code, errorMessage);
    }

    @Override
    public void dataNull(int code, String errorMessage) {
        super.dataNull(code, errorMessage);
    }

    /**
     * This constructor sets only the base context; videoId, title, referer, closeOnPlay and the
     * context field stay null.
     */
    public VideoInfoTask(Context context) {
        super(context);
    }

    @Override
    public RequestTask<VideoDetailBean> doInBackground() {
        VideoRequest request = new VideoRequest();
        RequestTask<VideoDetailBean> videoInfoTask = CatHttpApi.requestAlbumDetail(request, this.videoId, "");
        LogUtil.error("", "Enter LocalVideoActivity Video Task");
        if (videoInfoTask.getCode() == 259) {

            final VideoDetailBean videoDetail = videoInfoTask.getData();
            LogUtil.error("", "Enter LocalVideoActivity Video Task INT");
        }
        return videoInfoTask;
    }

    public void onVideoLoaded(int responseCode, VideoDetailBean result) {
        // videoId now holds the aid of the loaded detail, and that same detail object goes to the
        // inner task, which adds the episode list and site name to it.
        this.videoId = result.getAid();
        EpisodeListTask episodeListTask = new EpisodeListTask(this.context, title, referer, result);
        episodeListTask.start();
    }

    // Loads the episode list of the video, then opens its detail screen.
    private class EpisodeListTask extends BaseRequestTask {
        /**
         * These shadow the outer title, referer and context fields, while closeOnPlay has no copy
         * and is read from the outer task.
         */
        String title, referer;
        VideoDetailBean video;
        Context context;

        @Override
        public void onPostExecute(int responseCode, BaseResponse result) {
            onEpisodesLoaded(responseCode, (VideoDetailBean) result);
        }

        public EpisodeListTask(Context context, String title, String referer, VideoDetailBean video) {
            super(context);
            this.context = context;
            this.video = video;
            this.title = title;
            this.referer = referer;
        }

        @Override
        public void netNull() {
            super.netNull();
        }

        @Override
        public void netErr(int code, String errorMessage) {
            super.netErr(code, errorMessage);
        }

        @Override
        public void dataNull(int code, String errorMessage) {
            super.dataNull(code, errorMessage);
        }

        @Override
        public RequestTask<VideoDetailBean> doInBackground() {
            VideoDetailParser request = new VideoDetailParser(title, video, 1);
            // Asks for page 1 with a page size of 100, in ItemListTask's argument order, with the
            // album id in the slot ItemListTask fills with sort.
            return CatHttpApi.requestAlbumVideos(request, title, video.getAid(), 1, 100);
        }

        public void onEpisodesLoaded(int responseCode, VideoDetailBean result) {
            // The episode list and the play source's site name from this response are stored on
            // the detail object from the first request.
            video.setEpisodeList(result.getEpisodeList());
            video.setSitename(result.getPlaySrcBean().getSitename());
            LogUtil.error("", "Enter LocalVideoActivity END " + video.getName() + " " + result.getSitename());

            // Close the active screen first when a detail screen is on top or closing was requested.
            if ((CatApplication.VIDEO_DETAIL_ACTIVITY_CLASS.equals(CatApplication.getInstance().getTopActivityClassName()) && !(CatApplication.getInstance().getActiveActivity() == null))
                    || (closeOnPlay && !(CatApplication.getInstance().getActiveActivity() == null))) {
                CatApplication.getInstance().getActiveActivity().finish();
            }
            // The launch goes through getCurrentActivity, a separate accessor from the
            // getActiveActivity that may just have been finished.
            VideoDetailActivity.launch(CatApplication.getInstance().getCurrentActivity(), video.getAid(), video.getVt(), video.getName(),
                    "", video.getThemeId(), "", "0", "", "");

        }
    }

}
