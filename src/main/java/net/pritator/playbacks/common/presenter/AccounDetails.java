/*
 * Jackson DTO that reads the JSON "trial_account" field into a String.
 */
package net.pritator.playbacks.common.presenter;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class AccounDetails extends BaseDTO {

    @JsonProperty("trial_account")
    public String trial_account;

}
