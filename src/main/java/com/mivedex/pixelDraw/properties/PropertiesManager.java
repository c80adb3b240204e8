/*
 * Holds the application's settings as one shared instance, loaded from the classpath config file
 * through PropertiesReader the first time getInstance touches the nested holder class. If reading
 * fails, an empty Properties is kept, so each lookup falls back to its default. The language
 * setting is parsed into a LanguageType and becomes AUTO when it is missing or unmatched.
 */
package com.mivedex.pixelDraw.properties;

import com.mivedex.pixelDraw.enums.LanguageType;

import java.io.IOException;
import java.util.Properties;

public class PropertiesManager {
	Properties prop;
	
	 public static PropertiesManager getInstance() {
	        return PropertiesManagerHolder.propertiesManager;
	    }
	 
	/**
	 * The JVM initialises this holder only on the first getInstance call, which builds the
	 * instance lazily and without explicit locking.
	 */
	private static class PropertiesManagerHolder {
		 
        public static PropertiesManager propertiesManager = new PropertiesManager();
    }
	
	private  PropertiesManager(){
		PropertiesReader propertiesReader = new PropertiesReader();
		try {
			prop = propertiesReader.readProperties();
		} catch (IOException e) {
			System.out.println("WARNNG - Cannot read properties, loading default values");
			System.out.println(e.getMessage());
			prop = new Properties();
		}
	}
	
	public LanguageType getLanguageType(){
		
		String languageTypeString = prop.getProperty("language"); 
		LanguageType languageType = null;
		
		try{
			languageType = LanguageType.valueOf(languageTypeString);
		}catch(IllegalArgumentException e){
			System.out.println("Warning - Cannot read language from properties file, language will be set to AUTO");
			System.out.println(e.getMessage());
			languageType = LanguageType.AUTO;
		}catch(NullPointerException e){
			System.out.println("Warning - Cannot read language from properties file, language will be set to AUTO");
			System.out.println(e.getMessage());
			languageType = LanguageType.AUTO;
		}
		
		System.out.println("Config language: " + languageType);
		return languageType;
	}
	
}
