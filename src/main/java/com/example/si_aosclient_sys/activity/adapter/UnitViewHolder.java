/*
 * Holds the unit-name TextView of one UnitAdapter row, stored as the row's tag, along with the
 * adapter that built it.
 */
package com.example.si_aosclient_sys.activity.adapter;

import android.widget.TextView;

class UnitViewHolder {
	final UnitAdapter adapter;

	UnitViewHolder(UnitAdapter adapter){
		this.adapter=adapter;
	}
	public TextView unitName;
}
