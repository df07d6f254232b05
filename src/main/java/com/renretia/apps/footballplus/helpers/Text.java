/*
 * Turns numeric code strings from the data into display text for a standings marker and for a
 * match status. Both methods compare the id against fixed string literals in order and return the
 * first match. Most codes map to localized string resources through the given Context, while a few
 * standing codes return fixed text. An unmatched code, and null, yields an empty string, so
 * callers can show the result without a null check.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;

import com.renretia.apps.footballplus.R;

public class Text {
    /**
     * Returns the CharSequence from Context.getText as it is, so any styling in the resource is
     * kept; for example "3" yields the txtStandingEL text, while "13" or "abc" falls through to
     * the empty fallback at the end.
     */
    public static CharSequence getStandingInfoTextFromId(Context context, String idStandingInfoType) {
        // Null is tested first because every later branch calls equals on the id itself.
        if (idStandingInfoType == null) {
            return "";
        } else if (idStandingInfoType.equals("")) {
            return "";
        } else if (idStandingInfoType.equals("1")) {
            return context.getText(R.string.txtStandingCL);
        } else if (idStandingInfoType.equals("2")) {
            return context.getText(R.string.txtStandingCLKval);
        } else if (idStandingInfoType.equals("3")) {
            return context.getText(R.string.txtStandingEL);
        } else if (idStandingInfoType.equals("4")) {
            return context.getText(R.string.txtStandingELKval);
        } else if (idStandingInfoType.equals("5")) {
            return context.getText(R.string.txtStandingOut);
        } else if (idStandingInfoType.equals("6")) {
            return context.getText(R.string.txtStandingOutPlayOff);
        } else if (idStandingInfoType.equals("7")) {
            return context.getText(R.string.txtStandingUp);
        } else if (idStandingInfoType.equals("8")) {
            return context.getText(R.string.txtStandingUpPlayOff);
        } else if (idStandingInfoType.equals("9")) {
            return context.getText(R.string.txtStandingELPlayOff);
        } else if (idStandingInfoType.equals("10")) {
            // Codes 10 to 12 return literal text instead of a resource, so these markers are not
            // localized along with the others.
            return "M.SPIL";
        } else if (idStandingInfoType.equals("11")) {
            return "GRP 1";
        } else if (idStandingInfoType.equals("12")) {
            return "GRP 2";
        }

        return ""; // Fallback ("Ved ikke hvad denne StandingInfoType er")
    }

    /**
     * Covers status codes 1 to 17; each resource text is converted with toString, which drops
     * styling and gives a plain String, unlike the standings method.
     */
    public static String getStatusText(Context context, String idStatus) {
        if (idStatus == null) {
            return "";
        } else if (idStatus.equals("1")) {
            return context.getText(R.string.statusId1).toString();
        } else if (idStatus.equals("2")) {
            return context.getText(R.string.statusId2).toString();
        } else if (idStatus.equals("3")) {
            return context.getText(R.string.statusId3).toString();
        } else if (idStatus.equals("4")) {
            return context.getText(R.string.statusId4).toString();
        } else if (idStatus.equals("5")) {
            return context.getText(R.string.statusId5).toString();
        } else if (idStatus.equals("6")) {
            return context.getText(R.string.statusId6).toString();
        } else if (idStatus.equals("7")) {
            return context.getText(R.string.statusId7).toString();
        } else if (idStatus.equals("8")) {
            return context.getText(R.string.statusId8).toString();
        } else if (idStatus.equals("9")) {
            return context.getText(R.string.statusId9).toString();
        } else if (idStatus.equals("10")) {
            return context.getText(R.string.statusId10).toString();
        } else if (idStatus.equals("11")) {
            return context.getText(R.string.statusId11).toString();
        } else if (idStatus.equals("12")) {
            return context.getText(R.string.statusId12).toString();
        } else if (idStatus.equals("13")) {
            return context.getText(R.string.statusId13).toString();
        } else if (idStatus.equals("14")) {
            return context.getText(R.string.statusId14).toString();
        } else if (idStatus.equals("15")) {
            return context.getText(R.string.statusId15).toString();
        } else if (idStatus.equals("16")) {
            return context.getText(R.string.statusId16).toString();
        } else if (idStatus.equals("17")) {
            return context.getText(R.string.statusId17).toString();
        }

        // Empty string for codes outside 1 to 17, such as "0" or "18".
        return "";
    }
}
