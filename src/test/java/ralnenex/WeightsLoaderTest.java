/*
 * Drives the weights loader window through the Gui test helper. Before each test the gray-binary
 * model is set up and a fresh window shown, and after each test every window is closed. The tests
 * load the sample file or altered copies of it, then check the last message reported, whether the
 * generate button is enabled and what the window shows. Altered copies go into a per-test
 * temporary folder, so the bundled sample never changes.
 */
package ralnenex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeightsLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced before every test and closed after it, so no load or combo-box choice carries over
     * between tests.
     */
    weights_loader window;

    @Before
    public void open() throws Exception {
        Gui.grayBinary();
        window = Gui.showing(weights_loader.class);
    }

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * The button is reached by its field name, and its enabled state tells whether the last load
     * validated for the current settings.
     */
    boolean generateEnabled() {
        return ((JButton) Gui.field(window, "jButton4")).isEnabled();
    }

    /**
     * Only the first regex match is replaced, so a literal $ in the pattern must be escaped. The
     * returned path is passed to Gui.load just like a resource name.
     */
    String sampleWith(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(Gui.class.getResource("/gray-binary.txt").toURI())));
        File f = folder.newFile();
        Files.write(f.toPath(), text.replaceFirst(from, to).getBytes());
        return f.getPath();
    }

    @Test
    public void binaryFileLoadsValidatesAndShows() throws Exception {
        Gui.load(window, "gray-binary.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
        assertTrue(generateEnabled());
        String shown = ((JTextPane) Gui.field(window, "jTextPane1")).getText();
        assertTrue(shown, shown.contains("2,01010,01011,01010,01011,01010,01011,01010,01011,01010,01,$"));
        assertTrue(shown.contains("Fully-Connected"));
        // The first entry of the last layer in the loaded weights must be "5".
        assertEquals("5", weights_loader.loaded_weights[weights_loader.SZ - 1][0][0][0]);
    }

    @Test
    public void wrongLengthEntryIsRefused() throws Exception {
        Gui.load(window, "gray-binary-bad-bias.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Invalid File!: Content at line 3"));
        assertFalse(generateEnabled());
    }

    @Test
    public void correctedFileLoadsAfterARefusal() throws Exception {
        // Lengthening the "10," entry to "101," gives it the wrong length, and after that refusal
        // a valid file must still load.
        Gui.load(window, sampleWith("18,10101,10,\\$", "18,10101,101,\\$"));
        assertTrue(Gui.last(), Gui.last().startsWith("Invalid File!: Content at line"));
        Gui.load(window, "gray-binary.txt");
        assertTrue(Gui.last(), Gui.last().startsWith("Success!"));
    }

    @Test
    public void brokenStructureIsRefused() throws Exception {
        Gui.load(window, sampleWith("01,\\$", "01,#"));
        assertTrue("missing $: " + Gui.last(), Gui.last().startsWith("Invalid File!: Content at line 2"));
        Gui.load(window, sampleWith("Pooling", "Convolution"));
        assertTrue("wrong header: " + Gui.last(), Gui.last().contains("@file_validation"));
        Gui.load(window, folder.newFile().getPath());
        assertTrue("empty file: " + Gui.last(), Gui.last().startsWith("Invalid File!: Invalid File/Content!"));
        assertFalse(generateEnabled());
    }

    @Test
    public void representationAndStorageChoices() throws Exception {
        JComboBox<?> representation = Gui.field(window, "jComboBox1");
        JComboBox<?> weight = Gui.field(window, "jComboBox2");
        Gui.on(() -> representation.setSelectedItem("Hexadecimal (signed)"));
        // Signed hexadecimal offers eight widths from 4 to 32, with 16 preselected.
        assertEquals(8, weight.getItemCount());
        assertEquals("4", weight.getItemAt(0));
        assertEquals("32", weight.getItemAt(7));
        assertEquals("16", weight.getSelectedItem());

        Gui.on(() -> representation.setSelectedItem("Decimal (signed)"));
        // Decimal is refused with a warning, and the choice falls back to binary, which offers 31
        // widths starting at 2.
        assertTrue(Gui.last(), Gui.last().startsWith("WARNING!"));
        assertEquals("Binary (signed)", representation.getSelectedItem());
        assertEquals(31, weight.getItemCount());
        assertEquals("2", weight.getItemAt(0));

        JComboBox<?> storage = Gui.field(window, "jComboBox4");
        Gui.on(() -> storage.setSelectedIndex(1));
        assertTrue(Gui.last(), Gui.last().startsWith("Information Msg!"));
        assertEquals("Hard-coded Constants", storage.getSelectedItem());

        Gui.load(window, "gray-binary.txt");
        assertTrue(generateEnabled());
        // Changing the width after a valid load disables generation until the file is validated
        // again.
        Gui.on(() -> weight.setSelectedIndex(5));
        assertFalse("a new size needs a new validation", generateEnabled());
    }
}
