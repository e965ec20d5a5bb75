/*
 * Holds the list of uploaded parts that Jackson maps under the parts key.
 */
package net.pritator.playbacks.recorder.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CompleteMultipartUploadParts {

    @JsonProperty("parts")
    public List<UploadedPart> parts;

}
