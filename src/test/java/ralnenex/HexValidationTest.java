/*
 * Configures the RGB model, selects the hexadecimal format and loads a hex file, then checks for
 * success, an enabled generate button and the text "16" at loaded_weights[SZ - 1][0][0][0].
 */
package ralnenex;

import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JComboBox;
import org.junit.Test;

public class HexValidationTest {

    @Test
    public void hexFileWithFlattenValidates() throws Exception {
        Gui.configure("12", "RGB", "3", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Convolution,3,2,0,1",
                "Pooling,3,2,0,2", "Flatten,3,1,0,1", "Fully-Connected,4,1,0,1", "Fully-Connected,3,1,0,1");
        weights_loader window = Gui.showing(weights_loader.class);
        Gui.on(() -> ((JComboBox<?>) Gui.field(window, "jComboBox1")).setSelectedItem("Hexadecimal (signed)"));
        Gui.load(window, "rgb-hex.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
        assertTrue(((JButton) Gui.field(window, "jButton4")).isEnabled());
        assertEquals("16", weights_loader.loaded_weights[weights_loader.SZ - 1][0][0][0]);
        Gui.closeAll();
    }
}
