/*
 * Binds the strings of the myapp_list array resource to the given row layout, using ArrayAdapter's
 * default text binding.
 */
package com.renratro.orientation.locker.vo;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.renratro.orientation.locker.R;

/**
 * The related apps, in the order of MoreIntent.onItemClick's positions.
 */
public class MyAppListadapter extends ArrayAdapter<String> {

	public MyAppListadapter(Context context, int layout) {
		super(context, layout, context.getResources().getStringArray(R.array.myapp_list));
	}
}
