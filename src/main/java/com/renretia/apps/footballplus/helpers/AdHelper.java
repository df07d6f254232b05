/*
 * Runs the ad-consent flow of Google's User Messaging Platform and reports the end of it through
 * AdHelperListener. checkForAdConsent refreshes the consent information and stores it in
 * _consentInformation, which shouldAskForAdConsent then reads, so checkForAdConsent must be called
 * first. When a form is available and a prompt is needed, loadAdConsentForm and showConsentForm
 * call each other until the form closes without error and isValid accepts the stored IAB TCF
 * strings. Failures in the update request or in form loading end in checkForAdConsentComplete, so
 * the caller goes on even when consent could not be checked. A local flag and a timestamp kept in
 * preferences force a renewed prompt about once a year.
 */
package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.List;

public class AdHelper {

    /**
     * Set by checkForAdConsent and read by the update callback and by shouldAskForAdConsent; null
     * until the first call.
     */
    private ConsentInformation _consentInformation;

    public void checkForAdConsent(Activity activity, AdHelperListener adHelperListener) {
        try {

            // Marks the request as not being for a user under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            _consentInformation = UserMessagingPlatform.getConsentInformation(activity);

            _consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        // The consent information has been successfully updated.
                        try {

                            // The form is loaded only when UMP has one and the local rules want a
                            // prompt; otherwise the listener is told at once.
                            if (_consentInformation.isConsentFormAvailable() && shouldAskForAdConsent(activity, adHelperListener)) {
                                loadAdConsentForm(activity, adHelperListener);
                            } else {
                                checkForAdConsentComplete(adHelperListener);
                            }

                        } catch (Exception e) {
                            checkForAdConsentComplete(adHelperListener);
                        }
                    },
                    error -> {
                        // The consent information failed to update.
                        checkForAdConsentComplete(adHelperListener);
                    }
            );
        } catch (Exception e) {
            try {
                Globals.log(e);
            } catch (Exception e2) {
                Globals.log(e2);
            }
            checkForAdConsentComplete(adHelperListener);
        }
    }

    private void loadAdConsentForm(Activity activity, AdHelperListener adHelperListener) {
        try {

            // Loading is asynchronous. The success callback shows the form, and a load error
            // finishes the flow so the caller is not left waiting.
            UserMessagingPlatform.loadConsentForm(activity, consentForm -> {

                try {
                    showConsentForm(activity, consentForm, adHelperListener);
                } catch (Exception e) {
                    Globals.log(e);
                }

            },
            error -> {
                // Handle the error.

                checkForAdConsentComplete(adHelperListener);
            });
        } catch (Exception e) {
            Globals.log(e);
            checkForAdConsentComplete(adHelperListener);
        }
    }

    private void showConsentForm(Activity activity, ConsentForm consentForm, AdHelperListener adHelperListener) {
        try {

            // The dismiss callback decides the next step. With no error and valid stored consent,
            // it clears the force flag and finishes. If consent is still invalid or the form
            // reported an error, it loads and shows the form again, repeating until the user gives
            // enough consent.
            consentForm.show(
                    activity,
                    formError -> {
                        // Reload the form on error or while the consent is not valid.
                        try {
                            if (formError == null) {
                                if (!isValid(activity)) {
                                    loadAdConsentForm(activity, adHelperListener);
                                } else {
                                    // commit() writes synchronously, so the cleared flag is stored
                                    // before the listener runs. This is the only place the flag is
                                    // set back to false.
                                    activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", false).commit();

                                    checkForAdConsentComplete(adHelperListener);
                                }
                            } else {
                                loadAdConsentForm(activity, adHelperListener);
                            }

                        } catch (Exception e) {
                            Globals.log(e);
                        }
                    }
            );

        } catch (Exception e) {
            Globals.log(e);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: the force flag, then the global
     * setting, then the UMP status, then the yearly renewal and the TCF check.
     */
    private boolean shouldAskForAdConsent(Activity activity, AdHelperListener adHelperListener) {
        try {

            SharedPreferences _localPreferences = activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
            SharedPreferences _defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

            if (_localPreferences.getBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", false)) {
                return true;
            }

            if (!Globals.NEW_SETTINGS.shouldAskForConsent()) {
                return false;
            }

            // A REQUIRED or UNKNOWN status always asks, whatever the stored strings say.
            boolean isUserGEU = _consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || _consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN;

            if (isUserGEU) {
                return true;
            }

            long lastInstalledDate = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
            // 31,556,952,000 ms is 365.2425 days × 86,400,000 ms. Example: an app installed 400
            // days ago with no "lr" stored has an install time older than the cutoff, so the force
            // flag is set and "lr" moves to now.
            long oneYearAgo = System.currentTimeMillis() - 31556952000L;

            // Without a stored "lr", the install time is used as the last consent date.
            long lastConsentDate = _defaultPreferences.getLong("lr", lastInstalledDate);

            if (lastConsentDate < oneYearAgo) {
                _localPreferences.edit().putBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", true).commit();
                _defaultPreferences.edit().putLong("lr", System.currentTimeMillis()).commit();
            }

            // The renewal above only sets the flag for later calls; this call still answers from
            // the TCF strings. Because "lr" was just reset, isValid's own yearly check does not
            // fire again here.
            boolean result = !isValid(activity);

            return result;

        } catch (Exception e) {
            Globals.log(e);
            checkForAdConsentComplete(adHelperListener);
        }

        return false;
    }

    /**
     * Tolerates a null listener, since callers may pass none.
     */
    private void checkForAdConsentComplete(AdHelperListener adHelperListener) {
        if (adHelperListener != null) {
            adHelperListener.onCheckForAdConsentComplete();
        }
    }

    /**
     * Returns true when the global setting turns consent prompts off. Otherwise every configured
     * position in all four TCF strings must hold '1', and any exception yields false.
     */
    private boolean isValid(Context context) {
        try {

            if (!Globals.NEW_SETTINGS.shouldAskForConsent()) {
                return true;
            }

            boolean result = false;

            SharedPreferences _defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            long lastInstalledDate = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long oneYearAgo = System.currentTimeMillis() - 31556952000L;
            long lastConsentDate = _defaultPreferences.getLong("lr", lastInstalledDate);

            // The same yearly renewal as in shouldAskForAdConsent, so it also applies when isValid
            // is reached from the form's dismiss callback.
            if (lastConsentDate < oneYearAgo) {
                context.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("SETTINGS_FORCE_ADMOB_CONSENT_V2", true).commit();
                _defaultPreferences.edit().putLong("lr", System.currentTimeMillis()).commit();
            }

            // The consent SDK writes these keys to the default preferences under the IAB TCF
            // standard, as strings of '0' and '1' characters.
            String IABTCF_VendorConsents = _defaultPreferences.getString("IABTCF_VendorConsents", "");
            Globals.log("IABTCF_VendorConsents -> " + IABTCF_VendorConsents);

            // Example: with getMvvc() returning [0, 2], "101" passes and "110" fails at position
            // 2.
            if (checkStringForMinimum(IABTCF_VendorConsents, Globals.NEW_SETTINGS.getMvvc()) == false) {
                return false;
            }

            String IABTCF_PurposeConsents = _defaultPreferences.getString("IABTCF_PurposeConsents", "");
            Globals.log("IABTCF_PurposeConsents -> " + IABTCF_PurposeConsents);

            if (checkStringForMinimum(IABTCF_PurposeConsents, Globals.NEW_SETTINGS.getMvpc()) == false) {
                return false;
            }

            String IABTCF_VendorLegitimateInterests = _defaultPreferences.getString("IABTCF_VendorLegitimateInterests", "");
            Globals.log("IABTCF_VendorLegitimateInterests -> " + IABTCF_VendorLegitimateInterests);

            if (checkStringForMinimum(IABTCF_VendorLegitimateInterests, Globals.NEW_SETTINGS.getMvvli()) == false) {
                return false;
            }

            String IABTCF_PurposeLegitimateInterests = _defaultPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
            Globals.log("IABTCF_PurposeLegitimateInterests -> " + IABTCF_PurposeLegitimateInterests);

            if (checkStringForMinimum(IABTCF_PurposeLegitimateInterests, Globals.NEW_SETTINGS.getMvpli()) == false) {
                return false;
            }

            result = true;

            return result;

        } catch (Exception e) {
            Globals.log(e);
        }

        return false;
    }

    /**
     * Checks that input has '1' at each zero-based position in values. Empty or blank input, or a
     * null list, gives false; an empty list with non-empty input gives true. A position past the
     * end throws StringIndexOutOfBoundsException, which is caught and gives false.
     */
    private boolean checkStringForMinimum(String input, List<Integer> values) {
        try {
            if (input != null && !input.trim().equals("") && values != null) {
                for (int f = 0; f < values.size(); f++) {
                    if (input.charAt(values.get(f)) != '1') {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Globals.log(e);
        }

        return false;
    }

    /**
     * Called when the flow ends, whether consent was given, skipped or failed.
     */
    public interface AdHelperListener {
        void onCheckForAdConsentComplete();
    }
}
