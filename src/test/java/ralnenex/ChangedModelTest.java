package ralnenex;

import static org.junit.Assert.*;

import javax.swing.JTextField;
import org.junit.Test;

/** Its own class, so a fresh JVM: the first model configured here is the first weights_loader sees. */
public class ChangedModelTest {

    @Test
    public void changedModelLoadsWithItsOwnSizes() throws Exception {
        // The first model has width 10.
        Gui.configure("10", "Grayscale", "2", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Flatten,2,1,0,1", "Fully-Connected,2,1,0,1");
        Gui.click(Gui.showing(weights_loader.class), "jButton2");
        model again = Gui.showing(model.class);
        // The width changes to 8. The file matches the width-8 model, so it loads only if the new
        // configuration replaces the first one.
        Gui.on(() -> ((JTextField) Gui.field(again, "jTextField1")).setText("8"));
        Gui.click(again, "jButton1");
        Gui.load(Gui.showing(weights_loader.class), "gray-binary.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
    }
}
