/*
 * Plain data holder with one public filter name string and no behaviour.
 */
package net.pritator.playbacks.player.filter.dto;

public class FilterListDTO {

    public String filtername;
}
