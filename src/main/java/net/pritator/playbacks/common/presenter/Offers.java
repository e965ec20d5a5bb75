/*
 * Jackson-mapped offer holding its id and whether it was accepted; unknown JSON properties are
 * ignored when reading.
 */
package net.pritator.playbacks.common.presenter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offers extends BaseItem {

    @JsonProperty("id")
    public String id;

    @JsonProperty("accepted")
    public boolean accepted;

}
