/*
 * Stand-in for the WapStart Plus1 SDK: the application a banner is requested for.
 */
package ru.wapstart.plus1.sdk;

public class Plus1BannerRequest {
	int applicationId;

	public Plus1BannerRequest setApplicationId(int id) {
		applicationId = id;
		return this;
	}
}
