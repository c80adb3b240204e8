/*
 * Declares the requests the shared code makes to its platform host: showing ads, sharing text,
 * checking for a mail client, free memory and network, opening URLs, checking or opening apps, and
 * reading the opened file path.
 */
package com.mivedex.pixelDraw.model;

public interface IActivityRequestHandler {

	public void showAds(boolean show);
	public void share(String subject, String message);
	public boolean isMailClientPresent();
	public double freeMemory();
	public boolean isNetAvailable();
	public void openURL(String url);
	public boolean isAppInstalled(String uri);
	public boolean isAppInstalledByName(String appName);
	public void openMarketApp(String appName);
	public boolean isOpenActivity();
	public String getOpenedFilePath();
}
