package com.dalsara.dalsara_lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose fast scroller, once enabled, shows the sections of its SectionIndexer adapter.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
