/*
 * Dialog that lists promoted apps in a ListView, one list_app_item row per app, showing its name,
 * description and an optional bitmap icon. The adapter and the row click listener both index the
 * same appList. Tapping a row opens the app's link with ACTION_VIEW and then dismisses the dialog.
 * The close button only dismisses.
 */
package vn.pelranix.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.pelranix.library.entity.XApp;

/**
 * Dialog listing promoted apps; one built without a list shows none.
 */
public class Popup extends Dialog {
	private ArrayList<XApp> appList;
	private String email;

	public Popup(Context context) {
		super(context);
		this.appList = new ArrayList<XApp>();
	}

	/**
	 * Keeps the caller's list by reference. The adapter and the click listener read this same
	 * list.
	 */
	public Popup(Context context,ArrayList<XApp> appList) {
		super(context);
		this.appList = appList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the title feature cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The layout and view ids are looked up in this library's own R class.
		setContentView(R.layout.popup_dialog);
		AppListAdapter adapter = new AppListAdapter(appList);
		ListView listView = (ListView) findViewById(R.id.popup_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onAppListClick);
		Button btn = (Button) findViewById(R.id.popup_btn_close);
		btn.setOnClickListener(onCloseBtnClick);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private class AppListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ArrayList<XApp> appList;

		public AppListAdapter(ArrayList<XApp> appList) {
			this.appList = appList;
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0. Row clicks use the position, not the id.
			return 0;
		}

		/**
		 * Recycled rows reuse the holder stored in the tag. The holder's app is set only when the
		 * row is first inflated, but populateFrom refreshes the visible fields for the current
		 * position on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			AppListHolder holder;
			XApp app = appList.get(position);
			if (convertView == null) {
				view = inflater.inflate(R.layout.list_app_item, null);
				holder = new AppListHolder(view, app);
			} else {
				holder = (AppListHolder) view.getTag();
			}
			view.setTag(holder);
			holder.populateFrom(app);
			return view;
		}
	}

	private class AppListHolder {
		ImageView icon;
		TextView name;
		TextView description;
		private XApp app;

		public AppListHolder(View view, XApp app) {
			setApp(app);
			icon = (ImageView) view.findViewById(R.id.poup_imageview);
			name = (TextView) view.findViewById(R.id.popup_app_name);
			description = (TextView) view
					.findViewById(R.id.popup_app_description);
		}

		public void populateFrom(XApp app) {
			name.setText(app.getAppName());
			description.setText(app.getAppDescription());
			// A null bitmap clears the icon, so a recycled row does not keep the previous app's
			// image.
			if (app.getBitmap() != null)
				icon.setImageBitmap(app.getBitmap());
			else
				icon.setImageDrawable(null);
		}

		public XApp getApp() {
			return app;
		}

		public void setApp(XApp app) {
			this.app = app;
		}
	}
	
	private AdapterView.OnItemClickListener onAppListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// The position indexes the dialog's appList, the same list the adapter displays.
			XApp app = appList.get(position);
			Intent in = new Intent();
			in.setAction(Intent.ACTION_VIEW);
			in.setData(Uri.parse(app.getLink()));
			getContext().startActivity(in);
			dismiss();
		}

	};
	
	private View.OnClickListener onCloseBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
