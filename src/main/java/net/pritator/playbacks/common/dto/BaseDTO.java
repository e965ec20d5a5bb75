/*
 * Carries the common fields of a JSON response (code, status, message, more info and a self link)
 * mapped by explicit keys, plus two boolean flags, isParent and isShowMore, that have no JSON key
 * annotation.
 */
package net.pritator.playbacks.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, so responses may carry
 * extra keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseDTO {

    @JsonProperty("code")
    public int code;

    @JsonProperty("status")
    public String status;

    @JsonProperty("message")
    public String message;

    @JsonProperty("more_info")
    public String moreInfo;

    @JsonProperty("self")
    public String selfUrl;

    public boolean isParent;

    /**
     * Has no setter, so it changes only by writing the public field.
     */
    public boolean isShowMore;
    public BaseDTO() {
    }
    public boolean isParent() {
        return isParent;
    }

    public boolean isShowMore() {
        return isShowMore;
    }
    public void setParent(boolean parent) {
        isParent = parent;
    }

}
