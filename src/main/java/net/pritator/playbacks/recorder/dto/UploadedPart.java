/*
 * One parts-list entry: a part number and an e_tag, both kept as strings.
 */
package net.pritator.playbacks.recorder.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UploadedPart {

    @JsonProperty("part_number")
    public String partNumber;

    @JsonProperty("e_tag")
    public String eTag;

}
