/*
 * Keeps one fragment per bottom tab in a single container and switches between them by index. At
 * creation it first looks up by tag any tab fragments the fragment manager restored, so they are
 * reused rather than added a second time, then shows the home tab. selectTab builds each missing
 * fragment on first use and commits at once, and the tab views' selected state follows the chosen
 * index. Deep links are passed on from both the launch intent and later intents, and the update
 * check started here quits the app through onExit.
 */
package com.caltavex.jushi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.ui.fragment.CenterFragment;
import com.caltavex.jushi.ui.fragment.ChannelFragment;
import com.caltavex.jushi.ui.fragment.HomeFragment;
import com.caltavex.jushi.ui.fragment.TopicListFragment;
import com.caltavex.jushi.utils.AppUpdater;
import com.caltavex.jushi.utils.DeepLinkUtil;

/**
 * 主页：首页、频道、专题、我的四个标签。标签页只添加一次，切换时 show/hide，
 * 各页的刷新逻辑在 onHiddenChanged 中。
 */
public class MainActivity extends BaseActionBarActivity implements View.OnClickListener,
		AppUpdater.UpdateListener {

	/**
	 * The two arrays are parallel by index: index i is the fragment tag, the tab view id and the
	 * case createTab builds, so their order must stay the same.
	 */
	private static final String[] TAB_TAGS = {"home", ChannelFragment.TAG, "TopicListFragment", "my"};
	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_channel, R.id.tab_topic, R.id.tab_my};

	/**
	 * Null until that tab's fragment is found in the fragment manager or created.
	 */
	private final Fragment[] fragments = new Fragment[TAB_TAGS.length];
	/**
	 * -1 means no tab has been shown, so the first selectTab(0) is not skipped; getCurrentTabTag
	 * needs a tab to have been selected first.
	 */
	private int currentTabIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setActivityName("MainActivity");
		initActionBar();
		backButton.setVisibility(View.GONE);
		titleImage.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(this);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			fragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
		}
		// Runs after the lookup above, so a restored home fragment is shown rather than added
		// again.
		selectTab(0);
		DeepLinkUtil.handleIntent(getIntent(), this);
		// 启动时检查一次升级，强制升级时用户退出则退出应用
		AppUpdater updater = new AppUpdater(this);
		updater.setListener(this);
		updater.checkUpdate();
	}

	@Override
	public void onContinue() {
	}

	@Override
	public void onExit() {
		CatApplication.getInstance().exitApp(true);
	}

	@Override
	public void onSkip() {
	}

	@Override
	public void onCheckFailed() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one and not the launch
		// intent.
		setIntent(intent);
		DeepLinkUtil.handleIntent(intent, this);
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			ChannelFragment channelFragment = new ChannelFragment();
			channelFragment.setPageName(ChannelFragment.TAG);
			return channelFragment;
		case 2:
			// The topic tab gets its own index, 2.
			return TopicListFragment.newInstance(index);
		default:
			return new CenterFragment();
		}
	}

	/**
	 * 切换底部标签，3 为“我的”
	 */
	public void selectTab(int index) {
		// Tapping the tab that is already shown starts no transaction.
		if (index == currentTabIndex) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 恢复的实例里其他标签页可能仍是显示状态，全部隐藏（已隐藏的不受影响）
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			transaction.add(R.id.main_container, fragments[index], TAB_TAGS[index]);
		} else {
			transaction.show(fragments[index]);
		}
		// Commits now so the fragment is attached before the index and tab views change; allowing
		// state loss keeps it from throwing once state has been saved.
		transaction.commitNowAllowingStateLoss();
		currentTabIndex = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	public String getCurrentTabTag() {
		return TAB_TAGS[currentTabIndex];
	}

	/**
	 * 首页当前子页（"home_" + page），播放上报带上它
	 */
	public void setCurrentPageTag(String pageTag) {
		CatApplication.getInstance().setCurrentPageId(pageTag);
	}

	@Override
	public void onClick(View v) {
		if (v == searchLayout) {
			SearchActivity.start(this, null, "home");
			return;
		}
		// The ids are distinct, so at most one tab matches.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				selectTab(i);
			}
		}
	}

	@Override
	public void onMainPageExit() {
	}

	@Override
	public void onDetailPageExit() {
	}
}
