/*
 * Starts the loader window through its own main entry with no model configured, so the model's
 * image size is zero and loading the sample weights file reports invalid content.
 */
package ralnenex;

import static org.junit.Assert.*;

import org.junit.Test;

public class StandaloneWeightsLoaderTest {

    @Test
    public void withoutModelALoadIsInvalid() throws Exception {
        weights_loader.main(new String[0]);
        Gui.on(() -> { });
        weights_loader window = Gui.showing(weights_loader.class);
        assertNotNull(window);
        assertEquals(0, model.IMSIZE());
        Gui.load(window, "gray-binary.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Invalid File!: Invalid File/Content!"));
        Gui.closeAll();
    }
}
