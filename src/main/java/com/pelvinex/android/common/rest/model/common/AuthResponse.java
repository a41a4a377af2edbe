package com.pelvinex.android.common.rest.model.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The token answer of the authentication endpoints: the tokens, the subject's authentication level and the
 * probes (checks) the subjects still have to pass.
 */
public class AuthResponse implements Serializable {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("subject_id")
    private String userGuid;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("auth_status")
    private ProbeLevel authStatus;

    @SerializedName("subjects")
    private SubjectRecord[] subjects;

    @SerializedName("roles")
    private String roles;

    @SerializedName("session_token")
    private String sessionToken;

    @SerializedName("data")
    private ContactsResponse data;

    private String value;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }

    public String getToken() {
        return accessToken;
    }

    public String token() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /** Seconds the access token stays valid. */
    public long expiry() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The user's id; a token answer that names only the subject gives the subject id. */
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? userGuid : userId;
    }

    public String userId() {
        return getUserId();
    }

    /** A token issued to a signed-in user names the user; a client token names none. */
    public boolean isUserLogin() {
        return !TextUtils.isEmpty(userGuid);
    }

    public ProbeLevel getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(ProbeLevel authStatus) {
        this.authStatus = authStatus;
    }

    public SubjectRecord[] getSubjects() {
        return subjects == null ? new SubjectRecord[0] : subjects;
    }

    public void setSubjects(SubjectRecord[] subjects) {
        this.subjects = subjects;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String sessionToken() {
        return sessionToken;
    }

    public ContactsResponse getData() {
        return data;
    }

    public void setData(ContactsResponse data) {
        this.data = data;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
