/*
 * Holds a search reply as two nested blocks, each created with empty lists, so code reading a
 * fresh result sees zero items rather than null. The search block carries albums as MovieResult
 * and channel filters as ChannelTag. The rec block carries RecItem entries with its own reid and
 * bucket. Every setter stores its argument directly, so a null passed in replaces the empty
 * default.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Search reply (SearchRecParser): the search block and the recommendation block, both never null
 * as the parser fills them.
 */
public class SearchResult implements BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Created here so getSearch and getRec return a block even before the parser runs. setSearch
	 * or setRec with null undoes that.
	 */
	private MovieResults search = new MovieResults();
	private RecBlock rec = new RecBlock();

	public MovieResults getSearch() {
		return search;
	}

	public void setSearch(MovieResults search) {
		this.search = search;
	}

	public RecBlock getRec() {
		return rec;
	}

	public void setRec(RecBlock rec) {
		this.rec = rec;
	}

	/**
	 * The "search" block: total count, search ids, one page of albums and the channel tags.
	 */
	public static class MovieResults implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * count is the reply's total, while items holds one page, so count can exceed
		 * items.size(). For example, 45 found at 20 per page gives count 45 and 20 items.
		 */
		private int count;
		/**
		 * experiment, trigger and seid are stored as received, and only seid has a getter.
		 */
		private String experiment;
		private String trigger;
		private String seid;
		/**
		 * Both lists start empty. setItems and setChannels swap in the caller's list itself,
		 * without copying.
		 */
		private List<MovieResult> items = new ArrayList<MovieResult>();
		private List<ChannelTag> channels = new ArrayList<ChannelTag>();

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setExperiment(String experiment) {
			this.experiment = experiment;
		}

		public void setTrigger(String trigger) {
			this.trigger = trigger;
		}

		public String getSeid() {
			return seid;
		}

		public void setSeid(String seid) {
			this.seid = seid;
		}

		public List<MovieResult> getItems() {
			return items;
		}

		public void setItems(List<MovieResult> items) {
			this.items = items;
		}

		public List<ChannelTag> getChannels() {
			return channels;
		}

		public void setChannels(List<ChannelTag> channels) {
			this.channels = channels;
		}

		/**
		 * One album found by the search.
		 */
		public static class MovieResult implements Serializable {

			private static final long serialVersionUID = 1L;

			private String pic;
			private String name;
			private String year;
			private String star;
			private String director;
			/**
			 * cat is an int here but a String in ChannelTag and RecItem, so matching an album to a
			 * channel tag needs a conversion, e.g. 2 against "2".
			 */
			private int cat;
			private String catName;
			private String subCatName;
			private String area;
			private String aid;
			/**
			 * newestEpisode is stored as the reply's text, not as a number.
			 */
			private String newestEpisode;

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getYear() {
				return year;
			}

			public void setYear(String year) {
				this.year = year;
			}

			public String getStar() {
				return star;
			}

			public void setStar(String star) {
				this.star = star;
			}

			public String getDirector() {
				return director;
			}

			public void setDirector(String director) {
				this.director = director;
			}

			public int getCat() {
				return cat;
			}

			public void setCat(int cat) {
				this.cat = cat;
			}

			public String getCatName() {
				return catName;
			}

			public void setCatName(String catName) {
				this.catName = catName;
			}

			public String getSubCatName() {
				return subCatName;
			}

			public void setSubCatName(String subCatName) {
				this.subCatName = subCatName;
			}

			public String getArea() {
				return area;
			}

			public void setArea(String area) {
				this.area = area;
			}

			public String getAid() {
				return aid;
			}

			public void setAid(String aid) {
				this.aid = aid;
			}

			public String getNewestEpisode() {
				return newestEpisode;
			}

			public void setNewestEpisode(String newestEpisode) {
				this.newestEpisode = newestEpisode;
			}
		}

		/**
		 * A channel the results can be narrowed to: its name and category.
		 */
		public static class ChannelTag implements Serializable {

			private static final long serialVersionUID = 1L;

			private String name;
			private String cat;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCat() {
				return cat;
			}

			public void setCat(String cat) {
				this.cat = cat;
			}

			/**
			 * The category id the tab searches in; same as getCat().
			 */
			public String getId() {
				return cat;
			}
		}
	}

	/**
	 * The "rec" block: recommendations shown when the search finds little.
	 */
	public static class RecBlock implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * bucket can only be set, while reid can be read back through getReid.
		 */
		private String bucket;
		private String reid;
		/**
		 * Starts empty, and setItems stores the caller's list directly, so setItems(null) makes
		 * getItems return null.
		 */
		private List<RecItem> items = new ArrayList<RecItem>();

		public void setBucket(String bucket) {
			this.bucket = bucket;
		}

		public String getReid() {
			return reid;
		}

		public void setReid(String reid) {
			this.reid = reid;
		}

		public List<RecItem> getItems() {
			return items;
		}

		public void setItems(List<RecItem> items) {
			this.items = items;
		}

		/**
		 * One recommended album.
		 */
		public static class RecItem implements Serializable {

			private static final long serialVersionUID = 1L;

			private String name;
			/**
			 * RecItem.cat is a String, like ChannelTag.cat and unlike MovieResult.cat.
			 */
			private String cat;
			private String catName;
			private String subCatName;
			private String area;
			private String pic;
			/**
			 * isEnd, episodeCount, newestEpisode and rate stay as reply strings that nothing here
			 * parses. Comparing episode numbers needs a conversion first, because "12" compared as
			 * text sorts before "9".
			 */
			private String isEnd;
			private String episodeCount;
			private String newestEpisode;
			private String rate;
			private String year;
			private String aid;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCat() {
				return cat;
			}

			public void setCat(String cat) {
				this.cat = cat;
			}

			public String getCatName() {
				return catName;
			}

			public void setCatName(String catName) {
				this.catName = catName;
			}

			public String getSubCatName() {
				return subCatName;
			}

			public void setSubCatName(String subCatName) {
				this.subCatName = subCatName;
			}

			public String getArea() {
				return area;
			}

			public void setArea(String area) {
				this.area = area;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getIsEnd() {
				return isEnd;
			}

			public void setIsEnd(String isEnd) {
				this.isEnd = isEnd;
			}

			public String getEpisodeCount() {
				return episodeCount;
			}

			public void setEpisodeCount(String episodeCount) {
				this.episodeCount = episodeCount;
			}

			public String getNewestEpisode() {
				return newestEpisode;
			}

			public void setNewestEpisode(String newestEpisode) {
				this.newestEpisode = newestEpisode;
			}

			public String getRate() {
				return rate;
			}

			public void setRate(String rate) {
				this.rate = rate;
			}

			public String getYear() {
				return year;
			}

			public void setYear(String year) {
				this.year = year;
			}

			public String getAid() {
				return aid;
			}

			public void setAid(String aid) {
				this.aid = aid;
			}
		}
	}
}
