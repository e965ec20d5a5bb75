/*
 * Holds the email field parsed from the JSON response of a password reset request.
 */
package net.pritator.playbacks.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class ForgotPasswordDTO extends BaseDTO {

    @JsonProperty("email")
    public String email;
}
