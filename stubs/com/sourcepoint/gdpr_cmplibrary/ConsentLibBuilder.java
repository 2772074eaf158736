// Stand-in for Sourcepoint's client builder (see GDPRConsentLib.java): only the members the app calls.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.view.View;

public class ConsentLibBuilder {
    public interface OnConsentReadyCallback { void run(GDPRUserConsent consent); }
    public interface OnConsentUIReadyCallback { void run(View view); }
    public interface OnConsentUIFinishedCallback { void run(View view); }
    public interface OnErrorCallback { void run(ConsentLibException error); }

    final Context context;
    OnConsentReadyCallback onConsentReady = consent -> { };
    OnConsentUIReadyCallback onConsentUIReady = view -> { };
    OnConsentUIFinishedCallback onConsentUIFinished = view -> { };
    OnErrorCallback onError = error -> { };

    ConsentLibBuilder(Context context) {
        this.context = context;
    }

    public ConsentLibBuilder setStagingCampaign(boolean staging) { return this; }
    public ConsentLibBuilder setMessageTimeOut(long millis) { return this; }
    public ConsentLibBuilder setOnConsentReady(OnConsentReadyCallback c) { onConsentReady = c; return this; }
    public ConsentLibBuilder setOnConsentUIReady(OnConsentUIReadyCallback c) { onConsentUIReady = c; return this; }
    public ConsentLibBuilder setOnConsentUIFinished(OnConsentUIFinishedCallback c) { onConsentUIFinished = c; return this; }
    public ConsentLibBuilder setOnError(OnErrorCallback c) { onError = c; return this; }
    public ConsentLibBuilder setAuthId(String authId) { return this; }

    public GDPRConsentLib build() {
        return new GDPRConsentLib(this);
    }
}
