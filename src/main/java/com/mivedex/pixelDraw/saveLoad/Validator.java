package com.mivedex.pixelDraw.saveLoad;

/*
 * Klasa obsługująca sprawdzenie poprawności nazwy pliku
 */
public class Validator {

	/**
	 * Zwieńczenie procesu sprawdzenia poprawności nazwy pliku do zapisu
	 * 
	 * @param name
	 *            Nazwa pliku
	 * @return Wartosc logiczna prawdy lub fałszu
	 */
	public static boolean isNameValid(String name) {
		boolean valid = false;

		if (name != null) {
			// Any of these characters anywhere in the name rejects it at once.
			char[] illegalCharacters = { '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|',
					'"', ':' };

			if (!name.equals("")) {

				for (int i = 0; i < name.length(); ++i) {
					for (int j = 0; j < illegalCharacters.length; ++j) {
						if (name.charAt(i) == illegalCharacters[j]) {
							return valid;
						}
					}
				}
				// A leading or trailing dot is rejected, so .png and cat. fail while my.cat
				// passes.
				if (!name.substring(name.length() - 1).equals("."))
					if (!name.substring(0, 1).equals("."))
						valid = true;
			}
		}
		return valid;
	}
}
