/*
 * Builds the fracture list from the cu01 prefix through GuarisciManager and compares each entry
 * with the values in cu01.properties. It also checks that a prefix with no entries makes the
 * constructor fail.
 */
package it.zenrevia.corpoumano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GuarisciManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fractureIHasLabelIAtThePositionsOfTheProperties() throws Exception {
		Properties posizioni = new Properties();
		posizioni.load(context.getAssets().open("cu01.properties"));

		// The constructor reads the positions itself, so the list is ready as soon as it returns.
		List<OrganoGuarisci> lesioni = new GuarisciManager(context, "cu01").getGuarisciLesioniList();

		// Nine fractures, each tested against its own index below.
		assertEquals(9, lesioni.size());
		for (int i = 0; i < lesioni.size(); i++) {
			OrganoGuarisci frattura = lesioni.get(i);
			// Relies on fracture and organ drawables having consecutive resource ids.
			assertEquals(R.drawable.cu01gfrattura0 + i, frattura.getResource());
			// Delta 0: the stored value must be exactly the parsed percentage, not a converted
			// one.
			assertEquals(Float.parseFloat(posizioni.getProperty("cu01gfrattura" + i + "x")), frattura.getPosX(), 0);
			assertEquals(Float.parseFloat(posizioni.getProperty("cu01gfrattura" + i + "y")), frattura.getPosY(), 0);
			assertEquals(R.drawable.cu01gorgano0 + i, frattura.getLabel().getResource());
			assertEquals(Float.parseFloat(posizioni.getProperty("cu01gorgano" + i + "x")), frattura.getLabel().getPosX(), 0);
			assertEquals(Float.parseFloat(posizioni.getProperty("cu01gorgano" + i + "y")), frattura.getLabel().getPosY(), 0);
		}
	}

	@Test
	public void aPrefixWithoutItsPropertiesFailsTheConstructor() {
		// No entries for cu02 exist, and the constructor must fail with NumberFormatException
		// rather than build an empty list.
		assertThrows(NumberFormatException.class, () -> new GuarisciManager(context, "cu02"));
	}
}
