/*
 * Collects the network description: image width, colour mode, class count and one to fourteen
 * layer rows, each with type, feature maps or neurons, filter size, padding and stride. Proceed
 * validates every entry into a local 28-by-5 string table, stores it in the static configuration,
 * derives Features, Filter_size and One_hot from it and hands it on before opening the weights
 * window. IMSIZE reads only the stored table, so One_hot depends on configuration being assigned
 * before the loop that computes it. The pass and restore pair lets another window ask for the next
 * instance to be refilled from the stored table.
 */
package ralnenex;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Configuration window: global settings and one table row per layer. Proceeding fills a
 * configuration table (rows 0 to 4 global, then one row per layer), sets the statics below and
 * hands the table to weights_loader, which takes the statics with it.
 */
public class model extends javax.swing.JFrame {

    /**
     * These three are reset and recomputed on each successful proceed; a refused proceed leaves
     * the previous values in place.
     */
    public static int Features = 0;    // largest feature-map count of any layer
    public static int One_hot = 0;     // values the Flatten layer passes on
    public static int Filter_size = 0; // largest filter size of any layer
    /**
     * Row layout: 0 layer count, 1 image width, 2 colour mode with its data width in column 1, 3
     * class count, 4 a fixed Input row, then layer i at row 5 + i.
     */
    static String[][] configuration;   // last confirmed configuration table
    /**
     * Static because the window that sets it is a different instance from the one that reads it.
     */
    static boolean restore = false;    // fill the next window with the last configuration

    public model() {
        super("HDL Framework");
        initComponents();
        // Refills only when asked and when a table exists; with restore set but no table yet, the
        // window opens blank.
        if (restore && configuration != null) {
            jTextField1.setText(configuration[1][0]);
            jComboBox1.setSelectedItem(configuration[2][0]);
            jTextField2.setText(configuration[3][0]);
            // Setting the layer count first fires the combo listener, which resizes the table
            // before its cells are written. The index is the count minus one because the list
            // starts at "1".
            jComboBox2.setSelectedIndex(Integer.parseInt(configuration[0][0]) - 1);
            for (int i = 0; i < Integer.parseInt(configuration[0][0]); i++)
                for (int c = 0; c < 5; c++)
                    jTable1.setValueAt(configuration[i + 5][c], i, c);
        }
        // Cleared on every construction, so one request refills exactly one window.
        restore = false;
    }

    /**
     * With true, the next configuration window opens filled with the last confirmed model.
     */
    public static void pass(boolean state) {
        restore = state;
    }

    /**
     * Width of the map that reaches the first Flatten or Fully-Connected layer: each layer before
     * it applies W = (W-F)/S + 1. Returns 0 while no model has been confirmed.
     */
    public static int IMSIZE() {
        if (configuration == null) return 0;
        // Starts from the input width in row 1 and walks the layer rows from row 5.
        int W = Integer.parseInt(configuration[1][0]);
        for (int i = 5; i < 5 + Integer.parseInt(configuration[0][0]); i++) {
            if (configuration[i][0].equals("Flatten") || configuration[i][0].equals("Fully-Connected")) break;
            // Integer division floors. For example, width 8 with filter 3 and stride 1 gives 6,
            // then filter 2 with stride 2 gives (6-2)/2+1 = 3. Proceed refuses a stride below 1,
            // so the divisor is never zero.
            W = (W - Integer.parseInt(configuration[i][2])) / Integer.parseInt(configuration[i][4]) + 1;
        }
        // When no Flatten or Fully-Connected row exists, this is the width after the last layer.
        return W;
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jLabel4 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jComboBox2 = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing this window with its close button ends the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(0, 153, 51));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Model Configuration");

        jLabel2.setText("Image Width");

        jLabel3.setText("Colour Mode");

        // The selected string is copied into table row 2, and it decides the input data width
        // there.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Grayscale", "RGB" }));

        jLabel4.setText("Number of Classes");

        jLabel5.setText("Number of Layers");

        // Offers 1 to 14 layers, where the selected index plus one is the count. The largest model
        // needs 5 + 14 = 19 rows, which fits in the 28-row table.
        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14" }));
        jComboBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        // Starts with one empty row to match the default layer count of 1. Cells hold whatever was
        // typed as objects, so Proceed converts them with String.valueOf.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null}
            },
            new String [] {
                "Layer Type", "Feature Maps / Neurons", "Filter Size", "Padding", "Stride"
            }
        ));
        // Column 0 is edited through a combo box, so the type names that IMSIZE and Proceed
        // compare come from this list.
        jTable1.getColumnModel().getColumn(0).setCellEditor(new javax.swing.DefaultCellEditor(new javax.swing.JComboBox<>(new String[] { "Convolution", "Pooling", "Flatten", "Fully-Connected" })));
        jScrollPane1.setViewportView(jTable1);

        jButton1.setText("Proceed to Weights and Biases");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Back To Main");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 198, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 230, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jComboBox2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Shrinking drops rows from the end along with their values. Growing adds empty rows, which
     * Proceed refuses until they are filled.
     */
    private void jComboBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        ((DefaultTableModel) jTable1.getModel()).setRowCount(jComboBox2.getSelectedIndex() + 1); // one row per layer
    }

    /**
     * Checks every field, fills the configuration table and opens the weights window. A field left
     * empty or not a whole number (filter size and stride at least 1) gives a warning, and the
     * window stays.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Commits a cell that is still being edited; otherwise the table would still hold the old
        // value and Proceed would read it.
        if (jTable1.isEditing()) jTable1.getCellEditor().stopCellEditing();
        int layers = jComboBox2.getSelectedIndex() + 1;
        // 28 rows leaves room for the five global rows plus up to 14 layers; rows past 5 + layers
        // stay null.
        String[][] table = new String[28][5];
        // Everything goes into a local table first, so a refused entry leaves configuration and
        // the statics from the last success unchanged.
        try {
            table[0][0] = Integer.toString(layers);
            // whole stores the parsed number, so " 08 " becomes "8".
            table[1][0] = whole(jTextField1.getText(), 1);
            table[2][0] = (String) jComboBox1.getSelectedItem();
            // Only the two combo-box values can occur, so anything other than Grayscale takes 24.
            table[2][1] = table[2][0].equals("Grayscale") ? "8" : "24"; // input data width
            table[3][0] = whole(jTextField2.getText(), 1);
            // This all-zero row sits just before the first layer, so for the first layer row the
            // "previous layer" read in the One_hot step is this one.
            table[4] = new String[] { "Input", "0", "0", "0", "0" };
            for (int i = 0; i < layers; i++) {
                // A row with no chosen type throws the same exception as a bad number, so one
                // warning covers both cases.
                if (jTable1.getValueAt(i, 0) == null) throw new NumberFormatException();
                table[i + 5][0] = jTable1.getValueAt(i, 0).toString();
                // Filter size (column 2) and stride (column 4) must be at least 1; feature maps
                // and padding must be at least 0. An empty cell becomes the text "null" and fails
                // to parse.
                for (int c = 1; c < 5; c++)
                    table[i + 5][c] = whole(String.valueOf(jTable1.getValueAt(i, c)), (c == 2 || c == 4) ? 1 : 0);
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, " Every field must hold a whole number (filter size and stride at least 1)\n and every layer needs a type!", "WARNING!", JOptionPane.WARNING_MESSAGE);
            // Returning here keeps this window open with the user's entries untouched.
            return;
        }
        // Must be assigned before the loop below, because IMSIZE reads configuration rather than
        // the local table.
        configuration = table;
        // Reset so that maxima from an earlier model do not carry over.
        Features = 0;
        Filter_size = 0;
        One_hot = 0;
        for (int i = 5; i < 5 + layers; i++) {
            // Flatten and Fully-Connected rows count too, so a neuron count can set Features; in
            // the RGB test it is 4, from a Fully-Connected row.
            Features = Math.max(Features, Integer.parseInt(table[i][1]));
            Filter_size = Math.max(Filter_size, Integer.parseInt(table[i][2]));
            // One_hot is the previous row's map count times IMSIZE squared. For example: width 8,
            // then a 3x3 convolution with stride 1 gives 6, then pooling 2 with stride 2 gives 3,
            // so 2 maps give 2 * 3 * 3 = 18. The guard tests for 0, so a product of 0, such as
            // from the Input row, lets a later row set it.
            if (One_hot == 0 && (table[i][0].equals("Flatten") || table[i][0].equals("Fully-Connected")))
                One_hot = Integer.parseInt(table[i - 1][1]) * IMSIZE() * IMSIZE();
        }
        // The table is handed over before the weights window is constructed.
        weights_loader.table_parameters(table);
        weights_loader w = new weights_loader();
        w.setVisible(true);
        // Disposed only after the next window is visible.
        dispose();
    }

    // A whole number of at least min, as text; anything else throws NumberFormatException.
    private static String whole(String text, int min) {
        // trim lets surrounding spaces through. Signs parse, so "-1" is read and then refused by
        // the minimum, and values outside the int range throw from parseInt.
        int value = Integer.parseInt(text.trim());
        if (value < min) throw new NumberFormatException();
        // Returns the parsed value rather than the input text, so leading zeros and spaces never
        // reach the table.
        return Integer.toString(value);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        // The entries in this window are not stored; only a successful proceed updates
        // configuration.
        main m = new main();
        m.setVisible(true);
        dispose();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JComboBox<String> jComboBox2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    // End of variables declaration
}
