/*
 * Holds a device registration result, mapped by Jackson from JSON keys such as device_type, token
 * and id onto these public fields.
 */
package net.pritator.playbacks.fcm.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class DeviceRegistrationDTO extends BaseDTO {

	@JsonProperty(value = "device_type")
	public String deviceType;

	@JsonProperty(value = "token")
	public String token;

	@JsonProperty(value = "user")
	public String user;

	/**
	 * The JSON key id fills deviceId.
	 */
	@JsonProperty(value = "id")
	public String deviceId;

	@JsonProperty(value = "name")
	public String name;

	@JsonProperty(value = "self")
	public String self;
}
