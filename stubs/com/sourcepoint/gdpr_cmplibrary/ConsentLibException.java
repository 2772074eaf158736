// Stand-in for Sourcepoint's error type (see GDPRConsentLib.java).
package com.sourcepoint.gdpr_cmplibrary;

public class ConsentLibException extends Exception {
    public ConsentLibException(String message) {
        super(message);
    }
}
