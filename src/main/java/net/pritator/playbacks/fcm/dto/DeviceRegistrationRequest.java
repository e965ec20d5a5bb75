/*
 * Public fields of a device registration request, named in snake_case.
 */
package net.pritator.playbacks.fcm.dto;

/**
 * Device registration request pojo.
 */
public class DeviceRegistrationRequest {

	public String device_type;

	public String token;

	public String app_name;

	public String name;

}
