/*
 * Recycler adapter that shows a list of AppInfoEntry rows, each with a label and a value in
 * list_item_appinfo. onCreateViewHolder and onBindViewHolder forward to public inflate and bind
 * methods, and each holder hands the value text to a dispatcher when tapped.
 */
package com.pelvinex.android.vdca.app.locator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.gi.AppInfo.AppInfoEntry;
import com.pelvinex.android.vdca.app.dispatch.Dispatcher;
import com.pelvinex.app.vbaagent.R;

import java.util.List;

public final class AppInfoAdapter extends RecyclerView.Adapter {

	private final List<AppInfoEntry> items;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindItem((AppInfoViewHolder) viewHolder, i);
	}

	public AppInfoViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with attachToRoot false lets the RecyclerView attach the row itself.
		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_appinfo, viewGroup, false);
		return new AppInfoViewHolder(inflate);
	}

	public void bindItem(AppInfoViewHolder appInfoViewHolder, int i) {
		// The holder keeps the bound entry, and each text is also set as its content description
		// so screen readers read the same text.
		appInfoViewHolder.entry = this.items.get(i);
		appInfoViewHolder.keyText.setText(this.items.get(i).label);
		appInfoViewHolder.keyText.setContentDescription(this.items.get(i).label);
		appInfoViewHolder.valueText.setText(this.items.get(i).value);
		appInfoViewHolder.valueText.setContentDescription(this.items.get(i).value);
	}

	@Override
	public int getItemCount() {
		// The count follows the list passed in, so changes to that list show only after the
		// adapter is notified.
		return this.items.size();
	}

	public AppInfoAdapter(List<AppInfoEntry> list) {
		this.items = list;
	}

	public static final class AppInfoViewHolder extends RecyclerView.ViewHolder {

		public final TextView keyText;

		public final TextView valueText;

		/**
		 * Set on every bind, so it always refers to the row currently shown.
		 */
		AppInfoEntry entry;

		private View rootView;

		public AppInfoViewHolder(View view) {
			super(view);
			this.rootView = view;
			this.keyText = (TextView) view.findViewById(R.id.appInfoKey);
			this.valueText = (TextView) view.findViewById(R.id.appInfoValue);
			// Hands the tapped value and its context to the dispatcher.
			this.valueText.setOnClickListener(clicked -> Dispatcher.call(new Object[]{clicked.getContext(),
					valueText.getText().toString()}, 2106121967, -2106121965, (int) System.currentTimeMillis()));
		}
	}
}
