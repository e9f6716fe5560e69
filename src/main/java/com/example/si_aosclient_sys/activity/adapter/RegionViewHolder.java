/*
 * Holds the region-name TextView of one RegionAdapter row, stored as that row's tag, together with
 * the adapter that built it.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.widget.TextView;

class RegionViewHolder {
    final RegionAdapter adapter;

    RegionViewHolder(RegionAdapter adapter){
        this.adapter=adapter;
    }
	public TextView regionName;
}
