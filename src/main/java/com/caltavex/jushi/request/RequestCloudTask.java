package com.caltavex.jushi.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.CloudPlayInfo;
import com.caltavex.jushi.view.ClarityUtils;

import java.util.ArrayList;

/**
 * The play url of a cloud-disk video in one clarity. This is PlaybackTask's job (stream/cloud,
 * PlayInfoRequest) asked by cloud id: the request is run by a PlaybackTask, and its
 * CloudDiskResult (urls by definition name) is handed on as the CloudPlayInfo the player reads
 * (urls by clarity code).
 */
public class RequestCloudTask {

    private final PlaybackTask playbackTask;
    private String cloudId;
    private String cloudType;
    private String videoCode;
    private CloudRequestListener<CloudPlayInfo> listener;

    public RequestCloudTask(Context context) {
        playbackTask = new PlaybackTask(context);
    }

    /**
     * cloudId names the video on the cloud disk; type is the cloud source type, sent as cdetype.
     */
    public void setCloudIdAndType(String cloudId, String type) {
        this.cloudId = cloudId;
        this.cloudType = type;
    }

    /**
     * The clarity code asked for.
     */
    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public void setListener(CloudRequestListener<CloudPlayInfo> listener) {
        this.listener = listener;
    }

    public void start() {
        Bundle params = new Bundle();
        params.putString("mid", cloudId);
        params.putString("pls", videoCode);
        params.putString("cdetype", cloudType);
        params.putString("rtype", "play");
        playbackTask.setParams(params);
        playbackTask.setListener(new CloudRequestListener<CloudDiskResult>() {
            @Override
            public void onPreRequest() {
                if (listener != null) {
                    listener.onPreRequest();
                }
            }

            @Override
            public void onRequestSuccess(int code, CloudDiskResult data) {
                if (listener != null) {
                    listener.onRequestSuccess(code, toPlayInfo(data));
                }
            }

            @Override
            public boolean onRequestFailed() {
                return listener != null && listener.onRequestFailed();
            }

            @Override
            public boolean onRequestFailed(String code, String msg) {
                return listener != null && listener.onRequestFailed(code, msg);
            }
        });
        playbackTask.start();
    }

    public void cancel() {
        playbackTask.cancel();
    }

    public boolean isCancelled() {
        return playbackTask.isCancelled();
    }

    /**
     * Every clarity the reply has a url for, looked up by its definition name, is a supported
     * clarity; the url of the asked clarity becomes the one play url (empty without it).
     */
    private CloudPlayInfo toPlayInfo(CloudDiskResult result) {
        CloudPlayInfo info = new CloudPlayInfo();
        info.setCurrClarity(videoCode);
        ArrayList<String> urls = new ArrayList<String>();
        for (String code : new String[] {"252009", "252013", "252021", "252022"}) {
            CloudDiskResult.StreamUrl url = result == null ? null : result.get(ClarityUtils.getDefinitionName(code));
            if (url != null && !TextUtils.isEmpty(url.getMainUrl())) {
                ArrayList<String> codeUrls = new ArrayList<String>();
                codeUrls.add(url.getMainUrl());
                info.getSupportVideoListObj().put(code, codeUrls);
                if (ClarityUtils.getClarityItem(code) == ClarityUtils.getClarityItem(videoCode)) {
                    urls.add(url.getMainUrl());
                }
            }
        }
        info.setmPlayUrls(urls);
        return info;
    }
}
