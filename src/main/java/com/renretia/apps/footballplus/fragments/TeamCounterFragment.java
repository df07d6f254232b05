/*
 * Shows a ranked list of team counters in a RecyclerView and, when a row is tapped, a popup with
 * detail counts for that team. refresh(true) rebinds from the cache file for _packageId;
 * refresh(false) runs JSONAsyncTask, which downloads, caches and calls fillTeamCounter to build a
 * new TeamCounterAdapter. _extras and _packageId are read from the arguments in onCreateView, so
 * refresh relies on the view having been created first. Each row click starts its own thread that
 * downloads the team's details with package "23". The thread then posts to a Handler on the UI
 * thread, which builds and shows the popup.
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
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.models.TeamCounter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TeamCounterFragment extends BaseFragment {

    private RecyclerView _rvTeamCounter;
    /**
     * Replaced by a new adapter on every fill rather than updated in place.
     */
    private RecyclerView.Adapter _rvAdapter;

    private SwipeRefreshLayout _swipe;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stays null, and is returned as null, if anything below throws, including a missing
        // arguments bundle.
        View rootView = null;

        try
        {

            Bundle args = getArguments();

            _extras = args.getString("EXTRAS", "");
            _packageId = args.getString("PACKAGE_ID", "");

            rootView = inflater.inflate(R.layout.teamcounter_fragment, container, false);
            setElevation(rootView);

            // Final so that the scroll listener can ask it for the first fully visible position.
            final LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
            _rvTeamCounter = (RecyclerView) rootView.findViewById(R.id.rvTeamCounter);
            _rvTeamCounter.setLayoutManager(llManager);

            _swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

            _swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try
                    {
                        // A user pull always downloads fresh data instead of rereading the cache.
                        refresh(false);
                    }
                    catch (Exception ex)
                    {
                        Globals.log(ex);
                    }
                }
            });


            // Pull-to-refresh is only enabled while the first item is fully visible
            _rvTeamCounter.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try
                    {
                        // This runs only when the scroll state changes, not on every scroll step.
                        // The enabled state is therefore updated as scrolling starts and settles:
                        // enabled only when item 0 is wholly on screen.
                        if (_swipe != null)
                            _swipe.setEnabled(llManager.findFirstCompletelyVisibleItemPosition() == 0);
                    }
                    catch (Exception ex)
                    {
                        Globals.log(ex);
                    }

                }
            });

        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }

        return rootView;
    }

    @Override
    public void refresh(boolean refresh) {

        try
        {
            // true rebinds from the cached file for this package id without a download; false
            // fetches from the network.
            if (refresh)
            {
                String content = Globals.readFromCacheFile(getActivity(), Globals.getCurrentCacheTeamCounter(_packageId));
                fillTeamCounter(content);
            }
            else
            {
                new JSONAsyncTask(Globals.getCurrentCacheTeamCounter(_packageId), _packageId).execute();
            }
        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }
    }

    /**
     * Fetches the counter list for the outer package id with no extras; the swipe spinner covers
     * the whole download.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, String>
    {
        private String _cacheFile;
        private String _packageId;

        public JSONAsyncTask(String cacheFile, String packageId)
        {
            this._cacheFile = cacheFile;
            this._packageId = packageId;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                if (_swipe != null)
                    _swipe.setRefreshing(true);
            }
            catch (Exception ex)
            {
                Globals.log(ex);
            }
        }

        @Override
        protected String doInBackground(String... params)
        {

            String content = "";
            try
            {
                // On an exception content stays the empty string, which onPostExecute treats as no
                // new data.
                content = Globals.downloadData(_packageId, "");
            }
            catch (Exception ex)
            {
                Globals.log(ex);
            }
            return content;
        }

        @Override
        protected void onPostExecute(String res)
        {
            try
            {
                // A non-empty body is cached before it is shown, so a later refresh(true) displays
                // the same list.
                if (!res.equals(""))
                {
                    Globals.writeToCacheFile(getActivity(), _cacheFile, res);
                    fillTeamCounter(res);
                }
            }
            catch (Exception e)
            {
                Globals.log(e);
            }
            finally {
                // Runs even when filling throws, so the spinner always stops.
                if (_swipe != null)
                    _swipe.setRefreshing(false);
            }
        }
    }

    /**
     * Fills the team counter list. A null items result is allowed because
     * getItemCount returns 0 for it.
     */
    private void fillTeamCounter(String content)
    {
        try
        {
            if (content != null && !content.equals(""))
            {

                // The TypeToken keeps the element type, so Gson builds TeamCounter objects rather
                // than generic maps.
                Type collectionType = new TypeToken<ArrayList<TeamCounter>>() {}.getType();
                ArrayList<TeamCounter> items = new Gson().fromJson(content, collectionType);


                _rvAdapter = new TeamCounterAdapter(getActivity(), items);
                _rvTeamCounter.setAdapter(_rvAdapter);
            }
        }
        catch (Exception ex)
        {
            Globals.log(ex);
        }
    }

    /**
     * Binds TeamCounter rows in list order and numbers them from 1. Each row click loads that
     * team's detail counts into a popup.
     */
    class TeamCounterAdapter extends RecyclerView.Adapter
    {
        private Activity _activity;
        private ArrayList<TeamCounter> _teamCounts;

        public TeamCounterAdapter(Activity activity, ArrayList<TeamCounter> items)
        {
            this._activity = activity;
            this._teamCounts = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh = null;

            try
            {
                View itemView =
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.teamcounter_item, parent, false);

                vh = new TeamCounterItem(itemView);
            }
            catch (Exception ex)
            {
                Globals.log(ex);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try
            {
                // Captured as final so that the click listener's worker thread can read the team
                // id.
                final TeamCounter teamCounter = _teamCounts.get(position);
                final TeamCounterItem item = (TeamCounterItem) holder;
                // The rank shown is position + 1, so the first row reads 1 and the eleventh reads
                // 11.
                item._tvNo.setText(String.valueOf(position + 1));
                // An id missing from the online team cache shows an empty name.
                item._tvTeamName.setText(Team.getAlternativeTeamName(_activity, _teamCounts.get(position).getIdTeam()));
                item._tvTeamCounter.setText(_teamCounts.get(position).getCounter());
                item._tvIdTeam.setText(_teamCounts.get(position).getIdTeam());
                // Only positions 10, 20, 30 and so on show the divider. Position 0 is excluded
                // explicitly because 0 % 10 is also 0.
                if ((position % 10) != 0 || position == 0)
                {
                    item._vTeamCounterDivider.setVisibility(View.GONE);
                }
                else
                {
                    item._vTeamCounterDivider.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind, so a recycled row always acts on the team
                // it currently shows.
                item._llTeamCounterItemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try
                        {

                            // An off-screen TextView carries the downloaded text from the worker
                            // thread to the Handler. Text that is still empty means there is
                            // nothing to show.
                            final TextView content = new TextView(_activity);

                            // Message 0 signals a failed download, 1 that the download has finished
                            final Handler handler = new Handler()
                            {
                                @Override
                                public void handleMessage(Message m)
                                {
                                    try
                                    {
                                        item._pbTeamCounter.setVisibility(View.GONE);

                                        // On a failed download the worker sends 0 and then 1.
                                        // Message 0 only hides the progress bar; message 1 finds
                                        // the text still empty, since setText never ran, so no
                                        // popup appears.
                                        if (m.what != 0 && !content.getText().toString().equals(""))
                                        {


                                            Type collectionType = new TypeToken<ArrayList<TeamCounter>>() {}.getType();
                                            // The detail response uses the same TeamCounter shape;
                                            // each row's id field fills the player-name text
                                            // below.
                                            ArrayList<TeamCounter> items = new Gson().fromJson(content.getText().toString(), collectionType);

                                            LayoutInflater inflator = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                            LinearLayout layout = (LinearLayout) inflator.inflate(R.layout.popup_teamcounter, null);

                                            LinearLayout llPopupTeamCounter = (LinearLayout) layout.findViewById(R.id.llPopupTeamCounter);

                                            boolean hadItem = false;
                                            if (items.size() > 0)
                                            {
                                                for (int i = 0; i < items.size(); i++) {

                                                    LinearLayout llPopupItem = (LinearLayout) inflator.inflate(R.layout.popup_teamcounter_item, null);
                                                    TextView tvPlayerName = (TextView) llPopupItem.findViewById(R.id.tvPlayerName);
                                                    TextView tvCounter = (TextView) llPopupItem.findViewById(R.id.tvCounter);

                                                    tvPlayerName.setText(items.get(i).getIdTeam());
                                                    tvCounter.setText(items.get(i).getCounter());

                                                    llPopupTeamCounter.addView(llPopupItem);
                                                    hadItem = true;
                                                }
                                            }

                                            // With no detail rows a single "no information" row is
                                            // added, so the popup is never empty.
                                            if (!hadItem)
                                            {
                                                LinearLayout llPopupItemNoData = (LinearLayout) inflator.inflate(R.layout.popup_live_item, null);
                                                TextView tvLiveItemTitle = (TextView) llPopupItemNoData.findViewById(R.id.tvTitle);

                                                tvLiveItemTitle.setText(_activity.getText(R.string.txtNoInformation));
                                                llPopupTeamCounter.addView(llPopupItemNoData);
                                            }


                                            final MyPopup myPopup = new MyPopup(_activity, layout);


                                            // Tapping anywhere in the list area dismisses the
                                            // popup.
                                            llPopupTeamCounter.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    myPopup.dismiss();
                                                }
                                            });

                                            myPopup.show(view, 0.8f);
                                        }



                                    }
                                    catch (Exception ex)
                                    {
                                        Globals.log(ex);
                                    }
                                }
                            };

                            // The download runs on a plain thread. The progress bar is shown
                            // through runOnUiThread because views may only be changed on the UI
                            // thread.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {

                                    try
                                    {

                                        _activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                item._pbTeamCounter.setVisibility(View.VISIBLE);
                                            }
                                        });


                                        // Example: team id 42 under package 14 downloads package
                                        // "23" with extras "&idt=42&evt=14,15".
                                        String outMessage = Globals.downloadData("23", "&idt=" + teamCounter.getIdTeam() + "&evt=" + getEventType());
                                        content.setText(outMessage);

                                    }
                                    catch (Exception ex)
                                    {
                                        Globals.log(ex);

                                        _activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                item._pbTeamCounter.setVisibility(View.GONE);
                                            }
                                        });

                                        handler.sendEmptyMessage(0);
                                    }
                                    finally{
                                        // The finally block sends 1 after both success and
                                        // failure, so each click ends with a message 1.
                                        handler.sendEmptyMessage(1);
                                    }

                                }
                            };

                            thread.start();

                        }
                        catch (Exception ex)
                        {
                            Globals.log(ex);
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                Globals.log(ex);
            }
        }

        @Override
        public int getItemCount() {
            return _teamCounts != null ? _teamCounts.size() : 0;
        }

        // Maps the fragment's package id to the event types requested for a team's details
        private String getEventType()
        {
            if (_packageId.equals("14"))
                return "14,15";
            if (_packageId.equals("15"))
                return "16";
            if (_packageId.equals("16"))
                return "8";
            if (_packageId.equals("17"))
                return "9";
            // Unmapped package ids send an empty event type, as in "&idt=7&evt=".
            return "";
        }

    }

    /**
     * Holds one row's views, looked up once when the row is inflated, so that binding does not
     * search the layout again.
     */
    class TeamCounterItem extends RecyclerView.ViewHolder {

        private TextView _tvTeamName;
        private TextView _tvNo;
        private TextView _tvTeamCounter;
        private TextView _tvIdTeam;
        private View _vTeamCounterDivider;
        private LinearLayout _llTeamCounterItemRow;
        private ProgressBar _pbTeamCounter;

        public TeamCounterItem(View itemView) {

            super(itemView);

            this._tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            this._pbTeamCounter = (ProgressBar) itemView.findViewById(R.id.pbTeamCounter);
            this._tvTeamName = (TextView) itemView.findViewById(R.id.tvTeamName);
            this._tvTeamCounter = (TextView) itemView.findViewById(R.id.tvTeamCounter);
            this._tvIdTeam = (TextView) itemView.findViewById(R.id.tvIdTeam);
            this._vTeamCounterDivider = itemView.findViewById(R.id.vTeamCounterDivider);
            this._llTeamCounterItemRow = (LinearLayout) itemView.findViewById(R.id.llTeamCounterItemRow);

        }
    }
}
