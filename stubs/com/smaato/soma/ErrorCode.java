/*
 * Stand-in for the Smaato SDK: how a banner load ended.
 */
package com.smaato.soma;

public enum ErrorCode {
	NO_ERROR, NO_CONNECTION_ERROR
}
