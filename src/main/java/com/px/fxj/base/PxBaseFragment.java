package com.px.fxj.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

import org.simple.eventbus.EventBus;

/**
 * Fragment基类. Inflates initViewId(), injects the @ViewInject/@OnClick members and registers on the
 * EventBus. Subclasses call initView() themselves (from onViewCreated or onActivityCreated).
 */
public abstract class PxBaseFragment extends Fragment {

	public String TAG = getClass().getSimpleName();

	/** The inflated layout, set in onCreateView. */
	protected View view;

	/** @return the layout resource of this fragment */
	public abstract int initViewId();

	public abstract void initView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(initViewId(), container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public View findViewById(int id) {
		return view == null ? null : view.findViewById(id);
	}
}
