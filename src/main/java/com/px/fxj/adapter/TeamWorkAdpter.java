/*
 * Binds one team member per row. A crown image marks owners, and a 1dp red border with a "(我)"
 * name suffix marks the user cached on this device. The ready marker follows isDone, and a badge
 * shows the number of dishes the member has booked. Four branches cover each owner and
 * current-user combination, and each branch sets the crown, border, name and avatar so that a
 * recycled row keeps nothing from its last user.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.utils.PxCacheData;
import com.px.fxj.utils.PxDeviceUtil;
import com.px.fxj.view.CircleImageView;

import java.util.List;

public class TeamWorkAdpter extends PxBaseAdapter<BeanUser> {

	public TeamWorkAdpter(Activity context, List<BeanUser> list) {
		super(context, list);
	}

	@Override
	public int getItemResourceId() {
		return R.layout.item_teamwork;
	}

	@Override
	public void initItemView(final PxViewHolder viewHolder, List<BeanUser> list,
			final int position) {
		BeanUser user = list.get(position);
		if(user!=null){					
			// The badge carries the user's id as its tag, and the tag is set before visibility is
			// decided, so a hidden badge is tagged too.
			viewHolder.getView(R.id.selectnumber).setTag(user.getUserId());
			CircleImageView  circleImageView = (CircleImageView) viewHolder.getView(R.id.head_image);
			ImageView huangguan=(ImageView) viewHolder.getView(R.id.huangguan);
			// This branch is for an owner who is also the cached current user, who gets both the
			// crown and the red border.
			if(user.isUserOwner()&&TextUtils.equals(user.getUserId(),PxCacheData.getUser(context).getUserId())){
				huangguan.setVisibility(View.VISIBLE);
	            circleImageView.setBorderWidth(PxDeviceUtil.dip2px(circleImageView.getContext(), 1));
	            circleImageView.setBorderColor(Color.RED);
				((TextView)viewHolder.getView(R.id.name_text)).setText(user.getUserName()+"(我)");
				loadBitmap(user.getUserImage(),circleImageView,0,R.drawable.default_icon);
			}else if(user.isUserOwner()){
				huangguan.setVisibility(View.VISIBLE);
				// Width and colour are reset to 0 because a recycled view may still have the red
				// border from a current-user row.
				circleImageView.setBorderWidth(0);
	            circleImageView.setBorderColor(0);
				((TextView)viewHolder.getView(R.id.name_text)).setText(user.getUserName());
				loadBitmap(user.getUserImage(),circleImageView,0,R.drawable.default_icon);
			}else{
				if (TextUtils.equals(user.getUserId(),PxCacheData.getUser(context).getUserId())) {
					huangguan.setVisibility(View.GONE);
					circleImageView.setBorderWidth(PxDeviceUtil.dip2px(circleImageView.getContext(), 1));
		            circleImageView.setBorderColor(Color.RED);
					((TextView)viewHolder.getView(R.id.name_text)).setText(user.getUserName()+"(我)");
					loadBitmap(user.getUserImage(),circleImageView,0,R.drawable.default_icon);
				} else {
					huangguan.setVisibility(View.GONE);
					circleImageView.setBorderWidth(0);
		            circleImageView.setBorderColor(0);
					((TextView)viewHolder.getView(R.id.name_text)).setText(user.getUserName());
					loadBitmap(user.getUserImage(),circleImageView,0,R.drawable.default_icon);
				}
			}
			if(user.isDone()){					
				viewHolder.getView(R.id.ready_go).setVisibility(View.VISIBLE);
			}else{
				viewHolder.getView(R.id.ready_go).setVisibility(View.GONE);
			}
			// A count of zero or less hides the badge; a count of 3 shows the text "3".
			if(user.getUserBookDishesNum()<=0){
				viewHolder.getView(R.id.selectnumber).setVisibility(View.GONE);						
			}else{
				// Appending "" turns the int into a String, so setText takes it as text and not as
				// a resource id.
				viewHolder.getView(R.id.selectnumber).setVisibility(View.VISIBLE);
				((TextView) viewHolder.getView(R.id.selectnumber)).setText(user.getUserBookDishesNum()+"");
			}
		}
	}
	
}
