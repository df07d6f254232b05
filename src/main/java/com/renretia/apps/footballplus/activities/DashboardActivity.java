/*
 * Shows a grid of region tiles whose order depends on Globals.isDateReadyForWorldFinals. A tap
 * maps the tile's tag to a table name, stores it in the static GlobalsToOverride.Push_Table and in
 * the default preferences under DASH_ITEM, then starts MainActivity and closes the dashboard.
 * onCreate clears DASH_ITEM first, so the stored value only reflects a choice made on this visit.
 */
package com.renretia.apps.footballplus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;

@SuppressLint("ApplySharedPref")
public class DashboardActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		try {
			super.onCreate(savedInstanceState);		
			setContentView(R.layout.activity_dashboard);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			Editor edit = prefs.edit();
			// Each opening of the dashboard resets the key to an empty string; commit makes the
			// reset synchronous.
			edit.putString("DASH_ITEM", "");
			edit.commit();
			
			String[] tags;
			CharSequence[] texts;
			int[] images;
			// The tags, texts and images arrays are parallel by index. In the finals branch,
			// position 0 is tag "6" with the finals text and world map; otherwise position 0 is
			// tag "0" with Europe.
			if(Globals.isDateReadyForWorldFinals()) {
				tags = new String[]{"6", "0", "1", "2", "3", "4", "5", "7"};
				texts = new CharSequence[]{getText(R.string.spinnerFinals),getText(R.string.txtWEurope), getText(R.string.txtWSAmerica), getText(R.string.txtWNAmerica), getText(R.string.txtWAfrica), getText(R.string.txtWAsia), getText(R.string.txtWOceania)};
				images = new int[]{R.mipmap.map_world, R.mipmap.map_europe, R.mipmap.map_samerica, R.mipmap.map_namerica, R.mipmap.map_africa, R.mipmap.map_asia, R.mipmap.map_oceania};
			}
			else{
				tags = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
				texts = new CharSequence[]{getText(R.string.txtWEurope), getText(R.string.txtWSAmerica), getText(R.string.txtWNAmerica), getText(R.string.txtWAfrica), getText(R.string.txtWAsia), getText(R.string.txtWOceania), getText(R.string.spinnerFinals)};
				images = new int[]{R.mipmap.map_europe, R.mipmap.map_samerica, R.mipmap.map_namerica, R.mipmap.map_africa, R.mipmap.map_asia, R.mipmap.map_oceania, R.mipmap.map_world};
			}
			GridView gridView = findViewById(R.id.gvDashboard);
			// The adapter's count comes from texts, which has seven entries in both branches, so
			// positions run from 0 to 6.
			gridView.setAdapter(new DashboardGrid(this, texts, images, tags));
		} catch (Exception e) {
			Globals.log(e);
		}
	}	
	
	/**
	 * Adapter over the three parallel arrays passed in. It builds each tile with its label, map
	 * image and tag, and wires the tile's click behaviour.
	 */
	public class DashboardGrid extends BaseAdapter{
		private final Context _context;
		private CharSequence[] _texts;
		private int[] _images;
		private String[] _tags;

		public DashboardGrid(Context context, CharSequence[] texts, int[] images, String[] tags) {
			this._context = context;
			this._texts = texts;
			this._images = images;
			this._tags = tags;
		}

		@Override
		public int getCount() {
			return _texts.length;
		}

		@Override
		public Object getItem(int position) {
			// Tiles are not looked up by item or id; the click handler relies only on the tag set
			// on each tile.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View gridView, ViewGroup parent) {
			@SuppressLint("ViewHolder") View grid = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dashboard_item, null);
			if(position == 7) grid.setBackgroundResource(R.drawable.background_states_button_selected);
			
			LinearLayout llDashboardButton = grid.findViewById(R.id.llDashboardButton);
			// The listener chooses its action from this tag, not from the position, so reordering
			// the arrays changes what each slot opens.
			llDashboardButton.setTag(_tags[position]);
			
			TextView txtDashboardButton = grid.findViewById(R.id.txtDashboardButton);
			txtDashboardButton.setText(_texts[position]);
			
			// These are final so the anonymous listener can swap the icon and spinner.
			final ProgressBar pbDashboard = grid.findViewById(R.id.pbDashboard);
			final ImageView ivDashboardButton = grid.findViewById(R.id.ivDashboardButton);			
			ivDashboardButton.setImageResource(_images[position]);
						
			llDashboardButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View image) {
					// Tag "7" opens an external view intent in a new task and restores the icon;
					// the dashboard stays open.
					if(image.getTag().toString().equals("7")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("https://play.google.com/store/search?q=exampledev&c=apps"));
						startActivity(intent);
						ivDashboardButton.setVisibility(View.VISIBLE);
						pbDashboard.setVisibility(View.GONE);
					}				
					else{
						// Every other tag hides the icon and shows the spinner as feedback while
						// MainActivity is launched.
						ivDashboardButton.setVisibility(View.GONE);
						pbDashboard.setVisibility(View.VISIBLE);
						Intent myIntent = new Intent(DashboardActivity.this, MainActivity.class);	
						myIntent.putExtra("FROM_DASHBOARD", true);
																
						// For example, tag "3" sets "WAfrica". A tag with no match leaves
						// Push_Table at whatever value it held before.
						if(image.getTag().toString().equals("0")) GlobalsToOverride.Push_Table = "WEurope";
						else if(image.getTag().toString().equals("1")) GlobalsToOverride.Push_Table = "WSAmerica";
						else if(image.getTag().toString().equals("2")) GlobalsToOverride.Push_Table = "WNAmerica";
						else if(image.getTag().toString().equals("3")) GlobalsToOverride.Push_Table = "WAfrica";
						else if(image.getTag().toString().equals("4")) GlobalsToOverride.Push_Table = "WAsia";
						else if(image.getTag().toString().equals("5")) GlobalsToOverride.Push_Table = "WOceania";
						else if(image.getTag().toString().equals("6")) GlobalsToOverride.Push_Table = "WFinals";
						
						// The same table name is written to DASH_ITEM with a synchronous commit,
						// so it is stored before MainActivity starts.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
						Editor edit = prefs.edit();
						edit.putString("DASH_ITEM", GlobalsToOverride.Push_Table);
						edit.commit();
						
						// The outer activity is finished after the launch, so pressing back from
						// MainActivity does not return to the dashboard.
						_context.startActivity(myIntent);
						finish();
					}
				}
			});
			
			return grid;
		}
	}
	
}
