// Stand-in for Sourcepoint's consent platform client (com.sourcepoint.cmplibrary 5.x, not served):
// only the members the app calls. It has no server and no web message: the consent message is a plain
// view, the user's choice is kept in the app's default SharedPreferences (as the IAB TCF keys and the
// accepted vendor and purpose ids) and read back when the client is built.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GDPRConsentLib {
    static final String ACCEPTED_VENDORS = "sp.gdpr.acceptedVendors";
    static final String ACCEPTED_CATEGORIES = "sp.gdpr.acceptedCategories";
    static final String TC_STRING = "IABTCF_TCString";

    private final ConsentLibBuilder builder;
    private final SharedPreferences preferences;
    private final View message;
    public GDPRUserConsent userConsent;

    GDPRConsentLib(ConsentLibBuilder builder) {
        this.builder = builder;
        preferences = PreferenceManager.getDefaultSharedPreferences(builder.context);
        userConsent = readStoredConsent();
        LinearLayout view = new LinearLayout(builder.context);
        Button reject = new Button(builder.context);
        reject.setText("Reject all");
        reject.setOnClickListener(v -> consentGiven(new GDPRUserConsent()));
        view.addView(reject);
        view.setTag(this);
        message = view;
    }

    public static ConsentLibBuilder newBuilder(Integer accountId, String propertyName, Integer propertyId,
                                               String pmId, Context context) {
        return new ConsentLibBuilder(context);
    }

    /** Reports the stored consent, or shows the consent message when the user hasn't chosen yet. */
    public void run() {
        if (preferences.contains(TC_STRING)) {
            builder.onConsentReady.run(userConsent);
        } else {
            builder.onConsentUIReady.run(message);
        }
    }

    /** Shows the privacy manager, where the user changes the choice. */
    public void showPm() {
        builder.onConsentUIReady.run(message);
    }

    /** The user's choice in the message: stored, then reported. The message view's tag is this client. */
    public void consentGiven(GDPRUserConsent consent) {
        SharedPreferences.Editor editor = preferences.edit()
                .putStringSet(ACCEPTED_VENDORS, new HashSet<>(consent.acceptedVendors))
                .putStringSet(ACCEPTED_CATEGORIES, new HashSet<>(consent.acceptedCategories))
                .putString(TC_STRING, consent.consentString);
        for (Map.Entry<String, Object> entry : consent.TCData.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
        userConsent = consent;
        builder.onConsentUIFinished.run(message);
        builder.onConsentReady.run(consent);
    }

    private GDPRUserConsent readStoredConsent() {
        GDPRUserConsent consent = new GDPRUserConsent();
        consent.acceptedVendors = new ArrayList<>(preferences.getStringSet(ACCEPTED_VENDORS, new HashSet<>()));
        consent.acceptedCategories = new ArrayList<>(preferences.getStringSet(ACCEPTED_CATEGORIES, new HashSet<>()));
        consent.consentString = preferences.getString(TC_STRING, "");
        consent.TCData = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("IABTCF_")) consent.TCData.put(entry.getKey(), entry.getValue());
        }
        return consent;
    }
}
