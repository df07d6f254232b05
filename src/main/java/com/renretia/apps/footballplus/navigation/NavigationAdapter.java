/*
 * Feeds a navigation drawer list. NavigationItem rows are appended with addItem, and getView binds
 * each one to the navigation_item layout as a top-level or indented entry. A row gets a selection
 * marker when its position is in the checked set, and for the Endspiel and America tables it also
 * gets a row of team logos read from a cached JSON navigation file. setChecked and resetCheck
 * change the checked set and trigger a redraw. The NavigationType enum tags each item with an
 * integer code, and hasCupItem scans the items for the cup kinds.
 */
package com.renretia.apps.footballplus.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.helpers.Team;
import com.renretia.apps.footballplus.models.TournamentNavigation;

import java.util.HashSet;

public class NavigationAdapter extends ArrayAdapter<NavigationItem> {
    /**
     * Kinds of navigation entry, each with a fixed integer code; the codes are not contiguous, so
     * 3 and 12 to 15 have no constant.
     */
    public enum NavigationType
    {
        NONE(0),
        LIGA(1),
        STAT_HIGHSCORE(2),
        CL_LIVE(4),
        EL_LIVE(5),
        CL_GROUPS(6),
        EL_GROUPS(7),
        CL_KNOCKOUT(8),
        EL_KNOCKOUT(9),
        SETTINGS(10),
        CUP(11),
        CUP_TWO(16),
        CUP_WITH_GROUPS(17),
        TWITTER(18),
        LIVE_WITH_GROUP(19),
        INTERNATIONAL(20),
        INTERNATIONAL_LIVE(21),
        TOP_SCORER(22),
        LIGA_EXTENTED(23),
        ONLY_LIVE(24),
        DASHBOARD(25);

        private final int _intValue;

        /**
         * Linear search over values() for the constant whose code equals key; it returns null when
         * none matches, so fromKey(3) gives null while fromKey(4) gives CL_LIVE.
         */
        public static NavigationType fromKey(int key)
        {
            for(NavigationType e : values())
            {
                if(e.getIntValue() == key) return e;
            }
            return null;
        }
        private NavigationType(int intValue) {
            this._intValue = intValue;
        }
        public int getIntValue() {
            return _intValue;
        }
    }
    /**
     * Logo width and height in pixels, read once from R.dimen.teamLogoSize and used for every logo
     * ImageView built in getView.
     */
    private int _teamLogoSize;
    /**
     * Right margin in pixels placed after each team logo.
     */
    private int _elementPadding;
    /**
     * Holder of the row being bound; getView clears it at the start and refills it from the row's
     * tag on every call.
     */
    private ViewHolder holder;

    public NavigationAdapter(Context context) {
        super(context, 0);
        _teamLogoSize =  context.getResources().getDimensionPixelSize(R.dimen.teamLogoSize);
        _elementPadding = context.getResources().getDimensionPixelSize(R.dimen.elementPadding);

    }
    /**
     * Positions of rows that show the selection marker. The marks are keyed by list position, not
     * by item, so they stay on the same positions if items are added or reordered.
     */
    private HashSet<Integer> checkedItems = new HashSet<Integer>();

    public void addItem(final NavigationItem item) {
        add(item);
    }
    /**
     * Returns true as soon as any item is CUP, CUP_WITH_GROUPS or CUP_TWO. An exception during the
     * scan, such as from a null item, yields false instead of propagating.
     */
    public boolean hasCupItem()
    {
        try {
            for (int i=0; i<getCount(); i++)
            {
                if(getItem(i).getNavigationType() == NavigationType.CUP || getItem(i).getNavigationType() == NavigationType.CUP_WITH_GROUPS
                || getItem(i).getNavigationType() == NavigationType.CUP_TWO)
                    return true;
            }
            return  false;
        } catch (Exception ex){
            return  false;
        }
    }
    /**
     * Adds or removes the position; adding a present index or removing an absent one changes
     * nothing. notifyDataSetChanged makes the list rebind, so getView shows or hides the marker.
     */
    public void setChecked(int index,final boolean isChecked) {
        if(isChecked)
            checkedItems.add(index);
        else
            checkedItems.remove(index);

        notifyDataSetChanged();
    }

    /**
     * Clears every selection mark and redraws the list.
     */
    public void resetCheck() {
        if(checkedItems!=null)
            checkedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared first so a holder left from a previous row is never applied to this one.
        holder = null;
        try {

            final NavigationItem item = getItem(position);
            // Recycled rows come back with their old state, so every visibility, logo and marker
            // setting below is reapplied for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.navigation_item, null);
            }

            final View viewNavigation =  convertView.findViewById(R.id.viewNavigation);
            final LinearLayout llLinear = (LinearLayout) convertView.findViewById(R.id.ns_menu_row);
            final TextView title1 = (TextView) convertView.findViewById(R.id.title_level_1);
            final TextView title2 = (TextView) convertView.findViewById(R.id.title_level_2);

            // Level 1 items use title_level_1 and any other level uses title_level_2. The holder
            // stored as the tag points at whichever title is visible.
            if(item.getLevel() == 1) {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.GONE);
                convertView.setTag(new ViewHolder( title1, llLinear,viewNavigation));
            }
            else {
                title1.setVisibility(View.GONE);
                title2.setVisibility(View.VISIBLE);
                convertView.setTag(new ViewHolder( title2, llLinear,viewNavigation));
            }

            // Team logos are built only for the Endspiel and America tables; rows for any other
            // table go straight to text binding.
            if(GlobalsToOverride.Push_Table.equals("Endspiel") || GlobalsToOverride.Push_Table.equals("America")) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout llLogos = (LinearLayout) convertView.findViewById(R.id.llLogos);

                // Inside this block the table is Endspiel or America, so the cache file read is
                // NAVIGATION-Endspiel or NAVIGATION-America. Gson parses it into a
                // TournamentNavigation.
                String jsonNavigation = GlobalsToOverride.Push_Table.equals("America") || GlobalsToOverride.Push_Table.equals("Endspiel")? Globals.readFromCacheFile(
                        getContext(), "NAVIGATION-" + GlobalsToOverride.Push_Table) :  Globals.readFromCacheFile(getContext(), "NAVIGATION-" + Globals.getKeyForWorldApp(""));
                TournamentNavigation navigation =  new Gson().fromJson(jsonNavigation,
                        new TypeToken<TournamentNavigation>() {
                        }.getType());
                // -1 means no logo group. The chain below maps the item's liga tag to an index
                // into navigation.getGroups(), and only when the item has showTeamLogos set.
                int group = -1;

                if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WNAmerica"))
                {
                    // Tags 1A to 1F map to groups 0 to 5.
                    if(item.getLigaTag().equals("1A"))
                         group = 0;
                    else if(item.getLigaTag( ).equals("1B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("1C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("1D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("1E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("1F"))
                        group = 5;
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WEurope"))
                {
                    // Tags 1A to 1J map to groups 0 to 9.
                    if(item.getLigaTag().equals("1A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("1B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("1C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("1D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("1E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("1F"))
                        group = 5;
                    else if(item.getLigaTag( ).equals("1G"))
                        group = 6;
                    else if(item.getLigaTag( ).equals("1H"))
                        group = 7;
                    else if(item.getLigaTag( ).equals("1I"))
                        group = 8;
                    else if(item.getLigaTag( ).equals("1J"))
                        group = 9;
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WAsia"))
                {
                    // Tags 2A to 2I give groups 0 to 8, 3A to 3C give 9 to 11, and 4A and 4B give
                    // 12 and 13.
                    if(item.getLigaTag().equals("2A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("2B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("2C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("2D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("2E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("2F"))
                        group = 5;
                    else if(item.getLigaTag( ).equals("2G"))
                        group = 6;
                    else if(item.getLigaTag( ).equals("2H"))
                        group = 7;
                    else if(item.getLigaTag( ).equals("2I"))
                        group = 8;
                    else if(item.getLigaTag( ).equals("3A"))
                        group = 9;
                    else if(item.getLigaTag( ).equals("3B"))
                        group = 10;
                    else if(item.getLigaTag( ).equals("3C"))
                        group = 11;
                    else if(item.getLigaTag( ).equals("4A"))
                        group = 12;
                    else if(item.getLigaTag( ).equals("4B"))
                        group = 13;

                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WOceania"))
                {
                    // The order 1A, 2A, 2B, 3A, 3B gives groups 0 to 4.
                    if(item.getLigaTag().equals("1A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("2A"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("2B"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("3A"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("3B"))
                        group = 4;

                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WAfrica"))
                {
                    // Tags 1A to 1I give groups 0 to 8.
                    if(item.getLigaTag().equals("1A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("1B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("1C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("1D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("1E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("1F"))
                        group = 5;
                    else if(item.getLigaTag( ).equals("1G"))
                        group = 6;
                    else if(item.getLigaTag( ).equals("1H"))
                        group = 7;
                    else if(item.getLigaTag( ).equals("1I"))
                        group = 8;
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WSAmerica"))
                {
                    // no logo group for this table
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("WFinals"))
                {
                    // Single letters A to H give groups 0 to 7.
                    if(item.getLigaTag().equals("A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("F"))
                        group = 5;
                    else if(item.getLigaTag( ).equals("G"))
                        group = 6;
                    else if(item.getLigaTag( ).equals("H"))
                        group = 7;
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("America"))
                {
                    // A, B and C give groups 0, 1 and 2; any other tag leaves group at -1, and no
                    // logos are shown.
                    if(item.getLigaTag().equals("A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("C"))
                        group = 2;
                }
                else if(item.showTeamLogos() && GlobalsToOverride.Push_Table.equals("Endspiel"))
                {
                    // A to F give groups 0 to 5.
                    if(item.getLigaTag().equals("A"))
                        group = 0;
                    else if(item.getLigaTag( ).equals("B"))
                        group = 1;
                    else if(item.getLigaTag( ).equals("C"))
                        group = 2;
                    else if(item.getLigaTag( ).equals("D"))
                        group = 3;
                    else if(item.getLigaTag( ).equals("E"))
                        group = 4;
                    else if(item.getLigaTag( ).equals("F"))
                        group = 5;
                }

                // Logos from the row's previous binding are removed before new ones are added. The
                // condition that follows needs a parsed navigation, a mapped group, an item with
                // groupsCount above 0 and enough groups. For example, America with tag B gives
                // group 1 and needs at least two groups.
                llLogos.removeAllViews();
                if (llLogos.getChildCount() == 0 && navigation!=null && group > -1 && item.getGroupsCount() > 0 && navigation.getGroups()!=null && navigation.getGroups().size()>group) {
                    // add a logo for every team of the group
                    for (int j= 0; j < navigation.getGroups().get(group).getItems().size(); j++) {
                        // Entries without a team id get no logo, so the number of logos can be
                        // smaller than the group size.
                        if (navigation.getGroups().get(group).getItems().get(j).getIdTeam().isEmpty())
                            continue;
                        ImageView iv = new ImageView(getContext());
                        // Each logo is a square of _teamLogoSize pixels with _elementPadding
                        // pixels to its right.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_teamLogoSize, _teamLogoSize);
                        params.setMargins(0, 0, _elementPadding, 0);
                        iv.setLayoutParams(params);

                        Team.setTeamLogo(getContext(),
                                iv,
                                navigation.getGroups().get(group).getItems().get(j).getTeamLogoGuid());
                        llLogos.addView(iv);
                    }
                }
            }

            // Picks up the ViewHolder just stored as the tag, which refers to the title view
            // chosen by level.
            if (holder == null && convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
            }

            //set text

            if (item != null && holder != null && holder.title != null) {
                // Titles below level 1 get a leading indent and dash, so "Group A" shows as "   -
                // Group A".
                if(item.getLevel() == 1)
                    holder.title.setText(item.getTitle());
                else
                    holder.title.setText("   - " + item.getTitle());


            }


            // The marker is hidden first and shown only for checked positions, so a recycled row
            // never keeps the previous row's marker.
            holder.viewNavigation.setVisibility(View.INVISIBLE);
            if (checkedItems.contains(position))
                holder.viewNavigation.setVisibility(View.VISIBLE);

            // Set again on every bind so each row has the selector drawable as its state-dependent
            // background.
            convertView.setBackgroundResource(R.drawable.seletor_item_navigation);
        }
        catch(Exception ex) {
            // Any failure while binding is logged, and the row is still returned, possibly only
            // partly bound.
            Globals.log(ex);
        }
        return convertView;


    }
    public String getDashboardName(Context c, String item){
        return  "";
    }
    /**
     * Views of one row: the title view chosen by level, the row container and the selection
     * marker. A new instance is set as the row tag on every bind.
     */
    public static class ViewHolder {
        public final TextView title;

        public final LinearLayout colorLinear;
        public final View viewNavigation;
        public ViewHolder( TextView title,LinearLayout colorLinear,View viewNavigation) {
            this.title = title;

            this.colorLinear = colorLinear;
            this.viewNavigation =viewNavigation;
        }
    }

}
