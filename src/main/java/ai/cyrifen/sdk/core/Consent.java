/*
 * Holds the text, status and refusal counters of one consent prompt, plus the matching
 * system-permission fields and server identifiers. It converts them to and from a flat JSON object
 * whose keys all start with "Consent.". fromJson starts from a new instance, so any key that is
 * absent keeps the field's initial value. getJson writes the same keys back, so values it emits
 * can be read again by fromJson. toString gives a log-friendly dump.
 */
package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.CyrifenLogger.log;

import app.tracking.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.settings.ConsentStatus;
import sdk.settings.PermissionGroup;

/**
 * Represents a consent.
 */
public class Consent implements JsonProvider {

	/**
	 * Prefixes the method name in the JSON error log line written by getJson.
	 */
	public static final String TAG = "i";

    public PermissionGroup consentType;
    /**
     * Starts as UNKNOWN, and fromJson keeps that when the key is missing or holds a name that is
     * not a ConsentStatus constant. getJson calls name() on this field and on both system
     * permission states, so all three must stay non-null.
     */
    public ConsentStatus consentState = ConsentStatus.UNKNOWN;
    public String title;
    public String description;
    public String buttonAccept;
    public String buttonRefuse;
    public String brandColor;
    /**
     * Default when the JSON lacks the key. This class only stores and serializes the count and
     * compares it with nothing, including maxConsentRefuseCount.
     */
    public int refuseCount = 0;
    public int maxConsentRefuseCount = 3;

    public ConsentStatus systemPermissionState = ConsentStatus.UNKNOWN;
    public ConsentStatus systemPermissionBackgroundState = ConsentStatus.UNKNOWN;
    public String systemPermissionTitle;
    public String systemPermissionDescription;
    public String systemPermissionButtonNext;
    public int systemPermissionRefuseCount = 0;
	/**
	 * Default limit of 2 when the JSON lacks the key; like the consent limit of 3, it is only
	 * stored here.
	 */
	public int maxPermissionRefuseCount = 2;
    /**
     * No initializer, so an absent "Consent.server_id" leaves 0.
     */
    public int serverId;
    public String serverType;
    public String serverPermissionType;
    public int serverPermissionId;

	/**
	 * Builds an instance of {@link Consent} from a JSON string.
	 *
	 * @param encoded The encoded JSON string to use.
	 * @return A populated instance of {@link Consent}.
	 */
	public static Consent fromJson(final String encoded) throws JSONException {
		// Malformed text throws JSONException here, which reaches the caller through the throws
		// clause.
		final JSONObject object = new JSONObject(encoded);
		// Each ternary below falls back to this fresh object's own field, so the initial values
		// above act as the defaults.
		final Consent consent = new Consent();

		// valueOf throws IllegalArgumentException for an unknown name, and it is swallowed. For
		// example, "Consent.type":"X" leaves consentType null instead of failing the whole parse.
		try {
			consent.consentType = object.has("Consent.type") ? PermissionGroup.valueOf(object.getString("Consent.type")) : consent.consentType;
		} catch (IllegalArgumentException ignored) {
		}
		try {
			consent.consentState = object.has("Consent.state") ? ConsentStatus.valueOf(object.getString("Consent.state")) : consent.consentState;
		} catch (IllegalArgumentException ignored) {
		}
		consent.title = object.has("Consent.title") ? object.getString("Consent.title") : consent.title;
		consent.description = object.has("Consent.description") ? object.getString("Consent.description") : consent.description;
		consent.buttonAccept = object.has("Consent.button_accept") ? object.getString("Consent.button_accept") : consent.buttonAccept;
		consent.buttonRefuse = object.has("Consent.button_refuse") ? object.getString("Consent.button_refuse") : consent.buttonRefuse;
		consent.brandColor = object.has("Consent.brand_color") ? object.getString("Consent.brand_color") : consent.brandColor;
		// Turns the text "null" back into a real null, so a colour read as that string is not kept
		// as a colour value.
		consent.brandColor = "null".equals(consent.brandColor) ? null : consent.brandColor;
		// Unlike the enum keys, a value that cannot be read as an int throws JSONException and
		// aborts fromJson.
		consent.refuseCount = object.has("Consent.refuse_count") ? object.getInt("Consent.refuse_count") : consent.refuseCount;
        consent.maxConsentRefuseCount = object.has("Consent.max_consent_refuse_count") ? object.getInt("Consent.max_consent_refuse_count") : consent.maxConsentRefuseCount;
		try {
			consent.systemPermissionState = object.has("Consent.system_permission_state") ? ConsentStatus.valueOf(object.getString("Consent.system_permission_state")) : consent.systemPermissionState;
		} catch (IllegalArgumentException ignored) {
		}
		try {
			consent.systemPermissionBackgroundState = object.has("Consent.system_permission_background_state") ? ConsentStatus.valueOf(object.getString("Consent.system_permission_background_state")) : consent.systemPermissionBackgroundState;
		} catch (IllegalArgumentException ignored) {
		}
		consent.systemPermissionTitle = object.has("Consent.system_permission_title") ? object.getString("Consent.system_permission_title") : consent.systemPermissionTitle;
		consent.systemPermissionDescription = object.has("Consent.system_permission_description") ? object.getString("Consent.system_permission_description") : consent.systemPermissionDescription;
		consent.systemPermissionButtonNext = object.has("Consent.system_permission_button_next") ? object.getString("Consent.system_permission_button_next") : consent.systemPermissionButtonNext;
		consent.systemPermissionRefuseCount = object.has("Consent.system_permission_refuse_count") ? object.getInt("Consent.system_permission_refuse_count") : consent.systemPermissionRefuseCount;
		consent.maxPermissionRefuseCount = object.has("Consent.max_permission_refuse_count") ? object.getInt("Consent.max_permission_refuse_count") : consent.maxPermissionRefuseCount;
        consent.serverId = object.has("Consent.server_id") ? object.getInt("Consent.server_id") : consent.serverId;
        consent.serverType = object.has("Consent.server_type") ? object.getString("Consent.server_type") : consent.serverType;
        consent.serverPermissionType = object.has("Consent.server_permission_type") ? object.getString("Consent.server_permission_type") : consent.serverPermissionType;
        consent.serverPermissionId = object.has("Consent.server_permission_id") ? object.getInt("Consent.server_permission_id") : consent.serverPermissionId;
		return consent;
	}

	public PermissionGroup getConsentType() {
		return consentType;
	}

	/**
	 * This setter and the other setters only change the in-memory fields; nothing is written
	 * anywhere until a caller stores the output of getJson.
	 */
	public void setSystemPermissionBackgroundState(ConsentStatus systemPermissionBackgroundState) {
		this.systemPermissionBackgroundState = systemPermissionBackgroundState;
	}

	public void setSystemPermissionState(ConsentStatus systemPermissionState) {
		this.systemPermissionState = systemPermissionState;
	}

	/**
	 * Converts this {@link Consent} into a JSON object to be persisted.
	 *
	 * @return A {@link JSONObject} representing this {@link Consent}.
	 */
	@Override
	public JSONObject getJson() {
		// A new object is built on each call, so later changes to this Consent do not alter JSON
		// already returned.
		final JSONObject object = new JSONObject();

		try {
			// A null consentType is left out, so fromJson() keeps it null.
			object.put("Consent.type", consentType == null ? null : consentType.name());
			// name() writes the constant's exact name, which is the form ConsentStatus.valueOf in
			// fromJson accepts.
			object.put("Consent.state", consentState.name());
			// Putting a null String removes the key, so unset texts are absent from the output and
			// read back as null.
			object.put("Consent.title", title);
			object.put("Consent.description", description);
			object.put("Consent.button_accept", buttonAccept);
			object.put("Consent.button_refuse", buttonRefuse);
			object.put("Consent.brand_color", brandColor);
			// Ints are always written, so a count of 0 is persisted explicitly rather than left to
			// the default.
			object.put("Consent.refuse_count", refuseCount);
            object.put("Consent.max_consent_refuse_count", maxConsentRefuseCount);
			object.put("Consent.system_permission_state", systemPermissionState.name());
			object.put("Consent.system_permission_background_state", systemPermissionBackgroundState.name());
			object.put("Consent.system_permission_title", systemPermissionTitle);
			object.put("Consent.system_permission_description", systemPermissionDescription);
			object.put("Consent.system_permission_button_next", systemPermissionButtonNext);
			object.put("Consent.system_permission_refuse_count", systemPermissionRefuseCount);
			object.put("Consent.max_permission_refuse_count", maxPermissionRefuseCount);
            object.put("Consent.server_id", serverId);
            object.put("Consent.server_type", serverType);
            object.put("Consent.server_permission_type", serverPermissionType);
            object.put("Consent.server_permission_id", serverPermissionId);
		} catch (JSONException e) {
			// Any JSONException is logged with TAG, and the object built up to that point is still
			// returned instead of null.
			log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
			e.printStackTrace();
		}

		return object;
	}

	public void setSystemPermissionRefuseCount(int systemPermissionRefuseCount) {
		this.systemPermissionRefuseCount = systemPermissionRefuseCount;
	}

	@Override
	public String toString() {
		// Is 0 for both null and empty text, and either case prints null for the description. For
		// example, a 250-character text prints its first 100 characters.
		final int descLength = systemPermissionDescription == null ? 0 : systemPermissionDescription.length();
		return "Consent{" +
				"type=" + consentType +
				", state=" + consentState +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", buttonAccept='" + buttonAccept + '\'' +
				", buttonRefuse='" + buttonRefuse + '\'' +
				", brandColor='" + brandColor + '\'' +
                ", refuseCount='" + refuseCount + '\'' +
                ", maxConsentRefuseCount='" + maxConsentRefuseCount + '\'' +
				", systemPermissionState=" + systemPermissionState +
				", systemPermissionBackgroundState=" + systemPermissionBackgroundState +
				", systemPermissionTitle='" + systemPermissionTitle + '\'' +
				", systemPermissionDescription='" + (descLength == 0 ? null : systemPermissionDescription.substring(0, Math.min(descLength, 100))) + '\'' + // Truncated to at most 100 characters
				", systemPermissionButtonNext='" + systemPermissionButtonNext + '\'' +
				", systemPermissionRefuseCount=" + systemPermissionRefuseCount +
				", maxPermissionRefuseCount=" + maxPermissionRefuseCount +
				", serverId=" + serverId +
				", serverType='" + serverType + '\'' +
				", serverPermissionType='" + serverPermissionType + '\'' +
				", serverPermissionId=" + serverPermissionId +
				'}';
	}
}
