/*
 * Loads the config properties file from the classpath into a new Properties, throwing IOException
 * when the resource is absent so the caller can pick defaults.
 */
package com.mivedex.pixelDraw.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesReader {

	public Properties readProperties() throws IOException {
		
		String propFilename = "/config/config.properties";
		Properties prop = new Properties();

		InputStream inputStream = getClass().getResourceAsStream(propFilename);

		if (inputStream != null) {
			prop.load(inputStream);
			inputStream.close();
		} else {
			throw new IOException("property file " + propFilename + " not found in the classpath");
		}
		
		return prop;
	}
	
}
