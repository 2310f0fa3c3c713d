package ralnenex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JComboBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), "generated_model/" + name).toPath()));
    }

    @Test
    public void generatesVhdlAndTestbenchIntoGeneratedModel() throws Exception {
        System.setProperty("user.dir", folder.getRoot().getPath());
        Gui.grayBinary();
        weights_loader window = Gui.showing(weights_loader.class);
        Gui.load(window, "gray-binary.txt");
        JComboBox<?> precision = Gui.field(window, "jComboBox5");

        Gui.on(() -> precision.setSelectedIndex(4));
        Gui.click(window, "jButton4");
        assertTrue(Gui.last(), Gui.last().startsWith("WARNING!"));
        assertFalse(new File(folder.getRoot(), "generated_model/TOP_MODULE.vhd").exists());

        Gui.on(() -> precision.setSelectedIndex(3));
        Gui.click(window, "jButton4");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
        String top = read("TOP_MODULE.vhd");
        assertTrue(top.contains("-- Target Devices: " + main.Device));
        assertTrue(top.contains("IMAGE_WIDTH \t\t: positive := 8;"));
        assertTrue(top.contains("DOUT_2_1") && !top.contains("DOUT_3_1"));
        for (int i = 2; i <= 4; i++) assertTrue(read("LAYER_" + i + ".vhd").contains("Target Devices"));
        String layer1 = read("LAYER_1.vhd");
        assertTrue(layer1, layer1.contains("FMAP_1: FILTER_TYPE:=\t\t((\"01010\",\"01011\",\"01010\"),"));
        assertTrue(layer1.contains("BIAS_VAL_1: signed (BIASES_SIZE-1 downto 0):=\"01\";"));

        assertTrue(((JButton) Gui.field(window, "jButton6")).isEnabled());
        Gui.click(window, "jButton6");
        String bench = read("MODEL_TB.vhd");
        assertEquals(64, bench.split("wait for CLK_period \\* 1;", -1).length - 1);
        assertTrue(bench.contains("-------------ROW-8"));
        Gui.closeAll();
    }
}
