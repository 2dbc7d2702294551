package routing;

import app.support.MultiRoleHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class Service {

	public JSONObject json;
	public final String code;

	public Service(JSONObject json) {
		this.json = json;
		// The code comes from the JSON and is empty when the key is absent.
		this.code = json.optString("code");
	}

	public Service(String code) {
		this.code = code;
		this.json = null;
	}

	/**
	 * If parsing fails the exception is printed and json stays null, so the JSON getters below
	 * would then throw.
	 */
	public Service(String code, String json) {
		this.code = code;
		try { this.json = new JSONObject(json); }
		catch (final JSONException e) { e.printStackTrace();  // darn org.json exceptions
		}
	}

	public String getBaseCode() {
		// Falls back to the service's own code when there is no base entry.
		return json.optString("base", code);
	}

	public String getLongName() {
		return json.optString("long_name");
	}

	public String getShortName() {
		return json.optString("short_name", "");
	}

	// long name, resolved through the language handler when the device language is in use
	public String getLocalizedName() {
		String longName = json.optString("long_name");
		boolean type2 = MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage();
		if(type2) longName = MultiRoleHandler.getTypeTwoInstance().resolveKey(longName);
		return longName;
	}

	public boolean isWalk() {
		// Walking is recognised only by an operator object whose code equals WALK; a missing
		// operator gives false.
		final JSONObject operator = json.optJSONObject("operator");
		if (operator != null) {
			final String code = operator.optString("code", "");
			if (code != null) return code.equals("WALK");
		}
		return false;
	}

	/** Walking links are left out of the service runs drawn on the map. */
	public boolean isExcluded() {
		return isWalk();
	}

	/** Orders the lines of one mode (ModeComparator 8): the short name. */
	public String sortKey() {
		return getShortName();
	}

	/** The service part of a "service,from,to" link key. */
	public String key() {
		return code;
	}

	@Override
	public String toString() {
		return "{Service code:" + code + "}";
	}
}
