/*
 * Converts registration form fields into one Gigya request object, and Gigya account data back
 * into UserInfo. toRequest fills the object in three passes: password and email at top level, a
 * nested profile with renamed fields, a gender code and birth date parts, and a data object whose
 * terms flag is always true. KEY_MAP drives the renaming, and getKeyForField walks it in reverse.
 * toDetails reads the UID and profile strings, defaulting each to an empty string.
 */
package com.alsazo.account;

import android.text.TextUtils;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class GigyaUserMapper implements RegistrationConverter<GSObject> {
  /**
   * Maps form keys to Gigya attribute names. Its values are all distinct, so getKeyForField finds
   * at most one match.
   */
  private static final Map<String, String> KEY_MAP = new HashMap<>();
  static {
    KEY_MAP.put("password", "password");
    KEY_MAP.put("email", "email");
    KEY_MAP.put("nickname", "nickname");
    KEY_MAP.put("name", "firstName");
    KEY_MAP.put("last_name", "lastName");
    KEY_MAP.put("country", "country");
    KEY_MAP.put("gender", "gender");
    KEY_MAP.put("postcode", "zip");
  }

  GigyaUserMapper() { }

  private void putBirthMonth(GSObject credentials, Calendar calendar) {
    // Calendar.MONTH counts from zero, so March (2) is sent as 3.
    credentials.put("birthMonth", calendar.get(Calendar.MONTH) + 1);
  }

  private GSObject putProfile(GSObject credentials, Map<String, FieldValue> fields) {
    GSObject profile = new GSObject();
    putMappedField("nickname", fields, profile);
    putMappedField("name", fields, profile);
    putMappedField("last_name", fields, profile);
    putMappedField("country", fields, profile);
    putMappedField("postcode", fields, profile);
    putMappedField("email", fields, profile);
    putGender(fields, profile);
    putDob(fields, profile);
    credentials.put("profile", profile);
    return credentials;
  }

  /**
   * Searches by value and returns the form key for a Gigya name, e.g. "zip" gives "postcode" and
   * "firstName" gives "name"; an unknown name returns an empty string.
   */
  public static String getKeyForField(String field) {
    for (Map.Entry<String, String> entry : KEY_MAP.entrySet()) {
      if (field.equals(entry.getValue())) {
        return entry.getKey();
      }
    }
    return "";
  }

  private Calendar parseDob(String dateString) {
    Date date = ServiceLocator.getDateFormatter().parseDate(dateString);
    // Day, month and year are later read from this calendar in the default time zone.
    Calendar cal = Calendar.getInstance(Locale.getDefault());
    cal.setTime(date);
    return cal;
  }

  /**
   * All three helpers write into the same object, and email ends up both at top level and inside
   * profile.
   */
  @Override public GSObject toRequest(Map<String, FieldValue> fields) {
    GSObject result = new GSObject();
    putCredentials(result, fields);
    putProfile(result, fields);
    putTerms(result, fields);
    return result;
  }

  private GSObject putTerms(GSObject result, Map<String, FieldValue> fields) {
    GSObject termsData = new GSObject();
    termsData.put("terms", true);
    result.put("data", termsData);
    return result;
  }

  private void putGender(Map<String, FieldValue> fields, GSObject profile) {
    // Written only when the form has a gender key; the one-letter code is stored under KEY_MAP's
    // "gender" name.
    if (fields.containsKey("gender")) {
      String value = toGenderCode(fields.get("gender").getValue());
      profile.put(KEY_MAP.get("gender"), value);
    }
  }

  @Override public UserInfo toDetails(GSObject gsObject) {
    String uid = gsObject.getString("UID", "");

    Set<Provider> providers = SocialProviderMapper.providersFrom(gsObject);

    String firstName = "";
    String lastName = "";
    String username = "";
    String email = "";
    String profilePicUrl = "";

    try {
      // If the profile key is absent, the caught exception leaves every profile field at its empty
      // default, so a UserInfo is still returned.
      GSObject profileObject = gsObject.getObject("profile");
      if (profileObject != null) {
        firstName = profileObject.getString("firstName", "");
        lastName = profileObject.getString("lastName", "");
        username = profileObject.getString("nickname", "");
        email = profileObject.getString("email", "");
        profilePicUrl = profileObject.getString("photoURL", "");
      }
    } catch (GSKeyNotFoundException e) {
      e.printStackTrace();
    }

    return new UserInfo(uid, firstName, lastName, email, profilePicUrl, username, providers);
  }

  private void putBirthYear(GSObject credentials, Calendar calendar) {
    credentials.put("birthYear", calendar.get(Calendar.YEAR));
  }

  // m = male, f = female and u = unknown/other.
  private String toGenderCode(String gender) {
    // The comparison ignores case, so "Male" gives "m"; null or any other text falls through to
    // "u".
    if ("male".equalsIgnoreCase(gender)) {
      return "m";
    }
    if ("female".equalsIgnoreCase(gender)) {
      return "f";
    }
    return "u";
  }

  private void putDob(Map<String, FieldValue> fields, GSObject profile) {
    // Skipped when DOB is missing or empty, which leaves all three birth fields out of the
    // profile.
    if (fields.containsKey("DOB")) {
      String dobValue = fields.get("DOB").getValue();
      if (!TextUtils.isEmpty(dobValue)) {
        Calendar dob = parseDob(dobValue);
        // Day, month and year are written into the profile object passed in, not at top level.
        putBirthDay(profile, dob);
        putBirthMonth(profile, dob);
        putBirthYear(profile, dob);
      }
    }
  }

  private void putBirthDay(GSObject credentials, Calendar calendar) {
    credentials.put("birthDay", calendar.get(Calendar.DATE));
  }

  private GSObject putCredentials(GSObject credentials, Map<String, FieldValue> fields) {
    putMappedField("password", fields, credentials);
    putMappedField("confirm_password", fields, credentials);
    putMappedField("email", fields, credentials);
    return credentials;
  }

  private void putMappedField(String key, Map<String, FieldValue> fields, GSObject object) {
    // Keys without a KEY_MAP entry are skipped even when the form has them; present keys are
    // renamed before they are written.
    if (!KEY_MAP.containsKey(key)) return;
    if (fields.containsKey(key)) {
      String settableKey = KEY_MAP.get(key);
      object.put(settableKey, fields.get(key).getValue());
    }
  }
}
