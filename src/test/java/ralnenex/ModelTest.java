/*
 * Checks the configuration window: the table and statics a proceed produces, refusal of bad input,
 * refilling after going back, and returning to the start window from both windows. Every window is
 * closed and the recorded dialogs are cleared after each test.
 */
package ralnenex;

import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.After;
import org.junit.Test;

public class ModelTest {

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void proceedFillsTableAndOpensWeightsWindow() throws Exception {
        Gui.grayBinary();
        String[][] t = weights_loader.configuration_table;
        assertEquals("4", t[0][0]);
        assertEquals("8", t[1][0]);
        assertArrayEquals(new String[] { "Grayscale", "8" }, new String[] { t[2][0], t[2][1] });
        assertEquals("2", t[3][0]);
        assertArrayEquals(new String[] { "Input", "0", "0", "0", "0" }, t[4]);
        assertArrayEquals(new String[] { "Convolution", "2", "3", "0", "1" }, t[5]);
        assertArrayEquals(new String[] { "Pooling", "2", "2", "0", "2" }, t[6]);
        assertArrayEquals(new String[] { "Flatten", "2", "1", "0", "1" }, t[7]);
        assertArrayEquals(new String[] { "Fully-Connected", "2", "1", "0", "1" }, t[8]);
        assertEquals(2, model.Features);
        // Width 8, a 3x3 convolution gives 6, and pooling 2 with stride 2 gives 3, so 2 maps * 3 *
        // 3 = 18.
        assertEquals(18, model.One_hot);
        assertEquals(3, model.Filter_size);
        assertEquals(3, model.IMSIZE());
        assertNotNull(Gui.showing(weights_loader.class));
    }

    @Test
    public void rgbModelShrinksThroughTwoConvolutionsAndPoolings() throws Exception {
        Gui.configure("12", "RGB", "3", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Convolution,3,2,0,1",
                "Pooling,3,2,0,2", "Flatten,3,1,0,1", "Fully-Connected,4,1,0,1", "Fully-Connected,3,1,0,1");
        assertEquals("24", weights_loader.configuration_table[2][1]);
        // 12 becomes 10, then (10-2)/2+1 = 5, then 4, then (4-2)/2+1 = 2, so One_hot = 3 maps * 2
        // * 2 = 12.
        assertEquals(2, model.IMSIZE());
        assertEquals(12, model.One_hot);
        // 4 comes from the first Fully-Connected row, which is larger than any map count.
        assertEquals(4, model.Features);
    }

    @Test
    public void emptyOrBrokenFieldWarnsAndStays() throws Exception {
        model m = Gui.configure("8", "Grayscale", "", "Convolution,2,3,0,1");
        assertTrue(Gui.last(), Gui.last().startsWith("WARNING!"));
        assertNull(Gui.showing(weights_loader.class));
        assertTrue(m.isShowing());
        // Cleared so that last can only return a dialog from the second attempt.
        Gui.dialogs.clear();
        Gui.configure("8", "Grayscale", "2", "Convolution,2,3,0,0");
        assertTrue("stride 0 is refused", Gui.last().startsWith("WARNING!"));
        assertNull(Gui.showing(weights_loader.class));
    }

    @Test
    public void backToConfigurationRestoresTheModel() throws Exception {
        Gui.grayBinary();
        Gui.click(Gui.showing(weights_loader.class), "jButton2");
        model again = Gui.showing(model.class);
        assertNotNull(again);
        assertEquals("8", ((JTextField) Gui.field(again, "jTextField1")).getText());
        assertEquals("2", ((JTextField) Gui.field(again, "jTextField2")).getText());
        assertEquals("Grayscale", ((JComboBox<?>) Gui.field(again, "jComboBox1")).getSelectedItem());
        JTable table = Gui.field(again, "jTable1");
        assertEquals(4, table.getRowCount());
        assertEquals("Fully-Connected", table.getValueAt(3, 0));
        assertEquals("2", table.getValueAt(1, 4));
    }

    @Test
    public void backToMainFromBothWindows() throws Exception {
        Gui.grayBinary();
        Gui.click(Gui.showing(weights_loader.class), "jButton3");
        assertNotNull(Gui.showing(main.class));
        assertNull(Gui.showing(weights_loader.class));
        Gui.closeAll();
        // The empty fields make proceed fail, which leaves the window open for its back button.
        Gui.click(Gui.configure("", "Grayscale", "", "Pooling,1,2,0,2"), "jButton2");
        assertNotNull(Gui.showing(main.class));
        assertNull(Gui.showing(model.class));
    }
}
