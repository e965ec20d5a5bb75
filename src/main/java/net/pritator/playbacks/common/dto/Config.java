/*
 * Groups one region's name, client id, client secret and base URL as public strings.
 */
package net.pritator.playbacks.common.dto;

public class Config{
    public String regionName;
    public String clientId;
    public String clientSecret;
    public String baseUrl;
}
