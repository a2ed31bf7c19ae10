/*
 * A popup menu built from one or two lists of BeanSpinner items. With leave 2, the first list
 * picks a group whose sub-items fill the second list; with leave 1, only the second list shows.
 * setData fills the backing lists, and the click handlers keep one item checked per list and
 * report the final pick to a ChildItemClickListener. show creates the PopupWindow that the click
 * handlers and a tap on the background dismiss. Both adapters hold the very list objects that the
 * handlers change, so notifyDataSetChanged is all they need to redraw.
 */
package com.px.fxj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.bean.BeanSpinner;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListViewMenu {

	private Context context;
	private View view;
	private ListView menu1;
	private ListView menu2;
	private ListViewMenuAdapter adapter1;
	private ListViewMenuAdapter adapter2;
	private PopupWindow window;
	private List<BeanSpinner> list1 = new ArrayList<BeanSpinner>();
	private List<BeanSpinner> list2 = new ArrayList<BeanSpinner>();
	/**
	 * Menu depth: 1 hides the first list and 2 shows both; setData fills nothing for any other
	 * value.
	 */
	private int leave;


	public void setChildItemClickListener(
			ChildItemClickListener childItemClickListener) {
		this.childItemClickListener = childItemClickListener;
	}

	private ChildItemClickListener childItemClickListener;

	
	
	public ListViewMenu(Context context,int leave){
		this.leave = leave;
		this.context = context;	
		init(leave);
	}
	
	private void init(int leave){
		view = View.inflate(context, R.layout.listview_menu, null);
		// Before show has run there is no window, so a tap on the background does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (window != null){
					window.dismiss();
				}
			}
		});
		menu1 = (ListView) view.findViewById(R.id.lv_one_menu);
		menu2 = (ListView) view.findViewById(R.id.lv_two_menu);
		adapter1 = new ListViewMenuAdapter(context, list1,1);
		adapter2 = new ListViewMenuAdapter(context, list2,2);
		menu1.setAdapter(adapter1);
		menu2.setAdapter(adapter2);
		if(leave == 1){
			menu1.setVisibility(View.GONE);
			menu2.setVisibility(View.VISIBLE);
			// With one level, the second list is set to wrap its content. The cast requires that
			// list's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) menu2.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			menu2.setLayoutParams(params);
		}
		
		
		menu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The last first-level item picked through this listener, so its check can be cleared
			// when another item is picked.
			BeanSpinner preSpinner;
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter1.notifyDataSetChanged();
				list2.clear();
				// The second list is filled again from the picked group's sub-items.
				list2.addAll(list1.get(position).getBss());
				BeanSpinner bean = list1.get(position);
				bean.setCheck(true);
				if (preSpinner != null && preSpinner != bean) {
					preSpinner.setCheck(false);
				}
				if (list1.get(0) != bean){
					// the first item is checked by setData (each time) until another item is picked
					list1.get(0).setCheck(false);;
				}
				preSpinner = bean;
				adapter2.notifyDataSetChanged();
				// A group with no sub-items is itself the final choice, so it is reported and the
				// popup closes; dismiss needs show to have created the window.
				if(list2.size()<=0){
					if (childItemClickListener != null){
						childItemClickListener.childItemClick(view, position, id, bean);
					}
					window.dismiss();
				}
			}
		});
		
		menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			BeanSpinner preSpinner;
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A click in the second list always ends the menu: the item is checked, the
				// previous pick unchecked, the listener told and the popup closed.
				BeanSpinner bean = list2.get(position);
				bean.setCheck(true);
				if (preSpinner != null && preSpinner != bean) {
					preSpinner.setCheck(false);
				}
				if (childItemClickListener != null){
					childItemClickListener.childItemClick(view, position, id, bean);
				}
				
				preSpinner = bean;
				adapter2.notifyDataSetChanged();
				window.dismiss();
			}
		});
	}

	public void show(View view,int w,int h,int xoff,int yoff){
		// Each call builds a new PopupWindow around the same content view, and the window field
		// then points to the newest one.
		window = new PopupWindow(this.view, w,h, false);
		window.setOutsideTouchable(false);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		try {
			window.showAsDropDown(view,xoff,yoff);
		} catch (Exception e) {
			// If showAsDropDown throws, the error is printed and the popup stays hidden.
			e.printStackTrace();
		}
	}

	/**
	 * With leave 2, the given list becomes the first level, its first item is checked and that
	 * item's sub-items fill the second list; an empty list leaves both lists empty. With leave 1,
	 * the given list goes straight into the second list.
	 */
	public void setData(List<BeanSpinner > list){
		if (leave == 2) {
			list1.clear();
			list1.addAll(list);
			list2.clear();
			if (list.size() > 0){
				list.get(0).setCheck(true);
				list2.addAll(list.get(0).getBss());
			}
		}
		if(leave == 1){
			list2.clear();
			list2.addAll(list);
		}
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
	}

	
	/**
	 * Wraps one of the menu's own lists by reference. Leave 1 draws first-level rows: the checked
	 * row is white with red text and the others grey with black text. Any other value draws white
	 * rows and shows a check image on the checked row.
	 */
	class ListViewMenuAdapter extends BaseAdapter{

		private Context context;
		private List<BeanSpinner> list;
		private int leave;

		public ListViewMenuAdapter(Context context, List<BeanSpinner> list,int leave){
			this.context = context;
			this.list = list;
			this.leave = leave;
		}

		public int getCount() {
			return list == null? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BeanSpinner beanSpinner = list.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.listview_menu_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView duihao = (ImageView) view.findViewById(R.id.duihao);
			duihao.setVisibility(View.GONE);
			if(leave == 1){
				if(beanSpinner.isCheck()){
					tv_title.setBackgroundColor(Color.WHITE);
					tv_title.setTextColor(Color.RED);
				}else{
					tv_title.setBackgroundColor(Color.parseColor("#ebf0f3"));
					tv_title.setTextColor(Color.BLACK);
				}
			}else{
				if (beanSpinner.isCheck()){
					tv_title.setBackgroundColor(Color.WHITE);
					tv_title.setTextColor(Color.RED);
					duihao.setVisibility(View.VISIBLE);
				}else{
					tv_title.setBackgroundColor(Color.WHITE);
					tv_title.setTextColor(Color.BLACK);
				}
			}
			
			tv_title.setText(beanSpinner.getTitle());
			return view;
		}

		/**
		 * Copies into the shared list, so the menu's own list field changes too.
		 */
		public void setList(List<BeanSpinner> l) {
			list.clear();
			list.addAll(l);
			notifyDataSetChanged();
		}
		
	}

	
	
	public static interface ChildItemClickListener{
		void childItemClick(View view, int position, long i,BeanSpinner b);
	}

}
