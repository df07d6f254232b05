/*
 * Shows web content in a full-screen dialog and limits how often a configured ad page appears.
 * show builds the dialog and its WebView and loads the page; http and https links followed inside
 * the page go to another app and close the dialog, while other links load in place. showOwnAd
 * compares the ad URL from the global settings with a timestamp in default SharedPreferences and
 * calls show at most once per 24 hours per URL. Failures are passed to Globals.log instead of
 * being thrown.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

public class WebViewPopup {
    public static void show(final Context contextFromActivity, final String url)
    {
        try {
            final AlertDialog alert = new AlertDialog.Builder(contextFromActivity)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        Globals.log(e);
                                    }
                                }
                            }
                        }
                ).create();

            alert.setTitle("");
            alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final WebView webView = new WebView(contextFromActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            contextFromActivity.startActivity(i);
                            alert.dismiss();
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                    catch (Exception ex) {
                        Globals.log(ex);
                    }

                    // Returning true in both branches stops the WebView from handling the
                    // navigation itself, so this method alone decides where the link goes.
                    return true;
                }
            });
            alert.setView(webView);
            webView.loadUrl(url);
            alert.show();
        }
        catch (Exception e) {
            Globals.log(e);
        }
    }

    public static void showOwnAd(final Context contextFromActivity) {
        try {
            String ownAdUrl = Globals.NEW_SETTINGS.getOwnAdUrl();

            if (!ownAdUrl.equals("")) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextFromActivity);
                // The ad URL itself is the preference key, so each distinct URL keeps its own
                // last-shown time and a new URL is shown at once; 0 means never shown.
                long timeStampAppLoadedLast = prefs.getLong(ownAdUrl, 0);
                long timeStampNow = System.currentTimeMillis();
                long diff = timeStampNow - timeStampAppLoadedLast;

                // 1000 * 60 * 60 * 24 is 86,400,000 ms; last shown 23 hours ago gives a smaller
                // diff and nothing happens, while 25 hours ago shows it again.
                if (timeStampAppLoadedLast == 0 || diff > (1000 * 60 * 60 * 24)) { // Der er gået mere end 24 timer siden
                    // Gem den nye dato:
                    SharedPreferences.Editor editor = prefs.edit();
                    // The time is saved before the popup opens, so the 24-hour wait starts even if
                    // showing fails; commit writes synchronously.
                    editor.putLong(ownAdUrl, System.currentTimeMillis());
                    editor.commit();

                    WebViewPopup.show(contextFromActivity, Globals.NEW_SETTINGS.getOwnAdUrl());
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }
}
