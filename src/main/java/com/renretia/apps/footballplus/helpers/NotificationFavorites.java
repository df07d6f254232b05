/*
 * Keeps the notification choices for matches and teams in three string-keyed maps. Each map is
 * loaded lazily from a JSON cache file through Globals and written back with Gson. The
 * excluded-matches map records, per schedule id, whether notifications are off (true) or on
 * (false). The excluded-teams map lists team ids that are not favorites, so isFavoriteTeam is true
 * for any id absent from it. The bulk methods read cached schedule or live JSON, set each match
 * through toggleMatch without saving, then write the matches map once; the euro path also records
 * each seen match so it is classified only once.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.models.Live;
import com.renretia.apps.footballplus.models.Schedule;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationFavorites {
	
	public enum MATCH_TYPE { 
		  
		LIGA(2),  
		SCHEDULE(3), 
		CUP(72), 
		CLEL(50), 
		INTERNATIONAL(60), 
		REL_SUPER_LIGAUEFA(74);
		

		public int intValue; 
		MATCH_TYPE(int value) { 
			this.intValue = value; 
		} 

		public int getIntValue() { 
			return this.intValue; 
		} 

		/**
		 * Scans every constant linearly and returns null for a key no constant carries, so callers
		 * must check the result for null.
		 */
		public static MATCH_TYPE fromKey(int value) { 
			for(MATCH_TYPE r:MATCH_TYPE.values()){ 
				if(r.getIntValue()==value){ 
					return r; 
				} 
			} 
			return null; 
		} 

	} 
	   
	 
	/**
	 * Cache file names. The teams file also gets a suffix from Globals.getKeyForWorldApp, so each
	 * shortName reads and writes its own file.
	 */
	private final String EXCLUDED_MATCHES = "EXCLUDED_MATCHES";
	private final String INITIAL_EURO_MATCHES = "INITIAL_EURO_MATCHES";
	private final String EXCLUDED_TEAMS_LIGA = "EXCLUDED_TEAMS_LIGA";
    
	
	/**
	 * Each map stays null until its init method first runs. After that, only the teams init with a
	 * non-empty shortName reloads a map.
	 */
	private Map<String, Boolean> _excludedMatches = null;
	private Map<String, Boolean> _initielEuroMatches = null;
	private Map<String, Boolean> _excludedTeamsLiga = null;
	
	private Context _context = null;
	
	public NotificationFavorites(Context context)
	{
		_context = context;
	}
	
	/**
	 * A match counts as excluded only when its id is present with value true, so an id stored as
	 * false, or never stored, is not excluded.
	 */
	public boolean isMatchExcluded(String idSchedule){
		boolean isExcluded = false;
		
		//ako je vec load-ovano nece opet
		initNotificationFavorites_ExcludedMatches();
		
		if(_excludedMatches.containsKey(idSchedule) &&
				_excludedMatches.get(idSchedule) == true)
		{
			isExcluded = true;
		}
				
		return isExcluded;
	}
	
	/**
	 * Stores add as the value for the id whether or not the key existed, so true excludes the
	 * match and false keeps it notifying. Pass isForSaving false inside loops and save once
	 * afterward, so there is not one file write per match.
	 */
	public void toggleMatch(String idScheduleMatch, boolean add, boolean isForSaving)
	{
		initNotificationFavorites_ExcludedMatches();
		
		if(_excludedMatches.containsKey(idScheduleMatch)){//ako vec postji
			_excludedMatches.remove(idScheduleMatch);
			_excludedMatches.put(idScheduleMatch, add);//dodajemo kljuc sa poceftnom vrednoscu(prvo skidamo pa opet dodajemo)
		}else{
			_excludedMatches.put(idScheduleMatch, add);//dodajemo kljuc sa poceftnom vrednoscu
		}
		
		if(isForSaving){
			saveNotificationFavorites_ExcludedMatches();
		}
	}
	
	/**
	 * The empty HashMap is assigned before the read. If the read or the parse throws, that empty
	 * map stays and later calls never retry the file; non-empty file text replaces it with the
	 * parsed map.
	 */
	private void initNotificationFavorites_ExcludedMatches()
	{
		try{
    		if(_excludedMatches != null){
    			return;
    		}

    		_excludedMatches = new HashMap<String, Boolean>();
			
			Gson gson = new Gson();
			String json = "";		
			Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			
    		String cacheFileName = EXCLUDED_MATCHES;
			json = Globals.readFromCacheFile(_context, cacheFileName);
    		
    		if(json.equals("")==false)
    		{
    			_excludedMatches = gson.fromJson(json, type);
    		}
    		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	/**
	 * Overwrites the EXCLUDED_MATCHES file with the whole current map. The init call matters only
	 * if nothing was loaded yet, in which case the file's own content is reloaded and written back
	 * unchanged.
	 */
	private void saveNotificationFavorites_ExcludedMatches()
	{
		try{
			initNotificationFavorites_ExcludedMatches();
			Gson gson2 = new Gson();
			String json2 = "";		
			Type type2 = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			 
			json2 = gson2.toJson(_excludedMatches, type2);
    		
			String cacheFileName2 = EXCLUDED_MATCHES;
    		Globals.writeToCacheFile(_context, cacheFileName2, json2); 
		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	/**
	 * Reads one cached list, as Schedule entries when forSchedule is true and as Live entries
	 * otherwise. It returns early on null or empty text, or on a null parse result.
	 */
	public void setFavoritesBasedOnSettings_SpecificCacheFile(String cacheFile, boolean forSchedule)
	{
		try{
			
			String json = "";
    		 
    		json = Globals.readFromCacheFile(_context, cacheFile); 
			 
    		if(json == null){
    			return;
    		}
    		
    		if(json.length()<=0){
    			return;
    		}
    		  
    		Gson gson = new Gson();
    		
			if(forSchedule){
				Type type = new TypeToken<ArrayList<Schedule>>(){}.getType();  
		    	ArrayList<Schedule> scheduleEntries = gson.fromJson(json, type);  
		    	
		    	if(scheduleEntries == null){
		    		return;
		    	}
		    	
		    	initNotificationFavorites_ExcludedMatches();
		    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
		    	
		    	for(int i=0; i<scheduleEntries.size(); i++){

		    		Schedule scheduleEntry = scheduleEntries.get(i);
		    		// Only matches with no stored decision are touched, so an earlier choice for a
		    		// match survives. A new match where neither team is a favorite is stored as
		    		// true (excluded); a new match with at least one favorite team is stored as
		    		// false.
		    		if(_excludedMatches.containsKey(scheduleEntry.getIdSchedule()) == false && 
		    			(isFavoriteTeam(scheduleEntry.getIdTeamHome()) == false &&
		    			 isFavoriteTeam(scheduleEntry.getIdTeamAway()) == false))//ako nije vec pushed  
		    		{   
		    			//EXCLUDE IT   
		    			toggleMatch(scheduleEntry.getIdSchedule(), true, false);   
		    		}else if(_excludedMatches.containsKey(scheduleEntry.getIdSchedule()) == false &&
		    				(isFavoriteTeam(scheduleEntry.getIdTeamHome()) == true ||
		    						isFavoriteTeam(scheduleEntry.getIdTeamAway()) == true))
		    		{//removes the excluded mathes when team is removed from favorites...
		    			toggleMatch(scheduleEntry.getIdSchedule(), false, false);
		    		}
		    	}
		    	
		    	// This single save writes all the unsaved toggles made in the loop.
		    	saveNotificationFavorites_ExcludedMatches();
			}else{//inace je Live
				Type type = new TypeToken<ArrayList<Live>>(){}.getType();  
		    	ArrayList<Live> liveEntries = gson.fromJson(json, type);

		    	
		    	if(liveEntries == null){
		    		return;
		    	}
		    	 
		  		initNotificationFavorites_ExcludedMatches();
		    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
		    	
		    	for(int i=0; i<liveEntries.size(); i++){
		    		
		    		Live liveEntry = liveEntries.get(i);
		    		// Same rule as the schedule branch, keyed by the live entry's schedule id;
		    		// existing entries are left as they are.
		    		if(_excludedMatches.containsKey(liveEntry.getIdSchedule()) == false &&
		    				(isFavoriteTeam(liveEntry.getIdTeamHome()) == false &&
				    			 isFavoriteTeam(liveEntry.getIdTeamAway()) == false))//ako nije vec pushed  
			    		{   
		    			//EXCLUDE IT   
		    			toggleMatch(liveEntry.getIdSchedule(), true, false);   
			    		}else if(_excludedMatches.containsKey(liveEntry.getIdSchedule()) == false &&
				    				(isFavoriteTeam(liveEntry.getIdTeamHome()) == true ||
				    						isFavoriteTeam(liveEntry.getIdTeamAway()) == true))
				    		{//removes the excluded mathes when team is removed from favorites...
				    			toggleMatch(liveEntry.getIdSchedule(), false, false);
				    		}
		    	}
		    	
		    	saveNotificationFavorites_ExcludedMatches();
			}
			
			
			
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	/**
	 * Recomputes the decision for every match in the cached data behind each navigation item and
	 * overwrites earlier choices, unlike the specific-cache method, which only fills in new
	 * matches. One try wraps the whole loop, so an exception in any item stops all remaining
	 * items.
	 */
	public void setFavoritesBasedOnSettings_FromSettingsScreen()
	{
		try{
			
			NavigationAdapter mNavigationAdapter = GlobalsToOverride.getNavigationAdapter(_context);
			
			for (int i = 0; i < mNavigationAdapter.getCount(); i++) {
				NavigationItem item = mNavigationAdapter.getItem(i);
				// LIGA items use two sources: the schedule cache for the item's handler, then a
				// live cache. A missing or empty schedule only skips the first part, while the
				// continue statements below jump straight to the next item.
				if(item.getNavigationType() == NavigationAdapter.NavigationType.LIGA){
					
					String json = "";
					
		    		String key = Globals.getCurrentCacheScheduleFromSpecificHandler(item.getHandler());
					json = Globals.readFromCacheFile(_context, key);
		    		
		    		if(json != null && json.length() > 0){
		    		
			        	Gson gson = new Gson();
				    	Type type = new TypeToken<ArrayList<Schedule>>(){}.getType();  
				    	ArrayList<Schedule> scheduleEntries = gson.fromJson(json, type);  
				    	
				    	
				    	if(scheduleEntries != null){
				    	
					    	initNotificationFavorites_ExcludedMatches();
					    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
					    	
					    	for(int j=0; j<scheduleEntries.size(); j++){
					    		
					    		Schedule scheduleEntry = scheduleEntries.get(j); 
					    		// Every listed match is reset: true (excluded) when neither team
					    		// is a favorite, otherwise false.
					    		if(isFavoriteTeam(scheduleEntry.getIdTeamHome()) == false &&
							    			 isFavoriteTeam(scheduleEntry.getIdTeamAway()) == false)
						    		{   
							    		toggleMatch(scheduleEntry.getIdSchedule(), true, false);   
						    		}else{
						    			toggleMatch(scheduleEntry.getIdSchedule(), false, false);
						    		}
					    	}
					    	
					    	saveNotificationFavorites_ExcludedMatches();
				    	}
		    		}
			    	
			    	
			    	
		    		json = "";
		    		// The handler part of the live cache key defaults to "2" and switches to "122"
		    		// when Globals.CurrentHandler is either of the two named handlers.
		    		String handler = "2";
		    		if(Globals.CurrentHandler.equals("SuperligaHandler") || Globals.CurrentHandler.equals("NordicBetHandler")){
		    			handler = "122";//SuperLig   
		    		}
		    		String keyLive = Globals.getCurrentCacheLiveFromSpecificHandler(item.getHandler(), handler, "");

		    		json = Globals.readFromCacheFile(_context, keyLive);
		    		
		    		if(json == null){
		    			continue;
		    		}
		    		
		    		if(json.length()<=0){
		    			continue;
		    		}
		    		
			    	Type type2 = new TypeToken<ArrayList<Live>>(){}.getType();  
			    	ArrayList<Live> liveEntries = new Gson().fromJson(json, type2);

			    	
			    	if(liveEntries == null){
			    		continue;
			    	}
			    	
			    	
			    	
			    	initNotificationFavorites_ExcludedMatches();
			    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
			    	
			    	for(int j=0; j<liveEntries.size(); j++){
			    		
			    		Live liveEntry = liveEntries.get(j);
			    		if(isFavoriteTeam(liveEntry.getIdTeamHome()) == false &&
					    			 isFavoriteTeam(liveEntry.getIdTeamAway()) == false)
				    		{   
					    		toggleMatch(liveEntry.getIdSchedule(), true, false);   
				    		}else{
				    			toggleMatch(liveEntry.getIdSchedule(), false, false);
				    		}
			    	}
			    	
			    	saveNotificationFavorites_ExcludedMatches();
			    	
				}else if(item.getNavigationType() == NavigationAdapter.NavigationType.LIVE_WITH_GROUP){
					
					String handler = "65"; 
					// Grouped live items build their cache key from handler "65" and a parameter
					// string carrying the item's liga tag, so each group reads its own cache.
					String parameters = "gt="+ "15" +"&idg="+item.getLigaTag();
		
					String key = Globals.getCurrentCacheLive(handler, parameters);
					String json = Globals.readFromCacheFile(_context, key);
		    		
		    		if(json == null){
		    			continue;
		    		}
		    		
		    		if(json.length()<=0){
		    			continue;
		    		}
		    		
		    		Gson gson = new Gson();
			    	Type type = new TypeToken<ArrayList<Live>>(){}.getType();  
			    	ArrayList<Live> liveEntries = gson.fromJson(json, type);  
			    	
			    	
			    	if(liveEntries == null){
			    		continue;
			    	}
			    	
			    	
			    	
			    	initNotificationFavorites_ExcludedMatches();
			    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
			    	
			    	for(int j=0; j<liveEntries.size(); j++){
			    		
			    		Live liveEntry = liveEntries.get(j);
			    		if(isFavoriteTeam(liveEntry.getIdTeamHome()) == false &&
					    			 isFavoriteTeam(liveEntry.getIdTeamAway()) == false)
				    		{   
					    		toggleMatch(liveEntry.getIdSchedule(), true, false);   
				    		}else{
				    			toggleMatch(liveEntry.getIdSchedule(), false, false);
				    		}
			    	}
			    	
			    	saveNotificationFavorites_ExcludedMatches();
			    	
				}else if(item.getNavigationType() == NavigationAdapter.NavigationType.INTERNATIONAL_LIVE){
					
					// International live items all share one cache key, built with empty
					// parameters.
					String handler = "67"; 
					String parameters = "";
		
					String key = Globals.getCurrentCacheLive(handler, parameters);
					String json = Globals.readFromCacheFile(_context, key);
		    		
		    		if(json == null){
		    			continue;
		    		}
		    		
		    		if(json.length()<=0){
		    			continue;
		    		}
		    		
		    		Gson gson = new Gson();
			    	Type type = new TypeToken<ArrayList<Live>>(){}.getType();  
			    	ArrayList<Live> liveEntries = gson.fromJson(json, type);  
			    	
			    	
			    	if(liveEntries == null){
			    		continue;
			    	}
			    	
			    	
			    	
			    	initNotificationFavorites_ExcludedMatches();
			    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
			    	
			    	for(int j=0; j<liveEntries.size(); j++){
			    		
			    		Live liveEntry = liveEntries.get(j);
			    		if(isFavoriteTeam(liveEntry.getIdTeamHome()) == false &&
					    			 isFavoriteTeam(liveEntry.getIdTeamAway()) == false)
				    		{   
					    		toggleMatch(liveEntry.getIdSchedule(), true, false);   
				    		}else{
				    			toggleMatch(liveEntry.getIdSchedule(), false, false);
				    		}
			    	}
			    	
			    	saveNotificationFavorites_ExcludedMatches();
			    	
				}
				
				
				
			}
			
			
			
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	

	/**
	 * Returns true when the team id is absent from the excluded-teams map, so a team never put
	 * there counts as a favorite. If anything throws, the result is also true.
	 */
	public boolean isFavoriteTeam(String idTeam){
		boolean isExcluded = false;
		try{
			initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
			
			if(_excludedTeamsLiga.containsKey(idTeam))
			{
				isExcluded = true;
			}
			isExcluded = !isExcluded;
		}catch(Exception e){
			isExcluded = true;//da ne upise
		}
				
		return isExcluded;
	}
	
	/**
	 * Always reloads the excluded-teams map from the file for shortName, then puts back the shared
	 * map that isFavoriteTeam and the saves use.
	 */
	public boolean isFavoriteTeamSpecificTournament(String idTeam, String shortName){
		boolean isExcluded = false;
		// Holds the shared map reference so the finally block can restore it even when loading
		// throws.
		Map<String, Boolean> excludedTeamsLiga = _excludedTeamsLiga;
		try{
			// With an empty shortName this returns early if a map is already loaded, so the check
			// then runs against the default map.
			initNotificationFavorites_ExcludedTeamsLiga(shortName);
			
			if(_excludedTeamsLiga.containsKey(idTeam))
			{
				isExcluded = true;
			}
			isExcluded = !isExcluded;
		}catch(Exception e){
			isExcluded = true;//da ne upise
		}finally{
			_excludedTeamsLiga = excludedTeamsLiga;
		}
				
		return isExcluded;
	}
	
	/**
	 * Marks a team as not favorite by adding it with value true; an id already present is left
	 * alone. Exceptions here are swallowed without logging.
	 */
	public void putInMapAndSave_ExcludedTeams(String idTeamForPutInExcludedMap, boolean isForSaving)
	{
		try{
			initNotificationFavorites_ExcludedTeamsLiga();
			
			if(_excludedTeamsLiga.containsKey(idTeamForPutInExcludedMap) == false){//ako nije vec u mapiranoj tabeli
				_excludedTeamsLiga.put(idTeamForPutInExcludedMap, true);//PRIMARY-je idTeam
			}
			if(isForSaving){
				saveNotificationFavorites_ExcludedTeams();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Makes the team a favorite again by removing its id. With isForSaving false the change stays
	 * in memory until saveNotificationFavorites_ExcludedTeams runs.
	 */
	public void removeFromMapAndSave_ExcludedTeams(String idTeamForRemoveFromExcludedMap, boolean isForSaving)
	{
		try{
			initNotificationFavorites_ExcludedTeamsLiga();
			
			if(_excludedTeamsLiga.containsKey(idTeamForRemoveFromExcludedMap)){//ako je vec u mapiranoj tabeli
				_excludedTeamsLiga.remove(idTeamForRemoveFromExcludedMap);//PRIMARY-je idTeam
			}
			if(isForSaving){
				saveNotificationFavorites_ExcludedTeams();
			}
		}catch(Exception e){
		}
	}
	/**
	 * Always writes the default teams file (empty shortName suffix), whatever map is currently
	 * loaded.
	 */
	public void saveNotificationFavorites_ExcludedTeams()
	{
		try{
			initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
					
			Gson gson = new Gson();
			String json = "";		
			Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			
			json = gson.toJson(_excludedTeamsLiga, type);
    		
			String cacheFileName = EXCLUDED_TEAMS_LIGA+Globals.getKeyForWorldApp("");
    		Globals.writeToCacheFile(_context, cacheFileName, json); 
		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	/**
	 * The no-argument form targets the default teams file and logs any exception.
	 */
	private void initNotificationFavorites_ExcludedTeamsLiga(){
		try{
			initNotificationFavorites_ExcludedTeamsLiga("");
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	private void initNotificationFavorites_ExcludedTeamsLiga(String shortName)
	{
		try{
			// Returns early only when a map is loaded and shortName is empty. A non-empty
			// shortName always replaces the shared map with that file's content, so a caller that
			// wants the default map back must restore it.
			if(_excludedTeamsLiga != null && shortName.isEmpty()){
    			return;
    		}

			// As with the matches map, the empty map is assigned before the read, so a failed read
			// leaves the map empty rather than null.
			_excludedTeamsLiga = new HashMap<String, Boolean>();
			
			Gson gson = new Gson();
			String json = "";		
			Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			
			String cacheFileName = EXCLUDED_TEAMS_LIGA+Globals.getKeyForWorldApp(shortName);
			json = Globals.readFromCacheFile(_context, cacheFileName);
    		
    		if(json.equals("")==false)
    		{
    			_excludedTeamsLiga = gson.fromJson(json, type);
    		}
    		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	} 
	
	/**
	 * Loads the euro map if needed and answers whether this schedule id has already been
	 * classified once.
	 */
	public boolean containsInitielEuroMatches(String idScheduleMatch){
		initNotificationFavorites_InitielEuroMatches();
		
		return _initielEuroMatches.containsKey(idScheduleMatch);
	}
	
	/**
	 * Takes the Live list as JSON text directly rather than reading it from a cache file; null or
	 * empty text does nothing.
	 */
	public void setFavoritesForEuroMatches(String json)
	{
		try{
			
			if(json == null){
				return;
			}
			
			if(json.length()<=0){
				return;
			}
			
			Gson gson = new Gson();
			
			Type type = new TypeToken<ArrayList<Live>>(){}.getType();  
	    	ArrayList<Live> liveEntries = gson.fromJson(json, type);

	    	
	    	if(liveEntries == null){
	    		return;
	    	}
	    	 
	  		initNotificationFavorites_ExcludedMatches();
	    	initNotificationFavorites_ExcludedTeamsLiga();//ako je vec load-ovano nece opet
	    	initNotificationFavorites_InitielEuroMatches();
	    	
	    	for(int i=0; i<liveEntries.size(); i++){
	    		
	    		Live liveEntry = liveEntries.get(i);
	    		
	    		// A match is classified only the first time it is seen, and only if it has no
	    		// excluded-matches entry. It is recorded in the euro map at once, so later calls
	    		// never overwrite a decision for that id, including one the user changed.
	    		if(_excludedMatches.containsKey(liveEntry.getIdSchedule()) == false &&//ako nije u excluded meceovima
	    				containsInitielEuroMatches(liveEntry.getIdSchedule()) == false)//i ako nije u pocetno inicijalno ucitanoj euro mapi
		    		{   
	    			_initielEuroMatches.put(liveEntry.getIdSchedule(), true);//init u inicijalne euro mapi
	    			// Stored as true (excluded) when neither Team nor TeamCup reports the home or
	    			// away id; otherwise stored as false.
	    			if(Team.containsTeamHomeOrTeamAway(_context, liveEntry.getIdTeamHome(), liveEntry.getIdTeamAway()) == false &&//samo ako niti jedno niti drugo nije u favorite teammovima
	    					TeamCup.containsTeamHomeOrTeamAway(liveEntry.getIdTeamHome(), liveEntry.getIdTeamAway()) == false)
		    		{ 
	    				toggleMatch(liveEntry.getIdSchedule(), true, false);    
		    		}else{
		    			toggleMatch(liveEntry.getIdSchedule(), false, false); 
		    		}
		    		}  
	    	}
	    	
	    	// Both maps are saved after the loop, the euro map first, then the excluded matches.
	    	saveNotificationFavorites_InitielEuroMatches();
	    	saveNotificationFavorites_ExcludedMatches();
			
			
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	private void initNotificationFavorites_InitielEuroMatches()
	{
		try{
    		if(_initielEuroMatches != null){
    			return;
    		}

    		_initielEuroMatches = new HashMap<String, Boolean>();
			
			Gson gson = new Gson();
			String json = "";		
			Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			
    		String cacheFileName = INITIAL_EURO_MATCHES;
			json = Globals.readFromCacheFile(_context, cacheFileName);
    		
    		if(json.equals("")==false)
    		{ 
    			_initielEuroMatches = gson.fromJson(json, type);
    		}
    		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}
	
	private void saveNotificationFavorites_InitielEuroMatches()
	{
		try{
			initNotificationFavorites_InitielEuroMatches();
			Gson gson2 = new Gson();
			String json2 = "";		
			Type type2 = new TypeToken<HashMap<String, Boolean>>(){}.getType();
			 
			json2 = gson2.toJson(_initielEuroMatches, type2);
    		
			String cacheFileName2 = INITIAL_EURO_MATCHES;
    		Globals.writeToCacheFile(_context, cacheFileName2, json2);
		
    	}catch(Exception e){
    		Globals.log(e);
    	}
	}

	
}
