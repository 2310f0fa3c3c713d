package ralnenex;

import java.util.Date;

/**
 * Builds the VHDL text of one max-pooling layer. Each private method returns one fragment, and
 * pooling() joins them in an order where later fragments close the ifs that earlier ones open.
 */
public class Architecture {

    //Devices info
    String DeviceName = main.Device;

    /**
     * Running total of clock cycles. Every fl_describe() call adds its NOC, so repeated calls on
     * the same object keep growing it.
     */
    int TNOC = 0;

    String Concatenation;

    /**
     * Layer number as text, appended to every port and signal name. It must be decimal integer
     * text because p_call_outputs() parses it.
     */
    String INDEX = "1";

    String LAYER_NAME;

    /**
     * Parsed in a field initializer, so weights_loader.configuration_table must already hold an
     * integer there when the object is created. Otherwise parseInt throws NumberFormatException.
     */
    int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
    int F_MAPS; // Number of feature maps
    int F_SIZE; // Filter Size

    /**
     * Evaluated once at construction, in field order. Later changes to F_MAPS or F_SIZE do not
     * update it.
     */
    int ADD_TREE_DEPTH = ATDEPTH(); // Depth of the max tree "Pipeline Stages"

    //=====================================================================================
    //PROCESS BUILDER SECTION - START
    //=====================================================================================
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //REGISTER PROCESS FOR MAX FILTER
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_window() {
        // Emits the sliding-window shift register for every feature map, plus the pixel counter
        // that starts writing into the first FIFO row.
        String PS_2_1;
        String PS_2 = "";
        String PS_22 = "";
        String P_S = "";

        for (int m = 0; m < F_MAPS; m++) {

            // The first tap takes the new input pixel. The map number is 1-based in the port name
            // (DIN_m+1) but 0-based in WINDOW.
            PS_2_1 = "\n                ---------------------F-MAP" + Integer.toString(m + 1) + "---------------------\n\n" +
                    "                WINDOW(" + Integer.toString(m) + ",0)<=DIN_" + Integer.toString(m + 1) + "_" + INDEX + ";\n";

            //--------------------------------------------

            PS_22 = "";
            // Each tap copies its predecessor, so a pixel moves one tap per clock. With F_SIZE = 1
            // the loop does not run and only tap 0 exists.
            for (int j = 1; j < F_SIZE * F_SIZE; j++) {

                String WIN;
                WIN = "                WINDOW(" + Integer.toString(m) + "," + (Integer.toString(j)) + ")<=WINDOW("
                        + Integer.toString(m) + "," + Integer.toString(j - 1) + ");\n";

                PS_22 = PS_22.concat(WIN);

                // Index F_SIZE is skipped here because p_process_fifo loads it from FIFO_ROW_1
                // instead of from the previous tap. For F_SIZE = 3 this emits taps 1, 2, then 4 to
                // 8.
                if (j == F_SIZE - 1) {
                    PS_22 = PS_22.concat("\n");
                    j++;
                }

            }


            PS_2 = PS_2.concat(PS_2_1 + PS_22);


        }


        // When PIXEL_COUNT reaches F_SIZE-1, the first row of the window is full. WriteEn_1_m then
        // enables FIFO row 1 of every map, matching the WriteEn_i_j names generated in
        // p_process_fifo.
        String PS_3 = "\n\n                if PIXEL_COUNT=(F_SIZE-1) then\n";

        String PS_4 = "";
        String PS_4_1;
        //Write Enable
        for (int m = 1; m <= F_MAPS; m++) {

            PS_4_1 = "                  WriteEn_1_" + Integer.toString(m) + " <= '1';\n";
            PS_4 = PS_4.concat(PS_4_1);
        }

        String PS_5 = "                else\n                 PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";

        //-----------------Momory struture process if Pixel count is less total - end -------

        String PS = "";

        PS = PS.concat(PS_2 + "\n" + PS_3 + PS_4 + PS_5 + "\n\n");

        return PS;
    }

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //FIFO PRODCEDURE - START
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_fifo() {

        // Emits F_SIZE-1 line FIFOs per map. FIFO i stores the last tap of window row i,
        // WINDOW(map, F_SIZE*i-1), and feeds it back as the first tap of the next row, WINDOW(map,
        // F_SIZE*i). For F_SIZE = 3, FIFO 1 moves tap 2 to tap 3 and FIFO 2 moves tap 5 to tap 6.
        String DF;
        String PSF;
        String FPSF = "";

        //Loop on F_Maps
        for (int j = 1; j <= F_MAPS; j++) {

            DF = "";
            //Loop on F_Size
            for (int i = 1; i < F_SIZE; i++) {
                String NXT_ENABLE;

                // Only FIFO 1 raises Enable_MAX, when its tail reaches F_SIZE-1.
                if (i == 1) {

                    NXT_ENABLE = "Enable_MAX<='1';";

                } else {

                    NXT_ENABLE = "";
                }


                // j is the 1-based map number in signal names, and j-1 is the WINDOW row. In the
                // write branch, "else if" opens a nested if, which is why three "end if;" lines
                // follow it. Async_Mode latches true, so ReadEn is raised only the first time HEAD
                // reaches FIFO_DEPTH-2.
                PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(i) + " START -------------------\n\t\t\t\t" +
                        "if (ReadEn_" + Integer.toString(i) + "_" + Integer.toString(j) + " = '1') then \n\t\t\t\t " +
                        "\t  WINDOW(" + Integer.toString(j - 1) + ","
                        + Integer.toString(F_SIZE * i) + ") <= FIFO_ROW_" + Integer.toString(i) + "_" + Integer.toString(j)
                        + "(TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + ");\n\t\t\t\t"
                        + "if(TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH-1)"
                        + " then\n\t\t\t\t   \tTAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=0;  -- Rest Tail\n\t\t\t\t"
                        + "elsif (TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + " = F_SIZE-1)"
                        + " then  " + NXT_ENABLE + "TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "+1;\n\t\t\t\t"
                        + "else\n\t\t\t\t  \t TAIL_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=TAIL_" + Integer.toString(i) + "_"
                        + Integer.toString(j) + "+1;\n\t\t\t\t"
                        + "end if;\n\t\t\t\tend if;\t\n\t\t\t"

                        //Done Read entry from FIFO
                        + "----------------- Enable Read FIFO_" + Integer.toString(i) + " END -------------------\n\n"
                        //Write to FIFO
                        + "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(i)
                        + " START --------------\t\n\t\t\t"
                        + "\tif (WriteEn_" + Integer.toString(i) + "_" + Integer.toString(j) + " = '1') then\n\t\t\t\t"
                        + "\tFIFO_ROW_" + Integer.toString(i) + "_" + Integer.toString(j) + "(HEAD_" + Integer.toString(i) + "_" + Integer.toString(j)
                        + ")<= WINDOW(" + Integer.toString(j - 1) + "," + Integer.toString(F_SIZE * i - 1) + ");\n\t\t\t\t"

                        + "if (HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH - 2"
                        + " and Async_Mode_" + Integer.toString(i) + "_" + Integer.toString(j) + " = false) then\t\t\t\t \n\t\t\t\t"

                        + "\tReadEn_" + Integer.toString(i) + "_" + Integer.toString(j) + "<='1';\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " <= HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " + 1;\n\t\t\t\t"
                        + "\tAsync_Mode_" + Integer.toString(i) + "_" + Integer.toString(j) + "<= true;\n\t\t\t\t"
                        + "else if (HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " = FIFO_DEPTH -1) then\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + "<=0;  -- Rest Head\n\t\t\t\t"
                        + "else\n\t\t\t\t"
                        + "\tHEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " <= HEAD_" + Integer.toString(i) + "_" + Integer.toString(j) + " + 1;\n\t\t\t\t"
                        + "end if;\n\t\t\t\tend if;\n\t\t\t\tend if;\n\t\t\t"
                        + "----------------- Enable Write to FIFO-" + Integer.toString(i)
                        + " END --------------\n\n\n" + "\t";

                DF = DF.concat(PSF);
            }


            FPSF = FPSF.concat(DF);

        }

        return FPSF;
    }
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //FIFO - PROCEDURE - END
    //---------------------------------- FUNCTION ----------------------------------------
    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //MAX WINDOW - Process- start

    private String p_process_MXWIN() {

        String MX;
        String DA_2 = "";
        String DA_3 = "";
        String DA_4 = "";


        boolean odd = false;

        int Filter_sqr = F_SIZE * F_SIZE;

        // This "if Enable_MAX" stays open here. It is closed by the "end if; -- END MAX" emitted
        // in p_process_BUFOUT.
        String ABIAS_1 = "      -------------------------------------------- Enable MAX WIN START --------------------------------------------\t\t\t\t\n\t\n"
                + "\t\tif Enable_MAX='1' then\n";


        MX = "";


        for (int i = 1; i <= (1); i++) { // Number of stages
            // Filter_sqr becomes the stage output count, ceil(F_SIZE*F_SIZE/2). For example, 9
            // gives 5 and 4 gives 2.
            if (Filter_sqr % 2 == 0) {
                Filter_sqr = Filter_sqr / 2;
                odd = false;
            } else {

                Filter_sqr = Filter_sqr / 2;
                Filter_sqr = Filter_sqr + 1;
                odd = true;
            }

            for (int m = 0; m < (F_MAPS); m++) {

                DA_3 = "";

                // Pair indices restart for each map.
                int cnt = 0;

                // With an odd input count, output 0 passes through and the pairs start at 1. For 9
                // inputs the pairs are (1,2), (3,4), (5,6), (7,8).
                if (odd) {

                    // the first element passes through unchanged
                    String ABIAS_2 = "\n            ------------------FMAP odd_" + Integer.toString(m) + "---------------\n\n"
                            + "\t\tMAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + ",0)<=WINDOW(" + Integer.toString(m) + ",0);\n";

                    cnt = cnt + 1;

                    for (int b = 1; b < Filter_sqr; b++) {

                        String ABIAS_3;
                        String ABIAS_4;

                        ABIAS_3 = "\t\t     if  WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "\t\t\telse  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + "); end if;\n";


                        //Enable next stage if all inputs entered
                        if (m == (F_MAPS - 1) && b == (Filter_sqr - 1)) {
                            ABIAS_4 = "\n" +
                                    "\t\t\tEnable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";
                        } else {
                            ABIAS_4 = "";
                        }

                        DA_3 = DA_3.concat(ABIAS_3 + ABIAS_4);

                        cnt = cnt + 2;
                    }
                    DA_4 = DA_4.concat(ABIAS_2 + DA_3);
                } else { //if even

                    DA_3 = "";
                    String ABIAS_2 = "            ------------------FMAP even_" + Integer.toString(m) + "---------------\n\n";

                    // With an even input count, every output compares a pair starting at 0. For 4
                    // inputs the pairs are (0,1) and (2,3).
                    for (int b = 0; b < Filter_sqr; b++) {

                        String ABIAS_3;
                        String ABIAS_4;


                        ABIAS_3 = "\t\t\tif  WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "\t\t\telse  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")<= WINDOW(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";


                        //Enable next stage if all inputs entered
                        if (m == (F_MAPS - 1) && b == (Filter_sqr - 1)) {
                            ABIAS_4 = "\n" +
                                    "\t\t\tEnable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";
                        } else {
                            ABIAS_4 = "";
                        }

                        DA_3 = DA_3.concat(ABIAS_3 + ABIAS_4);

                        cnt = cnt + 2;

                    }

                    DA_4 = DA_4.concat(ABIAS_2 + DA_3);


                }


            }

            MX = MX.concat(ABIAS_1 + DA_4);

        }


        return MX;
    }
    //MAX WINDOW - Process- end
    //************************************************************************************

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //Pooling stages - Process- start
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_MAX() {

        String MAX;
        String DA_2 = "";
        String DA_3 = "";
        String DA_4 = "";
        String DA_5 = "";


        boolean odd = false;//This to flag if the stage is odd or even


        int Filter_sqr = F_SIZE * F_SIZE;

        MAX = "";


        // number of outputs of the first stage
        if ((F_SIZE * F_SIZE) % 2 == 0) {
            Filter_sqr = (int) (F_SIZE * F_SIZE) / 2;

        } else {

            Filter_sqr = (int) ((F_SIZE * F_SIZE) / 2) + 1;
        }

        String ABIAS_5 = "           ------------------------- "
                + "Enable MAX STAGES START -------------------------\t\t\t\t\n";

        for (int i = 2; i <= (ADD_TREE_DEPTH); i++) { // Number of stages

            String ABIAS_1;

            ABIAS_1 = "            ---------------DEPTH_" + Integer.toString(i) + "---------------\n"
                    + "            if Enable_MX_" + Integer.toString(i) + "='1' then \n";


            if (Filter_sqr % 2 == 0) {
                Filter_sqr = Filter_sqr / 2;
                odd = false;

            } else {

                Filter_sqr = Filter_sqr / 2;
                Filter_sqr = Filter_sqr + 1;
                odd = true;

            }

            int cnt = 0;
            DA_4 = "";

            // The odd/even handling matches p_process_MXWIN: on an odd count, element 0 is copied
            // unchanged and pairs start at 1.
            if (odd) {

                for (int m = 0; m < (F_MAPS); m++) {

                    DA_3 = "";

                    cnt = 0;
                    // the first element passes through unchanged
                    String ABIAS_2 = "                MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + ",0)<=MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + ",0);\n";
                    cnt = cnt + 1;

                    for (int b = 1; b < Filter_sqr; b++) {

                        String ABIAS_3 = "                if  MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > "
                                + "MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "                else  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";

                        DA_3 = DA_3.concat(ABIAS_3);

                        cnt = cnt + 2;
                    }
                    DA_4 = DA_4.concat(ABIAS_2 + DA_3 + "\n");
                }

                String ABIAS_6;
                String ABIAS_4;

                // Each stage except the last enables the next one. The last stage raises
                // EN_OUT_BUF instead.
                if (i < (ADD_TREE_DEPTH)) {

                    ABIAS_6 = "                Enable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";

                } else {

                    ABIAS_6 = "";

                }

                if (i == ADD_TREE_DEPTH) {
                    ABIAS_4 = "\t\t\t  EN_OUT_BUF<='1';\n"
                            + "            end if; -- enable stage\n\n\n";
                } else {
                    ABIAS_4 = "            end if; -- enable stage\n\n\n";
                }


                DA_5 = DA_5.concat(ABIAS_1 + DA_4 + ABIAS_6 + ABIAS_4);
            } else {

                for (int m = 0; m < (F_MAPS); m++) {


                    DA_3 = "";

                    cnt = 0;
                    for (int b = 0; b < Filter_sqr; b++) {

                        String ABIAS_3 = "                if  MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ") > "
                                + "MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ")  "
                                + "then  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt) + ");\n"
                                + "                else  MAX_D_" + Integer.toString(i) + "(" + Integer.toString(m) + "," + Integer.toString(b) + ")"
                                + "<= MAX_D_" + Integer.toString(i - 1) + "(" + Integer.toString(m) + "," + Integer.toString(cnt + 1) + ");end if;\n";

                        DA_3 = DA_3.concat(ABIAS_3);

                        cnt = cnt + 2;

                    }
                    DA_4 = DA_4.concat(DA_3 + "\n");

                }

                //************************** Enblae next stage
                String ABIAS_6;
                String ABIAS_4;

                if (i < (ADD_TREE_DEPTH)) {

                    ABIAS_6 = "                Enable_MX_" + Integer.toString(i + 1) + "<='1';\n\n";

                } else {

                    ABIAS_6 = "";

                }

                if (i == ADD_TREE_DEPTH) {
                    ABIAS_4 = "\t\t\t  EN_OUT_BUF<='1';\n"
                            + "            end if; -- enable stage\n\n\n";
                } else {
                    ABIAS_4 = "            end if; -- enable stage\n\n\n";
                }


                DA_5 = DA_5.concat(ABIAS_1 + DA_4 + ABIAS_6 + ABIAS_4);

            }


        }


        MAX = MAX.concat(ABIAS_5 + "\n" + DA_5);


        return MAX;
    }

    //************************************************************************************
    //---------------------------------- FUNCTION ----------------------------------------
    //BUFFERING OF PIXELS
    //---------------------------------- FUNCTION ----------------------------------------
    private String p_process_BUFOUT() {

        String ARELU;
        String ARELU_1;
        String ARELU_2;
        String DR_2 = "";

        String ARELU_3;
        String DR_4 = "";
        String ARELU_5;

        ARELU = "";


        // The SIG_STRIDE countdown only lets an output through when the counter is back at STRIDE.
        // Rows past IMAGE_WIDTH-F_SIZE are not forwarded.
        ARELU_1 = "\t\tif SIG_STRIDE>1 and EN_OUT_BUF='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n\n"

                + "\tif  EN_OUT_BUF='1' then\n\t"
                + "if SIG_STRIDE>(STRIDE-1) and VALID_ROWS<=(IMAGE_WIDTH-F_SIZE) then  \n";

        //This section assigns the pooled outputs to the buffer
        for (int m = 0; m < (F_MAPS); m++) {

            ARELU_2 = "\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=std_logic_vector(MAX_D_" + Integer.toString(ADD_TREE_DEPTH)
                    + "(" + Integer.toString(m) + ",0));\n";
            DR_2 = DR_2.concat(ARELU_2);
        }

        ARELU_3 = "\t\t\tEN_NXT_LYR_" + INDEX + "<='1';\n\t\t\tFRST_TIM_EN_" + INDEX + "<='1';\n"
                + "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;"
                + "\n\t\telse"
                + "\n           EN_NXT_LYR_" + INDEX + "<='0';";

        //Assigment to output buffer

        String ARELU_4;
        // On cycles without a valid output, every buffer is driven to zero.
        for (int m = 0; m < (F_MAPS); m++) {

            ARELU_4 = "           DOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n";
            DR_4 = DR_4.concat(ARELU_4);
        }


        // VALID_ROWS wraps at IMAGE_WIDTH*STRIDE-1 and restores SIG_STRIDE. The final "end if"
        // closes the Enable_MAX block opened in p_process_MXWIN.
        ARELU_5 = "\t\tend if; -- end Validnxt layer\n\n\t\t\tif VALID_ROWS=((IMAGE_WIDTH*STRIDE)-1) "
                + "then VALID_ROWS<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\t\telse VALID_ROWS<=VALID_ROWS+1;end if;\n\t\t\tend if;  -- enable BUFOUT\n\n\n"
                + "\n\t\tend if;\t-- END MAX\n\n\n";
        ARELU = ARELU.concat(ARELU_1 + DR_2 + ARELU_3 + "\n" + DR_4 + "\n" + ARELU_5);


        return ARELU;
    }

    //END PROCESS INITIALIZATIONS

    private String p_process_end() {
        String AEND;

        // The text starts with elsif, then closes three ifs and the process. It forms valid VHDL
        // only when placed after the fragments that open them, as ordered in pooling().
        AEND = "elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_" + INDEX + "<='1';  -- order is very important\n"
                + "else  EN_NXT_LYR_" + INDEX + "<='0';-- In case stream stopped\n\nend if; -- end enable_condition \n"
                + "end if; -- for RST\t\nend if; -- rising edge\nend process LAYER_" + INDEX + ";\n\n";

        return AEND;
    }

    /**
     * For every layer except the last, forwards the next layer's stream outputs to this layer's
     * ports, then ends the architecture.
     */
    private String p_call_outputs() {

        String CALLOUT;

        // Both values must parse as integers, otherwise NumberFormatException is thrown.
        if (Integer.parseInt(INDEX) < Integer.parseInt(weights_loader.configuration_table[0][0])) {

            String CALLOUT_1;
            String CO_2 = "";
            String CALLOUT_2;
            String CALLOUT_3;
            // Name suffix of the next layer. For example, INDEX "2" gives "3".
            String INDEX_NL = Integer.toString(Integer.parseInt(INDEX) + 1);

            CALLOUT_1 = "EN_STREAM_OUT_" + INDEX + "<= EN_STREAM_OUT_" + INDEX_NL
                    + ";\nVALID_OUT_" + INDEX + "<= VALID_OUT_" + INDEX_NL + ";\n";


            // One forwarded output per class, numbered 1 to CLASSES.
            for (int i = 1; i <= (CLASSES); i++) {
                CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_" + Integer.toString(i) + "_"
                        + INDEX_NL + ";\n";

                CO_2 = CO_2.concat(CALLOUT_2);
            }


            CALLOUT_3 = "\nend Behavioral;\n" +
                    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";


            CALLOUT = CALLOUT_1 + CO_2 + CALLOUT_3;
        } else {

            CALLOUT = "\nend Behavioral;\n" +
                    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
        }

        return CALLOUT;
    }

    private String pooling() {
        // The order is fixed: each fragment closes ifs opened by earlier ones, and p_process_end
        // must come after the BUFOUT block.
        Concatenation = p_describe() + p_entity() + p_dynamic_signals() + p_instantiation() + p_reset_signals() +
                p_process_start_inSum() + p_process_window() + p_process_fifo() + p_process_MXWIN() + p_process_MAX() +
                p_process_BUFOUT() + p_process_end() + p_call_outputs();

        return Concatenation;
    }

    //=====================================================================================
    // FUNCTION: FL_DESCRIPE
    //DESCRIBE THE FILE

    private String fl_describe() {

        String DESCRIBE;

        Date cur_date = new Date();

        // Two operations per window element plus two per map. For F_MAPS = 4 and F_SIZE = 3: 4*2*9
        // + 4*2 = 80.
        int NOP = F_MAPS * 2 * F_SIZE * F_SIZE + F_MAPS * 2;// 2 operations per weight (* and +)
        // Recomputes ATDEPTH() rather than reading ADD_TREE_DEPTH.
        int NOC = ATDEPTH() + P_MAP_DEPTH() + 3;
        TNOC += NOC;
        // Example: 80 operations over 10 cycles gives 80/10/10 = 0.8. If NOC is 0 the double
        // division yields Infinity or NaN rather than throwing.
        double GOPS = (double) NOP / (NOC) / 10;

        DESCRIBE = "------------------------------------------HEADER START\"------------------------------------------\n" +
                "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: SAM RIVERA\n" +
                "--TOOL VERSION: 0.1\n" +
                "--GENERATION DATE/TIME:" + cur_date + "\n" +
                "------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n" +
                "------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n" +
                "-- Engineer:       Sam Rivera\n" +
                "-- Design Name:    HDL GENERATION - CONV LAYER \n" +
                "-- Module Name:    " + LAYER_NAME + " - Behavioral \n" +
                "-- Project Name:   CNN accelerator\n" +
                "-- Target Devices: " + DeviceName + "\n" +
                "-- Number of Total Operaiton: " + Integer.toString(NOP) + "\n"
                + "-- Number of Clock Cycles: " + Integer.toString(NOC) + "\n"
                + "-- Number of GOPS = " + Double.toString(GOPS) + "\n"
                + "-- Number of Clock Cycles till FC1: " + Integer.toString(TNOC) + "\n"
                + "-- Description: \n" +
                "-- Dependencies: \n" +
                "-- Revision:0.010 \n\n\n" +
                "library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";


        return DESCRIBE;
    }

}
