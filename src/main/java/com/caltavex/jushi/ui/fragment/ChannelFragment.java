/*
 * Shows a fixed set of five channel entries and opens ChannelActivity for whichever one is tapped.
 * onCreateView inflates the layout, looks up the five container views and registers the fragment
 * itself as their click listener. onClick then maps the tapped view's id to a fixed id string and
 * title and starts the activity with them. The fragment also copies the visibility hint it
 * receives into a private flag.
 */
package com.caltavex.jushi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.ui.activity.ChannelActivity;

public class ChannelFragment extends BasePageFragment implements View.OnClickListener {
    public static final String TAG = "NewChannelFragment";

    private boolean isUserVisible = false;
    private LinearLayout tvContainer,
            movieContainer,
            cartoonContainer,
            varietyContainer,
            recordContainer;

    public ChannelFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_channel_layout, container, false);
        LinearLayout channelContainer = (LinearLayout) view.findViewById(R.id.channel_container);

        tvContainer = (LinearLayout) view.findViewById(R.id.tv_container_ll);
        movieContainer = (LinearLayout) view.findViewById(R.id.movie_container_ll);
        cartoonContainer = (LinearLayout) view.findViewById(R.id.cartoon_container_ll);
        varietyContainer = (LinearLayout) view.findViewById(R.id.variety_container_ll);
        recordContainer = (LinearLayout) view.findViewById(R.id.record_container_ll);

        // All five containers share this one listener, so onClick has to tell them apart by view
        // id; a container left unregistered here would do nothing when tapped.
        tvContainer.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        varietyContainer.setOnClickListener(this);
        cartoonContainer.setOnClickListener(this);
        movieContainer.setOnClickListener(this);

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onClick(View v) {
        // Each case passes its own id string and title to ChannelActivity.start, with null as the
        // last argument; any id not listed falls to the default and is ignored.
        switch (v.getId()) {
            case R.id.movie_container_ll:
                // getActivity() is the launch context here, so this relies on the click arriving
                // while the fragment is attached.
                ChannelActivity.start(getActivity(), "2", "电影", null);
                break;
            case R.id.cartoon_container_ll:
                ChannelActivity.start(getActivity(), "3", "动漫", null);
                break;
            case R.id.record_container_ll:
                ChannelActivity.start(getActivity(), "16", "纪录片", null);
                break;
            case R.id.tv_container_ll:
                ChannelActivity.start(getActivity(), "1", "电视剧", null);
                break;
            case R.id.variety_container_ll:
                ChannelActivity.start(getActivity(), "4", "综艺", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass runs first, then isUserVisible is set to match the latest hint passed in.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
        } else {
            isUserVisible = false;
        }
    }


}
