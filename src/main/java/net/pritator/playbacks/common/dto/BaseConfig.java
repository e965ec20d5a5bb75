/*
 * Holds three public string settings that callers read and write directly.
 */
package net.pritator.playbacks.common.dto;

public class BaseConfig{
    public String apikey;
    public String databaseurl;
    public String applicationid;
}
