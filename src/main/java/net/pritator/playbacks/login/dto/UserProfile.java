/*
 * Token response model. A successful response fills the access and refresh tokens, token type,
 * scope and lifetime, and an error response fills the error fields instead. Unknown keys are
 * ignored.
 */
package net.pritator.playbacks.login.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile {
    @JsonProperty("scope")
    public String scope;

    @JsonProperty("state")
    public String state;

    @JsonProperty("refresh_token")
    public String refreshToken;

    @JsonProperty("token_type")
    public String tokenType;

    @JsonProperty("access_token")
    public String accessToken;

    /**
     * Primitive int, so a response without expires_in leaves it at 0.
     */
    @JsonProperty("expires_in")
    public int expiresIn;

    @JsonProperty("error_description")
    public String errorDescription;

    public String extended;
    public String uri;
    public String description;
    public String error;

    @JsonProperty("return_type")
    public String returnType;

    @JsonProperty("more_info")
    public String moreInfo;

}
