/*
 * Binds one page of episodes for a VideoDetailActivity, laid out as either a "list" row or a 54dp
 * "grid" square. It highlights the episode whose porder matches selectedId, marks paid or
 * dead-link episodes, and shows a download icon. The icon comes from a serial-id-to-status map
 * built from the application's download manager. Tapping a free, live episode that is not yet
 * queued marks it WAITING and passes its absolute index to the activity. The constructor needs the
 * context to be a VideoDetailActivity, and it needs episodes and the status map set up before
 * refreshDownloadStatus runs.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.databinding.EpisodePlayItemBinding;
import com.caltavex.jushi.download.DownloadEntity;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选集的适配器
 */
public class EpisodeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    private String style;
    /**
     * Index-to-flag map filled once in the constructor; isEnabled reads it.
     */
    private SparseArray<Boolean> enabled;
    /**
     * Maps an episode serial id to its download job status; an episode has an entry only while a
     * matching job exists or a click has just queued it.
     */
    private HashMap<String, Integer> downloadStatus;
    private String sourceId;
    private String extraId;

    /**
     * Compared against each episode's porder; kept non-null so equals in bind cannot throw.
     */
    private String selectedId = "";
    /**
     * Zero-based page number of this adapter's slice, used to turn a row position into an absolute
     * episode index.
     */
    private int pageIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder {
        private EpisodePlayItemBinding binding;

        public EpisodeHolder(View view) {
            super(view);
            binding = (EpisodePlayItemBinding) android.databinding.DataBindingUtil.bind(view);
        }

        public void bind(@NonNull final Episode episode, final int position, final Context context, String style, String selectedId, final int pageIndex) {

            binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_f5);
            // The selection styling is applied first and can be overridden below, where paid or
            // dead-link episodes switch the number text to grey.
            if (selectedId.equals(episode.getPorder())) {
                binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
                binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_3599f8));
                binding.tvEpisodePlayItemNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
                binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.blue_black_text_selecter));
                binding.tvEpisodePlayItemNum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if ("list".equals(style)) {
                if (TextUtils.isEmpty(episode.getSubName())) {
                    // With porder "12" and no subtitle the row reads "第12期".
                    binding.tvEpisodePlayItemNum.setText("第" + episode.getPorder() + "期");
                } else {
                    binding.tvEpisodePlayItemNum.setText(episode.getSubName());
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(40));
                binding.tvEpisodePlayItemNum.setLayoutParams(params);
                binding.tvEpisodePlayItemNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                binding.tvEpisodePlayItemNum.setPadding(UiUtil.dpToPx(10), 0, 0, 0);
            } else if ("grid".equals(style)) {
                binding.tvEpisodePlayItemNum.setText(episode.getPorder());
                binding.tvEpisodePlayItemNum.setGravity(Gravity.CENTER);
                // Grid cells get a fixed 54dp square on the root view, while list rows set a 40dp
                // full-width height on the text view.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtil.dpToPx(54), UiUtil.dpToPx(54));
                binding.root.setLayoutParams(params);
            }

            // Paid status is checked before dead-link status, so an episode that is both shows the
            // paid badge.
            if ("1".equals(episode.getIsPay())) {
                binding.tvIsPay.setBackgroundResource(R.drawable.full_screen_waiting_update_background);
                binding.tvIsPay.setTextColor(context.getResources().getColor(R.color.white));
                binding.tvIsPay.setVisibility(View.VISIBLE);
                binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_bebebe));
            } else if ("1".equals(episode.getDeadlink())) {
                binding.tvIsPay.setVisibility(View.GONE);
                binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_bebebe));
            } else {
                binding.tvIsPay.setVisibility(View.GONE);
            }

            binding.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String isPay = episode.getIsPay();
                    String deadLink = episode.getDeadlink();

                    // Paid or dead-link episodes ignore taps, and so do taps when the context is
                    // not a VideoDetailActivity.
                    if (!"1".equals(isPay) && !"1".equals(deadLink)) {
                        if (context instanceof VideoDetailActivity) {
                            // A job already known to the download manager for this serial id only
                            // raises a toast; nothing new is queued.
                            boolean hasDownload = CatApplication.getInstance().getDownloadManager().selectDownloadJobById(episode.getSerialid());
                            if (hasDownload) {
                                ToastUtil.showShortToast(CatApplication.getInstance(), R.string.down_exists);
                            } else {
                                // The WAITING entry makes the in-progress icon appear at once,
                                // before the download manager reports on the job.
                                downloadStatus.put(episode.getSerialid(), DownloadJob.WAITING);
                                notifyDataSetChanged();
                                // each page holds 50 episodes
                                int realPorder = pageIndex * 50 + position;
                                ((VideoDetailActivity) context).onDownloadEpisodeClick(v, realPorder);
                            }
                        }
                    }
                }
            });

            // Any recorded status makes the icon visible: COMPLETE shows the finished image and
            // every other status, WAITING included, shows the in-progress image.
            if (downloadStatus.get(episode.getSerialid()) != null) {
                binding.ivDownloadIcon.setVisibility(View.VISIBLE);
                if (downloadStatus.get(episode.getSerialid()) == DownloadJob.COMPLETE) {
                    binding.ivDownloadIcon.setImageResource(R.drawable.download_complete);
                } else {
                    binding.ivDownloadIcon.setImageResource(R.drawable.download_ing);
                }
            } else {
                binding.ivDownloadIcon.setVisibility(View.GONE);
            }
        }
    }


    public interface ItemClickListener {

        void onItemClick(View v, int porder);

    }

    /**
     * Calls refreshDownloadStatus last, because it needs episodes and the downloadStatus map in
     * place; a non-VideoDetailActivity context throws at the cast.
     */
    public EpisodeAdapter(Context context, ArrayList<Episode> episodes, String style, String sourceId, int pageIndex, String extraId) {
        this.context = context;
        this.episodes = episodes;
        this.style = style;
        this.pageIndex = pageIndex;
        inflater = LayoutInflater.from(context);
        downloadStatus = new HashMap<>();
        this.sourceId = sourceId;
        this.extraId = extraId;
        initEnabled();
        // The activity's current porder seeds the highlight, and an empty value keeps the ""
        // default.
        if (!TextUtils.isEmpty(((VideoDetailActivity) context).getCurrentPorder())) {
            selectedId = ((VideoDetailActivity) context).getCurrentPorder();
        }
        refreshDownloadStatus();
    }


    public EpisodeHolder createHolder(ViewGroup parent, int viewType) {
        return new EpisodeAdapter.EpisodeHolder(inflater.inflate(R.layout.episode_play_item, parent, false));
    }

    public void bindHolder(EpisodeHolder holder, int position) {
        if (holder instanceof EpisodeHolder) {
            // The adapter's current style, selectedId and pageIndex are passed on each bind, so
            // setSelectedId takes effect on the next refresh.
            holder.bind(episodes.get(position), position, context, style, selectedId, pageIndex);
        }
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        // Only the list is swapped; the enabled flags and download statuses are left as they were
        // computed for the earlier list.
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null episode list.
        return episodes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void initEnabled() {
        enabled = new SparseArray<Boolean>();
        if (episodes != null && episodes.size() > 0) {
            for (int i = 0; i < episodes.size(); i++) {
                enabled.put(i, true);
            }
        }
    }

    public boolean isEnabled(int position) {
        // Any position at or beyond the number of flags reports false instead of throwing.
        return enabled != null && enabled.size() > position ? enabled.get(position) : false;
    }

    public void refreshDownloadStatus() {
        // Clearing first drops the WAITING marks set by clicks, so after this call only jobs the
        // download manager reports are shown.
        downloadStatus.clear();
        ArrayList<DownloadJob> downloadJobs = CatApplication.getInstance().getDownloadManager().getAllDownloads();
        if (downloadJobs != null
                && downloadJobs.size() > 0) {
            for (int i = 0; i < downloadJobs.size(); i++) {
                DownloadEntity entity = downloadJobs.get(i).getEntity();
                if (entity != null) {
                    String mid = entity.getId();

                    if (episodes != null && episodes.size() > 0) {
                        if (!TextUtils.isEmpty(mid)) {
                            for (int j = 0; j < episodes.size(); j++) {
                                String itemSerialId = episodes.get(j).getSerialid();
                                // A job matches when its entity id equals an episode's serial id;
                                // jobs for episodes outside this page are ignored.
                                if (mid.equals(itemSerialId)) {
                                    downloadStatus.put(itemSerialId, downloadJobs.get(i).getStatus());
                                }
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        // Null or empty input becomes "", so no episode is highlighted.
        if (TextUtils.isEmpty(selectedId)) {
            this.selectedId = "";
        } else {
            this.selectedId = selectedId;
        }
        notifyDataSetChanged();
    }

}
