package com.px.fxj.activity.fargment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.px.fxj.R;
import com.px.fxj.activity.SearchActivity;
import com.px.fxj.base.PxBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的关键词页(热门搜索、热门商圈): a grid of keywords; a tap searches the keyword through
 * SearchActivity.toSearch.
 */
public class SearchFragment extends PxBaseFragment {

	/**
	 * The fragment's own copy, so the lists SearchActivity hands over are never changed here.
	 */
	private List<String> keywords = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public SearchFragment() {
	}

	public SearchFragment(List<String> keywords) {
		if (keywords != null) {
			this.keywords.addAll(keywords);
		}
	}

	@Override
	public int initViewId() {
		return R.layout.tab_layout_search;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public void initView() {
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_grid, R.id.text_item_grid, keywords);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < keywords.size() && getActivity() instanceof SearchActivity) {
					((SearchActivity) getActivity()).toSearch(keywords.get(position), false, false);
				}
			}
		});
	}

	/**
	 * Replaces the keywords. It may come before the view exists (the keyword request answers
	 * whenever it does); the grid then shows them when it is built.
	 */
	public void refreshAdapter(List<String> list) {
		keywords.clear();
		if (list != null) {
			keywords.addAll(list);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
