/*
 * Runs the full flow of configuring a model, loading a weights file and generating VHDL, then
 * reads the files under generated_model in a temporary folder and checks chosen fragments of them.
 * Each test first points user.dir at that folder, which is where the files are then looked for.
 * The exact strings checked, tabs included, tie these tests to the generator's text layout.
 * generate wraps the one-shot path, while the long test also covers a refused precision choice and
 * the testbench button.
 */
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

    /**
     * A fresh folder for each test, deleted afterwards, so one test never reads another test's
     * generated files.
     */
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

        // Index 4 is expected to be refused with a warning, and no top module may be written.
        Gui.on(() -> precision.setSelectedIndex(4));
        Gui.click(window, "jButton4");
        assertTrue(Gui.last(), Gui.last().startsWith("WARNING!"));
        assertFalse(new File(folder.getRoot(), "generated_model/TOP_MODULE.vhd").exists());

        // Index 3 is accepted for the same model and writes the files.
        Gui.on(() -> precision.setSelectedIndex(3));
        Gui.click(window, "jButton4");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
        String top = read("TOP_MODULE.vhd");
        assertTrue(top.contains("-- Target Devices: " + main.Device));
        assertTrue(top.contains("IMAGE_WIDTH \t\t: positive := 8;"));
        assertTrue(top.contains("DOUT_2_1") && !top.contains("DOUT_3_1"));
        assertTrue("every input of layer 1 is mapped", top.contains("EN_LOC_STREAM_1   => S_AXIS_TVALID,")
                && top.contains("INTERNAL_RST        :OUT std_logic"));
        assertTrue("slices as wide as DOUT", top.contains("M_AXIS_TDATA(9 downto 5)<= DOUT_2_1;"));
        assertTrue("the layers reset while ARESETN is low", top.contains("RST               => RST,") && top.contains("RST<= not ARESETN;"));
        for (int i = 2; i <= 4; i++) assertTrue(read("LAYER_" + i + ".vhd").contains("Target Devices"));
        String layer1 = read("LAYER_1.vhd");
        assertTrue(layer1, layer1.contains("FMAP_1: FILTER_TYPE:=\t\t((\"01010\",\"01011\",\"01010\"),"));
        assertTrue(layer1.contains("BIAS_VAL_1: signed (BIASES_SIZE-1 downto 0):=\"01\";"));
        assertTrue("reset empties the FIFOs", layer1.contains("HEAD_2<=0;TAIL_2<=0;") && read("LAYER_2.vhd").contains("HEAD_1_2<=0;TAIL_1_2<=0;"));
        assertTrue("the odd entry is halved like the pairs",
                layer1.contains("ADD_DEPTH_2(0,1)<=signed(ADD_DEPTH_1(0,1)(PERCISION-1) & ADD_DEPTH_1(0,1)(PERCISION-1 downto 1));")
                && read("LAYER_4.vhd").contains("MULTS_2_1(1)<=signed(MULTS_1_1(1)(PERCISION) & MULTS_1_1(1)(PERCISION downto 1));"));
        String flatten = read("LAYER_3.vhd");
        assertTrue("a window cell takes its left neighbour", flatten.contains("WINDOW_2(2,1)<=WINDOW_2(2,0);"));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end.
        assertEquals("one declaration per buffer", 1, flatten.split("signal DOUT_BUF_18_3\t", -1).length - 1);

        assertTrue(((JButton) Gui.field(window, "jButton6")).isEnabled());
        Gui.click(window, "jButton6");
        String bench = read("MODEL_TB.vhd");
        // The asterisk is escaped because split takes a regular expression.
        assertEquals(64, bench.split("wait for CLK_period \\* 1;", -1).length - 1);
        assertTrue(bench.contains("-------------ROW-8"));
        Gui.closeAll();
    }

    /**
     * Returns the top module text after a successful generation. It closes all windows first, so
     * no window or recorded dialog leaks into the next test.
     */
    String generate(String weights, String width, String colour, String classes, String... layers) throws Exception {
        System.setProperty("user.dir", folder.getRoot().getPath());
        Gui.configure(width, colour, classes, layers);
        weights_loader window = Gui.showing(weights_loader.class);
        // A file whose name contains "hex" switches the number format before loading, so the file
        // is read in that format.
        if (weights.contains("hex")) Gui.on(() -> ((JComboBox<?>) Gui.field(window, "jComboBox1")).setSelectedItem("Hexadecimal (signed)"));
        Gui.load(window, weights);
        Gui.click(window, "jButton4");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
        Gui.closeAll();
        return read("TOP_MODULE.vhd");
    }

    @Test
    public void rgbModelReadsAllThreeChannels() throws Exception {
        String top = generate("rgb-hex.txt", "12", "RGB", "3", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Convolution,3,2,0,1",
                "Pooling,3,2,0,2", "Flatten,3,1,0,1", "Fully-Connected,4,1,0,1", "Fully-Connected,3,1,0,1");
        assertTrue(top.contains("DIN               => S_AXIS_TDATA(DATA_WIDTH-1 downto 0),"));
        String layer1 = read("LAYER_1.vhd");
        assertTrue(layer1.contains("DIN                 :IN std_logic_vector(BASE_DIN_WIDTH-1 downto 0);")
                && layer1.contains("WINDOW_3(0,0)<=DIN(23 downto 16);"));
        assertTrue("declared, not commented out", layer1.contains("\nsignal Enable_SUM_MULT "));
        assertTrue("summed, not commented out", layer1.contains("\n\t\t\tMULT_SUM_2(0,0)<=signed("));
    }

    @Test
    public void innerFullyConnectedLayerSumsEveryInput() throws Exception {
        generate("gray-fc8-binary.txt", "8", "Grayscale", "2", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Flatten,2,1,0,1",
                "Fully-Connected,8,1,0,1", "Fully-Connected,2,1,0,1");
        String layer5 = read("LAYER_5.vhd");
        assertTrue(layer5, layer5.contains("MULTS_2_2(0)<=signed(MULTS_1_3(0)(PERCISION) & MULTS_1_3(0)(PERCISION downto 1))+signed(MULTS_1_4(0)"));
    }
}
