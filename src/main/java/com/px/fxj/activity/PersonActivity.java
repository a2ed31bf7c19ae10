/*
 * Profile screen whose views are bound from activity_person by annotation; neither onCreate nor
 * initView fills them, so they show only what the layout defines.
 */
package com.px.fxj.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;

@ContentView(R.layout.activity_person)
public class PersonActivity extends PxBaseActivity {

	@ViewInject(R.id.image_person)
	private ImageView image_person;
	@ViewInject(R.id.name_person)
	private TextView name_person;
	@ViewInject(R.id.sex_person)
	private ImageView sex_person;
	@ViewInject(R.id.age_person)
	private TextView age_person;
	@ViewInject(R.id.level_person)
	private TextView level_person;
	@ViewInject(R.id.number_focus)
	private TextView number_focus;
	@ViewInject(R.id.number_friends)
	private TextView number_friends;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Left empty, so nothing here sets the name, age, level or counts.
	 */
	@Override
	public void initView() {
		
	}

}
