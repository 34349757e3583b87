package evrilio.common.result;

import java.io.IOException;

import evrilio.common.xml.SmartElement;

/** The result container is opened by someone else; the lock info (userName, systemName) says who, if known. */
public class UnavailableResultContainerException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized copy of this exception carries null lock info, as if unknown.
	 */
	private final transient SmartElement lockInfo;

	public UnavailableResultContainerException(final String message, final SmartElement lockInfo) {
		super(message);
		this.lockInfo = lockInfo;
	}

	/** The lock info, null if unknown. */
	public SmartElement getLockInfo() {
		return lockInfo;
	}
}
