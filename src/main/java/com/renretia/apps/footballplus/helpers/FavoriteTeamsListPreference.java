/*
 * A multi-select list preference that stores the user's favorite teams as team ids joined by ";"
 * and mirrors the choice into NotificationFavorites. Each time the dialog is built,
 * onPrepareDialogBuilder reads cached standings and fills three parallel collections in one sorted
 * order: _items for display, _teamIds for ids and _clickedDialogEntryIndices for checks. It then
 * restores the checks from the stored value. Row checkboxes write straight into
 * _clickedDialogEntryIndices, and onDialogClosed reads it to save the value, update the
 * excluded-teams map and refresh favorites. showMeFirstTime saves the current state without firing
 * the callback and then opens the dialog.
 */
package com.renretia.apps.footballplus.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.Standings;
import com.renretia.apps.footballplus.models.TeamItemLight;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteTeamsListPreference extends ListPreference {

    /**
     * Joins the ids in the stored value; onDialogClosed strips the trailing one.
     */
    private static final String SEPARATOR = ";";

    /**
     * Team ids in display order, index-aligned with _items and _clickedDialogEntryIndices; null
     * until a list loads.
     */
    private String[] _teamIds;
    private List<FavoriteTeamsItem> _items;

    /**
     * Check state per row, changed by the checkbox listeners and read in onDialogClosed.
     */
    private boolean[] _clickedDialogEntryIndices;

    private Context _context;
    private String _ligaTag;

    /**
     * True only while showMeFirstTime runs onDialogClosed, so that save does not fire
     * _iMyCallBack.
     */
    private boolean _fromShowMeFirst = false;

    private IMyCallBack _iMyCallBack;

    public FavoriteTeamsListPreference(Context context) {
        super(context);
        _context = context;
    }

    public FavoriteTeamsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

        // Only this constructor reads the league tag, taken from the myLigaTag XML attribute.
        _ligaTag = attrs.getAttributeValue("http://renretia.dk", "myLigaTag");
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        try {

            _items = new ArrayList<>();
            // Cleared first, so a list that fails to load saves nothing rather than an earlier
            // opening's ids and checks.
            _teamIds = null;
            List<Standings> standingsList = new ArrayList<>();

            // INT_ENDSPIEL merges teams from every LIVE_WITH_GROUP league. Any other tag reads the
            // single standings cache of its matching navigation item.
            if (!_ligaTag.equals("INT_ENDSPIEL")) {

                NavigationAdapter adapter = GlobalsToOverride.getNavigationAdapter(_context);

                NavigationItem navigationItem = null;

                // The first item with a matching liga tag wins. If none matches, navigationItem
                // stays null and the next line throws; the catch logs it and _teamIds stays null.
                for (int f = 0; f < adapter.getCount(); f++) {
                    if (adapter.getItem(f).getLigaTag().equals(_ligaTag)) {
                        navigationItem = adapter.getItem(f);
                        break;
                    }
                }

                String cacheFile = Globals.getCurrentCacheStandingFromSpecificHandler(navigationItem.getHandler());
                String content = Globals.readFromCacheFile(_context, cacheFile);
                standingsList = new Gson().fromJson(content, new TypeToken<ArrayList<Standings>>() {
                }.getType());

            } else {

                NavigationAdapter adapter = GlobalsToOverride.getNavigationAdapter(_context);

                for (int g = 0; g < adapter.getCount(); g++) {

                    NavigationItem item = adapter.getItem(g);

                    if (item.getNavigationType() == NavigationAdapter.NavigationType.LIVE_WITH_GROUP) {

                        // Each group league's live-table cache is found from its liga tag; an
                        // empty or missing cache is skipped.
                        String cacheFile = Globals.getCurrentCacheStandingLiveTable("gt=15&idg=" + item.getLigaTag());

                        String content = Globals.readFromCacheFile(_context, cacheFile);

                        if (content != null && content.length() > 0) {
                            List<Standings> lstStandings = new Gson().fromJson(content, new TypeToken<ArrayList<Standings>>() {
                            }.getType());

                            for (int h = 0; h < lstStandings.size(); h++) {
                                standingsList.add(lstStandings.get(h).clone());
                            }
                        }
                    }
                }
            }

            // Sorted with the comparator set up by makeItSortByName, so _items, _teamIds and the
            // checks below share one order.
            Standings comp = new Standings();
            comp.makeItSortByName(_context);
            Collections.sort(standingsList, comp);

            _teamIds = new String[standingsList.size()];

            for (int f = 0; f < standingsList.size(); f++) {
                FavoriteTeamsItem item = new FavoriteTeamsItem();
                item._teamId = standingsList.get(f).getIdTeam();
                // When the standings entry has no long name, the name is looked up by id in the
                // online team cache.
                item._teamName = standingsList.get(f).getTeamLongName(_context).equals("") ? Team.getTeamItemFromOnlineCache(_context, standingsList.get(f).getIdTeam()).getTeamName() : standingsList.get(f).getTeamLongName(_context);
                _items.add(item);
                _teamIds[f] = standingsList.get(f).getIdTeam();
            }

            // Starts all false; restoreCheckedEntries then sets the checks from the stored value.
            _clickedDialogEntryIndices = new boolean[standingsList.size()];

            restoreCheckedEntries();

            ArrayAdapter<FavoriteTeamsItem> itemAdapter = new FavoriteTeamsAdapter(_context, R.layout.favorite_teams_listpreference_item, _items);
            // No click listener: checks are handled by each row's checkbox, not by the dialog.
            builder.setAdapter(itemAdapter, null);

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Saves the current selection as if OK were pressed, with the flag keeping the callback quiet,
     * then opens the dialog. The save uses the _teamIds and checks left from an earlier
     * preparation; if none exist, nothing is saved.
     */
    public void showMeFirstTime() {

        try {

            _items = new ArrayList<>();

            _fromShowMeFirst = true;

            onDialogClosed(true);

            _fromShowMeFirst = false;

            showDialog(null);

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Builds the list from the cached team-settings file, sorted by name, then inserts an all/none
     * entry with id "-1" at index 0. _teamIds is one longer than the cached list and filled from
     * index 1, so after the insert every id lines up with its row in _items. With empty content,
     * _items stays empty and _teamIds is left as it was.
     */
    private void prepareForWorldApp() {

        try {

            String cacheFile = "TEAM-SETTINGS-" + Globals.getKeyForWorldApp("");
            String content = Globals.readFromCacheFile(_context, cacheFile);

            if (!content.equals("")) {

                List<TeamItemLight> teamItemLight = new Gson().fromJson(content, new TypeToken<ArrayList<TeamItemLight>>() {
                }.getType());

                for (int f = 0; f < teamItemLight.size(); f++) {
                    FavoriteTeamsItem item = new FavoriteTeamsItem();
                    item._teamId = teamItemLight.get(f).getIdTeam();
                    item._teamName = teamItemLight.get(f).getTeamName();
                    _items.add(item);
                }

                Collections.sort(_items, new FavoriteTeamsItem());

                _teamIds = new String[teamItemLight.size() + 1];

                for (int f = 0; f < _items.size(); f++) {
                    _teamIds[f + 1] = _items.get(f)._teamId;
                }

                _teamIds[0] = "-1";

                FavoriteTeamsItem item = new FavoriteTeamsItem();
                item._teamId = "-1";
                item._teamName = _context.getText(R.string.txtFavoriteTeamAll).toString().toUpperCase() + " / " + _context.getText(R.string.txtFavoriteTeamNone).toString().toUpperCase();

                _items.add(0, item);
            }

            _clickedDialogEntryIndices = new boolean[_items.size()];

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * Returns null for no stored value, an empty array for "", and otherwise the ids split on ";".
     * Example: "7;12" gives ["7", "12"]. The value must be a String, since it is cast.
     */
    public static String[] parseStoredValue(CharSequence val) {
        if (val == null) {
            return null;
        } else if ("".equals(val)) {
            return new String[0];
        }

        return ((String) val).split(SEPARATOR);
    }

    /**
     * Unlike parseStoredValue, both null and "" give an empty set, and duplicate ids collapse into
     * one.
     */
    public static Set<String> parseStoredValueAsSet(CharSequence val) {

        Set<String> set = new HashSet<String>();

        if (val == null || "".equals(val)) {
            return set;
        }

        String[] values = ((String) val).split(SEPARATOR);

        for (String value : values) {
            set.add(value);
        }

        return set;
    }

    /**
     * Example: stored "12;7" with _teamIds ["7", "9", "12"] checks rows 0 and 2; stored ids not in
     * the list are ignored. A null value (nothing saved yet) checks every row, while "" checks
     * none.
     */
    private void restoreCheckedEntries() {
        try {

            String[] entryIds = _teamIds;
            String[] vals = parseStoredValue(getValue());

            if (vals != null) {
                for (int j = 0; j < vals.length; j++) {
                    String val = vals[j].trim();
                    for (int i = 0; i < entryIds.length; i++) {
                        String entryId = entryIds[i];
                        if (entryId.equals(val)) {
                            _clickedDialogEntryIndices[i] = true;
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < entryIds.length; i++) {
                    _clickedDialogEntryIndices[i] = true;
                }
            }
        } catch (Exception e) {
            Globals.log(e);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        try {

            // Null when the list failed to load, in which case nothing is saved.
            String[] allEntryValues = _teamIds;

            if (positiveResult && allEntryValues != null) {
                NotificationFavorites _notificationFavorites = new NotificationFavorites(_context);
                StringBuffer value = new StringBuffer();
                for (int i = 0; i < allEntryValues.length; i++) {
                    if (_clickedDialogEntryIndices[i]) {
                        // Checked teams are removed from the excluded-teams map and unchecked ones
                        // are added; the map is saved once after the loop.
                        value.append(allEntryValues[i]).append(SEPARATOR);
                        _notificationFavorites.removeFromMapAndSave_ExcludedTeams(allEntryValues[i].toString(), false);
                    } else {
                        _notificationFavorites.putInMapAndSave_ExcludedTeams(allEntryValues[i].toString(), false);
                    }
                }

                _notificationFavorites.saveNotificationFavorites_ExcludedTeams();

                // Example: ids ["7", "9", "12"] with checks [true, false, true] build "7;12;",
                // which is stored as "7;12" after the trailing separator is cut. With nothing
                // checked, the stored value is "", which later restores as no checks. The change
                // listener receives the buffer with the trailing separator still in place.
                if (callChangeListener(value)) {
                    // Store the selected team ids as the preference value.
                    String val = value.toString();
                    if (val.length() > 0) {
                        val = val.substring(0, val.length() - SEPARATOR.length());
                    }
                    setValue(val);
                }

                // Add these teams to the favorite list
                _notificationFavorites.setFavoritesBasedOnSettings_FromSettingsScreen();
            }

            // Runs on every close, OK or cancel, except for the save made by showMeFirstTime.
            if (_iMyCallBack != null && !_fromShowMeFirst) {
                _iMyCallBack.callBackCall();
            }

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    private class FavoriteTeamsAdapter extends ArrayAdapter<FavoriteTeamsItem> {

        private int _resource;
        private List<FavoriteTeamsItem> _items;
        private Context _context;

        public FavoriteTeamsAdapter(Context context, int resource, List<FavoriteTeamsItem> items) {
            super(context, resource, items);

            _context = context;
            _resource = resource;
            _items = items;
        }

        /**
         * Inflates a new row on each call, so no listener from an earlier row carries over. The
         * position is stored as the checkbox tag so the listener updates the right slot, and the
         * listener is attached after setChecked so restoring the state does not fire it.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            try {
                ViewHolder holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(_resource, parent, false);

                holder._check_box = view.findViewById(R.id.check_box);
                holder._check_box.setPadding(50, 0, 0, 0);
                holder._check_box.setTag(Integer.valueOf(position));
                holder._check_box.setText(_items.get(position)._teamName);
                holder._check_box.setChecked(_clickedDialogEntryIndices[position]);
                holder._check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {

                            _clickedDialogEntryIndices[(Integer) buttonView.getTag()] = isChecked;

                        } catch (Exception e) {
                            Globals.log(e);
                        }
                    }
                });

            } catch (Exception e) {
                Globals.log(e);
            }

            return view;
        }
    }

    private static class ViewHolder {
        protected CheckBox _check_box;
    }

    /**
     * Serves both as a row and, through a fresh instance, as the comparator that orders rows by
     * _teamName using String.compareTo, which is case-sensitive.
     */
    private static class FavoriteTeamsItem implements Comparator<FavoriteTeamsItem> {

        private String _teamId;
        private String _teamName;

        @Override
        public int compare(FavoriteTeamsItem obj1, FavoriteTeamsItem obj2) {
            return obj1._teamName.compareTo(obj2._teamName);
        }
    }

    /**
     * Notified when the dialog closes; registered through setMyCallBack.
     */
    public interface IMyCallBack {
        void callBackCall();
    }

    public void setMyCallBack(IMyCallBack iMyCallBack) {
        _iMyCallBack = iMyCallBack;
    }
}
