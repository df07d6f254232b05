/*
 * Paints a football lineup into a fixed-size popup: an optional band with venue and spectator
 * count, a striped pitch with both teams' shirts, numbers, names and event icons, and a lower
 * panel listing each team's header, coach and substitutes. The constructor derives every size once
 * from the popup width and the two heights, and groups each team's players into rows by position
 * code. draw then paints layers back to front, so later steps sit on top of earlier ones. The
 * point from fromTopBottom shifts everything below the band when that band is shown. Team logos
 * come through Picasso: a memory-cache hit is painted straight onto the canvas of the running
 * draw, and any other arrival calls invalidate so the next draw finds the logo cached.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.Lineup;
import com.renretia.apps.footballplus.models.LineupForTeam;
import com.renretia.apps.footballplus.models.LineupItem;
import com.renretia.apps.footballplus.models.LiveMatchInfoExtra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class LineupView extends View {
	private Context _context;
	private Lineup _lineup;
	/**
	 * The popup size bounds the black clear in clearCanvas. Its height is the raw sum of field and
	 * subs heights, taken before the constructor trims margins from the field height.
	 */
	private int _popupWidth;
	private int _popupHeight;
	/**
	 * Holds the pitch height after the constructor subtracts one margin above and one below; every
	 * pitch coordinate, row percentage and subs-panel offset is based on this trimmed value.
	 */
	private int _heightSoccerField;
    private int _heightSubs;
	private String _teamNameHome;
	private String _teamNameAway;
	private int _margin;
    private int _padding;
    /**
     * Height of the top band: zero when neither venue nor spectators are present, otherwise the
     * middle logo size plus a margin above and below, e.g. 48 + 8 + 8 = 64.
     */
    private int _heightVenueAndSpectators;
    private int _widthSoccerField;
    private int _widthSubs;
    /**
     * Match events; drawCard and drawSub pick out the entries whose player id equals a lineup
     * item's person id. When null, no icons or minutes are drawn.
     */
    private List<LiveMatchInfoExtra> _liveMatchInfoExtras;
    /**
     * Per-player count of ball icons drawn in the current frame, used to place repeated balls side
     * by side.
     */
    private Hashtable<Integer, Integer> _playerBallIcons;
    /**
     * Shirt bitmap size in pixels, shared by pitch shirts, coach and subs rows and the referee.
     */
    private int _shirtWidth;
    private int _shirtHeight;

    /**
     * One drawable reused for every shirt; getResizedAndTintedShirt re-tints it just before each
     * rasterization. Field initializers run after super(context), so getContext() is already
     * usable here.
     */
    private Drawable _drawableShirt = ContextCompat.getDrawable(getContext(), R.drawable.ic_shirt);

    /**
     * Chain number to player count for each team. LinkedHashMap keeps first-seen order
     * (goalkeeper, then defenders, midfielders, forwards), and getLineupY turns that order into
     * the row index, so a map without ordering would scramble the rows.
     */
    private LinkedHashMap<Integer, Integer> _chainNoAndCountHome = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Integer> _chainNoAndCountAway = new LinkedHashMap<>();

    private Paint _paintBitmap;
    // Picasso holds its targets weakly, so logo targets still loading are kept here.
    private final HashSet<Target> _logoTargets = new HashSet<>();
    /**
     * Shared text paints; _paintShirtNumber's color is overwritten for each shirt by
     * getContrastColor, while the others stay white.
     */
    private Paint _paintShirtNumber;
    private Paint _paintPlayerName;
    private Paint _paintSubsName;
    private Paint _paintFormationAndSpectators;

    public LineupView(Context context, int popupWidth, int heightSoccerField, int heightSubs,
                      Lineup lineup, List<LiveMatchInfoExtra> liveMatchInfoExtras,
                      String teamNameHome, String teamNameAway) {
        super(context);

        // Any failure during setup is logged and leaves the remaining fields at their defaults,
        // null or zero; draw then fails and logs in turn.
        try {
            _context = context;
            _lineup = lineup;
            _popupWidth = popupWidth;
            // Uses the heights as passed in, before the field height loses its margins further
            // down.
            _popupHeight = heightSoccerField + heightSubs;
            _heightSoccerField = heightSoccerField;
            _heightSubs = heightSubs;
            _teamNameHome = teamNameHome;
            _teamNameAway = teamNameAway;

            // getDimensionPixelOffset truncates the dimension to whole pixels, while
            // getDimensionPixelSize, used for _padding and the logo size, rounds it and keeps a
            // non-zero dimension at least one pixel.
            _margin = context.getResources().getDimensionPixelOffset(R.dimen.elementPadding);
            _padding = getContext().getResources().getDimensionPixelSize(R.dimen.pagePadding);
            float size = getContext().getResources().getDimensionPixelSize(R.dimen.teamLogoSizeMiddle);

            _heightVenueAndSpectators = 0;
            // Must run after _lineup is assigned, since the check reads the venue name and the
            // spectator count.
            if (mustDrawVenueNameAndSpectators()) {
                _heightVenueAndSpectators = Math.round(size) + _margin + _margin;
            }

            // One margin comes off each side: a 1080 px popup with an 8 px margin leaves a 1064 px
            // field, and the field height shrinks the same way.
            _widthSoccerField = popupWidth - (2*_margin);
            _heightSoccerField = _heightSoccerField - (2*_margin);
            _widthSubs = _widthSoccerField;
            _liveMatchInfoExtras = liveMatchInfoExtras;

            // The row maps are built once, from the lineup as given here; later changes to its
            // players do not move the rows.
            fillChainNoAndCount(_chainNoAndCountHome, _lineup.getTeamHome());
            fillChainNoAndCount(_chainNoAndCountAway, _lineup.getTeamAway());

            // Shirt size from the field width
            int shirtWidthByWidth = _widthSoccerField / 11;
            // Eleven shirt widths fit across the field and the height is 80% of the width,
            // truncated. A 1064 px field gives 96 × 76 px shirts (1064 / 11 = 96, 96 × 0.8 =
            // 76.8).
            _shirtWidth = shirtWidthByWidth;
            _shirtHeight = (int)(shirtWidthByWidth * 0.8f);

            _paintBitmap = new Paint();
            _paintBitmap.setAntiAlias(true);

            _paintShirtNumber = new Paint();
            _paintShirtNumber.setColor(context.getResources().getColor(android.R.color.white));
            _paintShirtNumber.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            // The typeface from the previous line is handed to RobotoCreator.createFont, and its
            // result replaces it; each paint below repeats this two-step pattern.
            _paintShirtNumber.setTypeface(new RobotoCreator().createFont(context, _paintShirtNumber.getTypeface()));
            // Numbers use 90% of FontMedium. The color set above is replaced for each shirt in
            // drawSub and drawPlayerShirtAndNumber.
            _paintShirtNumber.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.FontMedium) * 0.9f);
            _paintShirtNumber.setAntiAlias(true);

            _paintPlayerName = new Paint();
            _paintPlayerName.setColor(context.getResources().getColor(android.R.color.white));
            _paintPlayerName.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            _paintPlayerName.setTypeface(new RobotoCreator().createFont(context, _paintPlayerName.getTypeface()));
            _paintPlayerName.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.FontMedium) * 0.9f);
            _paintPlayerName.setAntiAlias(true);

            _paintSubsName = new Paint();
            _paintSubsName.setColor(context.getResources().getColor(android.R.color.white));
            _paintSubsName.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // The base typeface is taken from _paintPlayerName, which already holds the bold
            // RobotoCreator result. Subs names use the full FontMedium, larger than the 90% pitch
            // names.
            _paintSubsName.setTypeface(new RobotoCreator().createFont(context, _paintPlayerName.getTypeface()));
            _paintSubsName.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.FontMedium));
            _paintSubsName.setAntiAlias(true);

            _paintFormationAndSpectators = new Paint();
            _paintFormationAndSpectators.setColor(context.getResources().getColor(android.R.color.white));
            _paintFormationAndSpectators.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            _paintFormationAndSpectators.setTypeface(new RobotoCreator().createFont(context, _paintPlayerName.getTypeface()));
            // Larger text, based on FontLarge, for formations, venue, spectators and team names.
            _paintFormationAndSpectators.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.FontLarge) * 0.9f);
            _paintFormationAndSpectators.setAntiAlias(true);

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // super.draw paints the view's own background first; clearCanvas then paints the black
        // popup area over it.
        super.draw(canvas);

        try {
            // A fresh table each frame. Without it, ball counts from the previous draw would carry
            // over, and each redraw would push goal icons further right.
            _playerBallIcons = new Hashtable<>();

            // Clear canvas
            clearCanvas(canvas);

            // Venue and spectators
            drawVenueAndSpectators(canvas);

            // SOCCER FIELD
            drawSoccerField(canvas);

            // SUBS AREA
            drawSubsArea(canvas);

            // Draw from top and bottom if stadium or spectators exists
            Point fromTopBottom = fromTopBottom();

            // TEAM LOGOS
            if (Globals.NEW_SETTINGS.showTeamLogo()) {
                // Logos are requested before the shirts are drawn, so on a memory-cache hit the
                // shirts and names drawn later end up above them. Logos from disk or network only
                // call invalidate.
                drawTeamLogo(_lineup.getTeamHome().getTeamLogoGuid(), canvas, false, fromTopBottom);
                drawTeamLogo(_lineup.getTeamAway().getTeamLogoGuid(), canvas, true, fromTopBottom);
            }

            // FORMATIONS
            drawFormation(_lineup.getFormationHome(), canvas, false, fromTopBottom);
            drawFormation(_lineup.getFormationAway(), canvas, true, fromTopBottom);

            // TEAM HOME - GOAL KEEPER AND PLAYERS
            drawPlayerShirtAndNumber(_lineup.getTeamHome().getGoalKeeper(), canvas, R.color.shirt_color_goalkeeper_home, false, fromTopBottom);
            // All shirts of both teams are drawn before any names, so no shirt can cover a
            // neighbouring player's name. Each player's row comes from its chain number and its
            // column from its position code.
            for (LineupItem player : _lineup.getTeamHome().getDefenders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_home, false, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamHome().getMidfielders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_home, false, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamHome().getForwarders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_home, false, fromTopBottom);
            }

            // TEAM AWAY - GOAL KEEPER AND PLAYERS
            drawPlayerShirtAndNumber(_lineup.getTeamAway().getGoalKeeper(), canvas, R.color.shirt_color_goalkeeper_away, true, fromTopBottom);
            for (LineupItem player : _lineup.getTeamAway().getDefenders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_away, true, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamAway().getMidfielders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_away, true, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamAway().getForwarders()) {
                drawPlayerShirtAndNumber(player, canvas, R.color.shirt_color_away, true, fromTopBottom);
            }

            // TEAM HOME PLAYER NAMES
            drawPlayerName(_lineup.getTeamHome().getGoalKeeper(), canvas, false, fromTopBottom);
            // Names are placed under shirt positions recomputed by getLineupX and getLineupY, so
            // they line up with the shirts drawn above.
            for (LineupItem player : _lineup.getTeamHome().getDefenders()) {
                drawPlayerName(player, canvas, false, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamHome().getMidfielders()) {
                drawPlayerName(player, canvas, false, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamHome().getForwarders()) {
                drawPlayerName(player, canvas, false, fromTopBottom);
            }

            // TEAM AWAY PLAYER NAMES
            drawPlayerName(_lineup.getTeamAway().getGoalKeeper(), canvas, true, fromTopBottom);
            for (LineupItem player : _lineup.getTeamAway().getDefenders()) {
                drawPlayerName(player, canvas, true, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamAway().getMidfielders()) {
                drawPlayerName(player, canvas, true, fromTopBottom);
            }
            for (LineupItem player : _lineup.getTeamAway().getForwarders()) {
                drawPlayerName(player, canvas, true, fromTopBottom);
            }

            // TEAM HEADER HOME, SUBSTITUTION AND COACH
            float y2 = drawTeamHeader(canvas, _lineup.getTeamHome().getTeamLogoGuid(),
                    _teamNameHome, _heightSoccerField + _margin + _margin + _padding, fromTopBottom);
            // The home header starts below the field, two margins and a padding down;
            // drawTeamHeader adds the band offset and returns the y below its bar. Each drawCoach
            // and drawSub call returns the bottom of the row it drew, and that value becomes the
            // top of the next row, so rows stack downward.
            float y3 = drawCoach(_lineup.getTeamHome().getCoach(), canvas, R.color.shirt_color_coach, y2);

            for (LineupItem player : _lineup.getTeamHome().getSubstitutions()) {
                y3 = drawSub(player, canvas, R.color.shirt_color_home_subs, y3);
            }

            // TEAM HEADER AWAY, SUBSTITUTION AND COACH
            float y4 = drawTeamHeader(canvas, _lineup.getTeamAway().getTeamLogoGuid(),
                    _teamNameAway, y3 + _padding, new Point(0,0));
            // The away header above gets a zero offset because y3 already includes the band shift
            // through the home header; passing fromTopBottom again would add it twice. If
            // drawTeamHeader fails it returns 0, and the rows after it start at the top.
            float y5 = drawCoach(_lineup.getTeamAway().getCoach(), canvas,
                    R.color.shirt_color_coach, y4);

            for (LineupItem player : _lineup.getTeamAway().getSubstitutions()) {
                y5 = drawSub(player, canvas, R.color.shirt_color_away_subs, y5);
            }

            // REFEREE
            drawReferee(canvas, fromTopBottom);

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Draws one substitute row starting a padding below y: shirt, number, card or arrow icon, and
     * name with substitution minute. Returns the row's bottom edge, e.g. y 500, padding 16 and
     * shirt height 76 return 592. A null or empty name skips the row and returns y unchanged; an
     * exception returns y as far as it had advanced.
     */
    private float drawSub(LineupItem lineupItem, Canvas canvas, int colorRes, float y) {
        float result = y;

        try {
            if (lineupItem.getPersonName() == null || lineupItem.getPersonName().equals("")) {
                return y;
            }

            int shirtColor = getShirtColor(lineupItem, colorRes);

            // Resized shirt
            Bitmap resizedAndTintedShirt = getResizedAndTintedShirt(shirtColor, _shirtWidth, _shirtHeight);

            // Draw shirt
            float x = _margin + _padding;
            // A padding above each row separates it from the one before.
            y = y + _padding;
            canvas.drawBitmap(resizedAndTintedShirt, x, y, _paintBitmap);

            // Number
            float numberWidth = _paintShirtNumber.measureText(lineupItem.getShirtNumber());
            // The shared paint's color is set before every number because each shirt may have a
            // different tint; without this, a number would keep the previous shirt's contrast
            // color.
            _paintShirtNumber.setColor(getContrastColor(shirtColor));
            // Centred on the shirt by half the measured text width; the baseline sits at 75% of
            // the shirt height.
            canvas.drawText(lineupItem.getShirtNumber(), x + (_shirtWidth / 2.0f) - numberWidth / 2.0f, y + (_shirtHeight * 0.75f), _paintShirtNumber);

            // Card
            drawCard(canvas, lineupItem.getPersonId(), x, y, _shirtWidth, _shirtHeight, false);

            // Name
            Rect rectPlayerName = new Rect();
            // Only the height of these bounds is used, measured on the upper-case text so it
            // follows capital letters.
            _paintSubsName.getTextBounds(lineupItem.getPersonName().toUpperCase(), 0, lineupItem.getPersonName().length(), rectPlayerName);

            float xName = x + _shirtWidth + _padding;
            // The baseline is the shirt's middle plus half the text height, which centres the
            // capitals vertically on the shirt.
            float yName = y + (_shirtHeight / 2.0f) + (rectPlayerName.height() / 2.0f);
            String subName = lineupItem.getPersonName();
            // The minute of the first event of type "20" or "32" for this player is appended in
            // brackets with an apostrophe, e.g. minute 67 gives "Name (67')". These are the types
            // drawCard shows as substitution arrows.
            if (_liveMatchInfoExtras != null) {
                for (LiveMatchInfoExtra ext : _liveMatchInfoExtras) {
                    if (ext.getIdPlayerAsInt() == lineupItem.getPersonId()) {
                        String idEventType = ext.getIdEventType();
                        if (idEventType.equals("20") || idEventType.equals("32")) {
                            subName += " (" + ext.getMinute() + "')";
                            break;
                        }
                    }
                }
            }
            canvas.drawText(subName, xName, yName, _paintSubsName);

            // Bottom edge of this row; the caller passes it in as the next row's y.
            result = y + _shirtHeight;
        } catch (Exception ex) {
            Globals.log(ex);
            result = y;
        }

        return result;
    }

    /**
     * Uses the same row layout as drawSub but has no number, icons or minute: a shirt tinted with
     * the coach's color and the full name. Returns the row's bottom edge, or y unchanged when the
     * name is null or empty.
     */
    private float drawCoach(LineupItem lineupItem, Canvas canvas, int colorRes, float y) {
        float result = y;

        try {
            if (lineupItem.getPersonName() == null || lineupItem.getPersonName().equals("")) {
                return y;
            }

            int shirtColor = getShirtColor(lineupItem, colorRes);

            // Resized shirt
            Bitmap resizedAndTintedShirt = getResizedAndTintedShirt(shirtColor, _shirtWidth, _shirtHeight);

            // Draw shirt
            float x = _margin + _padding;
            y = y + _padding;
            canvas.drawBitmap(resizedAndTintedShirt, x, y, _paintBitmap);

            // Name
            Rect rectPlayerName = new Rect();
            _paintSubsName.getTextBounds(lineupItem.getPersonName().toUpperCase(), 0, lineupItem.getPersonName().length(), rectPlayerName);

            float xName = x + _shirtWidth + _padding;
            float yName = y + (_shirtHeight / 2.0f) + (rectPlayerName.height() / 2.0f);
            canvas.drawText(lineupItem.getPersonName(), xName, yName, _paintSubsName);

            result = y + _shirtHeight;
        } catch (Exception ex) {
            Globals.log(ex);
            result = y;
        }

        return result;
    }

    /**
     * Paints a dark green bar with the team logo and name at y, shifted by fromTopBottom.y, and
     * returns the y just below the bar: y + offset + size + two margins. Example: y 1040, offset
     * 72, logo 48 and margin 8 give 1176. Returns 0 on failure.
     */
    private float drawTeamHeader(final Canvas canvas, final String teamLogoGuid, String teamName, float y, Point fromTopBottom) {
        try {
            final float size = getContext().getResources().getDimensionPixelSize(R.dimen.teamLogoSizeMiddle);

            final float x = _padding + _margin;
            // The logo's top edge sits one margin inside the bar.
            final float y2 = y + _margin + fromTopBottom.y;
            float rectWidth = _widthSubs;

            Paint p = new Paint();
            p.setColor(Color.argb(255, 0, 50, 0));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            // From Android O the bar gets rounded corners of radius 5; older versions get a plain
            // rectangle with coordinates truncated to int. Both run from _padding to _widthSubs
            // and are the logo size plus two margins high.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.drawRoundRect(_padding, y + fromTopBottom.y, rectWidth, y + size + _margin + _margin + fromTopBottom.y, 5, 5, p);
            } else {
                Rect rect = new Rect(_padding, (int)(y + fromTopBottom.y), (int)rectWidth, (int)(y + size + _margin + _margin + fromTopBottom.y));
                canvas.drawRect(rect, p);
            }

            // Despite its name, this is the left x of the team name: just right of the logo, plus
            // a margin.
            float centerX = x + size + _margin;
            if (Globals.NEW_SETTINGS.showTeamLogo()) {
                // A logo in Picasso's memory cache is painted at once onto this canvas, at the
                // precomputed x and y2. One that arrives later redraws the view, which then finds
                // it in the memory cache.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                        try {
                            // Removing the finished target from _logoTargets releases it; a target
                            // left in the set stays referenced by the view.
                            _logoTargets.remove(this);
                            if (from != Picasso.LoadedFrom.MEMORY) {
                                invalidate();
                            } else if (loadedBitmap != null) {
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedBitmap, (int) size, (int) size, true);
                                canvas.drawBitmap(resizedBitmap, x, y2, _paintBitmap);
                            }
                        } catch (Exception ex) {
                            Globals.log(ex);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        _logoTargets.remove(this);
                        Globals.log(e);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                String url = Globals.ServerUrl + "TeamLogoDarkTheme/" + teamLogoGuid + ".png";

                // Added before into(): on a memory-cache hit Picasso calls onBitmapLoaded
                // synchronously inside into(). The remove there must find the target already
                // present, or the target would stay in the set.
                _logoTargets.add(target);
                Team.getPicasso(_context).load(url).into(target);
            } else {
                // Without logos, the name starts where the logo would have been.
                centerX = _padding + _margin;
            }

            // A null team name throws here; the catch then returns 0 and the name is not drawn.
            teamName = teamName.trim();

            Rect rectTeam = new Rect();
            _paintFormationAndSpectators.getTextBounds(teamName.toUpperCase(), 0, teamName.length(), rectTeam);

            float yCentered = rectTeam.height()/2.0f;
            // The baseline at the logo's vertical centre plus half the capital height centres the
            // name against the logo.
            float yCooked = y2 + size/2.0f + yCentered;
            canvas.drawText(teamName, centerX, yCooked, _paintFormationAndSpectators);

            float result = size + y2;
            return result + _margin;
        } catch (Exception ex) {
            Globals.log(ex);
            return 0.0f;
        }
    }

    /**
     * Fills the popup area, field and subs heights as passed to the constructor, with black; a new
     * Paint fills by default.
     */
    private void clearCanvas(Canvas canvas) {
        try {
            Paint p;
            p = new Paint();
            p.setColor(Color.BLACK);
            canvas.drawRect(0, 0, _popupWidth, _popupHeight, p);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Draws the band above the field only when mustDrawVenueNameAndSpectators is true: a filled
     * dark green rectangle, a lighter outline, the venue name aligned left and the spectator count
     * aligned right, both centred vertically.
     */
    private void drawVenueAndSpectators(Canvas canvas) {
        try {
            if (!mustDrawVenueNameAndSpectators()) {
                return;
            }

            Paint p = new Paint();
            p.setColor(Color.argb(255, 0, 50, 0));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);

            Rect rect = new Rect(_margin, _margin, _widthSoccerField + _margin, _heightVenueAndSpectators + _margin);
            canvas.drawRect(rect, p);

            Paint paintLines = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintLines.setStyle(Paint.Style.STROKE);
            // The outline is a third of a margin wide, like the field and subs outlines.
            paintLines.setStrokeWidth(_margin / 3.0f);
            paintLines.setColor(Color.argb(255, 0, 150, 65));
            canvas.drawRect(_margin, _margin, _widthSoccerField + _margin, _heightVenueAndSpectators + _margin, paintLines);

            // A null venue name throws here, and the catch then skips the spectator count as well.
            if (! _lineup.getVenueName().equals("")) {

                Rect rectVenue = new Rect();
                _paintFormationAndSpectators.getTextBounds(_lineup.getVenueName().toUpperCase(), 0, _lineup.getVenueName().length(), rectVenue);

                // Venue text starts three margins from the left, two margins inside the band.
                float x = _margin * 3;
                float yCentered = rectVenue.height()/2.0f;
                float yCooked = _margin + (_heightVenueAndSpectators)/2.0f + yCentered;
                canvas.drawText(_lineup.getVenueName(), x, yCooked, _paintFormationAndSpectators);
            }

            if (_lineup.getSpectators() != null && ! _lineup.getSpectators().equals("")) {
                // Parsed as a long and formatted with the default locale's digit grouping, e.g.
                // "45000" becomes "45,000" in an English locale. A non-numeric value throws
                // NumberFormatException, and the count is not drawn.
                String spectators = String.format(Locale.getDefault(), "%,d", Long.parseLong(_lineup.getSpectators()));

                Rect rectSpectators = new Rect();
                _paintFormationAndSpectators.getTextBounds(spectators.toUpperCase(), 0, spectators.length(), rectSpectators);

                // The text ends at the field width minus one margin (x - _margin below), two
                // margins left of the band's right edge.
                int x = _widthSoccerField - rectSpectators.width();
                float yCentered = rectSpectators.height()/2.0f;
                float yCooked = _margin + (_heightVenueAndSpectators)/2.0f + yCentered;
                canvas.drawText(spectators, x - _margin, yCooked, _paintFormationAndSpectators);
            }

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Paints the pitch: a base fill, five lighter stripes, one path holding the halfway line,
     * penalty and goal areas, arcs and corner arcs, then the border, centre circle and spots.
     * Every marking is placed as a fraction of the trimmed field width and height.
     */
    private void drawSoccerField(Canvas canvas) {
        try {
            Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintFill.setStyle(Paint.Style.FILL);
            paintFill.setColor(Color.argb(255, 0, 99, 14));

            Paint paintStripe = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintStripe.setStyle(Paint.Style.FILL);
            paintStripe.setColor(Color.argb(255, 0, 112, 27));

            Paint paintLines = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintLines.setStyle(Paint.Style.STROKE);
            paintLines.setStrokeWidth(_margin / 3.0f);
            paintLines.setColor(Color.argb(255, 0, 150, 65));

            int rTop = _margin;
            int rRight = rTop + _widthSoccerField;
            int rBottom = rTop + _heightSoccerField;

            // With the band shown, the field starts one margin below it.
            if (mustDrawVenueNameAndSpectators()) {
                rTop = rTop + _margin + _heightVenueAndSpectators;
                rBottom = rBottom + _margin + _heightVenueAndSpectators;
            }

            // z keeps the field's top edge and fieldBottom its bottom, because rTop and rBottom
            // are reused for the stripes.
            int z = rTop;
            int fieldBottom = rBottom;

            canvas.drawRect(_margin, rTop, rRight, rBottom, paintFill);

            // Stripes fill the 2nd, 4th, 6th, 8th and 10th tenths: with height 1000 and
            // stripeHeight 100 they span z+100..200, 300..400, 500..600, 700..800 and 900..1000.
            // Rounding can make the last stripe end a few pixels off the field bottom.
            int stripeHeight = Math.round(_heightSoccerField / 10f);

            rTop = z + stripeHeight;
            rBottom = z + (stripeHeight * 2);
            canvas.drawRect(_margin, rTop, rRight, rBottom, paintStripe);

            rTop = rBottom + stripeHeight;
            rBottom = rBottom + (stripeHeight * 2);
            canvas.drawRect(_margin, rTop, rRight, rBottom, paintStripe);

            rTop = rBottom + stripeHeight;
            rBottom = rBottom + (stripeHeight * 2);
            canvas.drawRect(_margin, rTop, rRight, rBottom, paintStripe);

            rTop = rBottom + stripeHeight;
            rBottom = rBottom + (stripeHeight * 2);
            canvas.drawRect(_margin, rTop, rRight, rBottom, paintStripe);

            rTop = rBottom + stripeHeight;
            rBottom = rBottom + (stripeHeight * 2);
            canvas.drawRect(_margin, rTop, rRight, rBottom, paintStripe);

            float lineWidth = _widthSoccerField;
            float lineHeight = _heightSoccerField;

            Path path = new Path();

            // Middle line
            path.moveTo(_margin, (lineHeight/2.0f) + z);
            path.lineTo(lineWidth + _margin, (lineHeight /2.0f) + z);

            // Both values equal the band height plus a margin, or zero without the band. So
            // _margin + goalKeepingAreaTop always equals z, and the markings below that add it are
            // measured from the field's top edge.
            int goalKeepingAreaTop = fromTopBottom().x;
            int goalKeepingAreaBottom = fromTopBottom().y;

            // Home penalty area
            float homeGoalkeeperLineX = lineWidth / 4.0f + _margin;
            path.moveTo(homeGoalkeeperLineX, z);
            // The home penalty area spans 25% to 75% of the width, and its far edge lies at
            // height/8 + goalKeepingAreaTop, which is height/8 minus one margin below z. Example:
            // height 1000, margin 8, no band: z = 8, edge at y = 125.
            float goalKeepingAreaHeight = lineHeight / 8.0f + goalKeepingAreaTop;
            path.lineTo(homeGoalkeeperLineX, goalKeepingAreaHeight);

            float awayGoalkeeperLineX = (lineWidth * 0.75f) + _margin;
            path.lineTo(awayGoalkeeperLineX, goalKeepingAreaHeight);
            path.lineTo(awayGoalkeeperLineX, z);

            // Home penalty arc
            path.moveTo(_margin + (float) (lineWidth * 0.4), goalKeepingAreaHeight);
            // The control point lies height/6 below z on the centre line, so the arc between 40%
            // and 60% of the width bulges away from the goal.
            path.quadTo(lineWidth / 2.0f + _margin, lineHeight / 6.0f + _margin + goalKeepingAreaTop,
                    _margin + (float) (lineWidth * 0.6), goalKeepingAreaHeight);

            // Home goal area
            path.moveTo(_margin + (float) (lineWidth * 0.38), _margin + goalKeepingAreaTop);
            // The goal area spans 38% to 62% of the width and reaches height/18 +
            // goalKeepingAreaTop.
            path.lineTo(_margin + (float) (lineWidth * 0.38), lineHeight / 18.0f + goalKeepingAreaTop);
            path.lineTo(_margin + (float) (lineWidth * 0.62), lineHeight / 18.0f + goalKeepingAreaTop);
            path.lineTo(_margin + (float) (lineWidth * 0.62), _margin + goalKeepingAreaTop);

            // AWAY
            float y = lineHeight - lineHeight / 8.0f;

            // Away penalty area
            path.moveTo(homeGoalkeeperLineX, _margin + lineHeight + goalKeepingAreaTop);
            // Away shapes start at the bottom edge, _margin + lineHeight + goalKeepingAreaTop = z
            // + height, and mirror the home ones: 2 * _margin + y + goalKeepingAreaBottom equals z
            // + _margin + 7/8 of the height, the same depth as the home box.
            path.lineTo(homeGoalkeeperLineX, _margin * 2 + y + goalKeepingAreaBottom);
            path.lineTo(awayGoalkeeperLineX, _margin * 2 + y + goalKeepingAreaBottom);
            path.lineTo(awayGoalkeeperLineX, _margin + lineHeight + goalKeepingAreaTop);

            // Away goal area
            float y2 = lineHeight - lineHeight / 18.0f;
            path.moveTo(_margin + (float) (lineWidth * 0.38), _margin + lineHeight + goalKeepingAreaTop);
            // The away goal area's inner edge sits at z + _margin + 17/18 of the height, mirroring
            // the home goal area's depth.
            path.lineTo(_margin + (float) (lineWidth * 0.38), (_margin * 2) + y2 + goalKeepingAreaBottom);
            path.lineTo(_margin + (float) (lineWidth * 0.62), y2 + _margin * 2 + goalKeepingAreaBottom);
            path.lineTo(_margin + (float) (lineWidth * 0.62), _margin + lineHeight + goalKeepingAreaTop);

            // Away penalty arc
            path.moveTo(_margin + (float) (lineWidth * 0.4), (_margin * 2) + y + goalKeepingAreaTop);
            // Starts on the away box edge and bends upward through a control point at z + 5/6 of
            // the height.
            path.quadTo(lineWidth / 2.0f + _margin,
                    lineHeight - lineHeight / 6.0f + _margin + goalKeepingAreaTop,
                    _margin + (float) (lineWidth * 0.6),
                    y + (_margin * 2) + goalKeepingAreaTop);

            // Corner top left
            path.moveTo(_margin, (_margin * 3) + goalKeepingAreaTop);
            // Each corner arc is a quadratic curve between points two margins along each edge,
            // with its control point two margins in on both axes; top left runs from (_margin, z +
            // 2 * _margin) to (3 * _margin, z).
            path.quadTo(_margin * 3, (_margin * 3) + goalKeepingAreaTop, _margin * 3, _margin + goalKeepingAreaTop);

            // Corner bottom left
            path.moveTo(_margin, lineHeight - _margin + goalKeepingAreaTop);
            path.quadTo(_margin * 3, lineHeight - _margin + goalKeepingAreaTop, _margin * 3, _margin + lineHeight + goalKeepingAreaTop);

            // Corner top right
            path.moveTo(lineWidth + _margin, (_margin * 3) + goalKeepingAreaTop);
            // On the right side, lineWidth + _margin is the field's right edge and lineWidth -
            // _margin is two margins inside it.
            path.quadTo(lineWidth - _margin, (_margin * 3) + goalKeepingAreaTop, lineWidth - _margin, _margin + goalKeepingAreaTop);

            // Corner bottom right
            path.moveTo(lineWidth + _margin, lineHeight - _margin + goalKeepingAreaTop);
            path.quadTo(lineWidth - _margin, lineHeight - _margin + goalKeepingAreaTop, lineWidth - _margin, _margin + lineHeight + goalKeepingAreaTop);

            // Draw
            canvas.drawPath(path, paintLines);

            // Draw field border
            canvas.drawRect(_margin, z, rRight, fieldBottom, paintLines);

            // Center circle
            float centerLineX = (lineWidth * 0.5f) + _margin;
            // Same vertical centre as the halfway line, since _margin + goalKeepingAreaTop equals
            // z. The circle radius is width/8, 133 px for a 1064 px field.
            float centerLineY = (lineHeight * 0.5f) + _margin + goalKeepingAreaTop;
            canvas.drawCircle(centerLineX, centerLineY, lineWidth / 8.0f, paintLines);

            // Center spot
            paintLines.setStyle(Paint.Style.FILL);
            // The paint now fills instead of stroking, so every stroked element must be drawn
            // before this point. The centre spot radius is width/44, about 24 px at 1064.
            canvas.drawCircle(centerLineX, centerLineY, lineWidth / 44.0f, paintLines);

            // Penalty spot HOME
            float spotX = (lineWidth * 0.5f) + _margin;
            // The home spot sits at height/11 + goalKeepingAreaTop, height/11 minus one margin
            // below z, with radius width/70 (about 15 px at 1064).
            float spotHome = lineHeight / 11.0f + goalKeepingAreaTop;
            float spotRadius = lineWidth / 70.0f;
            canvas.drawCircle(spotX, spotHome, spotRadius, paintLines);

            // Penalty spot AWAY
            spotX = (lineWidth * 0.5f) + _margin;
            // The away spot is mirrored at z + _margin + 10/11 of the height.
            spotHome = lineHeight - lineHeight / 11.0f + (_margin * 2) + goalKeepingAreaTop;
            spotRadius = lineWidth / 70.0f;
            canvas.drawCircle(spotX, spotHome, spotRadius, paintLines);

        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Fills and outlines the panel under the field, from one margin below the field down to
     * _margin + _heightSubs + _heightSoccerField, shifted down like the field when the band is
     * shown. Example: margin 8, trimmed field height 1000, subs height 600 and no band give a
     * panel from 1016 to 1608.
     */
    private void drawSubsArea(Canvas canvas) {
        try {
            Paint p = new Paint();
            p.setColor(Color.argb(255, 0, 99, 14));
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);

            int rTop = _margin + _heightSoccerField + _margin;
            int rRight = _margin + _widthSoccerField;
            int rBottom = _margin + _heightSubs + _heightSoccerField;

            if (mustDrawVenueNameAndSpectators()) {
                rTop = rTop + _margin + _heightVenueAndSpectators;
                rBottom = rBottom + _margin + _heightVenueAndSpectators;
            }

            Rect rect = new Rect(_margin, rTop, rRight, rBottom);

            canvas.drawRect(rect, p);

            // Paint lines
            Paint paintLines = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintLines.setStyle(Paint.Style.STROKE);
            paintLines.setStrokeWidth(_margin / 3.0f);
            paintLines.setColor(Color.argb(255, 0, 150, 65));

            canvas.drawRect(_margin, rTop, rRight, rBottom, paintLines);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Requests a team logo and, on a memory-cache hit, draws it one padding inside the field's
     * left edge: the home logo one padding below the field top, the away logo with its bottom one
     * padding above the field bottom.
     */
    private void drawTeamLogo(String teamLogoGuid, final Canvas canvas, final boolean teamAway, final Point fromTopBottom) {
        try {
            final float size = getContext().getResources().getDimensionPixelSize(R.dimen.teamLogoSizeMiddle);

            // Painted at once when Picasso has the logo in memory; one that arrives later
            // redraws the view, which then finds it there.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap loadedBitmap, Picasso.LoadedFrom from) {
                    try {
                        _logoTargets.remove(this);
                        if (from != Picasso.LoadedFrom.MEMORY) {
                            invalidate();
                            return;
                        }
                        // Scaled to a square of the middle logo size.
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedBitmap, (int) size, (int) size, true);
                        if (teamAway) {
                            canvas.drawBitmap(resizedBitmap, _margin + _padding, (_heightSoccerField - size) - _padding + (_margin) + fromTopBottom.y, _paintBitmap);
                        } else {
                            canvas.drawBitmap(resizedBitmap, _margin + _padding, _margin + _padding + fromTopBottom.y, _paintBitmap);
                        }
                    } catch (Exception ex) {
                        Globals.log(ex);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    _logoTargets.remove(this);
                    Globals.log(e);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            String url = Globals.ServerUrl + "TeamLogoDarkTheme/" + teamLogoGuid + ".png";

            // Registered before into() for the same reason as in drawTeamHeader: a memory hit
            // calls back synchronously.
            _logoTargets.add(target);
            Team.getPicasso(_context).load(url).into(target);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Writes the formation text aligned right, one padding inside the field's right edge. The home
     * text's top sits one padding below the field top; the away baseline sits one padding above
     * the field bottom. A null formation throws and is logged, and nothing is drawn.
     */
    private void drawFormation(String formation, Canvas canvas, boolean teamAway, Point fromTopBottom) {
        try {
            Rect rectFormation = new Rect();
            _paintFormationAndSpectators.getTextBounds(formation.toUpperCase(), 0, formation.length(), rectFormation);
            float y = rectFormation.height();

            if (teamAway) {
                canvas.drawText(formation, (_widthSoccerField - rectFormation.width()) - _padding + _margin,
                        (_heightSoccerField) - _padding + _margin + fromTopBottom.y, _paintFormationAndSpectators);
            } else {
                canvas.drawText(formation, (_widthSoccerField - rectFormation.width()) - _padding + _margin,
                        y + _padding  + _margin + fromTopBottom.y, _paintFormationAndSpectators);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Draws an icon on or beside a shirt for each event in _liveMatchInfoExtras with this person
     * id, so one player can get several icons. drawSoccerBall is true for pitch shirts and false
     * for subs rows; it only changes where cards and substitution arrows go, since ball icons are
     * drawn in both.
     */
    private void drawCard(Canvas canvas, int personId, float x, float y, int shirtWidth, int shirtHeight, boolean drawSoccerBall) {
        try {

            if (_liveMatchInfoExtras == null) {
                return;
            }

            for (LiveMatchInfoExtra ext : _liveMatchInfoExtras) {
                if (ext.getIdPlayerAsInt() == personId) {

                    // The base icon width is a fifth of the shirt width, by integer division, and
                    // the height keeps a 12:16.5 card ratio; a 96 px shirt gives 19 × 26.125 px.
                    float extImageSizeWidth = (shirtWidth / 5);
                    float extImageSizeHeight = extImageSizeWidth / 12.0f * 16.5f;

                    // Position right of the shirt
                    float xAdd = x + extImageSizeWidth * 4.0f + 4.0f;
                    // Cards go to x − 4 on pitch shirts and to xAdd (four icon widths plus 4 px
                    // right of x, e.g. x + 80) in subs rows; yAdd aligns a card's bottom with the
                    // shirt's bottom.
                    float iconX = drawSoccerBall ? x - 4.0f : xAdd;
                    float yAdd = y + shirtHeight - extImageSizeHeight;

                    Drawable image;

                    String idEventType = ext.getIdEventType();

                    // Event types "14", "15" and "16" pick the yellow, second-yellow and red card
                    // drawables.
                    if (idEventType.equals("14")) {
                        image = ContextCompat.getDrawable(getContext(), R.drawable.card_yellow);
                    } else if (idEventType.equals("15")) {
                        image = ContextCompat.getDrawable(getContext(), R.drawable.card_second_yellow);
                    } else if (idEventType.equals("16")) {
                        image = ContextCompat.getDrawable(getContext(), R.drawable.card_red);
                    } else if (idEventType.equals("20") ||
                            idEventType.equals("32")) {

                        if (idEventType.equals("20")) {
                            image = ContextCompat.getDrawable(getContext(), R.drawable.sub_arrow_out);
                        } else {
                            image = ContextCompat.getDrawable(getContext(), R.drawable.sub_arrow_in);
                        }

                        // Substitution arrows are placed the other way round from cards: at x − 4
                        // in subs rows, at xAdd on pitch shirts. They are square and 1.3 times the
                        // base width, 19 → 24.7 px.
                        if (! drawSoccerBall) {
                            xAdd = x - 4.0f;
                        }

                        extImageSizeWidth = (float)(extImageSizeWidth * 1.3);
                        iconX = xAdd;
                        extImageSizeHeight = extImageSizeWidth;

                    } else {
                        image = null;
                    }

                    // Every other type except "33", including unrecognised ones, gets a ball icon,
                    // and "9" and "11" use the soccerball_no drawable. Balls are square, 1.5 times
                    // the base width, and aligned with the shirt's top.
                    if (image == null && !idEventType.equals("33")) {
                        if (idEventType.equals("9") || idEventType.equals("11")) {
                            image = ContextCompat.getDrawable(getContext(), R.drawable.soccerball_no);
                        } else {
                            image = ContextCompat.getDrawable(getContext(), R.drawable.soccerball);
                        }

                        extImageSizeWidth = (float)(extImageSizeWidth * 1.5);

                        // Balls of the same player are drawn side by side
                        iconX = x + getBallIcons(personId) * extImageSizeWidth;
                        // The count is incremented only after iconX has used the old value, so
                        // with 28.5 px balls the first sits at x, the second at x + 28.5 and the
                        // third at x + 57.
                        addBallIcon(personId);
                        yAdd = y;
                        extImageSizeHeight = extImageSizeWidth;
                    }

                    // Type "33" has no icon and draws nothing.
                    if (image != null) {
                        // The drawable is rendered at its intrinsic size and then scaled. A width
                        // or height that truncates to 0 (a shirt narrower than 5 px) makes
                        // createScaledBitmap throw, and the catch skips this player's remaining
                        // events.
                        Bitmap rImage = Bitmap.createScaledBitmap(convertToBitmap(image, image.getIntrinsicWidth(), image.getIntrinsicHeight()),
                                (int)(extImageSizeWidth), (int)(extImageSizeHeight), true);
                        canvas.drawBitmap(rImage, iconX, yAdd, _paintBitmap);
                    }
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Returns how many ball icons this person already has in the current frame; 0 when there are
     * none or when draw has not yet created the table.
     */
    private int getBallIcons(int personId) {
        int result = 0;

        try {
            if (_playerBallIcons.containsKey(personId)) {
                result = _playerBallIcons.get(personId);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }

        return result;
    }

    private void addBallIcon(int personId) {
        try {
            if (_playerBallIcons.containsKey(personId)) {
                _playerBallIcons.put(personId, _playerBallIcons.get(personId) + 1);
            } else {
                _playerBallIcons.put(personId, 1);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Draws one player's tinted shirt, contrasting number and event icons on the pitch. getLineupX
     * and getLineupY give positions relative to the field's top-left corner, so the margin and the
     * band offset are added here.
     */
    private void drawPlayerShirtAndNumber(LineupItem lineupItem, Canvas canvas, int colorRes, boolean teamAway,
	        Point fromTopBottom) {
		try {

            int shirtColor = getShirtColor(lineupItem, colorRes);

            // Resized shirt
            Bitmap resizedAndTintedShirt = getResizedAndTintedShirt(shirtColor, _shirtWidth, _shirtHeight);

			int x = getLineupX(lineupItem.getPosition(), teamAway) + _margin;
			int y = getLineupY(lineupItem, teamAway) + _margin + fromTopBottom.y;

            // Shirt
            canvas.drawBitmap(resizedAndTintedShirt, x, y, _paintBitmap);

            // Number
            float numberWidth = _paintShirtNumber.measureText(lineupItem.getShirtNumber());
            _paintShirtNumber.setColor(getContrastColor(shirtColor));
            canvas.drawText(lineupItem.getShirtNumber(),
                    x + (_shirtWidth / 2.0f) - numberWidth / 2.0f,
                    y + (_shirtHeight * 0.75f), _paintShirtNumber);

			drawCard(canvas, lineupItem.getPersonId(), x, y, _shirtWidth, _shirtHeight, true);
		} catch (Exception ex) {
			Globals.log(ex);
		}
	}

    /**
     * Returns the shirt's top y relative to the field top: the chain's row index, its place in the
     * map's insertion order, picks a percentage of the field height, and the shirt is centred on
     * that line. Example: four rows, index 1, height 1000 and shirt height 76 give 18%, so 180 −
     * 38 = 142.
     */
    private int getLineupY(LineupItem lineupItem, boolean teamAway) {
        int percentY = 0;
        HashMap<Integer, Integer> hm;

        if (teamAway) {
            hm = _chainNoAndCountAway;
        } else {
            hm = _chainNoAndCountHome;
        }

        int chainNo = getChainNo(lineupItem);

        int i = 0;
        boolean found = false;
        for(Integer key : hm.keySet()) {
            if (chainNo == key) {
                found = true;
                break;
            }
            i++;
        }
        // An unknown chain falls back to the first row.
        if (!found) {
            i = 0;
        }

        // Vertical position in percent by chain index
        if (hm.size() == 1) {
            // Home rows stay in the top half: one row sits at 25%; otherwise rows start at 5% with
            // steps of 20 for two or three rows, 13 for four, 10 for five and 8 for six. More than
            // six rows leave percentY at 0.
            if (i == 0) {
                percentY = 25;
            }
        } else if (hm.size() == 2) {
            if (i == 0) {
                percentY = 5;
            } else if (i == 1) {
                percentY = 25;
            }

        } else if (hm.size() == 3) {
            if (i == 0) {
                percentY = 5;
            } else if (i == 1) {
                percentY = 25;
            } else if (i == 2) {
                percentY = 45;
            }

        } else if (hm.size() == 4) {
            if (i == 0) {
                percentY = 5;
            } else if (i == 1) {
                percentY = 18;
            } else if (i == 2) {
                percentY = 31;
            } else if (i == 3) {
                percentY = 44;
            }

        } else if (hm.size() == 5) {
            if (i == 0) {
                percentY = 5;
            } else if (i == 1) {
                percentY = 15;
            } else if (i == 2) {
                percentY = 25;
            } else if (i == 3) {
                percentY = 35;
            } else if (i == 4) {
                percentY = 45;
            }

        } else if (hm.size() == 6) {
            if (i == 0) {
                percentY = 5;
            } else if (i == 1) {
                percentY = 13;
            } else if (i == 2) {
                percentY = 21;
            } else if (i == 3) {
                percentY = 29;
            } else if (i == 4) {
                percentY = 37;
            } else if (i == 5) {
                percentY = 45;
            }
        }

        // Away
        if (teamAway) {
            // Away rows are mirrored into the bottom half as 100 − (p + 1), so 5, 18, 31 and 44
            // become 94, 81, 68 and 55.
            percentY = percentY + 1;
            percentY = 100 - percentY;
        }

        // The multiplication happens before the integer division, so the percentage is not lost to
        // rounding.
        return (_heightSoccerField * percentY/100) - (_shirtHeight/2);
	}

    /**
     * Draws a black shirt near the right edge with the referee's shortened name under it, raised
     * from the halfway line by the name's height. Nothing is drawn for a null or empty referee.
     */
    private void drawReferee(Canvas canvas, Point fromTopBottom) {
		try {
			// Referee name
			if (_lineup.getReferee() == null || _lineup.getReferee().equals("")) {
				return;
			}

            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.elementPaddingDouble);

			Rect rectPlayerName = new Rect();
			_paintPlayerName.getTextBounds(_lineup.getReferee().toUpperCase(), 0, _lineup.getReferee().length(), rectPlayerName);

			Bitmap resizedShirt = getResizedAndTintedShirt(getContext().getResources().getColor(android.R.color.black), _shirtWidth, _shirtHeight);
			// The local padding comes from elementPaddingDouble, so the shirt's right edge ends
			// that padding plus one margin inside the field's right edge.
			int x = (_widthSoccerField - _shirtWidth) - padding;
			int y = _heightSoccerField / 2 - (_shirtHeight / 2) + _margin;
			y = (y - (rectPlayerName.height()) + fromTopBottom.y);

			// Draw shirt
			canvas.drawBitmap(resizedShirt, x, y, _paintBitmap);

			// Name
            String personNameShort = getPersonNameShort(_lineup.getReferee(), 10);
			Rect rectName = new Rect();
			_paintPlayerName.getTextBounds(personNameShort.toUpperCase(), 0, personNameShort.length(), rectName);
            // The name is centred under the shirt, with its baseline one text height below the
            // shirt bottom. That height comes from the full referee name and the width from the
            // shortened one.
            canvas.drawText(personNameShort, x + _shirtWidth/2 - rectName.width()/2, y + _shirtHeight + (rectPlayerName.height()), _paintPlayerName);
		} catch (Exception ex) {
			Globals.log(ex);
		}
	}

    /**
     * Tints the shared shirt drawable, renders it at its intrinsic size and scales it to the
     * requested size, returning a new bitmap on every call, or null if any step throws.
     */
    private Bitmap getResizedAndTintedShirt(int shirtColor, int shirtWidth, int shirtHeight) {
        try {
            // Colorize shirt
            _drawableShirt.setTint(shirtColor);
            Bitmap tintedBitmap = convertToBitmap(_drawableShirt, _drawableShirt.getIntrinsicWidth(), _drawableShirt.getIntrinsicHeight());

            // Resize shirt
            Bitmap resizedAndTintedShirt = Bitmap.createScaledBitmap(tintedBitmap, shirtWidth, shirtHeight, true);

            return resizedAndTintedShirt;
        } catch (Exception ex) {
            Globals.log(ex);
            return null;
        }
    }

    /**
     * Uses the item's own color string when present, parsed by Color.parseColor (e.g. "#FF0000"),
     * and otherwise the given color resource. An unparseable string or a null item returns 0,
     * which is fully transparent.
     */
    private int getShirtColor(LineupItem lineupItem, int colorRes) {
        try {
            int defaultColor = getContext().getResources().getColor(colorRes);
            int shirtColor = defaultColor;
            if (lineupItem.getShirtColor() != null) {
                shirtColor = Color.parseColor(lineupItem.getShirtColor());
            }
            return shirtColor;
        } catch (Exception ex) {
            Globals.log(ex);
            return 0;
        }
    }

    /**
     * Chooses black or white text for a shirt color by weighted brightness. The weights sum to
     * 1000, so brightness runs from 0 to 255: pure red gives 76 and white text, yellow (255, 255,
     * 0) gives 225 and black text.
     */
    private int getContrastColor(int color) {
		try {
			// Perceived brightness
			int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;

			if (brightness >= 128.0) {
				return Color.BLACK;
			} else {
				return Color.WHITE;
			}
		} catch (Exception ex) {
            Globals.log(ex);
			return 0;
		}
	}

	/**
	 * Writes a player's shortened name centred under the pitch shirt, whose position is recomputed
	 * the same way as in drawPlayerShirtAndNumber so both stay aligned.
	 */
	private void drawPlayerName(LineupItem lineupItem, Canvas canvas, boolean teamAway, Point fromTopBottom) {
        try {

            Rect heightText = new Rect();
            // "Wg" has both capital height and a descender, so the baseline offset under the shirt
            // is the same for every name, whatever letters it contains.
            _paintPlayerName.getTextBounds("Wg", 0, 2, heightText);

            int xShirt = getLineupX(lineupItem.getPosition(), teamAway) + _margin;
            int yShirt = getLineupY(lineupItem, teamAway) + _margin + fromTopBottom.y;

            xShirt = xShirt + _shirtWidth / 2;

            String personNameShort = getPersonNameShort(lineupItem.getPersonName(), 10);

            // Name
            Rect rectName = new Rect();
            _paintPlayerName.getTextBounds(personNameShort, 0, personNameShort.length(), rectName);
            canvas.drawText(personNameShort,
                    xShirt - rectName.width()/2,
                    yShirt + _shirtHeight + heightText.height(), _paintPlayerName);
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

	/**
	 * Keeps the text from the last space onward and caps it at maxLength characters plus a dot.
	 * The leading space counts toward the cap before trim removes it: "Jan van Oosterhuizen" gives
	 * " Oosterhuizen" (13 characters), cut to " Oosterhui." and trimmed to "Oosterhui.". Null or
	 * blank names give an empty string.
	 */
	private String getPersonNameShort(String personName, int maxLength) {
        try {
            if (personName != null && !personName.trim().equals("")) {

                String personNameShort = personName.trim();

                // lastIndexOf returns −1 when there is no space; max with 0 makes substring take
                // the whole name, so a single word keeps up to maxLength letters.
                int lastIndexOfSpace = Math.max(personNameShort.lastIndexOf(" "), 0);
                String lastName = personNameShort.substring(lastIndexOfSpace);
                if (lastName.length() > maxLength) {
                    lastName = lastName.substring(0, maxLength) + ".";
                }
                lastName = lastName.trim();

                return lastName;
            } else {
                return "";
            }
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }
    }

	/**
	 * Renders a drawable into a new ARGB_8888 bitmap by setting its bounds to the full size. A
	 * non-positive size, such as a getIntrinsicWidth of −1, makes createBitmap throw, and null is
	 * returned.
	 */
	private Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
		try {
			Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			drawable.setBounds(0, 0, widthPixels, heightPixels);
			drawable.draw(canvas);

			return mutableBitmap;
		} catch (Exception ex) {
            Globals.log(ex);
			return null;
		}
	}

	/**
	 * Maps a position code to the shirt's left x relative to the field's left edge: 11 is centred
	 * at 50%, and every other code uses its last digit times 10%. Example: code 23, width 1064,
	 * shirt width 96 gives 30%, so 319 − 48 = 271. A last digit of 0 puts the shirt's centre on
	 * the left edge.
	 */
	private int getLineupX(int position, boolean teamAway) {
		int result = 0;

		try {
		    if (position == 11) {
		        result = 50;
            } else {
                position = position % 10;
                result = position * 10;
            }

            result = (_widthSoccerField * result)/100;
            result = result - (_shirtWidth / 2);

            return result;
        } catch (Exception ex) {
		    Globals.log(ex);
            return result;
        }
	}

    /**
     * Records the team's chain numbers in the order goalkeeper, defenders, midfielders, forwards,
     * counting players per chain; getLineupY reads the key order and the map size. An exception
     * partway, for example from a null list, leaves the map partly filled.
     */
    private void fillChainNoAndCount(HashMap<Integer, Integer> hashMap, LineupForTeam lineupForTeam) {
	    try {
            addValue(hashMap, getChainNo(lineupForTeam.getGoalKeeper()));

            for (LineupItem role : lineupForTeam.getDefenders()) {
                addValue(hashMap, getChainNo(role));
            }

            for (LineupItem role : lineupForTeam.getMidfielders()) {
                addValue(hashMap, getChainNo(role));
            }

            for (LineupItem role : lineupForTeam.getForwarders()) {
                addValue(hashMap, getChainNo(role));
            }
        } catch (Exception ex) {
	        Globals.log(ex);
        }
    }

	/**
	 * Maps a position code's tens to a chain: 21–29 → 1, 31–39 → 2, up to 111–119 → 10, e.g. 43 →
	 * 3. Codes outside those ranges, such as 11 or any code ending in 0, and a null item give 0.
	 */
	private int getChainNo(LineupItem role) {
		int chainNo = 0;

        try {
            int position = role.getPosition();
            if (position >= 21 && position <= 29) {
                chainNo = 1;
            } else if (position >= 31 && position <= 39) {
                chainNo = 2;
            } else if (position >= 41 && position <= 49) {
                chainNo = 3;
            } else if (position >= 51 && position <= 59) {
                chainNo = 4;
            } else if (position >= 61 && position <= 69) {
                chainNo = 5;
            } else if (position >= 71 && position <= 79) {
                chainNo = 6;
            } else if (position >= 81 && position <= 89) {
                chainNo = 7;
            } else if (position >= 91 && position <= 99) {
                chainNo = 8;
            } else if (position >= 101 && position <= 109) {
                chainNo = 9;
            } else if (position >= 111 && position <= 119) {
                chainNo = 10;
            }
        } catch (Exception ex) {
        Globals.log(ex);
    }
		return chainNo;
	}

	/**
	 * Increments the count for key, starting at 1 for a new key. A new key is appended to a
	 * LinkedHashMap's order, while an existing key keeps its place.
	 */
	private void addValue(HashMap<Integer, Integer> hashMap, int key) {
	    try {
            if (hashMap.containsKey(key)) {
                hashMap.put(key, hashMap.get(key) + 1);
            } else {
                hashMap.put(key, 1);
            }
        } catch (Exception ex) {
		    Globals.log(ex);
        }
    }

	/**
	 * Any exception, for example from a missing venue name, is logged and treated as "do not
	 * draw", which also keeps the layout offsets at zero.
	 */
	private boolean mustDrawVenueNameAndSpectators() {
	    boolean result = false;

        try {
            // Spectators are checked first, so a non-empty count returns true without reading the
            // venue name. The constructor and each draw step call this separately and get the same
            // answer for an unchanged lineup.
            if ((_lineup.getSpectators() != null && ! _lineup.getSpectators().equals("")) || ! _lineup.getVenueName().equals("")) {
                result = true;
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }

        return result;
    }

	/**
	 * Returns the band offset as a Point whose x and y both equal the band height plus one margin,
	 * e.g. 64 + 8 = 72, or both 0 without the band or on failure. drawSoccerField reads both
	 * fields, and the other callers read only y.
	 */
	private Point fromTopBottom() {
        Point result = new Point();

        try {
            // Draw from top and bottom if stadium or spectators exists
            int fromTop = 0;
            int fromBottom = 0;
            if (mustDrawVenueNameAndSpectators()) {
                fromTop = fromTop + _heightVenueAndSpectators + _margin;
                fromBottom = fromBottom + _heightVenueAndSpectators + _margin;
            }

            // Point takes (x, y), so fromBottom goes into x and fromTop into y.
            result = new Point(fromBottom, fromTop);
        } catch (Exception ex) {
            Globals.log(ex);
        }

        return result;
    }
}
