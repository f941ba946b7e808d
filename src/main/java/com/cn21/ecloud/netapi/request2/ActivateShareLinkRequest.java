/*
 * Sends shareId to activateShareLink.action through StatusRequest, and a null shareId sends the
 * call with no parameters.
 */
package com.cn21.ecloud.netapi.request2;

/**
 * Makes an expired share link valid again (GET activateShareLink.action).
 */
public class ActivateShareLinkRequest extends StatusRequest {

	public ActivateShareLinkRequest(Long shareId) {
		super("activateShareLink.action");
		if (shareId != null) {
			addParam("shareId", String.valueOf(shareId));
		}
	}
}
