package ralnenex;

/**
 * Builds the VHDL entity and signal declarations for one layer as text. Every size field below is
 * read from the static weights_loader tables when the object is created, so those tables must
 * already be filled; otherwise construction fails with an exception.
 */
public class Architecture {
    String INDEX = "1";
    String LAYER_NAME;
    boolean GRAY = GRAY();
    //============================================================================
    //=                         OP Config Definitions                            =
    //============================================================================
    int INPUT_DEPTH;
    /**
     * Field initializers run top to bottom. PERCISION, WEIGHT_SIZE and BIASES_SIZE come from cells
     * 3, 0 and 1 of the same row of the last loaded layer, and a non-numeric cell throws
     * NumberFormatException here.
     */
    int PERCISION = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][3]);
    int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]); //The data Written on the configuration_table line 3 is the number of classes
    //============================================================================
    //=                         locking Size Definitions                       =
    //============================================================================
    int WEIGHT_SIZE = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][0]);
    int BIASES_SIZE = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][1]);
    //============================================================================
    //=                         Filter Size Definitions                         =
    //============================================================================
    int PADDING, STRIDE, F_MAPS, F_SIZE;

    //============================================================================
    //=             Dynamic Registers & Components Size Definitions              =
    //============================================================================
    int IMAGE_WIDTH = Integer.parseInt(weights_loader.configuration_table[1][0]);
    int VALID_LOCAL_PIX = IMAGE_WIDTH;
    /**
     * Methods called from initializers run before the fields declared after them are assigned, so
     * any such field they read still holds 0, null or false.
     */
    int VALID_CYCLES, STRIDE_CYCLES, ADD_TREE_DEPTH = ATDEPTH();
    int FIFO_DEPTH, USED_FIFOS, BASE_DIN_WIDTH = LDW();
    int DIN_WIDTH = 8;
    /**
     * The product of a DIN_WIDTH-bit pixel and a WEIGHT_SIZE-bit weight needs the sum of both
     * widths, e.g. 8 + 8 = 16. DIN_WIDTH must stay declared above this line.
     */
    int MULT_SIZE = DIN_WIDTH + WEIGHT_SIZE;
    int BIAS_SIZE = pre_mult_1st() + ADD_TREE_DEPTH + 1;
    /**
     * For example, a width of 28 gives 784. The VHDL counters SIG_STRIDE, PADDING_count and
     * ROW_COUNT take this as their upper bound.
     */
    int IMAGE_SIZE = IMAGE_WIDTH * IMAGE_WIDTH;

    //=========================================================================
    //=         VHDL CODE GENERATION                                          =
    //=========================================================================
    private String entity() {

        System.out.println(Integer.toString(BIAS_SIZE) + "--> This is my BIAS SIZE");
        // Every generic is declared positive, so each value must be at least 1 when this runs.
        // PADDING, STRIDE, F_MAPS, F_SIZE, VALID_CYCLES, STRIDE_CYCLES, INPUT_DEPTH and FIFO_DEPTH
        // are never set in this class and stay 0 until assigned. DOUT_WIDTH and the BIAS_SIZE
        // generic both take PERCISION, and MULT_SUM_SIZE is one bit wider.
        String entityHeader =
                "\n" +
                        "\n" +
                        "entity " + LAYER_NAME + "_LAYER_" + INDEX + " is\n" +
                        "\n" +
                        "GENERIC\n" +
                        " \t( \n" +
                        "\tconstant PERCISION      : positive := " + PERCISION + "; \t\n" +
                        "\tconstant DOUT_WIDTH     : positive := " + PERCISION + "; \t\n" +
                        "\tconstant BIAS_SIZE      : positive := " + Integer.toString(PERCISION) + ";\t\n" +
                        "\tconstant MULT_SIZE      : positive := " + Integer.toString(MULT_SIZE) + ";\t\n" + //DIN_WIDTH + WEIGHT_SIZE
                        "\tconstant MULT_SUM_SIZE  : positive := " + Integer.toString(PERCISION + 1) + ";\t\n" +
                        "\tconstant DIN_WIDTH      : positive := " + Integer.toString(DIN_WIDTH) + ";\t\n" + // I/P DATA IN WIDTH 8 BITS
                        "\tconstant BASE_DIN_WIDTH : positive := " + Integer.toString(BASE_DIN_WIDTH) + ";\t\n" + // I/P DATA IN WIDTH FOR THE BASE COMPONENT
                        "\tconstant IMAGE_WIDTH    : positive := " + Integer.toString(IMAGE_WIDTH) + ";\t\n" +
                        "\tconstant IMAGE_SIZE     : positive := " + Integer.toString(IMAGE_SIZE) + ";\t\n" +
                        "\tconstant F_SIZE         : positive := " + Integer.toString(F_SIZE) + ";\t\n" +
                        "\tconstant WEIGHT_SIZE    : positive := " + Integer.toString(WEIGHT_SIZE) + ";\t\n" +
                        "\tconstant BIASES_SIZE\t: positive := " + Integer.toString(BIASES_SIZE) + ";\n" +
                        "\tconstant PADDING        : positive := " + Integer.toString(PADDING) + ";\t\n" +
                        "\tconstant STRIDE         : positive := " + Integer.toString(STRIDE) + ";\t\n" +
                        "\tconstant FEATURE_MAPS   : positive := " + Integer.toString(F_MAPS) + ";\t\n" +
                        "\tconstant VALID_CYCLES   : positive := " + Integer.toString(VALID_CYCLES) + ";\t\n" +
                        "\tconstant STRIDE_CYCLES  : positive := " + Integer.toString(STRIDE_CYCLES) + ";\t\n" +
                        "\tconstant VALID_LOCAL_PIX: positive := " + Integer.toString(VALID_LOCAL_PIX) + ";\t\n" +
                        "\tconstant ADD_TREE_DEPTH : positive := " + Integer.toString(ADD_TREE_DEPTH) + ";\t\n" +
                        "\tconstant INPUT_DEPTH    : positive := " + Integer.toString(INPUT_DEPTH) + ";\n" +
                        "\tconstant FIFO_DEPTH     : positive := " + Integer.toString(FIFO_DEPTH) + ";\t\n";

        // A 1x1 filter declares no row FIFOs (the FIFO loops run F_SIZE-1 times), so USED_FIFOS is
        // emitted only when F_SIZE is greater than 1.
        String UFIFO = (F_SIZE > 1) ? "\tconstant USED_FIFOS     : positive := " + Integer.toString(USED_FIFOS) + ";\t\n" : "";
        String enableSignals = "";
        String featureMapSignals = "";
        String extraDecl = "";
        String EA = "";
        String AT = "";
        String DT = "";
        //ADDER TREE
        int filterArea = F_SIZE * F_SIZE;
        // res is halved without rounding and rounded up only when printed. For F_SIZE 3: 9 gives
        // ADD_1..ADD_4 = 5, 3, 2, 1. Extra levels stay at 1, which is still a valid positive.
        double res = filterArea;
        if (!GRAY) {
            for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
                res = res / 2; // each adder level halves the operand count
                int size = (int) Math.ceil(res);
                String ADDERTREE_C1 =
                        "\tconstant ADD_" + Integer.toString(i) + "          : positive := " + Integer.toString(size) + ";    \t\n";
                AT = AT.concat(ADDERTREE_C1);
            }
        } else {
            for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
                res = res / 2; // each adder level halves the operand count
                int size = (int) Math.ceil(res);
                String ADDERTREE_C1 =
                        "\tconstant ADD_" + Integer.toString(i) + "          : positive := " + Integer.toString(size) + ";    \t\n";
                AT = AT.concat(ADDERTREE_C1);
            }
        }

        String addTreeConsts = AT;
        // This has no semicolon because it must be the last generic before the closing bracket.
        // Keep it last in the concatenation below.
        String localOutputConst = "\tconstant LOCAL_OUTPUT   : positive := " + Integer.toString(PERCISION) + "\t\n";
        String portsHeader =
                "\t\t); \n" +
                        "\n" +
                        "port(\n" +
                        "\tDIN                 :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n" +
                        "\tCLK,RST             :IN std_logic;\n" +
                        "\tDIS_STREAM          :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n" +
                        "\tEN_STREAM           :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n" +
                        "\tEN_STREAM_OUT_" + INDEX + "     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n" +
                        "\tVALID_OUT_" + INDEX + "         :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n" +
                        "\tEN_LOC_STREAM_" + INDEX + "     :IN std_logic;\n";
        // One output port per class, each PERCISION bits wide.
        for (int i = 1; i <= CLASSES; i++) {
            String DOUT_C1 = "\tDOUT_" + Integer.toString(i) + "_" + INDEX + "            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT = DT.concat(DOUT_C1);
        }
        String doutPorts = DT;
        // This has no semicolon, so it must remain the last port.
        String internalRst = "\tINTERNAL_RST        :OUT std_logic\n";
        String archHeader =
                "\t);\t\n" +
                        "\n" +
                        "end " + LAYER_NAME + "_LAYER_" + INDEX + ";\n" +
                        "\n" +
                        "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n" +
                        "\n" +
                        "architecture Behavioral of " + LAYER_NAME + "_LAYER_" + INDEX + " is\n" +
                        "\n" +
                        "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n" +
                        "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n" +
                        "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n" +
                        "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n" +
                        "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n" +
                        "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n" +
                        "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n" +
                        "signal     EN_NXT_LYR_" + INDEX + "            :std_logic;\n" +
                        "signal     FRST_TIM_EN_" + INDEX + "           :std_logic;\n" +
                        "signal     Enable_MULT             :std_logic;\n" +
                        "signal     Enable_ADDER            :std_logic;\n" +
                        "signal     Enable_ReLU             :std_logic;\n" +
                        "signal     Enable_BIAS             :std_logic;\n" +
                        "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n" +
                        "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" +
                        "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
        String mulsum = "";
        // one sliding window per colour channel, or a single one for grayscale input
        if (!weights_loader.configuration_table[2][0].equals("Grayscale")) {
            mulsum = "signal     WINDOW_1:SLIDING_WINDOW; \n" +
                    "signal     WINDOW_2:SLIDING_WINDOW;\n" +
                    "signal     WINDOW_3:SLIDING_WINDOW;\n";
            archHeader = archHeader.concat(mulsum);
        } else {
            mulsum = "signal     WINDOW:SLIDING_WINDOW; \n";
            archHeader = archHeader.concat(mulsum);
        }


        String ENTITY = "";
        // The order is fixed: generics, then optional and adder constants, then LOCAL_OUTPUT,
        // ports, DOUT ports, INTERNAL_RST, and finally the architecture header.
        ENTITY = ENTITY.concat(entityHeader + UFIFO + extraDecl + addTreeConsts + localOutputConst + portsHeader + doutPorts + internalRst + archHeader);
        return ENTITY;
    }

    //=========================================================================
    //=         VHDL CODE GENERATION                                          =
    //=========================================================================
    private String dynamic_signals() {
        int looper = 0;
        if (ADD_TREE_DEPTH > looper) {
            looper = ADD_TREE_DEPTH;
        }
        if (F_SIZE > looper) {
            looper = F_SIZE;
        }
        if (F_MAPS > looper) {
            looper = F_MAPS;
        }
        String DYNAMIC_SIGNALS =
                "\n" +
                        "\n" +
                        "------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n" +
                        "\n";

        String DT = "";
        String DM = "";
        String DM_1 = "";
        String DMS = "";
        String DF = "";
        String MUL = "";
        String INSUM = "";
        String IN_2 = "";
        String INSUM_1 = "";
        String INSUM_2 = "";
        String INSUM_3 = "";
        String INSUM_4 = "";

        // These names refer to the ADD_i constants emitted by entity(). Both loops run to
        // ADD_TREE_DEPTH, so every ADD_i used here is declared there.
        for (int i = 1; i <= ADD_TREE_DEPTH; i++) {
            String DS =
                    "type    AADD_DEPTH_" + Integer.toString(i) + "\tis array (0 to ADD_" + Integer.toString(i) + "-1, 0 to FEATURE_MAPS-1 ) of signed(PERCISION-1 downto 0);\n" +
                            "signal  ADD_DEPTH_" + Integer.toString(i) + ":AADD_DEPTH_" + Integer.toString(i) + ";\n" +
                            "signal  Enable_STAGE_" + Integer.toString(i) + "\t: std_logic;\n";
            DT = DT.concat(DS);
        }

        // Colour input gets three multiplier arrays per feature map and three FIFOs per buffered
        // row, one for each channel.
        if (!(weights_loader.configuration_table[2][0].equals("Grayscale"))) {
            DMS = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE downto 0);\n" +
                    "type   MULT_X_SUM\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(PERCISION downto 0);\n" +
                    " -- 16 downto 0signal Enable_SUM_MULT         :std_logic;\n";
            for (int i = 1; i <= F_MAPS; i++) {
                for (int j = 1; j <= 3; j++) {
                    MUL = "signal MULT_" + Integer.toString(j) + "_" + Integer.toString(i) + ":MULT_X;";
                    DM = DM.concat(MUL);
                }
                String temp =
                        "\n" +
                                "signal DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + "\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n" +
                                "signal BIAS_" + Integer.toString(i) + "\t\t: signed(BIAS_SIZE-1   downto 0);\n" +
                                "signal ReLU_" + Integer.toString(i) + "\t\t: signed(BIAS_SIZE-1   downto 0);\n" +
                                "signal MULT_SUM_" + Integer.toString(i) + ":MULT_X_SUM;\n";
                DM = DM.concat(temp + "\n");
            }

            // F_SIZE-1 rows per channel. For F_SIZE 3 this gives FIFO_1_ROW_1 through
            // FIFO_3_ROW_2, six in total, and none at all for F_SIZE 1.
            for (int i = 1; i < F_SIZE; i++) {
                for (int j = 1; j <= 3; j++) {
                    String FIFO = "\n" +
                            "------------------------------------------------------ FIFO_" + Integer.toString(j) + "_" + Integer.toString(i) + " DECLARATION---------------------------------------------------------\n" +
                            "signal FIFO_" + Integer.toString(j) + "_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                            "signal HEAD_" + Integer.toString(j) + "_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal TAIL_" + Integer.toString(j) + "_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal WriteEn_" + Integer.toString(j) + "_" + Integer.toString(i) + "\t: std_logic;\n" +
                            "signal ReadEn_" + Integer.toString(j) + "_" + Integer.toString(i) + " \t: std_logic;\n" +
                            "signal Async_Mode_" + Integer.toString(j) + "_" + Integer.toString(i) + " : boolean;";
                    DF = DF.concat(FIFO + "\n");
                }
            }
        } else {
            DMS = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE downto 0);  --- mult_size not mult_size-1 cuz the operation takes 1bit sign extend\n";

            for (int i = 1; i <= F_MAPS; i++) {
                MUL = "signal MULT_" + Integer.toString(i) + ":MULT_X;\n" +
                        "signal DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + "\t: std_logic_vector(PERCISION-1 downto 0);\n" +
                        "signal BIAS_" + Integer.toString(i) + "\t\t: signed(PERCISION-1   downto 0);\n" +
                        "signal ReLU_" + Integer.toString(i) + "\t\t: signed(PERCISION-1   downto 0);\n";
                DM = DM.concat(MUL);
            }

            // HEAD and TAIL range over 0 to FIFO_DEPTH-1, so FIFO_DEPTH must be at least 1.
            for (int i = 1; i < F_SIZE; i++) {
                {
                    String FIFO = "\n" +
                            "------------------------------------------------------ FIFO_" + Integer.toString(i) + " DECLARATION---------------------------------------------------------\n" +
                            "signal FIFO_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                            "signal HEAD_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal TAIL_" + Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                            "signal WriteEn_" + Integer.toString(i) + "\t: std_logic;\n" +
                            "signal ReadEn_" + Integer.toString(i) + " \t: std_logic;\n" +
                            "signal Async_Mode_" + Integer.toString(i) + " : boolean;";
                    DF = DF.concat(FIFO + "\n");
                }
            }
        }
        // INDEX must hold a decimal integer, or parseInt throws. For example, layer "1" refers to
        // signals from layer "2".
        String INDEX_NL = Integer.toString(Integer.parseInt(INDEX) + 1);
        String NL_SIGS = "";
        // signals coming from the next layer, only when this is not the last one
        if (Integer.parseInt(INDEX) < Integer.parseInt(weights_loader.configuration_table[0][0])) {
            String NL_SIGS_1 = "-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
            String NL_SIGS_2 = "";
            String NL_SIGS_3 = "";
            String NS_2 = "";
            // The next layer's outputs are declared with this layer's CLASSES and PERCISION, so
            // both layers must agree on these values.
            for (int i = 1; i <= CLASSES; i++) {
                NL_SIGS_2 = "signal DOUT_" + Integer.toString(i) + "_" + INDEX_NL + "          : std_logic_vector(PERCISION-1 downto 0);\n";
                NS_2 = NS_2.concat(NL_SIGS_2);
            }
            NL_SIGS_3 = "signal EN_STREAM_OUT_" + INDEX_NL + "\t : std_logic;\n" +
                    "signal VALID_OUT_" + INDEX_NL + "       : std_logic;\n";

            NL_SIGS = NL_SIGS_1 + NS_2 + NL_SIGS_3;
        }

        DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DT + "\n" + DMS + DM + "\n" + DF + "\n" + INSUM + "\n" + NL_SIGS + "\n");
        return DYNAMIC_SIGNALS;
    }

}
