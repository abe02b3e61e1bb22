/*
 * Stand-in for the Smaato SDK: the result of one banner load.
 */
package com.smaato.soma;

public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();

	String getErrorMessage();
}
