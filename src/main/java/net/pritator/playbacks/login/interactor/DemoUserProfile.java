package net.pritator.playbacks.login.interactor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

/**
 * DTO for reading the response received for demo user signup
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DemoUserProfile extends BaseDTO{
    /**
     * Only username is read; all other response fields are skipped.
     */
    @JsonProperty("username")
    public String username;
}
