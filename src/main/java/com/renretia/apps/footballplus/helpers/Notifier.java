/*
 * Turns incoming push data into Android notifications and keeps this device registered for them
 * with the app's server. registerPush checks the stored app version, token and timestamp to decide
 * whether to call sentToWanida. That method fetches a Firebase messaging token, builds a
 * PushAndroid record from the user's notification switches and unselected team ids, and posts it
 * as JSON on a background thread. Notify filters a message by its type, the user's favourites and
 * the same switches, picks title, text and icons, and hands off to showNotification.
 * showNotification posts on the package-named channel, with an id from a rolling counter in
 * default shared preferences. All methods catch their own exceptions, so failures are logged or
 * dropped rather than thrown.
 */
package com.renretia.apps.footballplus.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.PushAndroid;
import com.renretia.apps.footballplus.models.PushMessage;
import com.renretia.apps.footballplus.models.Standings;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class Notifier {

	/**
	 * Preference keys for the notification switches. The all and league-one keys are read with
	 * Globals.getKeyForWorldApp("") appended; the league-two, league-three, cup, CL and EL keys
	 * are read as they stand, both here and in sentToWanida.
	 */
	public static final String SETTING_ALL = "SETTING_ALL";
	public static final String SETTING_LIGA_1 = "SETTING_LIGA_1";
	public static final String SETTING_LIGA_1_LINEUP = "SETTING_LIGA_1_LINEUP";
	public static final String SETTING_LIGA_1_GOAL = "SETTING_LIGA_1_GOAL";
	public static final String SETTING_LIGA_1_START_STOP = "SETTING_LIGA_1_START_STOP";
	public static final String SETTING_LIGA_1_HALFTIME = "SETTING_LIGA_1_HALFTIME";

	public static final String SETTING_LIGA_2 = "SETTING_LIGA_2";
	public static final String SETTING_LIGA_2_GOAL = "SETTING_LIGA_2_GOAL";
	public static final String SETTING_LIGA_2_START_STOP = "SETTING_LIGA_2_START_STOP";
	public static final String SETTING_LIGA_2_HALFTIME = "SETTING_LIGA_2_HALFTIME";

	public static final String SETTING_LIGA_3 = "SETTING_LIGA_3";
	public static final String SETTING_LIGA_3_GOAL = "SETTING_LIGA_3_GOAL";
	public static final String SETTING_LIGA_3_START_STOP = "SETTING_LIGA_3_START_STOP";
	public static final String SETTING_LIGA_3_HALFTIME = "SETTING_LIGA_3_HALFTIME";

	public static final String SETTING_CUP = "SETTING_CUP";
	public static final String SETTING_CL = "SETTING_CL";
	public static final String SETTING_EL = "SETTING_EL";

	/**
	 * Registration state written after a successful post in sentToWanida and read in registerPush,
	 * always with Globals.getKeyForWorldApp("") appended.
	 */
	private static final String PUSH_URL = "PUSH_URL";
	private static final String PUSH_LAST_TIME = "PUSH_LAST_TIME";
	private static final String PUSH_APP_VERSION = "PUSH_APP_VERSION";


	/**
	 * Asks for the notification permission only on API 33 and above, and only when the system says
	 * no rationale is due. Request code 0 is used, and the result is not handled in this class.
	 */
	@TargetApi(33)
	public static void requestPermission(Activity activity) {

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.POST_NOTIFICATIONS)) {
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.POST_NOTIFICATIONS},
							0);
				}
			}
		}
		catch (Exception ex)
		{
			Globals.log(ex);
		}
	}

	/**
	 * Re-registers when any of three checks fires: the stored app version differs from the current
	 * one, no token has been stored, or more than a day has passed since the stored time.
	 */
	public static void registerPush(Context context) {

		try {
			// With no push table configured there is nothing to register against, so even the
			// preference checks are skipped.
			if (GlobalsToOverride.Push_Table.equals(""))
				return;
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

			boolean registerNow = !sp.getString(PUSH_APP_VERSION + Globals.getKeyForWorldApp(""), "").equals(Globals.getAppVersion());
			if (!registerNow) {
				// "not-found" is the default, so this is true only when no token was ever saved
				// under this key.
				registerNow = sp.getString(PUSH_URL + Globals.getKeyForWorldApp(""), "not-found").equals("not-found");
			}
			if (!registerNow) {
				long lastTime = sp.getLong(PUSH_LAST_TIME + Globals.getKeyForWorldApp(""), 0);
				// The threshold 86400000 ms is 24 hours. sentToWanida stores now plus a random 0
				// to 24 hours, so re-registration lands 1 to 2 days after a success. For example,
				// a stored offset of 6 hours fires 30 hours later.
				if ((System.currentTimeMillis() - lastTime) > 86400000) {
					registerNow = true;
				}
			}
			
			if (registerNow) {
				sentToWanida(context);
			}

		} catch (Exception e) {
			Globals.log(e);
		}
	}
	
	/**
	 * Returns the comma-separated ids of teams in one league's cached standings that are not
	 * favourites, or an empty string when nothing is cached or anything throws.
	 */
	private static String getUnselectedTeamIdsFromLiga(Context context, String land) {
		String unSelectedTeams = "";
		try {
			ArrayList<Standings> standings = new ArrayList<Standings>();
			NavigationAdapter adapter = GlobalsToOverride.getNavigationAdapter(context);

			for (int i = 0; i < adapter.getCount(); i++)
			{
				NavigationItem item = adapter.getItem(i);
				// Only the first navigation item with this league tag and a non-empty cached
				// standings file is used; the loop stops as soon as one parses.
				if (adapter.getItem(i).getLigaTag().equals(land)) {
					// Fetch Current Standing
					String json = Globals.readFromCacheFile(context, Globals.getCurrentCacheStandingFromSpecificHandler(item.getHandler()));
					if (json != null && json.length() > 0)
					{
						Gson gson = new Gson();
						standings = gson.fromJson(json, new TypeToken<ArrayList<Standings>>(){}.getType());
						break;
					}
				}
			}

			if (standings != null)
			{
				for (int intShowStandingsRow = 0; intShowStandingsRow < standings.size(); intShowStandingsRow ++) {

					NotificationFavorites favorites = new NotificationFavorites(context);
					// Example: standings with team ids 5, 7 and 9, where only 7 is a favourite,
					// build "5,9," here, and the trailing comma is cut below.
					if (!favorites.isFavoriteTeam(standings.get(intShowStandingsRow).getIdTeam()))
						unSelectedTeams +=standings.get(intShowStandingsRow).getIdTeam()+",";
				}
			}
			if (unSelectedTeams.endsWith(","))
				unSelectedTeams

						=unSelectedTeams.substring(0, unSelectedTeams.length()-1);

		} catch (Exception e)
		{ }
		
		// Exceptions are swallowed above, so a failure part way returns whatever ids were
		// collected before it.
		return unSelectedTeams;
	}
	
	/**
	 * Registration runs in two stages. The token arrives in a completion callback, and the network
	 * post then runs on a new thread, because Android forbids network calls on the main thread.
	 */
	public static void sentToWanida(Context context) {

		try {
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {

							try {
								// getResult throws if the token task failed; the catch below logs
								// it and no thread is started.
								final String token = task.getResult();
								Thread t = new Thread() {

									public void run() {
										try {
											SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

											// An empty token or push table ends the thread before
											// anything is sent or stored.
											if (token.equals("") || GlobalsToOverride.Push_Table == null || GlobalsToOverride.Push_Table.equals(""))
												return;

											PushAndroid registerObj = new PushAndroid();

											registerObj.setToken(token);
											registerObj.setIsPro("0");
											registerObj.setAppVersion(Globals.getAppVersion());
											registerObj.setPushTableSuffix(GlobalsToOverride.Push_Table);
											registerObj.setLanguage(Globals.getLanguage());
											registerObj.setTimeZone(Globals.getOffsetFromUTC());

											// Defaults here match those in Notify: every switch is
											// on except halftime, so an untouched setting
											// registers the same as it filters.
											registerObj.setHasAll(sp.getBoolean(SETTING_ALL + Globals.getKeyForWorldApp(""), true));
											registerObj.setLiga1(sp.getBoolean(SETTING_LIGA_1 + Globals.getKeyForWorldApp(""), true));
											registerObj.setLiga1Goal(sp.getBoolean(SETTING_LIGA_1_GOAL + Globals.getKeyForWorldApp(""), true));
											registerObj.setLiga1StartStop(sp.getBoolean(SETTING_LIGA_1_START_STOP + Globals.getKeyForWorldApp(""), true));
											registerObj.setLiga1Pause(sp.getBoolean(SETTING_LIGA_1_HALFTIME + Globals.getKeyForWorldApp(""), false));

											// League-two, league-three, cup, CL and EL switches
											// are read without the world-app suffix, the same keys
											// Notify reads.
											registerObj.setLiga2(sp.getBoolean(SETTING_LIGA_2, true));
											registerObj.setLiga2Goal(sp.getBoolean(SETTING_LIGA_2_GOAL, true));
											registerObj.setLiga2StartStop(sp.getBoolean(SETTING_LIGA_2_START_STOP, true));
											registerObj.setLiga2Pause(sp.getBoolean(SETTING_LIGA_2_HALFTIME, false));

											registerObj.setLiga3(sp.getBoolean(SETTING_LIGA_3, true));
											registerObj.setLiga3Goal(sp.getBoolean(SETTING_LIGA_3_GOAL, true));
											registerObj.setLiga3StartStop(sp.getBoolean(SETTING_LIGA_3_START_STOP, true));
											registerObj.setLiga3Pause(sp.getBoolean(SETTING_LIGA_3_HALFTIME, false));

											registerObj.setCup(sp.getBoolean(SETTING_CUP, true));
											registerObj.setCL(sp.getBoolean(SETTING_CL, true));
											registerObj.setEL(sp.getBoolean(SETTING_EL, true));

											registerObj.setLiga1Lineup(sp.getBoolean(SETTING_LIGA_1_LINEUP + Globals.getKeyForWorldApp(""), true));

											// Unselected Teams
											registerObj.setUnSelectedTeamIdsLiga1(getUnselectedTeamIdsFromLiga(context, "liga1"));
											// Each league gets its own list of non-favourite team
											// ids; an empty string means no cached standings or
											// every team is a favourite.
											registerObj.setUnSelectedTeamIdsLiga2(getUnselectedTeamIdsFromLiga(context, "liga2"));
											registerObj.setUnSelectedTeamIdsLiga3(getUnselectedTeamIdsFromLiga(context, "liga3"));


											Gson gson = new Gson();
											// The JSON text of the PushAndroid record is the whole
											// request body, written as bytes below.
											String xml = gson.toJson(registerObj);

											URL url = new URL(Globals.ServerUrl + "Pusher/AndroidRegisterToken.ashx?myCheck=YOUR_CHECK_KEY");

											HttpURLConnection connection = (HttpURLConnection) url.openConnection();
											connection.setConnectTimeout(10000);
											connection.setRequestMethod("POST");
											connection.setRequestProperty("Accept", "application/json");
											connection.setRequestProperty("Content-type", "application/json");
											connection.setDoOutput(true);
											DataOutputStream dataOutputStream = new DataOutputStream(
													connection.getOutputStream());
											dataOutputStream.writeBytes(xml);
											dataOutputStream.flush();
											dataOutputStream.close();

											// The registration state is stored only on HTTP 200.
											// Any other response leaves it unchanged, so the next
											// registerPush call will try again.
											if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
												// Registration accepted, remember it
												SharedPreferences.Editor ed = sp.edit();
												ed.putString(PUSH_APP_VERSION + Globals.getKeyForWorldApp(""), Globals.getAppVersion());
												ed.putString(PUSH_URL + Globals.getKeyForWorldApp(""), token);
												// The saved time is pushed up to a day into the
												// future by a random offset, which spreads
												// re-registrations across devices instead of all at
												// the same hour.
												ed.putLong(PUSH_LAST_TIME + Globals.getKeyForWorldApp(""), System.currentTimeMillis() + (new Random().nextInt(86400000)));
												ed.commit();
											}
											connection.disconnect();

										} catch (Exception ex) {
											Globals.log(ex);
										}
									}
								};

								t.start();

							} catch(Exception ex)
							{
								Globals.log(ex);
							}
						} });

		} catch (Exception ec)
		{
			Globals.log(ec);
		}
	}

	/**
	 * Builds and shows one notification, or returns silently when the message is empty or filtered
	 * out. The generic activity class is the target opened when the notification is tapped.
	 */
	public static<T> void Notify(Context context, String MessageType, String MessageData, Class<T> activity) {

		try {
			if (MessageType == null || MessageType.equals(""))
				return;

			if (MessageData == null || MessageData.equals(""))
				return;

			String Ligaen = "liga1";
			String Overskrift = "";
			String NotificationText = "";
			String alternativeUrl = "";
			Bitmap largeIcon = null;
			int resoureId = R.mipmap.ic_launcher_new;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

			// Own ads need LIVE_NOTIFY on. If the type starts with "ownad" while LIVE_NOTIFY is
			// off, control falls through to the other branches.
			if (MessageType.startsWith("ownad") && sp.getBoolean("LIVE_NOTIFY", true)) {

				// The type string itself carries the texts separated by "¤": part 1 is the title
				// and part 2 the body. With fewer than three parts, the index throws and the outer
				// catch logs it, so nothing is shown.
				String[] MessageDataTwo = MessageType.split("¤");
				Overskrift = MessageDataTwo[1];
				NotificationText = MessageDataTwo[2];
				largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new);
				resoureId = R.mipmap.penalty;
				// For own ads the data is a URL, passed on as the URL_OWNAD extra.
				alternativeUrl = MessageData;
			} else if (MessageType.startsWith("custom") && sp.getBoolean(SETTING_ALL + Globals.getKeyForWorldApp(""), true)) {

				// Custom messages take the title from part 1 of the type and the body from the
				// data as-is.
				String[] MessageDataTwo = MessageType.split("¤");
				Overskrift = MessageDataTwo[1];
				NotificationText = MessageData;
				largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new);
				resoureId = R.mipmap.penalty;

				NavigationAdapter adapter = GlobalsToOverride.getNavigationAdapter(context);

				NavigationItem liga1 = adapter.getItem(0);
				// The type is replaced by the first navigation item's league tag, so the routing
				// below opens that league on tab 0.
				MessageType = liga1.getLigaTag();
			} else {
				// Match messages are dropped entirely when the master switch is off.
				if (!sp.getBoolean(SETTING_ALL + Globals.getKeyForWorldApp(""), true))
					return;

				NotificationFavorites favorites = new NotificationFavorites(context);

				// The data is Base64-encoded JSON of a PushMessage; invalid Base64 or JSON throws
				// and is logged by the outer catch.
				String unescapedMessage = new String(Base64.decode(MessageData,Base64.DEFAULT));
				Gson gson = new Gson();
				PushMessage pushMessage = gson.fromJson(unescapedMessage, new TypeToken<PushMessage>() {
				}.getType());

				if (pushMessage == null)
					return;
				
				if (favorites.isMatchExcluded(pushMessage.getIdSchedule()))
					return;
				
				// A European match passes if it is in the initial euro list or if either team is
				// known to Team or TeamCup; otherwise it is dropped.
				if (MessageType.startsWith("cl") || MessageType.startsWith("el")) {

					if (!favorites.containsInitielEuroMatches(pushMessage.getIdSchedule())) {
						if (!Team.containsTeamHomeOrTeamAway(context, pushMessage.getIdTeamHome(), pushMessage.getIdTeamAway())) {
							if (!TeamCup.containsTeamHomeOrTeamAway(pushMessage.getIdTeamHome(), pushMessage.getIdTeamAway())) {
								return;
							}
						}
					}
				}

				// Any "liga" type is shown only if the home or away team is a favourite.
				if (MessageType.startsWith("liga")) {
					if (!favorites.isFavoriteTeam(pushMessage.getIdTeamHome())) {
						if (!favorites.isFavoriteTeam(pushMessage.getIdTeamAway())) {
							return;
						}
					}
				}

				// "int" messages share all league-one switches, including the per-event ones.
				if (MessageType.equals("liga1") || MessageType.equals("int")) {

					if (!sp.getBoolean(SETTING_LIGA_1 + Globals.getKeyForWorldApp(""), true))
						return;

					if (pushMessage.getMessageType().equals("lineup")) {
						if (!sp.getBoolean(SETTING_LIGA_1_LINEUP + Globals.getKeyForWorldApp(""), true))
							return;
					}
					
					if (pushMessage.getMessageType().equals("goal")) {
						if (!sp.getBoolean(SETTING_LIGA_1_GOAL + Globals.getKeyForWorldApp(""), true))
							return;
					}

					if (pushMessage.getMessageType().equals("start") || pushMessage.getMessageType().equals("stop")) {
						if (!sp.getBoolean(SETTING_LIGA_1_START_STOP + Globals.getKeyForWorldApp(""), true))
							return;
					}

					// Halftime and second-half events are off by default, unlike goals and
					// start/stop.
					if (pushMessage.getMessageType().equals("pause") || pushMessage.getMessageType().equals("anden")) {
						if (!sp.getBoolean(SETTING_LIGA_1_HALFTIME + Globals.getKeyForWorldApp(""), false))
							return;
					}
				} else if (MessageType.equals("liga2")) {

					if (!sp.getBoolean(SETTING_LIGA_2, true))
						return;

					if (pushMessage.getMessageType().equals("goal")) {
						if (!sp.getBoolean(SETTING_LIGA_2_GOAL, true))
							return;
					}

					if (pushMessage.getMessageType().equals("start") || pushMessage.getMessageType().equals("stop")) {
						if (!sp.getBoolean(SETTING_LIGA_2_START_STOP, true))
							return;
					}

					if (pushMessage.getMessageType().equals("pause") || pushMessage.getMessageType().equals("anden")) {
						if (!sp.getBoolean(SETTING_LIGA_2_HALFTIME, false))
							return;
					}
				} else if (MessageType.equals("liga3")) {

					if (!sp.getBoolean(SETTING_LIGA_3, true))
						return;

					if (pushMessage.getMessageType().equals("goal")) {
						if (!sp.getBoolean(SETTING_LIGA_3_GOAL, true))
							return;
					}

					if (pushMessage.getMessageType().equals("start") || pushMessage.getMessageType().equals("stop")) {
						if (!sp.getBoolean(SETTING_LIGA_3_START_STOP, true))
							return;
					}

					if (pushMessage.getMessageType().equals("pause") || pushMessage.getMessageType().equals("anden")) {
						if (!sp.getBoolean(SETTING_LIGA_3_HALFTIME, false))
							return;
					}
				} else if (MessageType.equals("cup")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.equals("cuptwo")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.equals("cupwithgroups")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.equals("rel")) {

					// Relegation messages are gated by the league-one switch.
					if (!sp.getBoolean(SETTING_LIGA_1 + Globals.getKeyForWorldApp(""), true))
						return;

				} else if (MessageType.equals("sc")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.equals("usc")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.equals("luq")) {

					if (!sp.getBoolean(SETTING_CUP, true))
						return;

				} else if (MessageType.startsWith("cl")) {

					if (!sp.getBoolean(SETTING_CL, true))
						return;

				} else if (MessageType.startsWith("el")) {

					if (!sp.getBoolean(SETTING_EL, true))
						return;
				}
				
				// Alternative team names apply only to league-one messages; an empty lookup keeps
				// the name from the push.
				if (MessageType.equals("liga1")) {
					String TeamNameAlternativeHome = Team.getAlternativeTeamName(context, pushMessage.getIdTeamHome());
					String TeamNameAlternativeAway = Team.getAlternativeTeamName(context, pushMessage.getIdTeamAway());
					
					if (!TeamNameAlternativeHome.equals(""))
						pushMessage.setNameTeamHome(TeamNameAlternativeHome);
					if (!TeamNameAlternativeAway.equals(""))
						pushMessage.setNameTeamAway(TeamNameAlternativeAway);
				}
				
				// Unknown event types keep the launcher icon and an empty title; only the body
				// text is set.
				NotificationText = pushMessage.getNameTeamHome() + " - " + pushMessage.getNameTeamAway();
				resoureId = R.mipmap.ic_launcher_new;
				
				// The event type chooses both the title string and the small icon, which are
				// paired in this chain.
				if (pushMessage.getMessageType().equals("goal")) {
					Overskrift = context.getString(R.string.txtNotificationGoals);
					resoureId = R.mipmap.penalty;
				} else if (pushMessage.getMessageType().equals("lineup")) {
					Overskrift = context.getString(R.string.txtLiveLineupTitle);
					resoureId = R.mipmap.ic_live_lineup;
				} else if (pushMessage.getMessageType().equals("start")) {
					Overskrift = context.getString(R.string.txtNotificationStart);
					resoureId = R.mipmap.ic_notification_whistle;
				} else if (pushMessage.getMessageType().equals("pause")) {
					Overskrift = context.getString(R.string.statusId8);
					resoureId = R.mipmap.ic_notification_whistle;
				} else if (pushMessage.getMessageType().equals("anden")) {
					Overskrift = context.getString(R.string.statusId9);
					resoureId = R.mipmap.ic_notification_whistle;
				} else if (pushMessage.getMessageType().equals("stop")) {
					Overskrift = context.getString(R.string.txtNotificationEnd);
					resoureId = R.mipmap.ic_notification_whistle;
				} else if (pushMessage.getMessageType().equals("yellow")) {
					Overskrift = context.getString(R.string.txtNotificationYellow);
					resoureId = R.mipmap.yellowcard;
				} else if (pushMessage.getMessageType().equals("twoyellow")) {
					Overskrift = context.getString(R.string.txtNotificationTwoYellow);
					resoureId = R.mipmap.twoyellowcard;
				} else if (pushMessage.getMessageType().equals("red")) {
					Overskrift = context.getString(R.string.txtNotificationRed);
					resoureId = R.mipmap.redcard;
				}
				largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new);
			}

			// Routing: rel, luq and sc open league one on tab 3; reltwo and relthree open leagues
			// two and three on tab 3. Any other type is used directly as the league tag, on tab 0.
			int tab = 0;
			if (MessageType.equals("rel") || MessageType.equals("luq")) {
				Ligaen = "liga1";
				tab = 3;
			}
			else if (MessageType.equals("reltwo")) {
				Ligaen = "liga2";
				tab = 3;
			} else if (MessageType.equals("relthree")) {
				Ligaen = "liga3";
				tab = 3;
			}
			else if (MessageType.equals("sc")) {
				Ligaen = "liga1";
				tab = 3;
			}
			else
				Ligaen = MessageType;

			// The push table reference is empty, so sound and vibration settings are read under
			// Globals.getKeyForWorldApp("").
			showNotification(context, resoureId, largeIcon, Overskrift, NotificationText, Ligaen, tab, activity, alternativeUrl, "");
		} catch (Exception ex)
		{
			Globals.log(ex);
		}
	}

	/**
	 * Returns the next id from a counter kept in preferences. It counts 1 to 1000 and then
	 * restarts at 0, so at most 1001 notifications stay distinct.
	 */
	private static int getNewNotificationId(Context context) {
		
		int id = 0;
		try {

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			int savedId = sp.getInt("NOTIFICATION_ID", 0);
			savedId++;
			
			// Example: a saved 1000 becomes 1001, which exceeds the limit, so 0 is used and saved.
			if (savedId > 1000)
				savedId = 0;
			
			id = savedId;
			
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("NOTIFICATION_ID", savedId);
			ed.commit();
			
		} catch (Exception ex)
		{ }
		
		// If preferences throw before id is set, 0 is returned.
		return id;
	}

	/**
	 * Registers the high-importance channel on API 26 and above. showNotification calls this
	 * before every post, so the channel exists even if nothing set it up earlier.
	 */
	public static void createChannel(Context context) {

		try {
			// create android channel
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

				// The channel id is the package name, the same id the builder in showNotification
				// uses; the two must match for the notification to appear.
				String channelId = context.getPackageName();
				NotificationManager androidNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationChannel notificationChannel = new NotificationChannel(
						channelId,
						context.getString(R.string.app_name),
						NotificationManager.IMPORTANCE_HIGH);

				// Public lockscreen visibility lets the full notification content show on the lock
				// screen.
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				androidNotificationManager.createNotificationChannel(notificationChannel);
			}
		} catch (Exception ex)
		{ }
	}

	/**
	 * Posts the notification. Tapping it opens the given activity with extras that tell it which
	 * league and tab to show.
	 */
	private static void showNotification(Context context, int resoureId, Bitmap largeIcon, String title, String text, String Ligaen, int tab, Class<?> activity, String alternativeUrl, String pushTableRef)
	{
		try {
			// The id is taken first because it also serves as the PendingIntent request code
			// below.
			int notificationId = getNewNotificationId(context);     

			Intent intent = new Intent(context, activity);

			Bundle b = new Bundle();
			// The receiving activity reads these keys; the URL_OWNAD key is added only for own-ad
			// notifications.
			b.putBoolean("FROM_NOTIFICATION", true);
			b.putString("GOTO_LIGA", Ligaen);
			b.putInt("GOTO_TAB", tab);
			b.putString("FROM_PUSH_TABLE_NAME", pushTableRef);

			if (!alternativeUrl.equals(""))
				b.putString("URL_OWNAD", alternativeUrl);

			intent.putExtras(b);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The notification id is also the request code. This keeps the PendingIntent of each
			// notification separate, so their extras do not overwrite one another; an id used again
			// after wrapping gets this notification's extras.
			PendingIntent pIntent = PendingIntent.getActivity(
					context,
					notificationId,
					intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


			long[] pattern = null;
			Uri soundUri = null;


			// Sound and vibration switches default to on and are keyed by the push table
			// reference.
			boolean enableNotificationSound = sp.getBoolean("PLAY_SOUND" + Globals.getKeyForWorldApp(pushTableRef), true);
			boolean enableNotificationVibrate = sp.getBoolean("VIBRATE" + Globals.getKeyForWorldApp(pushTableRef), true);

			if (enableNotificationSound)
			{
				// The system's default notification sound is used unless a ring tone URI string
				// has been saved.
				soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				String ringTone = sp.getString("RING_TONE" + Globals.getKeyForWorldApp(pushTableRef), "");

				if (!ringTone.equals(""))
				{
					soundUri = Uri.parse(ringTone);
				}
			}
			if (enableNotificationVibrate)
			{
				 // In an Android vibration pattern, the first value is a delay and the second a
				 // vibration, so this waits 300 ms and then vibrates for 300 ms.
				 pattern = new long[] { 300, 300 };
			}






			// WEAR CONFIGURATION
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.wear_background);

			// The background bitmap is applied only on wearables, through the WearableExtender.
			NotificationCompat.WearableExtender wearableExtender1 =
					new NotificationCompat.WearableExtender()
							.setBackground(bitmap);

			// Must equal the id created in createChannel.
			String channelId = context.getPackageName();

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context, channelId)
							.setVibrate(pattern)
							.setSound(soundUri)
							.setSmallIcon(resoureId)
							.setContentIntent(pIntent)
							.setLargeIcon(largeIcon)
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true)
							.setContentTitle(title)
						    .extend(wearableExtender1)
							.setAllowSystemGeneratedContextualActions(false)
							.setContentText(text);

			// From API 26 on, the channel's importance and visibility govern the notification.
			// Before that, priority and visibility are set on the builder instead.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

				createChannel(context);
				NotificationManager androidNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				androidNotificationManager.notify(notificationId, mBuilder.build());

			} else {
				mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
				mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
				notificationManager.notify(notificationId, mBuilder.build());
			}

			// The bitmaps are recycled after posting, and the large icon passed in by the caller
			// is not reused afterwards.
			if (largeIcon != null)
				largeIcon.recycle();

			if (bitmap != null)
				bitmap.recycle();

		} catch (Exception ex)
		{
			Globals.log(ex);
		}

	}
}
