package com.px.fxj.activity.fargment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.px.fxj.R;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.adapter.SearchHistoryAdapter;
import com.px.fxj.base.PxBaseFragment;
import com.px.fxj.utils.PxCacheData;

import java.util.List;

/**
 * 搜索历史页: the user's past searches (cache cacheSearchHistory&lt;userId&gt;); a tap searches again
 * through SearchActivity.toSearch, the last row's link clears the history.
 */
public class SearchHistoryFragment extends PxBaseFragment {

	private ListView listView;
	/**
	 * The list the adapter shows. After refreshAdapter it is SearchActivity's own history list, so
	 * clearing it in the adapter also clears what SearchActivity saves next.
	 */
	private List<String> history;

	@Override
	public int initViewId() {
		return R.layout.fragment_search_history;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.plv_search_history);
		listView.setEmptyView(findViewById(R.id.no_history_search));
		if (history == null) {
			history = PxCacheData.getSearchHistory(getActivity(), PxCacheData.getUser(getActivity()).getUserId());
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < history.size() && getActivity() instanceof SearchActivity) {
					((SearchActivity) getActivity()).toSearch(history.get(position), false, false);
				}
			}
		});
		showHistory();
	}

	public void refreshAdapter(List<String> list) {
		if (list == null) {
			return;
		}
		history = list;
		if (listView != null) {
			showHistory();
		}
	}

	private void showHistory() {
		listView.setAdapter(new SearchHistoryAdapter(getActivity(), history, false));
	}
}
