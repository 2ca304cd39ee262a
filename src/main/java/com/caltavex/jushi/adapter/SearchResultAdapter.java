/*
 * Drives the search-results RecyclerView, which holds search hits and, below them, an optional
 * block of recommendations headed by a title row. All rows live in the inherited items list as
 * plain objects. getItemViewType picks a row type from each object's class, and for hits from its
 * category; onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the object
 * back for that holder. setData replaces the list, appendData adds hits above any recommendation
 * block, and showRecommend appends the block at the end; the recommendation holders depend on the
 * block staying last to place themselves. Taps on hits and recommendations go to one
 * SearchItemClickListener with the position captured at bind time.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.databinding.SearchRecHeadViewBinding;
import com.caltavex.jushi.databinding.SearchRecViewBinding;
import com.caltavex.jushi.databinding.SearchResultVarietyViewBinding;
import com.caltavex.jushi.databinding.SearchResultViewBinding;
import com.caltavex.jushi.model.SearchRecHeader;
import com.caltavex.jushi.model.SearchResult;
import com.caltavex.jushi.utils.FadeInBitmapDisplayer;
import com.caltavex.jushi.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends ListRecyclerAdapter {

    /**
     * Row types returned by getItemViewType; any object that is not a hit, a recommendation or a
     * header gets TYPE_NO_RESULT.
     */
    public static final int TYPE_RESULT = 1;
    public static final int TYPE_VARIETY = 2;
    public static final int TYPE_REC = 3;
    public static final int TYPE_REC_HEAD = 4;
    public static final int TYPE_NO_RESULT = 5;
    /**
     * Compared with MovieResult.getCat(): category 4 hits get the variety layout, and category 3
     * swaps the star label for the dubbing label.
     */
    private static final int CAT_VARIETY = 4;
    private static final int CAT_DUBBING = 3;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Placeholder, caching and fade-in settings used only for recommendation posters; hit posters
     * load with the ImageLoader's default options.
     */
    private final DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    private SearchItemClickListener clickListener = null;

    private OnDataResetListener dataListener;

    /**
     * The recommendation rows as last given to showRecommend, header first, and empty until then;
     * appendData and RecItemViewHolder use its size to find the block at the end of items.
     */
    private List<Object> recItems = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        dataListener = null;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_landscape_img_big)
                .showImageForEmptyUri(R.drawable.def_landscape_img_big)
                .showImageOnFail(R.drawable.def_landscape_img_big)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false)).handler(new Handler()).build();
        imageLoader = ImageLoader.getInstance();
    }

    public void setOnItemClickListener(SearchItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDataResetListener(OnDataResetListener dataResetListener) {
        this.dataListener = dataResetListener;
    }

    public void setData(List data) {
        if (data != null) {
            this.items = data;
            itemCount = items.size();
            // The listener is called without a null check, so setOnDataResetListener must be
            // called before the first non-null setData.
            dataListener.onDataReset();
            this.notifyDataSetChanged();
        }
    }

    public void appendData(List data) {
        if (data != null) {
            // With recommendations shown, new hits go just before the block so it stays last: 10
            // items ending in a header and 4 recommendations (recItems size 5) take the new hits
            // at index 5. With no recommendations, recItems is empty, containsAll is true and the
            // index is the end of the list.
            if(items.containsAll(recItems)) {
                items.addAll(items.size()-recItems.size(), data);
            } else {
                this.items.addAll(data);
            }
            itemCount = items.size();
            this.notifyDataSetChanged();
        }
    }

    public void showRecommend(List rec) {
        if (rec != null && rec.size() > 0) {
            // Keeps the caller's list and inserts the header into it, so the block added to items
            // is the header followed by the recommendations.
            recItems = rec;
            SearchRecHeader header = new SearchRecHeader();
            header.setName(context.getResources().getString(R.string.search_rec_title));
            recItems.add(0, header);
            items.addAll(recItems);
            this.notifyDataSetChanged();
        }
    }

    public int itemCount = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the four named ones, including TYPE_NO_RESULT, gets the
        // no-result layout.
        return viewType == TYPE_RESULT ? new ResultViewHolder(inflater.inflate(R.layout.search_result_view, parent, false)) :
                viewType == TYPE_VARIETY ? new VarietyViewHolder(inflater.inflate(R.layout.search_result_variety_view, parent, false)) :
                        viewType == TYPE_REC ? new RecItemViewHolder(inflater.inflate(R.layout.search_rec_view, parent, false)) :
                                viewType == TYPE_REC_HEAD ? new RecHeadViewHolder(inflater.inflate(R.layout.search_rec_head_view, parent, false)) :
                                        new NoResultViewHolder(inflater.inflate(R.layout.search_no_result_view, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        Object result = items.get(position);
        // A MovieResult with cat 4 becomes TYPE_VARIETY and with cat 1 TYPE_RESULT; a RecItem
        // becomes TYPE_REC, a SearchRecHeader TYPE_REC_HEAD, and anything else TYPE_NO_RESULT.
        return result instanceof SearchResult.MovieResults.MovieResult ?
                CAT_VARIETY == ((SearchResult.MovieResults.MovieResult) result).getCat() ?
                        TYPE_VARIETY : TYPE_RESULT :
                result instanceof SearchResult.RecBlock.RecItem ?
                        TYPE_REC :
                        result instanceof SearchRecHeader ? TYPE_REC_HEAD : TYPE_NO_RESULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the class getItemViewType tested for the same position; the no-result
        // holder has nothing to bind.
        if (holder instanceof ResultViewHolder) {
            ((ResultViewHolder) holder).bind((SearchResult.MovieResults.MovieResult) items.get(position), position);
        } else if (holder instanceof VarietyViewHolder) {
            ((VarietyViewHolder) holder).bind((SearchResult.MovieResults.MovieResult) items.get(position), position);
        } else if (holder instanceof RecItemViewHolder) {
            ((RecItemViewHolder) holder).bind((SearchResult.RecBlock.RecItem) items.get(position), position);
        } else if (holder instanceof RecHeadViewHolder) {
            ((RecHeadViewHolder) holder).bind(((SearchRecHeader) items.get(position)), position);
        }
    }

    public interface OnDataResetListener {
        public void onDataReset();
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder {

        private SearchResultViewBinding binding;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = (SearchResultViewBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final SearchResult.MovieResults.MovieResult result, final int position) {
            binding.title.setText(result.getName());
            bindInfo(result);
            bindDirectorStar(result);
            imageLoader.displayImage(result.getPic(), binding.poster);
            // The listener is set again on every bind and reports the position captured here, not
            // the holder's current adapter position.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick3(v, position);
                    }
                }
            });
        }

        private void bindDirectorStar(@NonNull SearchResult.MovieResults.MovieResult result) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(result.getDirector())) {
                stringBuffer.append(String.format(context.getResources().getString(R.string.search_result_director), result.getDirector()));
            }
            // With director "A" and star "B", cat 3 gives the director text for A, then " / ",
            // then the dubbing text for B, while cat 1 uses the star text for B instead; each part
            // comes from its format string resource.
            if (!TextUtils.isEmpty(result.getStar()) && result.getCat() == 3) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(String.format(context.getResources().getString(R.string.search_result_dubbing), result.getStar()));
            } else if (!TextUtils.isEmpty(result.getStar()) && result.getCat() != CAT_DUBBING) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(String.format(context.getResources().getString(R.string.search_result_star), result.getStar()));
            }
            // Hides the line when neither director nor star is present, so the row takes no space
            // for it.
            if (TextUtils.isEmpty(stringBuffer)) {
                binding.actor.setVisibility(View.GONE);
            } else {
                binding.actor.setVisibility(View.VISIBLE);
                binding.actor.setText(stringBuffer.toString());
            }
        }

        @NonNull
        private void bindInfo(@NonNull SearchResult.MovieResults.MovieResult result) {
            StringBuffer stringBuffer = new StringBuffer();

            // Keeps the first four characters of the year value; a value shorter than four
            // characters makes the substring call throw.
            if (!TextUtils.isEmpty(result.getYear())) {
                stringBuffer.append(TextUtils.substring(result.getYear(), 0, 4));
            }
            // Parts are year, category, sub-category and area in that order, each preceded by " /
            // " only when an earlier part is present, so a year and an area alone give "year /
            // area".
            if (!TextUtils.isEmpty(result.getCatName())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getCatName());
            }
            if (!TextUtils.isEmpty(result.getSubCatName())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getSubCatName());
            }
            if (!TextUtils.isEmpty(result.getArea())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getArea());
            }
            if (TextUtils.isEmpty(stringBuffer)) {
                binding.category.setVisibility(View.GONE);
            } else {
                binding.category.setVisibility(View.VISIBLE);
                binding.category.setText(stringBuffer.toString());
            }
        }
    }

    private class VarietyViewHolder extends RecyclerView.ViewHolder {

        private SearchResultVarietyViewBinding binding;

        public VarietyViewHolder(@NonNull View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches to the already inflated row, so each of these layouts
            // must be a data-binding layout.
            binding = (SearchResultVarietyViewBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull SearchResult.MovieResults.MovieResult result, final int position) {
            binding.title.setText(result.getName());
            bindCategory(result);
            bindDirector(result);
            bindNewestEpisode(result);
            imageLoader.displayImage(result.getPic(), binding.poster);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick3(v, position);
                    }
                }
            });
        }

        private void bindNewestEpisode(@NonNull SearchResult.MovieResults.MovieResult result) {
            if (!TextUtils.isEmpty(result.getNewestEpisode())) {
                binding.newestEpisode.setVisibility(View.VISIBLE);
                String newEps = String.format(context.getResources().getString(R.string.search_result_newest_episode), result.getNewestEpisode());
                binding.newestEpisode.setText(newEps);
            } else {
                binding.newestEpisode.setVisibility(View.GONE);
            }
        }

        private void bindDirector(@NonNull SearchResult.MovieResults.MovieResult result) {
            if (!TextUtils.isEmpty(result.getDirector())) {
                binding.presenter.setVisibility(View.VISIBLE);
                // The variety card shows the director field under the presenter label.
                String presenter = String.format(context.getResources().getString(R.string.search_result_presenter), result.getDirector());
                binding.presenter.setText(presenter);
            } else {
                binding.presenter.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the same year / category / sub-category / area line as the regular hit card.
         */
        private void bindCategory(@NonNull SearchResult.MovieResults.MovieResult result) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(result.getYear())) {
                stringBuffer.append(TextUtils.substring(result.getYear(), 0, 4));
            }
            if (!TextUtils.isEmpty(result.getCatName())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getCatName());
            }
            if (!TextUtils.isEmpty(result.getSubCatName())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getSubCatName());
            }

            if (!TextUtils.isEmpty(result.getArea())) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(" / ");
                }
                stringBuffer.append(result.getArea());
            }

            if (TextUtils.isEmpty(stringBuffer)) {
                binding.category.setVisibility(View.GONE);
            } else {
                binding.category.setVisibility(View.VISIBLE);
                binding.category.setText(stringBuffer.toString());
            }
        }
    }

    private class RecItemViewHolder extends RecyclerView.ViewHolder {

        private SearchRecViewBinding binding;

        public RecItemViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = (SearchRecViewBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull SearchResult.RecBlock.RecItem result, final int position) {
            // recItems holds the header plus n recommendations, so headerPos is n, and
            // items.size() - headerPos is the index of the first recommendation while the block is
            // last in items.
            int headerPos = recItems.size() - 1;
            // Alternates padding by even or odd offset from the first recommendation: with 11
            // items and 4 recommendations the first is at 7, so positions 7 and 9 get 4 dp on the
            // left and 2 dp on the right, while 8 and 10 get the reverse.
            if((position - (items.size() - headerPos))%2 == 0) {
                binding.itemRoot.setPadding(UiUtil.dpToPx(4), 0, UiUtil.dpToPx(2), 0);
            } else {
                binding.itemRoot.setPadding(UiUtil.dpToPx(2), 0, UiUtil.dpToPx(4), 0);
            }
            String info = buildEpisodeText(result);
            if (TextUtils.isEmpty(info)) {
                binding.episodeOrRate.setVisibility(View.GONE);
            } else {
                binding.episodeOrRate.setVisibility(View.VISIBLE);
                binding.episodeOrRate.setText(info);
            }
            binding.title.setText(result.getName());

            String intro = buildCategoryText(result);

            binding.intro.setText(intro);
            // Only this holder passes imageOptions, giving recommendation posters the placeholder
            // and fade-in settings.
            imageLoader.displayImage(result.getPic(), binding.poster, imageOptions);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClick3(v, position);
                    }
                }
            });
        }

        private String buildCategoryText(@NonNull SearchResult.RecBlock.RecItem result) {
            // The order here is category, area, then sub-category, joined with " · ", unlike the
            // hit cards, where sub-category comes before area.
            String intro = "";
            if (!TextUtils.isEmpty(result.getCatName())) {
                intro = result.getCatName();
            }
            if (!TextUtils.isEmpty(result.getArea())) {
                intro += " · " + result.getArea();
            }

            if (!TextUtils.isEmpty(result.getSubCatName())) {
                intro += " · " + result.getSubCatName();
            }

            return intro;
        }

        private String buildEpisodeText(@NonNull SearchResult.RecBlock.RecItem result) {
            // Here cat is a string code. "2" with a rate gives the rate plus the score suffix. "1"
            // and "3" give the total episode count when isEnd is "1", otherwise the updateto and
            // episode strings around the newest episode. "4" and "16" do the same with the
            // end_episodes_zongyi and updating_episodes_zongyi formats. Any other code gives "",
            // and bind hides the label when the result is empty.
            String info = "";
            if ("2".equals(result.getCat()) && !TextUtils.isEmpty(result.getRate())) {
                info = result.getRate() + context.getResources().getString(R.string.score);
            } else if ("1".equals(result.getCat()) || "3".equals(result.getCat())) {
                if ("1".equals(result.getIsEnd())) {
                    info = result.getEpisodeCount();
                    if (!TextUtils.isEmpty(info)) {
                        info += context.getResources().getString(R.string.episode_total);
                    }
                } else {
                    info = result.getNewestEpisode();
                    if (!TextUtils.isEmpty(info)) {
                        info = context.getResources().getString(R.string.updateto) + info + context.getResources().getString(R.string.episode);
                    }
                }
            } else if ("4".equals(result.getCat()) || "16".equals(result.getCat())) {
                if ("1".equals(result.getIsEnd())) {
                    info = result.getEpisodeCount();
                    if (!TextUtils.isEmpty(info)) {
                        info = context.getString(R.string.end_episodes_zongyi, info);
                    }
                } else {
                    info = result.getNewestEpisode();
                    if (!TextUtils.isEmpty(info)) {
                        info = context.getString(R.string.updating_episodes_zongyi, info);
                    }
                }
            }
            return info;
        }
    }

    private class RecHeadViewHolder extends RecyclerView.ViewHolder {

        private SearchRecHeadViewBinding binding;

        public RecHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = (SearchRecHeadViewBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull SearchRecHeader header, final int position) {
            // The header row is filled entirely by data binding from the SearchRecHeader, whose
            // name showRecommend sets.
            binding.setItem(header);
        }
    }

    private class NoResultViewHolder extends RecyclerView.ViewHolder {

        public NoResultViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fixes the row height at 291 dp; the layout params exist because the view was
            // inflated with its parent passed in.
            itemView.getLayoutParams().height = UiUtil.dpToPx(291);
        }
    }

    /**
     * pos indexes the full items list, so a recommendation's position also counts the hits and the
     * header above it.
     */
    public interface SearchItemClickListener {
        public void onItemClick3(View view, int pos);
    }
}
