// Stand-in for Sourcepoint's consent platform client (com.sourcepoint.cmplibrary 5.x, not served):
// only the members the app calls. It has no server and no web message: the consent message is a plain
// view offering "Reject all" and "Accept all", the user's choice is kept in the app's default SharedPreferences
// (as the IAB TCF keys and the accepted vendor and purpose ids) and read back when the client is built.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GDPRConsentLib {
    static final String ACCEPTED_VENDORS = "sp.gdpr.acceptedVendors";
    static final String ACCEPTED_CATEGORIES = "sp.gdpr.acceptedCategories";
    static final String TC_STRING = "IABTCF_TCString";
    /** The app's property's vendor list: its vendors (one per IAB purpose among them) and purposes. */
    static final List<String> VENDORS = Arrays.asList("5ebba5d67628075a26a30293", "5ebba5d67628075a26a30257",
            "5ebba5d67628075a26a30258", "5ebba5d67628075a26a30256", "5ebba5d67628075a26a30259", "5ebba5d67628075a26a3025a",
            "5ebba5d67628075a26a3025c", "5ebba5d67628075a26a302da", "5ebba5d67628075a26a302dd", "5ebba5d67628075a26a302e7",
            "5ebba5d67628075a26a302e4");
    static final List<String> CATEGORIES = Arrays.asList("604b677f939a7b31a535eb86");

    private final ConsentLibBuilder builder;
    private final SharedPreferences preferences;
    private final View message;
    public GDPRUserConsent userConsent;

    GDPRConsentLib(ConsentLibBuilder builder) {
        this.builder = builder;
        preferences = PreferenceManager.getDefaultSharedPreferences(builder.context);
        userConsent = readStoredConsent();
        LinearLayout view = new LinearLayout(builder.context);
        view.addView(choice("Reject all", new ArrayList<>(), new ArrayList<>(), "00"));
        view.addView(choice("Accept all", VENDORS, CATEGORIES, "11"));
        view.setTag(this);
        message = view;
    }

    /** A button of the message giving these vendors and purposes, and the TCF special features' opt-ins. */
    private Button choice(String text, List<String> vendors, List<String> categories, String specialFeatureOptIns) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setOnClickListener(v -> {
            GDPRUserConsent consent = new GDPRUserConsent();
            consent.acceptedVendors = new ArrayList<>(vendors);
            consent.acceptedCategories = new ArrayList<>(categories);
            consent.TCData.put("IABTCF_SpecialFeaturesOptIns", specialFeatureOptIns);
            consentGiven(consent);
        });
        return button;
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
