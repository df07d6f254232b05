/*
 * Immutable description of one navigation drawer entry: its title, nesting level and
 * NavigationType, plus handler, round and tournament data and a liga tag. NavigationAdapter reads
 * the level to pick and indent the title and the type to detect cup entries. It reads the liga
 * tag, groups count and logo flag to decide which team logos to show.
 */
package com.renretia.apps.footballplus.navigation;

public class NavigationItem {
    private String _title;
    private int _level;
    private NavigationAdapter.NavigationType _navigationType;
    private String _handler;
    private String _myCheck;
    private int _matchesPerRound;
    private int _roundCount;
    private String _tournamentPrefix;
    private boolean _showTeamLogos;
    private int _groupsCount;
    private String _ligaTag;

    /**
     * Creates an entry without team logos; showTeamLogos stays false unless the longer constructor
     * is used.
     */
    public NavigationItem(final String title, final int level,final  NavigationAdapter.NavigationType navigationType,
                          String handler, String myCheck, final int matchesPerRound, final int roundCount,final String tournamentPrefix,final  int groupsCount, final String ligaTag) {
        _title = title;
        _level = level;
        _navigationType = navigationType;
        _handler = handler;
        _myCheck = myCheck;
        _matchesPerRound = matchesPerRound;
        _roundCount = roundCount;
        _tournamentPrefix = tournamentPrefix;
        _groupsCount = groupsCount;
        _ligaTag = ligaTag;
        _showTeamLogos = false;
    }
    /**
     * Delegates to the shorter constructor, then sets the logo flag. The adapter shows logos only
     * when this flag is true, groupsCount is above 0 and the liga tag maps to a group.
     */
    public NavigationItem(final String title, final int level,final  NavigationAdapter.NavigationType navigationType,
                          String handler, String myCheck, final int matchesPerRound, final int roundCount,final String tournamentPrefix,final  int groupsCount, final String ligaTag,final boolean showTeamLogos) {
       this(title, level, navigationType, handler, myCheck, matchesPerRound, roundCount, tournamentPrefix, groupsCount, ligaTag);
        _showTeamLogos = showTeamLogos;
    }


    public String getTitle() {
        return _title;
    }

    /**
     * 1 marks a top-level entry; any other value is shown indented with a dash.
     */
    public int getLevel() {
        return _level;
    }

    public NavigationAdapter.NavigationType getNavigationType() {
        return _navigationType;
    }

    public String getHandler() {
        return _handler;
    }

    public String getMyCheck() {
        return _myCheck;
    }

    public int getMatchesPerRound() {
        return _matchesPerRound;
    }

    public int getRoundCount() {
        return _roundCount;
    }

    public String getTournamentPrefix() {
        return _tournamentPrefix;
    }

    public int getGroupsCount() {
        return _groupsCount;
    }

    public String getLigaTag() {
        return _ligaTag;
    }
    public boolean showTeamLogos() {
        return _showTeamLogos;
    }
}
