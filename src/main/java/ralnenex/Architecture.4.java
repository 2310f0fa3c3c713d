package ralnenex;

/**
 * Builds VHDL text for a sliding-window convolution: the window shift register, line FIFOs,
 * multipliers and channel sum. Every name written into the text (WINDOW, FIFO_ROW_i, HEAD_i,
 * TAIL_i, F_SIZE, FIFO_DEPTH, MULT_SIZE, PERCISION) must be declared with the same name in the
 * surrounding VHDL.
 */
public class Architecture {

    /**
     * Set once by the field initializer, so every method uses the mode fixed when the object was
     * built.
     */
    boolean GRAY = GRAY(); // TRUE:GRAY, FALSE: RGB
    int F_MAPS;
    int F_SIZE;

    /**
     * Emits the window shift: each pixel enters at column 0 of row 0 and moves one column right
     * per step. Example, gray with F_SIZE 3: WINDOW(0,0)<=DIN, then two shift lines for each of
     * rows 0, 1 and 2. Column 0 of rows 1 and up is filled from the FIFOs in process_fifo.
     */
    private String process_window(){

        String PS_1   = "";
        String PS_2   = "";
        String WIN    = "";
        String PS     = "";
        String PS_3   = "";
        if(!GRAY){
            // Channel k reads the k-th byte of DIN, starting from the low byte.
            String INPUT_DATA[] = {"DIN(7 downto 0);",
                    "DIN(15 downto 8);" ,
                    "DIN(23 downto 16);"};

            for(int k=1;k<=3;k++) {  // 3 Color
                // PS_1 and PS_2 are reset for each channel, so each channel gets its own shift
                // block.
                PS_1 = "\n               WINDOW_"+ Integer.toString(k) +"(0,0)<=" + (INPUT_DATA[k-1]) + "\n";
                PS_2 = "";

                // These are VHDL signal assignments, so every one reads the old value and the
                // order of the shift lines does not change the result.
                for (int i = 0; i < F_SIZE; i++) {
                    for (int j = 1; j < F_SIZE; j++) {
                        WIN  = "               WINDOW_"+Integer.toString(k)+"("+ Integer.toString(i) + "," + Integer.toString(j) + ")" + "<=" +
                                "WINDOW_"+Integer.toString(k)+"("+ Integer.toString(i) + "," + Integer.toString(j - 1) + ")" + ";\n";
                        PS_2 = PS_2.concat(WIN);

                    }
                    PS_2 = PS_2.concat("\n");
                }
                PS   = PS.concat(PS_1 + PS_2 +"\n");
            }

            // F_SIZE inside this text is the VHDL constant, not this field, so the two must agree.
            // All three channels start writing their first FIFO on the same count.
            PS_3 = "                if PIXEL_COUNT=(F_SIZE-1) then\n" +
                    "                WriteEn_1_1 <= '1';\n" +
                    "                WriteEn_2_1 <= '1';\n" +
                    "                WriteEn_3_1 <= '1';\n" +
                    "                else\n                " +
                    "PIXEL_COUNT<=PIXEL_COUNT+1;\n                " +
                    "end if;";
        }
        else{    ////// GRAY

            PS_1 = "\n               WINDOW(0,0)<=DIN;\n";

            for(int i=0; i<F_SIZE;i++) {
                for(int j=1;j<F_SIZE;j++) {
                    WIN = ("               WINDOW("+ Integer.toString(i) + "," + Integer.toString(j) + ")" + "<=" +
                            "WINDOW("+ Integer.toString(i) + "," + Integer.toString(j - 1) + ")" + ";\n");
                    PS_2 = PS_2.concat(WIN);
                }
                PS_2 = PS_2.concat("\n");
            }
            PS   = PS_1.concat(PS_2);

            PS_3 = "                if PIXEL_COUNT=(F_SIZE-1) then\n" +
                    "                WriteEn_1 <= '1';\n" +
                    "                else\n                " +
                    "PIXEL_COUNT<=PIXEL_COUNT+1;\n                " +
                    "end if;";

        }

        String PS_T = "";
        PS_T = PS_T.concat(PS + "\n" + PS_3 + "\n\n");

        return PS_T;
    }

    /**
     * Emits one FIFO per window row after row 0, so F_SIZE-1 per channel. Each FIFO stores the
     * pixel leaving the last column of the row above. It feeds column 0 of its own row.
     */
    private String process_fifo(){
        String DF   = "";
        if(!GRAY) {
            String NXT_ENABLE  = "";

            for (int k=1;k<=3;k++){  // 3 Color
                for (int i = 1; i < F_SIZE; i++) {

                    // True only for the last row, since i stops at F_SIZE-1. Example F_SIZE 3: row
                    // 1 enables WriteEn_2, row 2 enables Enable_MULT. Each FIFO starts the next
                    // one, and the last one starts the multipliers.
                    if (i >= F_SIZE - 1)
                        NXT_ENABLE = "Enable_MULT";
                    else
                        NXT_ENABLE = "WriteEn_" + Integer.toString(k) + "_" + Integer.toString(i + 1);

                    // TAIL wraps at FIFO_DEPTH-1. Reaching F_SIZE-1 raises the next enable, and
                    // raising it again later has no extra effect.
                    String PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(k) + "-" + Integer.toString(i) + " START -------------------\n" +
                            "\t\t\t\tif (ReadEn_" + Integer.toString(k) + "_" + Integer.toString(i) + " = \'1\') then \n" +
                            "\t\t\t\t \t  WINDOW_" + Integer.toString(k) + "(" + Integer.toString(i) + ",0) <= FIFO_" + Integer.toString(k) + "_ROW_" + Integer.toString(i) +
                            "(TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + ");\n" +
                            "\t\t\t\tif(TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH-1) then\n" +
                            "\t\t\t\t   \tTAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=0;  -- Rest Tail\n" +
                            "\t\t\t\telsif (TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + " = F_SIZE-1) then " + NXT_ENABLE + "<=\'1\'; " +
                            "TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "+1;\n" +
                            "\t\t\t\telse\n\t\t\t\t  \t " +
                            "TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(k) + "_" + Integer.toString(i) + "+1;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\t\n" +
                            "\t\t\t----------------- Enable Read FIFO_" + Integer.toString(k) + "_" + Integer.toString(i) + " END -------------------\n\n" +

                            "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(k) + "_" + Integer.toString(i) + " START --------------\t\n" +
                            "\t\t\t\tif (WriteEn_" + Integer.toString(k) + "_" + Integer.toString(i) + " = \'1\') then\n" +
                            "\t\t\t\t\tFIFO_" + Integer.toString(k) + "_ROW_" + Integer.toString(i) + "(HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + ")<= " + "WINDOW_"+Integer.toString(k)+"("+
                            Integer.toString(i - 1) + "," + Integer.toString(F_SIZE-1) + ");\n" +
                            "\t\t\t\tif (HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH - 2 and Async_Mode_" + Integer.toString(k) + "_" + Integer.toString(i) + " = false) then\t\t\t\t \n" +
                            "\t\t\t\t\tReadEn_" + Integer.toString(k) + "_" + Integer.toString(i) + "<='1';\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " + 1;\n" +
                            "\t\t\t\t\tAsync_Mode_" + Integer.toString(k) + "_" + Integer.toString(i) + "<= true;\n" +
                            "\t\t\t\telse if (HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " = FIFO_DEPTH -1) then\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + "<=0;  -- Rest Head\n" +
                            "\t\t\t\telse\n" +
                            "\t\t\t\t\tHEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(k) + "_" + Integer.toString(i) + " + 1;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t\tend if;\n" +
                            "\t\t\t----------------- Enable Write to FIFO_" + (Integer.toString(k) + "-" + Integer.toString(i)) + " END --------------\n\n\n\t";

                    DF = DF.concat(PSF);
                }
                // In RGB mode each channel's block ends with two blank lines, even when F_SIZE is
                // 1 or less and no FIFO is emitted.
                DF = DF.concat("\n\n");
            }
        }
        else{  ///// Gray part

            String NXT_ENABLE  = "";

            // With F_SIZE 1 or less this loop does not run and the method returns an empty string.
            for (int i = 1; i < F_SIZE; i++) {

                if (i >= F_SIZE - 1)
                    NXT_ENABLE = "Enable_MULT";
                else
                    NXT_ENABLE = "WriteEn_" + Integer.toString(i + 1);

                String PSF = "           ----------------- Enable Read FIFO-" + Integer.toString(i) + " START -------------------\n" +
                        "\t\t\t\tif (ReadEn_" + Integer.toString(i) + " = \'1\') then \n" +
                        "\t\t\t\t \t  WINDOW(" + Integer.toString(i) + ",0) <= FIFO_ROW_" + Integer.toString(i) +
                        "(TAIL_" + Integer.toString(i) + ");\n" +
                        "\t\t\t\tif(TAIL_" + Integer.toString(i) + " = FIFO_DEPTH-1) then\n" +
                        "\t\t\t\t   \tTAIL_" + Integer.toString(i) + "<=0;  -- Rest Tail\n" +
                        "\t\t\t\telsif (TAIL_" + Integer.toString(i) + " = F_SIZE-1) then "+ NXT_ENABLE +"<=\'1\'; " +
                        "TAIL_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(i) + "+1;\n" +
                        "\t\t\t\telse\n\t\t\t\t  \t " +
                        "TAIL_" + Integer.toString(i) + "<=TAIL_" + Integer.toString(i) + "+1;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\t\n" +
                        "\t\t\t----------------- Enable Read FIFO_" + Integer.toString(i) + " END -------------------\n\n" +

                        "\t\t\t----------------- Enable Write to FIFO_" + Integer.toString(i) + " START --------------\t\n" +
                        "\t\t\t\tif (WriteEn_" + Integer.toString(i) + " = \'1\') then\n" +
                        "\t\t\t\t\tFIFO_ROW_" + Integer.toString(i) + "(HEAD_" + Integer.toString(i) + ")<= " + "WINDOW("+
                        Integer.toString(i - 1) + "," + Integer.toString(F_SIZE-1) + ");\n" +
                        "\t\t\t\tif (HEAD_" + Integer.toString(i) + " = FIFO_DEPTH - 2 and Async_Mode_" + Integer.toString(i) + " = false) then\t\t\t\t \n" +
                        "\t\t\t\t\tReadEn_" + Integer.toString(i) + "<='1';\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(i) + " + 1;\n" +
                        "\t\t\t\t\tAsync_Mode_" + Integer.toString(i) + "<= true;\n" +
                        "\t\t\t\telse if (HEAD_" + Integer.toString(i) + " = FIFO_DEPTH -1) then\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + "<=0;  -- Rest Head\n" +
                        "\t\t\t\telse\n" +
                        "\t\t\t\t\tHEAD_" + Integer.toString(i) + " <= HEAD_" + Integer.toString(i) + " + 1;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t\tend if;\n" +
                        "\t\t\t----------------- Enable Write to FIFO-" + (Integer.toString(i)) + " END --------------\n\n\n\t";

                DF = DF.concat(PSF);
            }


        }
    return DF;
    }


    /**
     * Emits one product for each window position and feature map (and each channel in RGB).
     * Feature maps are numbered from 1.
     */
    private String process_mult() {

        String MULT = "";
        String MULT_1 = "      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n" +
                "\t\n" +
                "\t\t"
                +"if Enable_MULT=\'1\' then\n" +
                "\t\t\t"+"------------------------ NAME OF MULT CORROSPONDS TO WEIGHT INDEX------------------------";
        String MULT_2 = "";
        String MULT_3 = "";
        String DM = "";

        if((!GRAY)) {

            // i_FSC/j_FSC step forward from (0,0) and FSC_i/FSC_j step backward from
            // (F_SIZE-1,F_SIZE-1). So weight (r,c) is multiplied by window element (F_SIZE-1-r,
            // F_SIZE-1-c), and the oldest pixel meets weight (0,0). Example F_SIZE 3: (0,0)*(2,2),
            // (0,1)*(2,1), (0,2)*(2,0), then row 1 with (1,0)*(1,2).
            int FSC_i = F_SIZE-1;
            int FSC_j = F_SIZE-1;
            int i_FSC = 0;
            int j_FSC = 0;

            for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
                for (int j = 0; j < F_MAPS; j++){
                    for(int k=1;k<=3;k++) {

                        MULT_2 = ("\t\t\tMULT_"+Integer.toString(k)+ "_" + (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                                + "<=unsigned(WINDOW_"+Integer.toString(k)+"(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")" + ")" + " * (" +
                                ("FMAP_"+Integer.toString(k) + "_" +(Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + "));\n";
                        DM = DM.concat(MULT_2);
                    }
                }
                DM = DM.concat("\n");
                // The counters advance after the line is emitted. At the end of each window row
                // the forward index moves down a row and the backward index moves up, with both
                // columns reset.
                if ((i+1) % (F_SIZE) == 0) {
                    i_FSC++;
                    FSC_i--;
                    FSC_j = F_SIZE-1;
                    j_FSC =0;
                }
                else {
                    FSC_j--;
                    j_FSC ++;
                }
            }

            // RGB hands off to the channel sum stage. Gray goes straight to the adder tree.
            MULT_3 = "\t\t\tEnable_SUM_MULT<='1';\t\n" +
                    "\t\tend if;\n\n" +
                    "\t\t------------------------- Enable SUM_MULT START -----------------------\n";
        }
        else{

            int FSC_i = F_SIZE-1;
            int FSC_j = F_SIZE-1;
            int i_FSC = 0;
            int j_FSC = 0;

            for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
                for (int j = 0; j < F_MAPS; j++){

                    MULT_2 = ("\t\t\tMULT_"+ (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                            + "<=unsigned(WINDOW("+Integer.toString(FSC_i)+"," + Integer.toString(FSC_j) + ")" + ")" + " * signed(" +
                            ("FMAP_"+(Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + "));\n";
                    DM = DM.concat(MULT_2);

                }
                DM = DM.concat("\n");
                if ((i+1) % (F_SIZE) == 0) {
                    i_FSC++;
                    FSC_i--;
                    FSC_j = F_SIZE-1;
                    j_FSC =0;
                }
                else {
                    FSC_j--;
                    j_FSC ++;
                }
            }

            MULT_3 = "\t\t\tEnable_STAGE_1<='1';\t\n" +
                    "\t\tend if;\n\n" +
                    "\t\t------------------------- Enable ADDER-TREE START -----------------------\n";

        }
        MULT = MULT.concat(MULT_1 + "\n" + DM + "\n" +MULT_3);

    return MULT;
    }
    /**
     * Reads MULT_1_j, MULT_2_j and MULT_3_j, which process_mult assigns only in RGB mode. Here
     * MULT_SUM(r,c) sums the three channel products at (F_SIZE-1-r, F_SIZE-1-c).
     */
    private String process_sum_mult() {

        String sum = "";
        String sum_1 = "  if Enable_SUM_MULT = \'1\' then\n\n";
        String MULT_2 = "";
        String MULT_3 = "";
        String DM = "";

        int FSC_i = F_SIZE-1;
        int FSC_j = F_SIZE-1;
        int i_FSC = 0;
        int j_FSC = 0;

        for (int i = 0; i < (F_SIZE * F_SIZE); i++) {
            for (int j = 0; j < F_MAPS; j++){

                // Each product keeps bit MULT_SIZE as the sign and joins it to the PERCISION bits
                // MULT_SIZE-3 down to MULT_SIZE-PERCISION-2. That gives PERCISION+1 bits before
                // the signed add.
                MULT_2 = ("\t\t\tMULT_SUM"+ "_" + (Integer.toString(j+1))) + "(" + Integer.toString(i_FSC) + "," + Integer.toString(j_FSC) + ")"
                        + "<=signed(MULT_1" + "_" + (Integer.toString(j+1)) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " & "+" MULT_1" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ")" +
                        " + signed(MULT_2" + "_" + Integer.toString(j+1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " & "+" MULT_2" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ")" +
                        " + signed(MULT_3" + "_" + Integer.toString(j+1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE)"
                        + " &" +" MULT_3" + "_" + Integer.toString(j+1)+ "("+ Integer.toString(FSC_i) + "," + Integer.toString(FSC_j)+
                        ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)" + ");\n" +
                        " --MULT_SIZE-4 downto MULT_SIZE-PERCISION-3 take target 16bit\n" +
                        "                                                                                                     --MULT-3 --> index, 8bit->6bit, (1 added sign removed already) ";
                DM = DM.concat(MULT_2);
            }
            DM = DM.concat("\n");
            if ((i+1) % (F_SIZE) == 0) {
                i_FSC++;
                FSC_i--;
                FSC_j = F_SIZE-1;
                j_FSC =0;
            }
            else {
                FSC_j--;
                j_FSC ++;
            }
        }

        MULT_3 = "\tEnable_STAGE_1<=\'1\';\n"+
                "\t\tend if;\n\n\n" +
                "\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";

        sum = sum.concat(sum_1 + DM + MULT_3);
        return sum;
    }



}
