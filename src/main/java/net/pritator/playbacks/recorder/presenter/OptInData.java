package net.pritator.playbacks.recorder.presenter;

import net.pritator.playbacks.common.dto.BaseDTO;

/**
 * Result of the opt-in request.
 */
public class OptInData extends BaseDTO {

}
