package com.px.fxj.adapter;

import android.app.Activity;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.view.CircleImageView;

import java.util.List;

/**
 * 显示点餐用户头像列表
 */
public class ShowUsersDialogAdapter extends PxBaseAdapter<BeanUser>{
		
	private String dishName="";
	
	public ShowUsersDialogAdapter(Activity context, List<BeanUser> list,String dishName) {
		super(context, list);
		this.dishName=dishName;
	}
	
	@Override
	public int getItemResourceId() {
		return R.layout.item_showusers_dialog;
	}

	@Override
	public void initItemView(PxViewHolder viewHolder, final List<BeanUser> list, final int position) {
			// Null entries leave the row as it was bound before.
			BeanUser bean = list.get(position);
			if (bean != null) {
				CircleImageView image=(CircleImageView)viewHolder.getView(R.id.item_showusers_image);
				String imageUrl=list.get(position).getUserImage();
				// 相对路径补全为完整地址
				if (imageUrl != null && !imageUrl.contains("http") && !imageUrl.contains("https")) {
					// Any value containing "http" anywhere is taken as a full address. Everything
					// else but a missing image is prefixed with the image host.
					imageUrl = com.px.fxj.common.Constants.getServer() + "/" + imageUrl;			
				}
				// default_icon is the placeholder image for avatars.
				loadBitmap(imageUrl, image, 0, R.drawable.default_icon);
			}
		}
}
