/*
 * Shows a ranked list of top scorers in a pull-to-refresh RecyclerView, filled either from a JSON
 * download or from a cache file. onCreateView reads the GAME_TYPE argument and, if it maps to a
 * game type, calls refresh. refresh either parses the cached text directly or starts
 * JSONAsyncTask, which downloads, writes the cache and hands the text to fillTopScorer;
 * fillTopScorer then builds a new TopScorerAdapter. The _gameType field is shared by all the inner
 * classes: it picks the request parameters, the cache file suffix and whether rows react to taps.
 * A tap on a row downloads that player's matches on a worker thread and shows them in a popup.
 */
package com.renretia.apps.footballplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.MyPopup;
import com.renretia.apps.footballplus.models.TopScorer;
import com.renretia.apps.footballplus.models.TopScorerInfoExtra;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TopScorerFragment extends BaseFragment {

	private RecyclerView _rvTopScorer;
	private SwipeRefreshLayout _swipe;
	/**
	 * Holds whichever adapter fillTopScorer set last; each successful fill replaces it together
	 * with the list it wraps.
	 */
	private RecyclerView.Adapter _rvAdapter;
	/**
	 * Null when GAME_TYPE is missing or unknown; then no request parameter is sent, the cache name
	 * gets no suffix, and rows get a tap handler.
	 */
	private Globals.GAME_TYPE _gameType;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        View v = null;
        try {
        	v = inflater.inflate(R.layout.topscorer_fragment, container, false);
        	
        	setElevation(v);
        	
        	// Final so the scroll listener below can ask it which row is the first fully visible
        	// one.
        	final LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
    		_rvTopScorer = (RecyclerView)v.findViewById(R.id.rvTopScorer);
    		_rvTopScorer.setLayoutManager(llManager);
        	
    		_swipe = (SwipeRefreshLayout)v.findViewById(R.id.swipe);
    		_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
    		    @Override
    		    public void onRefresh() {
    		    	try {
    			        refresh(false);
    		    	} catch (Exception ex) {
    		    		Globals.log(ex);
    		    	}	
    		    }
    		});
    		
    		_rvTopScorer.setOnScrollListener(new RecyclerView.OnScrollListener() {
    		    @Override
    		    public void onScrollStateChanged(RecyclerView recyclerView, int newState) 
    		    {
    		    	super.onScrollStateChanged(recyclerView, newState);
    		    	
    		    	try {
	    		    	if (_swipe != null) {
	    		    		// Pull-to-refresh is allowed only while row 0 is fully shown; when
	    		    		// scrolled down to, say, row 5 it is disabled, so a downward drag
	    		    		// scrolls the list instead of starting a reload.
	    		    		_swipe.setEnabled(llManager.findFirstCompletelyVisibleItemPosition() == 0);
		    		    }
    		    	} catch (Exception ex) {
    		    		Globals.log(ex);
    		    	}
    		    }
    		});
    	    
    	    // Get game type (EL, CL, International)
        	Bundle args = getArguments();
        	// getInt gives 0 when the key is absent, so a missing argument reaches fromKey as 0.
        	_gameType = Globals.GAME_TYPE.fromKey(args.getInt("GAME_TYPE"));
        	
    		// Without a game type no download starts here, and the list stays empty until
    		// something calls refresh.
    		if (_gameType != null) {
    			refresh(false);
    		}
    		
        } catch (Exception ex) {
        	Globals.log(ex);
        }
        
        return v;
    }

	@Override
	public void refresh(boolean useCache) 
	{
		try { 
			// Each game type reads and writes its own cache file: the suffix is the enum's string
			// form appended to the current top-scorer cache name, and it is empty when no game
			// type is set.
			String suffix = "";
			_packageId = "4";
    		if (_gameType != null) {
    			suffix = _gameType.toString();
    		}
			// The cached text goes straight to fillTopScorer; a null read leaves the list as it
			// was.
			if (useCache) {				
				// Read from cache file and fill top scorer list
	    		String strResult = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheTopScorer() + suffix);
	    		fillTopScorer(strResult);
	    	} else {
	    		// Get new data
		    	JSONAsyncTask task = new JSONAsyncTask(
		    			Globals.getCurrentCacheTopScorer() + suffix, 
		    			_packageId);
		    	// Runs asynchronously; the list changes later, in onPostExecute on the UI thread.
		    	task.execute();
	    	}
		} catch (Exception ex) {
    		Globals.log(ex);
    	}
	}
	
	/**
	 * Parses a JSON array into TopScorer objects and installs a fresh adapter for them; null input
	 * is ignored, and a parse error is logged with the current adapter left in place.
	 */
	private void fillTopScorer(String jsonTopScorer) 
	{
		if (jsonTopScorer == null) return;
		
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<TopScorer>>() {}.getType();
			ArrayList<TopScorer> topScores = gson.fromJson(jsonTopScorer, type);
			TopScorerAdapter adapter = new TopScorerAdapter(getActivity(), topScores);
			_rvAdapter = adapter;
			_rvTopScorer.setAdapter(adapter);
		} catch (Exception ex) {
			Globals.log(ex);
		} 
	}
	
	/**
	 * Downloads the top-scorer JSON in the background, caches it under the file name given at
	 * construction and fills the list; the swipe spinner runs from onPreExecute until
	 * onPostExecute ends.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, String> 
	{
		private String _cacheFile;
		private String _packageId;
		
		public JSONAsyncTask(String cacheFile, String packageId) {
			_cacheFile = cacheFile;
			_packageId = packageId;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			try {
				if (_swipe != null) {
					_swipe.setRefreshing(true);
				}
			} catch (Exception ex) {
				Globals.log(ex);
			}
		}

		@Override
		protected String doInBackground(String... urls) 
		{ 
			// An empty string marks failure: onPostExecute skips both caching and display for it,
			// so a failed download keeps the old list and the old cache.
			String strResult = "";
			
			try {
				String strParams = "";
				// Each known game type adds one gt parameter: EL sends gt=5, CL gt=6 and
				// INTERNATIONAL gt=15; any other type, or null, sends no parameters.
				if (_gameType != null) {
	    			if (_gameType == Globals.GAME_TYPE.EL) {
	    				strParams = "gt=5";
	    			} else if (_gameType == Globals.GAME_TYPE.CL) {
	    				strParams = "gt=6";
	    			} else if (_gameType == Globals.GAME_TYPE.INTERNATIONAL) {
	    				strParams = "gt=15";
	    			}
	    		} 
					
				strResult = Globals.downloadData(
						"4", 
						strParams);
			} catch (Exception ex) {
				Globals.log(ex);
			} 
			
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			try {
				// The cache is written before the list is filled, so a later refresh(true) reads
				// exactly the text shown now.
				if (! strResult.equals("")) {
					Globals.writeToCacheFile(
							getActivity(), 
							_cacheFile,
							strResult);
	        		
	        		// Set custom adapter
	        		fillTopScorer(strResult);
				}
			} 
			catch (Exception ex) {
				Globals.log(ex);
			}
			finally {
				// In finally so the spinner stops after success, after an empty result, or after
				// an exception.
				if (_swipe != null) {
	        		_swipe.setRefreshing(false);
	        	}
			}
		}
	}
	
	/*
	 * Adapter class
	 */
	class TopScorerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
	{
		/**
		 * May be null, in which case getItemCount reports zero rows.
		 */
		private ArrayList<TopScorer> _topScorer;
		private Activity _activity;

	    public TopScorerAdapter(Activity activity, ArrayList<TopScorer> topScorer) 
	    {
	    	_activity = activity;
	    	_topScorer = topScorer;
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	    {
	    	TopScorerItem item = null;
	    	
	    	try {
	    		Context context = parent.getContext();
	    		LayoutInflater inflater = LayoutInflater.from(context);
	    		View itemView = inflater.inflate(R.layout.topscorer_item, parent, false);
	    		
	    		item = new TopScorerItem(itemView);
	    	} catch (Exception ex) {
	    		Globals.log(ex);
	    	}
	    	
	        return item;
	    }

	    /**
	     * Rows whose player name is "-" are bound to nothing and hidden, so a recycled view shows
	     * and opens nothing of the player it showed before.
	     */
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) 
	    {
	    	try {
	    		final TopScorer topScorer = _topScorer.get(position);
	    		viewHolder.itemView.setVisibility(topScorer.getPlayerName().equals("-") ? View.INVISIBLE : View.VISIBLE);
	    		if (topScorer.getPlayerName().equals("-"))
	    			return;
	    		
	    		// The cast holds because onCreateViewHolder creates only TopScorerItem holders.
	    		final TopScorerItem item = (TopScorerItem)viewHolder;
	    		
	    		// The rank comes from the list position, not from the data: position 0 shows 1,
	    		// position 9 shows 10.
	    		item._tvNo.setText(String.valueOf(position+1));
	        	item._tvPlayerName.setText(_topScorer.get(position).getPlayerName());
	        	item._tvTeamShortName.setText(_topScorer.get(position).getTeamShortName());
	        	item._tvGoals.setText(_topScorer.get(position).getGoals());
	        	// The id is only displayed here; the tap handler reads the id from the TopScorer
	        	// object instead.
	        	item._tvIdPlayer.setText(_topScorer.get(position).getIdPlayer());
	        	
	        	// Visibility is set both ways on every bind because holders are recycled; the
	        	// divider shows on positions 10, 20, 30 and so on, that is on rows numbered 11,
	        	// 21, 31, and never on the first row.
	        	if (position % 10 == 0 && position != 0) {
	        		item._vTopScorerDivider.setVisibility(View.VISIBLE);
	        	} else {
	        		item._vTopScorerDivider.setVisibility(View.GONE);
	        	}
	        	
	        	// No click action for individual game types
	        	if (_gameType == null) {
		        	item._llTopItemRow.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(final View view) {
				        	try {
				        		// Never displayed; it only carries the downloaded text from the
				        		// worker thread to the handler.
				        		final TextView content = new TextView(_activity);
								
								// Created here on the UI thread, so the no-argument constructor
								// ties it to the main looper and handleMessage runs where views
								// may be changed.
								final Handler handler = new Handler() {
							        @Override
							        public void handleMessage(Message message) {
							        	try {
							        		item._pbTopScorer.setVisibility(View.GONE);
							    			
							    	        // A what of 0 marks a failed download and shows
							    	        // nothing; any other value goes on to parse the text,
							    	        // and an empty text also shows nothing.
							    	        if (message.what != 0) {
							    	        	if (! content.getText().toString().equals("")) {
							    					Type type = new TypeToken<ArrayList<TopScorerInfoExtra>>(){}.getType();
							    		    		ArrayList<TopScorerInfoExtra> topScorerExtra = new Gson().fromJson(content.getText().toString(), type);
							    		    			
							                		LayoutInflater inflater =  (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							                		LinearLayout llPopupView = (LinearLayout)inflater.inflate(R.layout.popup_topscorer, null);
							                		
							                		LinearLayout llPopupTopScorer = (LinearLayout)llPopupView.findViewById(R.id.llPopupTopScorer);
							                		
							                		boolean bHasGames = false;
							                		if (topScorerExtra.size() > 0) {
							                			for (int i=0; i<topScorerExtra.size(); i++) {
									                		LinearLayout llRow = (LinearLayout)inflater.inflate(R.layout.popup_topscorer_item, null);
									                		
									                		TextView tvTime = (TextView)llRow.findViewById(R.id.tvMatchTime);
									                		TextView tvTeams = (TextView)llRow.findViewById(R.id.tvTeams);
									           
									                		// The dots are stripped from the match start before
									                		// it is converted to the phone's time zone; the
									                		// teams show as home and away short names joined by
									                		// a hyphen, such as ABC-XYZ.
									                		tvTime.setText(Globals.convertUtcMatchDateToPhoneTimeZone_Short(topScorerExtra.get(i).getMatchStart().replace(".", "")));
									                		tvTeams.setText(topScorerExtra.get(i).getTeamHomeShortName() + "-" + topScorerExtra.get(i).getTeamAwayShortName());
									                		
									                		llPopupTopScorer.addView(llRow);
									                		bHasGames = true;
							                			}
							                		}
							                		
							                		// With no matches the popup still opens, holding a
							                		// single no-information row instead of an empty
							                		// list.
							                		if (! bHasGames) {
										                LinearLayout llItem = (LinearLayout)inflater.inflate(R.layout.popup_live_item, null);
										                ((TextView)llItem.findViewById(R.id.tvTitle)).setText(_activity.getText(R.string.txtNoInformation));
										                llPopupTopScorer.addView(llItem);
										                
									                }
							                		
							                		final MyPopup mPopup = new MyPopup(_activity, llPopupView);
							                		// A tap anywhere on the match list closes the popup.
							                		llPopupTopScorer.setOnClickListener(new View.OnClickListener() {
										                @Override
										                public void onClick(View view) {
										                	mPopup.dismiss();
										                }
										            });
							                		
							                		mPopup.show(view, 0.7f);
							    	        	}
							                }
							        	} catch (Exception ex) {
							        		Globals.log(ex);
							        	}
							        }
							    };
							    
							    // Download the player's matches and show them
							    new Thread() {
							    	// Shows the row's progress bar through the UI thread,
							    	// downloads the player's matches, stores the text for the
							    	// handler and then signals it; the handler hides the bar
							    	// again.
							    	public void run() {
							    		try {
							    			_activity.runOnUiThread(new Runnable() {
										    		public void run() {
										    			item._pbTopScorer.setVisibility(View.VISIBLE);
										    		}
										    	});
										    	// For a player id of 123 the parameters read
										    	// idp=123.
										    	String params = "idp=" + topScorer.getIdPlayer();
										    	String result = Globals.downloadData("7", params);
										    	content.setText(result);
							    		} catch (Exception ex) {
							    			Globals.log(ex);
						                    
							    			_activity.runOnUiThread(new Runnable() {
												public void run() {
													item._pbTopScorer.setVisibility(View.GONE);
												}
											});
						        	        // Download thread: error
						        	        handler.sendEmptyMessage(0);
								        } finally {
							    			// send message to main thread: done
							    	        handler.sendEmptyMessage(1);
							    	    }
							    	}
							    }.start();
				        	} catch (Exception ex) {
				        		Globals.log(ex);
				        	}
				        }
				    });
	        	}
	    	} catch (Exception ex) {
	    		Globals.log(ex);
	    	}
	    }

	    @Override
	    public int getItemCount() 
	    {
	        // A null list counts as zero rows.
	        return (_topScorer != null) ? _topScorer.size() : 0;
	    }
	}
	
	/*
	 * Item Class
	 */
	class TopScorerItem extends RecyclerView.ViewHolder {
		private TextView _tvNo;
		private TextView _tvPlayerName;
		/**
		 * The row's spinner, shown while that player's matches download after a tap.
		 */
		private ProgressBar _pbTopScorer;
		private TextView _tvTeamShortName;
		private TextView _tvGoals;
		private TextView _tvIdPlayer;
		private View _vTopScorerDivider;
		private LinearLayout _llTopItemRow;
		
		/**
		 * Looks up each child view once per holder, so binding only sets values; the ids come from
		 * the topscorer_item layout.
		 */
		public TopScorerItem(View itemView) {
			super(itemView);
			
			_tvNo = (TextView)itemView.findViewById(R.id.tvNo);
			_tvPlayerName = (TextView)itemView.findViewById(R.id.tvPlayerName);
			_pbTopScorer = (ProgressBar)itemView.findViewById(R.id.pbTopScorer);
			_tvTeamShortName = (TextView)itemView.findViewById(R.id.tvTeamShortName);
			_tvGoals = (TextView)itemView.findViewById(R.id.tvGoals);
			_tvIdPlayer = (TextView)itemView.findViewById(R.id.tvIdPlayer);
			_vTopScorerDivider = itemView.findViewById(R.id.vTopScorerDivider);
			_llTopItemRow = (LinearLayout)itemView.findViewById(R.id.llTopItemRow);
		}
	}
}
