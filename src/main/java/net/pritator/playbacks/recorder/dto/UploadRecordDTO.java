/*
 * Holds the values returned for an upload: the target URL, the HTTP method, the X-Amz-Date,
 * authorization and Host values, and a self link.
 */
package net.pritator.playbacks.recorder.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class UploadRecordDTO extends BaseDTO {
    @JsonProperty("url")
    public String url;
    @JsonProperty("method")
    public String method;
    @JsonProperty("X-Amz-Date")
    public String xAmzDate;
    @JsonProperty("authorization")
    public String authorization;
    @JsonProperty("Host")
    public String host;
    @JsonProperty("self")
    public String selfUrl;
}
