/*
 * Gives a list of BaseConfig entries its own concrete class, adding no members.
 */
package net.pritator.playbacks.common.dto;

import java.util.ArrayList;

public class BaseConfigList extends ArrayList<BaseConfig> {
}
