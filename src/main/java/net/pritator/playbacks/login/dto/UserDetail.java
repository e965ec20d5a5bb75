/*
 * Maps a user record from JSON onto public fields, translating snake_case keys such as first_name,
 * mobile_number and date_created. Unknown keys are ignored, so extra fields in the response do not
 * make parsing fail.
 */
package net.pritator.playbacks.login.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetail extends BaseDTO{

    @JsonProperty("role")
    public String role;

    /**
     * Dates stay as the raw strings from the JSON and are not parsed into date types.
     */
    @JsonProperty("date_updated")
    public String dateUpdated;

    @JsonProperty("account")
    public String account;

    /**
     * A primitive boolean, so a missing "confirmed" key leaves it false.
     */
    @JsonProperty("confirmed")
    public boolean confirmed;

    @JsonProperty("date_created")
    public String dateCreated;

    @JsonProperty("last_name")
    public String lastName;

    @JsonProperty("mobile_number")
    public String mobileNumber;

    @JsonProperty("first_name")
    public String firstName;

    @JsonProperty("language")
    public String language;

    @JsonProperty("username")
    public String userName;

    @JsonProperty("id")
    public String id;

    @JsonProperty("self")
    public String self;
}
