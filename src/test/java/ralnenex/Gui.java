/*
 * Test helper that drives the windows through reflection on their private fields and methods,
 * running each action on the event dispatch thread and waiting for it to finish. A daemon thread
 * started when the class loads polls all windows every 20 ms. It records each newly showing dialog
 * once, as title and message, and disposes of it, so option panes raised by the code under test
 * never block a click. Tests read the outcome through last and reset it through closeAll.
 */
package ralnenex;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Drives the windows as a user would: runs actions on the event thread, and closes every modal
 * dialog they open, recording it as "title: message" in dialogs.
 */
class Gui {

    /**
     * Synchronized because the closer thread adds entries while tests read them.
     */
    static final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());

    static {
        // An identity set, so each dialog is recorded only once, even though it stays listed among
        // the windows after disposal.
        Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                        // Relies on each dialog being an option-pane dialog whose first content
                        // component is the pane.
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        dialogs.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
                        // Disposing on the event thread ends the modal loop, so the blocked
                        // message call, and the click that caused it, can return.
                        SwingUtilities.invokeLater(w::dispose);
                    }
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    static void on(Runnable action) throws Exception {
        // Blocks until the action has run, so the next step sees its effects; it must not be
        // called from the event thread itself.
        SwingUtilities.invokeAndWait(action);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a field name that does not exist, fails the test.
            throw new AssertionError(e);
        }
    }

    static void click(Object window, String name) throws Exception {
        on(((JButton) field(window, name))::doClick);
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    static void closeAll() throws Exception {
        on(() -> { for (Window w : Window.getWindows()) w.dispose(); });
        // Cleared so that a later call to last cannot return dialogs from this test.
        dialogs.clear();
    }

    /** Opens the configuration window, types the model in and presses its proceed button. */
    static model configure(String width, String colour, String classes, String... layers) throws Exception {
        model[] made = new model[1];
        // Built on the event thread; the array carries the result out, because a lambda cannot
        // assign a local variable.
        on(() -> made[0] = new model());
        model m = made[0];
        on(() -> {
            m.setVisible(true);
            ((JTextField) field(m, "jTextField1")).setText(width);
            ((JComboBox<?>) field(m, "jComboBox1")).setSelectedItem(colour);
            ((JTextField) field(m, "jTextField2")).setText(classes);
            ((JComboBox<?>) field(m, "jComboBox2")).setSelectedIndex(layers.length - 1);
            JTable table = field(m, "jTable1");
            for (int i = 0; i < layers.length; i++) {
                // Each layer string is "type,maps,filter,padding,stride", and all five fields must
                // be present.
                String[] row = layers[i].split(",");
                for (int c = 0; c < 5; c++) table.setValueAt(row[c], i, c);
            }
        });
        click(m, "jButton1");
        return m;
    }

    static model grayBinary() throws Exception {
        return configure("8", "Grayscale", "2", "Convolution,2,3,0,1", "Pooling,2,2,0,2", "Flatten,2,1,0,1", "Fully-Connected,2,1,0,1");
    }

    /** What "Load Weights" does once the file dialog has returned the file. */
    static void load(weights_loader w, String resource) throws Exception {
        // A bare name is resolved from the test classpath; a path starting with a slash is used as
        // is.
        String path = resource.startsWith("/") ? resource : Gui.class.getResource("/" + resource).getPath();
        on(() -> {
            try {
                // Skips the file chooser by setting the chosen path and calling the private load
                // method directly.
                Field f = weights_loader.class.getDeclaredField("chosenf_path_w");
                f.setAccessible(true);
                f.set(w, path);
                Method load = weights_loader.class.getDeclaredMethod("load_jtable");
                load.setAccessible(true);
                load.invoke(w);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static String last() {
        synchronized (dialogs) { return dialogs.isEmpty() ? "" : dialogs.get(dialogs.size() - 1); }
    }
}
