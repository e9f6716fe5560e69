/*
 * Shows a JSONArray of region objects as a list, one si_list_items row per element, each
 * displaying its "regionname" text. getItem and getRegionAt return the raw JSONObject at a
 * position, so callers can read the other fields of the chosen region.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.R;

public class RegionAdapter extends BaseAdapter {
    /**
     * Per-position store of views that getView checks; a position with no entry gets a newly
     * inflated row.
     */
    SparseArray viewCache = new SparseArray();
    private LayoutInflater inflater;
    private JSONArray items;
    private Context context;

    public RegionAdapter(JSONArray items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public JSONObject getRegionAt(int position) {
        return items.getJSONObject(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRegionAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is not consulted; whether a row is reused depends only on viewCache.
        if (viewCache.get(position) == null) {
            view = inflater.inflate(R.layout.si_list_items, null);
            RegionViewHolder holder = new RegionViewHolder(this);
            holder.regionName = (TextView) (view.findViewById(R.id.item));
            holder.regionName.setText(items.getJSONObject(position).getString("regionname"));
            view.setTag(holder);
        } else {
            view = (View) viewCache.get(position);
        }
        // The address_selector background is applied to new and cached rows alike.
        view.setBackgroundResource(R.drawable.address_selector);
        return view;
    }
}
