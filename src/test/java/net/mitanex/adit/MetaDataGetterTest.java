/*
 * Checks which request parameters MetaDataGetter keeps: a valid value is put in its
 * getInventoryParameters map, and an invalid or missing value removes the key.
 */
package net.mitanex.adit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import net.mitanex.adit.AditConstant.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetaDataGetterTest {

	@Test
	public void requestParametersKeepOnlyValidValues() {
		MetaDataGetter getter = new MetaDataGetter(null, "1234", "ua", "did", "320", "");
		// p is read again after each setter, so the test relies on the setters changing this same
		// map.
		Map<String, String> p = getter.getInventoryParameters;
		assertEquals("1234", p.get("page_id"));
		assertEquals("320", p.get("banner_width"));
		// The empty height given to the constructor leaves banner_height out until setMeasure
		// supplies one.
		assertFalse(p.containsKey("banner_height"));
		getter.setMeasure("320", "480");
		assertEquals("480", p.get("banner_height"));

		getter.setAge("25");
		getter.setArea("75");
		getter.setCountry("FR");
		getter.setLanguage("fr");
		getter.setBirthDate("19900101");
		getter.setGender(Gender.WOMAN);
		getter.setLocationParameters("45.45", "6.9", "10");
		// Gender WOMAN is sent as 2. MAN gives 1, and ALL or null give 0.
		assertEquals("25/75/FR/fr/19900101/2/45.45/6.9/10", String.join("/", p.get("age"), p.get("area"), p.get("country"),
				p.get("lang"), p.get("bornon"), p.get("gender"), p.get("lat"), p.get("long"), p.get("accuracy")));
		getter.setGender(Gender.MAN);
		assertEquals("1", p.get("gender"));
		getter.setGender(Gender.ALL);
		assertEquals("0", p.get("gender"));
		getter.setGender(null);
		assertEquals("0", p.get("gender"));

		getter.setAge("1000");
		getter.setArea("");
		getter.setCountry("FRA");
		getter.setLanguage(null);
		getter.setBirthDate("1990");
		// Each bad value removes the earlier valid one: an age of 1000, an empty area, a
		// three-letter country, a null language and a four-digit birth date. Latitude 90 fails the
		// whole location, clearing lat, long and accuracy together.
		getter.setLocationParameters("90", "6.9", "10");
		for (String key : new String[] { "age", "area", "country", "lang", "bornon", "lat", "long", "accuracy" })
			assertFalse(key, p.containsKey(key));
		// Longitude 180 is refused as well.
		getter.setLocationParameters("45.45", "180", null);
		assertFalse(p.containsKey("long"));
		// A null accuracy drops only accuracy and keeps latitude and longitude.
		getter.setLocationParameters("45.45", "6.9", null);
		assertFalse(p.containsKey("accuracy"));
		assertEquals("6.9", p.get("long"));
	}
}
