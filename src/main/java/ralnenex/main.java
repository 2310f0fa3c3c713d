/*
 * Shows a start window where the user picks a target device from a fixed list. Pressing the button
 * stores the choice in the static Device field, opens the model configuration window and disposes
 * of this one. Device is shared state that other classes read, so it keeps its default until the
 * button is pressed, and each new window reselects whatever it currently holds. The static main
 * method switches to the Nimbus look and feel when it is installed, then creates the window on the
 * event thread.
 */
package ralnenex;

/**
 * Start window. The chosen target device is kept in Device, which Architecture writes into the
 * "Target Devices" line of every generated header, and the configuration window opens next.
 */
public class main extends javax.swing.JFrame {

    /**
     * Static, so the value outlives this window's disposal and later windows can read it. Its
     * initial value equals the first combo-box entry, so a run that never touches the list still
     * has a device.
     */
    public static String Device = "Xilinx Zynq-7000 XC7Z020";

    public main() {
        super("HDL Framework");
        initComponents();
        // Must follow initComponents, which creates the combo box. Selecting the stored device
        // means a return from the configuration window shows the earlier choice instead of the
        // first list entry.
        jComboBox1.setSelectedItem(Device);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jButton1 = new javax.swing.JButton();

        // Closing this window with its close button ends the whole application, not just this
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(0, 153, 51));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("CNN to VHDL Generation");

        jLabel2.setText("Target Device");

        // Each entry is copied into Device exactly as written, so editing the text here changes
        // the text that later output carries.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Xilinx Zynq-7000 XC7Z020", "Xilinx Virtex-7 XC7VX485T", "Xilinx Artix-7 XC7A100T", "Xilinx Kintex-7 XC7K325T" }));

        jButton1.setText("Configure Model");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBox1, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)))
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
                    .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame from the layout's preferred sizes, and centring comes after it
        // because it needs the final size.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast holds because the combo-box model contains only strings.
        Device = (String) jComboBox1.getSelectedItem();
        // The next window is shown before this one is disposed, so a window stays open throughout
        // the switch.
        model m = new model();
        m.setVisible(true);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel.
         */
        try {
            // Looks for Nimbus by name among the installed look-and-feels; if none matches, the
            // default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            // A failure to set the look and feel is logged, and startup continues with the
            // default.
            java.util.logging.Logger.getLogger(main.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The frame is built and shown on the event dispatch thread through invokeLater,
                // not on the thread that called main.
                new main().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    // End of variables declaration
}
