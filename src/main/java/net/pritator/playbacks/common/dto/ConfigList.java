/*
 * Gives a list of Config entries its own concrete class, adding no members.
 */
package net.pritator.playbacks.common.dto;

import java.util.ArrayList;

public class ConfigList extends ArrayList<Config> {
}
