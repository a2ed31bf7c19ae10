/*
 * Shows search history strings in a list; only the last row shows a clear button. The clear button
 * empties the adapter's list, writes the list to the search-history cache under the current user's
 * id, and refreshes. isIn chooses which of the two cache setters is used. refrashAdapter appends
 * new entries rather than replacing them.
 */
package com.px.fxj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseAdapter;
import com.px.fxj.utils.PxCacheData;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends PxBaseAdapter<String> {

    /**
     * true saves through setCacheSearchHistoryIn, false through setCacheSearchHistory.
     */
    boolean isIn;
    public SearchHistoryAdapter(Activity context, List<String> list, boolean isIn) {
        super(context, list);
        // Keeps the caller's list object, so clean and refrashAdapter change the caller's list in
        // place.
        this.list = list;
        this.isIn = isIn;
    }
    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * 清除
     */
    public void clean() {
        // Doesn't notify; the clear handler calls notifyDataSetChanged after saving.
        this.list.clear();
    }

    /**
     * 刷新列表
     * 
     * @param data
     */
    public void refrashAdapter(List<String> data) {
        // Appends, keeping existing entries and duplicates; call clean first to replace the list.
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemResourceId() {
        return R.layout.item_history_list;
    }

    @Override
    public void initItemView(PxViewHolder viewHolder, final List<String> list, int position) {
        // The last row shows the clear button; the other rows hide it so a reused view doesn't
        // keep it.
        if (position == list.size() - 1) {
            ((TextView) viewHolder.getView(R.id.text_item_history_list)).setText(list.get(position));
            viewHolder.getView(R.id.clean_history_store).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.clean_history_store).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clean();
                    if (SearchHistoryAdapter.this.isIn) {
                        // The cast needs the list to be an ArrayList.
                        PxCacheData.setCacheSearchHistoryIn(context, PxCacheData.getUser(context).getUserId(), (ArrayList) list);
                    } else {
                        PxCacheData.setCacheSearchHistory(context, PxCacheData.getUser(context).getUserId(), (ArrayList) list);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            ((TextView) viewHolder.getView(R.id.text_item_history_list)).setText(list.get(position));
            viewHolder.getView(R.id.clean_history_store).setVisibility(View.GONE);
        }
    }
}
