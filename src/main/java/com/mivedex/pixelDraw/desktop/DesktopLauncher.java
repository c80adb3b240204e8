/*
 * Desktop start of the program and its platform handler. Stand-ins for Android services the desktop
 * lacks: showAds, share and openMarketApp print what they were asked; isAppInstalled,
 * isAppInstalledByName and isMailClientPresent answer true.
 */
package com.mivedex.pixelDraw.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.mivedex.pixelDraw.UiTest;
import com.mivedex.pixelDraw.model.IActivityRequestHandler;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Starts the program on the desktop and stands in for the Android activity that handed UiTest its
 * platform services: the ad service, the Gmail and Facebook share targets and the app store.
 */
public class DesktopLauncher implements IActivityRequestHandler {

	private final String openedFilePath;

	/**
	 * @param openedFilePath the .pixel file the program was started with, or null
	 */
	public DesktopLauncher(String openedFilePath) {
		this.openedFilePath = openedFilePath;
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Pixel Draw");
		config.setWindowedMode(1280, 720);
		config.disableAudio(true);
		// a file is reported as opened only when it is there, as the activity only gets existing files
		String openedFilePath = args.length > 0 && new File(args[0]).isFile() ? args[0] : null;
		if (args.length > 0 && openedFilePath == null) {
			System.out.println("File not found: " + args[0]);
		}
		new Lwjgl3Application(new UiTest(new DesktopLauncher(openedFilePath)), config);
	}

	@Override
	public void showAds(boolean show) {
		System.out.println("showAds(" + show + "): no ad service on the desktop");
	}

	@Override
	public void share(String subject, String message) {
		System.out.println("share(" + subject + ", " + message + "): no share target on the desktop");
	}

	@Override
	public boolean isMailClientPresent() {
		return true;
	}

	/**
	 * Usable space of the external-storage root, in megabytes.
	 */
	@Override
	public double freeMemory() {
		return new File(Gdx.files.getExternalStoragePath()).getUsableSpace() / (1024.0 * 1024.0);
	}

	@Override
	public boolean isNetAvailable() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException e) {
			System.out.println(e.getMessage());
		}
		return false;
	}

	@Override
	public void openURL(String url) {
		Gdx.net.openURI(url);
	}

	@Override
	public boolean isAppInstalled(String uri) {
		return true;
	}

	@Override
	public boolean isAppInstalledByName(String appName) {
		return true;
	}

	@Override
	public void openMarketApp(String appName) {
		System.out.println("openMarketApp(" + appName + "): no app store on the desktop");
	}

	@Override
	public boolean isOpenActivity() {
		return openedFilePath != null;
	}

	/**
	 * The opened file's path relative to the external-storage root, as Gdx.files.external takes it.
	 */
	@Override
	public String getOpenedFilePath() {
		if (openedFilePath == null) {
			return null;
		}
		return Paths.get(Gdx.files.getExternalStoragePath()).toAbsolutePath()
				.relativize(Paths.get(openedFilePath).toAbsolutePath()).toString();
	}
}
