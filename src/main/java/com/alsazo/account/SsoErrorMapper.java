/*
 * Converts Gigya error responses into SsoError values. toSsoError first maps the raw Gigya code to
 * an internal negative code. It then derives display labels from the internal code and field keys
 * from the raw code, and attaches the response data as JSON. Two extra factories build linking and
 * session-expired errors directly. Display strings come from the Android Context, and field keys
 * from validation errors go through GigyaUserMapper.
 */
package com.alsazo.account;

import android.content.Context;
import android.text.TextUtils;

import app.resources.strings.StringIds;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SsoErrorMapper {

    private final Context context;

    SsoErrorMapper(Context context) {
        this.context = context;
    }

    /**
     * Collects the message of each validationErrors entry, skipping empty ones; when that array is
     * empty it uses the response's errorMessage field, then its default error message. A null
     * response or no usable text yields just the generic error string, so the list is never empty.
     */
    private List<String> validationMessages(GSResponse response) {
        List<String> messages = new ArrayList<>();
        if (response != null) {
            GSArray errors = response.getArray("validationErrors", new GSArray());
            if (errors.length() > 0) {
                for (int i = 0; i < errors.length(); i++) {
                    String errorMessage = errors.getObject(i).getString("message", "");
                    if (!errorMessage.isEmpty()) {
                        messages.add(errorMessage);
                    }
                }
            } else {
                String customErrorMessage = response.getString("errorMessage", "");
                String defaultErrorMessage = response.getErrorMessage();

                if (!customErrorMessage.isEmpty()) {
                    messages.add(customErrorMessage);
                } else if (defaultErrorMessage != null && !defaultErrorMessage.isEmpty()) {
                    messages.add(defaultErrorMessage);
                }
            }
        }

        if (messages.isEmpty()) {
            messages.add(context.getString(app.resources.strings.StringIds.trinity_mirror_error_generic_error));
        }
        return messages;
    }

    // errorCode is an internal SSO error code as returned by mapErrorCode
    private List<String> errorMessages(int errorCode, GSResponse response) {
        List<String> messages = new ArrayList<>();
        // Internal codes with no case here, such as 0, -1, -9 and -17, fall to the generic
        // message.
        switch (errorCode) {
            case -6:
            case -4:
                messages.add(context.getString(StringIds.trinity_mirror_error_invalid_email));
                break;

            case -5:
                messages.addAll(validationMessages(response));
                break;

            case -3:
                messages.add(context.getString(StringIds.trinity_mirror_error_invalid_login_or_pass));
                break;


            case -2:
                messages.add(context.getString(StringIds.trinity_mirror_error_no_connection));

                break;

            // -11 always yields three labels: a permission message picked from the error details,
            // the Google-token or generic text, and generic text, so generic text can appear
            // twice.
            case -11: {
                messages.add(permissionErrorMessage(response));
                messages.add(googleTokenError(response));
                messages.add(context.getString(StringIds.trinity_mirror_error_generic_error));
                break;
            }
            case -12:
                messages.add(context.getString(StringIds.trinity_mirror_error_operation_canceled));
                break;

            // Same Google-token check as -11 without the permission message; both cases read
            // response directly, so a null response throws here.
            case -16:
                messages.add(googleTokenError(response));
                messages.add(context.getString(StringIds.trinity_mirror_error_generic_error));
                break;

            case -10:
                messages.add(context.getString(StringIds.trinity_mirror_error_captcha_required));
                break;

            default:
                messages.add(context.getString(StringIds.trinity_mirror_error_generic_error));
        }
        if (messages.isEmpty()) {
            messages.add(context.getString(StringIds.trinity_mirror_error_generic_error));
        }
        return messages;
    }

    /**
     * Returns the Google-token string only for the two exact error messages shown; a null or any
     * other message gives the generic string.
     */
    private String googleTokenError(GSResponse response) {
        String errorMessage = response.getErrorMessage();
        if (errorMessage == null ||
                !(errorMessage.equals("error while getting google token") || errorMessage.equals("no google token"))) {
            return context.getString(StringIds.trinity_mirror_error_generic_error);
        }
        return context.getString(StringIds.trinity_mirror_error_google_token);
    }

    /**
     * Checks the errorDetails text for "email" first, so details naming both email and a birth
     * date map to "email"; no match or a null response gives an empty string.
     */
    private String errorDetailField(GSResponse response) {
        if (response == null) {
            return "";
        }

        String errorDetails = response.getString("errorDetails", "");

        if (errorDetails.contains("email")) {
            return "email";
        } else if (errorDetails.contains("Birth date")) {
            return "DOB";
        }
        return "";
    }


    /**
     * One-item list with the detail field, or an empty list when none was found.
     */
    private List<String> detailFieldNames(GSResponse response) {
        String fieldName = errorDetailField(response);
        if (fieldName.isEmpty()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(fieldName);
    }

    /**
     * Maps each validation error's fieldName to an app key through GigyaUserMapper, dropping
     * entries whose key is null or empty; the order follows the response array.
     */
    private List<String> validationFieldNames(GSResponse response) {
        List<String> errorFieldNames = new ArrayList<>();
        if (response != null) {
            GSArray errors = response.getArray("validationErrors", new GSArray());

            for (int i = 0; i < errors.length(); i++) {
                GSObject errorData = errors.getObject(i);
                String gigyaFieldName = errorData.getString("fieldName", "");
                String key = GigyaUserMapper.getKeyForField(gigyaFieldName);

                if (!TextUtils.isEmpty(key)) {
                    errorFieldNames.add(key);
                }
            }
        }
        return errorFieldNames;
    }

    /**
     * Works on the raw Gigya code, not the mapped one: 403043 and 400003 both flag "email", 400006
     * uses the errorDetails text and 400009 the validation entries; other codes flag no field.
     */
    private List<String> fieldsForCode(int errorCode, GSResponse response) {
        List<String> fields = new ArrayList<>();
        switch (errorCode) {
            case 403043: {
                fields.add("email");
                break;
            }
            case 400006:
                fields.addAll(detailFieldNames(response));
                break;
            case 400003:
                fields.add("email");
                break;
            case 400009:
                fields.addAll(validationFieldNames(response));
                break;
            default:
                break;
        }
        return fields;
    }

    /**
     * Matches the exact detail strings for an already-reported comment and a reporting limit;
     * anything else, including null details, gives the permission-denied string.
     */
    private String permissionErrorMessage(GSResponse response) {
        String errorDetails = response.getErrorDetails();
        if (errorDetails != null && errorDetails.equals("IP already flagged this comment")) {
            return context.getString(StringIds.trinity_mirror_error_already_reported_comment);
        }else if(errorDetails != null && errorDetails.equals("Flagging limit for IP")){
            return context.getString(StringIds.trinity_mirror_error_report_limit);
        }
        return context.getString(StringIds.trinity_mirror_error_permission_denied);
    }


    /**
     * Requires a non-null response, since getData is read unconditionally. For example, code
     * 403043 maps to -6, giving the invalid-email label and field "email"; code 400009 maps to -5,
     * giving the validation messages as labels and their mapped field keys. A response without
     * data stores an empty serverResponse.
     */
    public SsoError toSsoError(int errorCode, GSResponse response) {
        int ssoCode = mapErrorCode(errorCode);
        final List<String> errorMessage = errorMessages(ssoCode, response);
        final List<String> conflictingFields = fieldsForCode(errorCode, response);
        final String serverResponse = response.getData() != null ? response.getData().toJsonString() : "";
        return new SsoError.SsoErrorBuilder(ssoCode)
                .addLabels(errorMessage)
                .addFieldErrors(conflictingFields)
                .setServerResponse(serverResponse)
                .build();
    }

    /**
     * Converts the provider strings shown to SocialNetwork constant names; any other value gives
     * an empty string, and a null provider throws NullPointerException.
     */
    private String socialProviderName(String provider) {
        switch (provider) {
            case "googleplus":
                return SocialNetwork.GMAIL.name();
            case "facebook":
                return SocialNetwork.FACEBOOK.name();
            case "twitter":
                return SocialNetwork.TWITTER.name();
        }
        return "";
    }

    /**
     * Builds a -14 account error whose single label is the linking message formatted with that
     * network name.
     */
    SsoError linkingError(String provider) {
        String errorMessage = context.getString(StringIds.trinity_mirror_error_social_account_linking, socialProviderName(provider));
        return new SsoError.SsoErrorBuilder(-14)
                .addLabel(errorMessage)
                .build();
    }

    /**
     * Type -15 with empty labels and field lists, which isAccountError treats as an account error.
     */
    SsoError sessionExpiredError() {
        return new SsoError.SsoErrorBuilder(-15)
                .build();
    }

    // maps Gigya error codes to internal SSO error codes, 0 when unknown
    private int mapErrorCode(int errorCode) {
        // Several raw codes share one internal code: 400006 and 400009 give -5, and 500000, 500026
        // and 504002 give -2, the network-error type.
        switch (errorCode) {
            case 200001:
                return -12;

            case 200009:
                return -13;

            case 206001:
                return -1;

            case 400003:
                return -4;

            case 400006:
            case 400009:
                return -5;

            case 401020:
                return -10;

            case 403007:
                return -11;

            case 403042:
                return -3;

            case 403043:
                return -6;

            case 403047:
                return -9;

            case 403048:
                return -17;

            case 500000:
            case 500026:
            case 504002:
                return -2;

            case 500023:
                return -16;
            default:
                break;
        }
        return 0;
    }
}
