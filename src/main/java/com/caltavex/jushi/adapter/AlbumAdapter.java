/*
 * Renders a mixed list in a RecyclerView, choosing each row's layout from the item's class and,
 * for a FeedItem, from its type code. getItemViewType turns each item into a code,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item to the
 * class its holder expects. Taps on feed rows go through openItem and taps on focus slides through
 * openFocusTarget. Both read the item's display value, report the click and start the matching
 * activity. The static sourceTag is shared by every instance. The playAnimation flag is used up by
 * the next focus-row bind.
 */
package com.caltavex.jushi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.model.FocusItem;
import com.caltavex.jushi.model.PlaceholderBean;
import com.caltavex.jushi.model.RecommendParams;
import com.caltavex.jushi.databinding.AlbumHeaderBinding;
import com.caltavex.jushi.databinding.AlbumSpecialBinding;
import com.caltavex.jushi.databinding.AlbumThirdBinding;
import com.caltavex.jushi.databinding.IntervalBinding;
import com.caltavex.jushi.databinding.LayoutAlbumFeedBinding;
import com.caltavex.jushi.databinding.LayoutAlbumHalfBinding;
import com.caltavex.jushi.report.ReportHelper;
import com.caltavex.jushi.ui.activity.ChannelActivity;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.ui.activity.commonwebview.CommonWebViewActivity;
import com.caltavex.jushi.ui.activity.play.PlayActivityFroWebView;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.DeepLinkUtil;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.view.SlideImageView;

import java.util.ArrayList;

public class AlbumAdapter extends ListRecyclerAdapter {
    private Context context;
    private boolean hasBanner = false;

    public static final String TAG = "AlbumShowAdapter";

    private LayoutInflater inflater;
    /**
     * Static, so each new adapter overwrites the value for every instance; FocusViewHolder reads
     * it when it passes slides to the slider.
     */
    private static String sourceTag;

    public AlbumAdapter(Context context, ArrayList<Object> items, String sourceTag) {
        this.context = context;
        this.items = items;
        AlbumAdapter.sourceTag = sourceTag;
        inflater = LayoutInflater.from(context);
    }

    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    /**
     * When true, the next focus-row bind rebuilds the slider view; onBindViewHolder clears it
     * right after that one bind.
     */
    private boolean playAnimation;

    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
    }

    /**
     * No change notification is sent here, so a caller that swaps the list also has to notify the
     * adapter before RecyclerView reads new positions.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the codes from getItemViewType to layouts: 2 and 9 share the half layout, 3 and any
        // unmatched code use the third layout, 4 the feed layout, 1 the special layout, 11 the
        // header, 10 the focus container and 13 the interval row.
        if (viewType == 2) {
            return new AlbumAdapter.HalfViewHolder(inflater.inflate(R.layout.layout_album_half, parent, false));
        } else if (viewType == 3) {
            return new AlbumAdapter.ThirdViewHolder(inflater.inflate(R.layout.layout_album_third, parent, false));
        } else if (viewType == 4) {
            return new FeedViewHolder(inflater.inflate(R.layout.layout_album_feed, parent, false));
        } else if (viewType == 1) {
            return new SpecialViewHolder(inflater.inflate(R.layout.layout_album_special, parent, false));
        } else if (viewType == 11) {
            return new AlbumAdapter.HeaderViewHolder(inflater.inflate(R.layout.layout_album_header, parent, false));
        } else if (viewType == 10) {
            return new AlbumAdapter.FocusViewHolder(inflater.inflate(R.layout.layout_home_focus_base, parent, false));
        } else if (viewType == 9) {
            return new AlbumAdapter.HalfViewHolder(inflater.inflate(R.layout.layout_album_half, parent, false));
        } else if (viewType == 13) {
            return new AlbumAdapter.IntervalViewHolder(inflater.inflate(R.layout.layout_interval, parent, false));
        } else {
            return new AlbumAdapter.ThirdViewHolder(inflater.inflate(R.layout.layout_album_third, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, so the item at this position
        // must have the class that holder casts to; a FocusViewHolder, for example, expects an
        // ArrayList of slides.
        if (holder instanceof HalfViewHolder) {
            ((HalfViewHolder) holder).bindHalf((FeedItem) items.get(position), context);
        } else if (holder instanceof ThirdViewHolder) {
            ((ThirdViewHolder) holder).bindThird((FeedItem) items.get(position), context);
        } else if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).bindFeed((FeedItem) items.get(position), context);
        } else if (holder instanceof SpecialViewHolder) {
            ((SpecialViewHolder) holder).bindSpecial((FeedItem) items.get(position), context);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader((RecommendParams) items.get(position), context);
        } else if (holder instanceof FocusViewHolder) {
            ((FocusViewHolder) holder).bindSlides((ArrayList) items.get(position), playAnimation, context);
            // Cleared after one bind, so later rebinds of the focus row reuse the slider already
            // inflated instead of recreating it.
            playAnimation = false;
        } else if (holder instanceof IntervalViewHolder) {
            ((IntervalViewHolder) holder).bindInterval((PlaceholderBean) items.get(position), context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Items of any class not tested below keep this default and get the third layout.
        int type = 3;
        // Any ArrayList in the list is taken to be the focus slide list.
        if (item instanceof ArrayList) {
            type = 10;
        } else if (item instanceof RecommendParams) {
            type = 11;
        } else if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            // Only FeedItem types 1, 2, 3, 4 and 9 keep their own code; any other type, such as 7,
            // falls back to 3 and is shown with the third layout.
            type = 2 == feedItem.getType() ? 2 : 3 == feedItem.getType() ? 3 : 4 == feedItem.getType() ? 4 : 1 == feedItem.getType() ? 1 : 9 == feedItem.getType() ? 9 : 3;
        } else if (item instanceof PlaceholderBean) {
            type = 13;
        }
        return type;
    }

    /**
     * Shows a section title row and, when the params allow, an arrow that opens a channel list or
     * a deep link.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private AlbumHeaderBinding binding;

        public HeaderViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bindHeader(@NonNull final RecommendParams params, final Context context) {
            binding.setItem(params);
            // With no recname, both the title container and the more label are hidden.
            if (TextUtils.isEmpty(params.getRecname())) {
                binding.container.setVisibility(View.GONE);
                binding.moreTv.setVisibility(View.GONE);
            } else {
                binding.moreTv.setVisibility(View.VISIBLE);
                binding.container.setVisibility(View.VISIBLE);
            }
            // Without a jumpname, the arrow opens ChannelActivity only when vt is set and style is
            // not "4". With a jumpname, it opens the jumplink as a deep link instead.
            if (TextUtils.isEmpty(params.getJumpname())) {
                if (!TextUtils.isEmpty(params.getVt()) && !"4".equals(params.getStyle())) {
                    binding.arrowIcon.setVisibility(View.VISIBLE);
                    binding.arrowIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the header's filter fields into a ChannelData that
                            // ChannelActivity receives under the key "channeldata".
                            ChannelData channelData = new ChannelData();
                            channelData.setVt(params.getVt());
                            channelData.setAreaid(params.getAreaid());
                            channelData.setCategoryid(params.getCategoryid());
                            channelData.setSort(params.getSort());
                            Intent intent = new Intent(context, ChannelActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("channeldata", channelData);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    binding.arrowIcon.setVisibility(View.GONE);
                }
            } else {
                binding.arrowIcon.setVisibility(View.VISIBLE);
                binding.arrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty jumplink makes the click do nothing, although the arrow stays
                        // visible.
                        if (!TextUtils.isEmpty(params.getJumplink())) {
                            // The cast needs the adapter to have been built with an Activity
                            // context.
                            DeepLinkUtil.openDeepLink(params.getJumplink(), (Activity) context);
                        }
                    }
                });
            }
        }
    }

    public static class HalfViewHolder extends RecyclerView.ViewHolder {
        private LayoutAlbumHalfBinding binding;

        public HalfViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bindHalf(@NonNull final FeedItem item, final Context context) {
            binding.setItem(item);
            // The half and feed layouts load getPich, while the third layout loads getPic.
            ImageDisplayUtil.displayImage2(item.getPich(), binding.recommendGridItemPoster, 0);
            if (TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.tvEposidesInfo.setVisibility(View.GONE);
            } else {
                binding.tvEposidesInfo.setVisibility(View.VISIBLE);
            }
            GradientDrawable gd = new GradientDrawable();// 创建drawable
            // Parsing accepts the formats of Color.parseColor, such as "#RRGGBB" or "#AARRGGBB"; a
            // malformed value throws IllegalArgumentException out of the bind.
            if (!TextUtils.isEmpty(item.getCornerColor())) {
                gd.setColor(Color.parseColor(item.getCornerColor()));
                // The array holds x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top-right and bottom-left corners are rounded by 5.
                gd.setCornerRadii(new float[]{0, 0, 5, 5, 0, 0, 5, 5});
                binding.tvCornerTitle.setBackgroundDrawable(gd);
            } else {
                // Set explicitly because recycled holders would otherwise keep the previous item's
                // corner background.
                binding.tvCornerTitle.setBackgroundResource(R.color.transparent);
            }
            binding.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item, context);
                }
            });
        }
    }

    public static class ThirdViewHolder extends RecyclerView.ViewHolder {
        private AlbumThirdBinding binding;

        public ThirdViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bindThird(@NonNull final FeedItem item, final Context context) {
            binding.setItem(item);
            ImageDisplayUtil.displayImage2(item.getPic(), binding.poster, 0);
            if (TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.episodesInfo.setVisibility(View.GONE);
            } else {
                binding.episodesInfo.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getCornerColor())) {
                // Unlike the half layout, the corner label here gets a plain colour fill with
                // square corners.
                binding.cornerTitle.setBackgroundColor(Color.parseColor(item.getCornerColor()));
            } else {
                binding.cornerTitle.setBackgroundResource(R.color.transparent);
            }
            binding.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item, context);
                }
            });
        }
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        private LayoutAlbumFeedBinding binding;

        public FeedViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bindFeed(@NonNull final FeedItem item, final Context context) {
            binding.setItem(item);
            ImageDisplayUtil.displayImage2(item.getPich(), binding.recommendGridItemPoster, 0);
            if (TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.tvEposidesInfo.setVisibility(View.GONE);
            } else {
                binding.tvEposidesInfo.setVisibility(View.VISIBLE);
            }
            binding.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item, context);
                }
            });
        }
    }

    public static class SpecialViewHolder extends RecyclerView.ViewHolder {
        private AlbumSpecialBinding binding;

        public SpecialViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bindSpecial(@NonNull final FeedItem item, final Context context) {
            binding.setItem(item);
            ImageDisplayUtil.displayImage2(item.getPich(), binding.poster, 0);
            binding.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item, context);
                }
            });
        }
    }

    /**
     * Opens a feed item based on its display value. Video goes to VideoDetailActivity and theme
     * goes to TopicDetailActivity. Link goes to CommonWebViewActivity, or to
     * PlayActivityFroWebView when link_type is "1". Any other value does nothing. Each branch
     * reports the click with the 1-based show position, so index 0 is sent as "1". Any exception,
     * including a ClassCastException from a non-Activity context, is caught and only printed.
     */
    public static void openItem(FeedItem item, Context context) {
        try {
            String display = item.getDisplay();
            if (AppUtils.DISPLAY_VIDEO.equals(display)) {
                ReportHelper.reportAidClick(item.getAid(), item.getRecid(), (item.getCurrentShowIndex() + 1) + "");// 上报点击数据
                VideoDetailActivity.launch((Activity) context, item.getAid(), item.getVt(),
                        item.getName(), "", item.getThemeid(), "", "0", item.getReid(), item.getBucket());
            } else if ("link".equals(display)) {
                // The ChannelData bundle is attached whichever activity the intent ends up
                // targeting.
                Intent intent = new Intent();
                ChannelData channelData = new ChannelData();
                channelData.setName(item.getName());
                channelData.setPlayUrl(item.getPlayurl()); // 跳转链接
                Bundle bundle = new Bundle();
                bundle.putSerializable("channeldata", channelData);
                bundle.putSerializable("channeldata", channelData);
                intent.putExtras(bundle);
                intent.setClass(context, CommonWebViewActivity.class);
                // Reported before the target is chosen, so both link targets log the same way.
                ReportHelper.reportLinkClick(item.getPlayurl(), item.getRecid(), (item.getCurrentShowIndex() + 1) + "");

                if ("1".equals(item.getLink_type())) {
                    // setClass replaces the web-view target, and the url, title, pic and summary
                    // extras travel alongside the bundle.
                    intent.setClass(context, PlayActivityFroWebView.class);
                    intent.putExtra("url", item.getPlayurl());
                    intent.putExtra("title", item.getName());
                    intent.putExtra("pic", item.getPic());
                    intent.putExtra("totype", "video");
                    intent.putExtra("summary", item.getName());
                    intent.putExtra("actionSrc", "homeAds");
                }
                context.startActivity(intent);
            } else if (AppUtils.DISPLAY_THEME.equals(display)) {
                Intent intent = new Intent();
                ChannelData channelData = new ChannelData();
                channelData.setName(item.getName());
                channelData.setThemeid(item.getThemeid());
                // The same ChannelData is stored under both "theme_data" and "channeldata".
                Bundle bundle = new Bundle();
                bundle.putSerializable("theme_data", channelData);
                bundle.putSerializable("channeldata", channelData);
                intent.putExtras(bundle);
                intent.setClass(context, TopicDetailActivity.class);
                ReportHelper.reportThemeClick(item.getThemeid(), item.getRecid(), (item.getCurrentShowIndex() + 1) + "");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an inflated slider inside the row container and reuses it across binds unless a
     * rebuild is forced.
     */
    public static class FocusViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private SlideImageView slider;
        private View divider;
        private View contentView;

        public FocusViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view;
        }

        public void bindSlides(@NonNull ArrayList focuses, boolean forceUpdate, final Context context) {
            // Inflates on the first bind or when forced; removeAllViews comes first so the
            // container never holds two slider copies.
            if (null == contentView || forceUpdate) {
                container.removeAllViews();
                contentView = View.inflate(context, R.layout.layout_home_focus, null);
                slider = (SlideImageView) contentView.findViewById(R.id.slider_iv);
                divider = contentView.findViewById(R.id.divide_grag_view);
                container.addView(contentView);
            }

            // Called on every bind, so new slide data and a new callback replace the old ones each
            // time; getItemTitle returns null for every slide.
            slider.setFocusData((Activity) context, focuses, sourceTag, new SlideImageView.SlideCallback() {
                @Override
                public String getItemTitle(Object item) {
                    return null;
                }

                @Override
                public void onItemClick(Object item) {
                    // Only FocusItem slides are opened; exceptions from opening are caught here
                    // because openFocusTarget does not catch them itself.
                    if (item instanceof FocusItem) {
                        try {
                            openFocusTarget((FocusItem) item, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one intent whose target and bundle key depend on display. An unknown display returns
     * before anything is reported or started. Unlike openItem, this method lets exceptions reach
     * its caller. It sends "focus" where openItem sends the rec id.
     */
    public static void openFocusTarget(FocusItem item, Context context) {
        String display = item.getDisplay();
        Intent intent = new Intent();

        ChannelData channelData = new ChannelData();
        channelData.setName(item.getName());
        Bundle bundle = new Bundle();
        if (AppUtils.DISPLAY_VIDEO.equals(display)) {
            channelData.setAid(item.getAid());
            channelData.setName(item.getName());
            intent.setClass(context, VideoDetailActivity.class);
            // The video target receives its data under "album_data".
            bundle.putSerializable("album_data", channelData);
            ReportHelper.reportAidClick(item.getAid(), "focus", item.getCurrentShowIndex() + 1 + "");

        } else if (AppUtils.DISPLAY_THEME.equals(display)) {
            channelData.setThemeid(item.getThemeid());
            intent.setClass(context, TopicDetailActivity.class);
            bundle.putSerializable("theme_data", channelData);
            ReportHelper.reportThemeClick(item.getThemeid(), "focus", "" + (item.getCurrentShowIndex() + 1));

        } else if ("link".equals(display)) {
            channelData.setPlayUrl(item.getPlayurl());
            channelData.setShareTitle(item.getShareTitle());
            channelData.setSharePic(item.getSharePic());
            channelData.setShareDesc(item.getShareDesc());
            intent.setClass(context, CommonWebViewActivity.class);
            // Only the link target is told to offer sharing, using the share title, picture and
            // description copied above.
            intent.putExtra("isNeedShare", true);
            bundle.putSerializable("channeldata", channelData);
            ReportHelper.reportThemeClick(item.getAid(), "focus", "" + (item.getCurrentShowIndex() + 1));
        } else {
            return;
        }
        // Every branch that reaches here also stores the data under "channeldata", so the video
        // and theme targets get it under two keys.
        bundle.putSerializable("channeldata", channelData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Placeholder row whose layout is shown as inflated.
     */
    public static class IntervalViewHolder extends RecyclerView.ViewHolder {

        private IntervalBinding binding;

        public IntervalViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Binds nothing, so every interval row looks the same.
         */
        public void bindInterval(@NonNull PlaceholderBean item, Context context) {
        }
    }
}
