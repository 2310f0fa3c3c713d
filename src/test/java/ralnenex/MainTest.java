/*
 * Starts the application through main and checks that the third device is stored and the
 * configuration window replaces the start window.
 */
package ralnenex;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import org.junit.Test;

public class MainTest {

    @Test
    public void startChoosesDeviceAndOpensConfiguration() throws Exception {
        main.main(new String[0]);
        // An empty action on the event thread runs only after the queued window creation has
        // finished.
        Gui.on(() -> { });
        main start = Gui.showing(main.class);
        assertNotNull("the start opens the main window", start);
        JComboBox<?> devices = Gui.field(start, "jComboBox1");
        Gui.on(() -> devices.setSelectedIndex(2));
        Gui.click(start, "jButton1");
        assertEquals(devices.getItemAt(2), main.Device);
        assertNotNull(Gui.showing(model.class));
        assertFalse(start.isDisplayable());
        Gui.closeAll();
    }
}
