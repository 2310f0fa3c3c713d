package ralnenex;

/**
 * Builds VHDL text for one layer: the stage-1 sums of filter products, the adder-tree stages, the
 * bias add and the ReLU with stride. Names inside the strings, such as PERCISION, STRIDE or
 * F_SIZE, are VHDL identifiers in the generated code, not these Java fields.
 */
public class Architecture {
    /**
     * LSIZE is read once at construction. process_bias indexes loaded_weights with LSIZE-1, so the
     * loader must hold at least that many entries when process_bias runs.
     */
    int LSIZE = weights_loader.SZ;

    String INDEX = "1";

    boolean GRAY = GRAY();

    int INPUT_DEPTH;
    int F_MAPS;
    int F_SIZE;
    /**
     * Field initializers run in declaration order when an instance is created. ADD_TREE_DEPTH and
     * GRAY are fixed then, and later assignments to F_SIZE or F_MAPS do not recompute them.
     */
    int ADD_TREE_DEPTH = ATDEPTH();

    private String process_ATD_mult() {
        String ATDMULT = "";
        String DA_2 = "";
        String DA_3 = "";
        String DA_4 = "";
        int z = 0;
        int b = 1;
        int FSC_i = 0;
        int FSC_j = 1;
        int STEP = 0;
        boolean odd;
        odd = false;
        // F_SIZE 1 gives a single entry (0,0), and every tree stage then just copies it.
        int Filter_sqr = F_SIZE * F_SIZE;
        if (!GRAY) {
            // The loop runs only for i = 1, so this method always emits stage 1 alone. Filter_sqr
            // becomes ceil(F_SIZE²/2), the number of stage-1 entries.
            for (int i = 1; i < 2; i++) {
                if (Filter_sqr % 2 == 0) {
                    Filter_sqr = Filter_sqr / 2;
                    odd = false;
                } else {
                    Filter_sqr = Filter_sqr / 2;
                    Filter_sqr = Filter_sqr + 1;
                    odd = true;
                }
                // For odd F_SIZE the square is odd. The product at (0,0) goes alone into entry 0,
                // which leaves an even number of diagonal products to pair.
                if (odd) {
                    z = 0;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(0,0)(PERCISION downto 1));\n";
                        DA_2 = DA_2.concat(ABIAS_2);
                    }
                    z++;
                    FSC_i = 0;
                    FSC_j = 1;
                    // The b++ in the body plus the loop's own step moves b by 2, pairing diagonal
                    // products (1,1)+(2,2), (3,3)+(4,4) and so on.
                    for (b = 1; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(PERCISION downto 1));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    // Each remaining entry pairs a product above the diagonal with its mirror,
                    // (i,j)+(j,i), walking i<j row by row. With F_SIZE 3, entry 0 = (0,0), entry 1
                    // = (1,1)+(2,2), and entries 2 to 4 = (0,1)+(1,0), (0,2)+(2,0), (1,2)+(2,1).
                    // All 9 products fit in 5 entries.
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(PERCISION downto 1));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                } else {
                    z = 0;
                    FSC_i = 0;
                    FSC_j = 1;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    // For even F_SIZE the diagonal pairs start at (0,0)+(1,1). With F_SIZE 2,
                    // entry 0 = (0,0)+(1,1) and entry 1 = (0,1)+(1,0), matching ceil(4/2) = 2.
                    for (b = 0; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(PERCISION downto 1));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(PERCISION downto 1)) + signed(MULT_SUM_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(PERCISION downto 1));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                }
            }
        } else { //gray
            // Same index pattern as above; only the source differs. It reads MULT_n bits
            // MULT_SIZE-3 downto MULT_SIZE-PERCISION-2 instead of MULT_SUM_n bits PERCISION downto
            // 1. A change to the pairing has to be made in all four copies.
            for (int i = 1; i < 2; i++) {
                if (Filter_sqr % 2 == 0) {
                    Filter_sqr = Filter_sqr / 2;
                    odd = false;
                } else {
                    Filter_sqr = Filter_sqr / 2;
                    Filter_sqr = Filter_sqr + 1;
                    odd = true;
                }
                if (odd) {
                    z = 0;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(0,0)(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                        DA_2 = DA_2.concat(ABIAS_2);
                    }
                    z++;
                    FSC_i = 0;
                    FSC_j = 1;
                    for (b = 1; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n" + DA_4 + "\n");

                } else {
                    z = 0;
                    FSC_i = 0;
                    FSC_j = 1;
                    String ABIAS_1 = "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n" +
                            "\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n";
                    for (b = 0; b < F_SIZE; b++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(z) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b) + "," + Integer.toString(b) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(b + 1) + "," + Integer.toString(b + 1) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_3 = DA_3.concat(ABIAS_3);
                        }
                        b++;
                        z++;
                        DA_3 = DA_3.concat("\n");
                    }
                    STEP = z;
                    for (int n = STEP; n < Filter_sqr; n++) {
                        for (int m = 0; m < F_MAPS; m++) {
                            String ABIAS_4 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)) + signed(MULT_" + Integer.toString(m + 1) + "(" + Integer.toString(FSC_j) + "," + Integer.toString(FSC_i) + ")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n";
                            DA_4 = DA_4.concat(ABIAS_4);
                        }
                        if (FSC_i == F_SIZE - 1 || FSC_j == F_SIZE)
                            break;
                        FSC_j++;
                        if (FSC_j == F_SIZE) {
                            FSC_i++;
                            FSC_j = FSC_i + 1;
                        }
                        DA_4 = DA_4.concat("\n");
                    }
                    DA_4 = DA_4.concat("\n");
                    ATDMULT = ATDMULT.concat(ABIAS_1 + "\n" + DA_3 + "\n" + DA_4 + "\n");
                }
            }// gray
        }

        return ATDMULT;
    }


    private String process_ATREE() { //f adder tree
        String ATREE = "";

        boolean odd;
        int Filtr_sqr;
        odd = false;

        // Filtr_sqr starts as the count stage 1 leaves, ceil(F_SIZE²/2). With F_SIZE 3 that is 5,
        // and stages 2, 3 and 4 shrink it to 3, 2 and 1.
        if ((F_SIZE * F_SIZE) % 2 == 0) {
            Filtr_sqr = (F_SIZE * F_SIZE) / 2;
        } else {
            Filtr_sqr = ((F_SIZE * F_SIZE) / 2) + 1;
        }


        // Each stage halves the previous count, rounding up. process_bias reads only entry 0 of
        // stage ADD_TREE_DEPTH, so ADD_TREE_DEPTH must be high enough for the count to reach 1.
        // For example, it must be 4 when F_SIZE is 3.
        for (int i = 2; i <= ADD_TREE_DEPTH; i++) {
            if (Filtr_sqr % 2 == 0) {
                Filtr_sqr = Filtr_sqr / 2;
                odd = false;
            } else {
                Filtr_sqr = Filtr_sqr / 2;
                Filtr_sqr = Filtr_sqr + 1;
                odd = true;
            }
            System.out.println("FILTER SIZE @ LAYER:" + INDEX + "==>" + Integer.toString(Filtr_sqr));
            // An odd count leaves entry 0 of the previous stage without a partner. It is copied as
            // is and pairing starts at entry 1, so 5 entries become 0, 1+2 and 3+4.
            if (odd) //odd(9)
            {
                String DA_3 = "";
                String DA_2 = "";
                int cnt = 1;
                // This text sets stage i's enable and closes the if block left open by the stage
                // before it, then opens stage i's own block. Each section relies on the next one
                // to close it, so the sections must be joined in the order multiplier stage, tree
                // stages, bias, ReLU.
                String ABIAS_1 = "\t\t\t\tEnable_STAGE_" + Integer.toString(i) + "<= '1';\n" +
                        "\t\t\tend if; " +
                        "\n\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n" +
                        "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n";
                for (int m = 0; m < F_MAPS; m++) {
                    String ABIAS_2 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(0," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(0," + Integer.toString(m) + "));\n";
                    DA_2 = DA_2.concat(ABIAS_2);
                }
                for (int n = 1; n < Filtr_sqr; n++) {
                    System.out.println("Printing Copyies @ LAYER:" + INDEX + "==>" + Integer.toString(n));
                    for (int m = 0; m < F_MAPS; m++) {
                        // Each operand is its sign bit followed by bits PERCISION-1 downto 1,
                        // which is an arithmetic shift right by one. The sum of two halves
                        // therefore stays within the range of one operand.
                        String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1)) + signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1));\n";
                        DA_3 = DA_3.concat(ABIAS_3);
                    }
                    cnt += 2;
                    DA_3 = DA_3.concat("\n");
                }

                ATREE = ATREE.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n");

            } else { //even numbers
                String DA_3 = "";
                String ABIAS_2 = "";
                String DA_2 = "";
                int cnt = 0;
                String ABIAS_1 = "\t\t\t\tEnable_STAGE_" + Integer.toString(i) + "<= '1';\n" +
                        "\t\t\tend if; " +
                        "\n\t\t\t------------------------------------STAGE-" + Integer.toString(i) + "--------------------------------------\n" +
                        "\t\tif Enable_STAGE_" + Integer.toString(i) + " = '1' then\n";
                for (int n = 0; n < Filtr_sqr; n++) {
                    for (int m = 0; m < F_MAPS; m++) {
                        String ABIAS_3 = "\t\t\tADD_DEPTH_" + Integer.toString(i) + "(" + Integer.toString(n) + "," + Integer.toString(m) + ")<=signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1)) + signed(ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1) & ADD_DEPTH_" + Integer.toString(i - 1) + "(" + Integer.toString(cnt + 1) + "," + Integer.toString(m) + ")(PERCISION-1 downto 1));\n";
                        DA_3 = DA_3.concat(ABIAS_3);
                    }
                    cnt += 2;
                    DA_3 = DA_3.concat("\n");
                }

                ATREE = ATREE.concat(ABIAS_1 + "\n" + DA_2 + "\n" + DA_3 + "\n");
            }
        }
        return ATREE;
    }

    private String process_bias() //f bias
    {
        String DB_2 = "";
        String ABIAS = "";
        // Closes the last tree stage's block after raising Enable_BIAS. ABIAS_3 below closes the
        // bias block itself.
        String ABIAS_1 = "\t\t\tEnable_BIAS<='1'; \n" + "\t\tend if;\n\t\t" +
                "------------------------------------STAGE-BIAS--------------------------------------\n" +
                "\t\t\n\t\tif Enable_BIAS = '1' then\n";

        // The value at [LSIZE-1][0][0][2] picks the bias form. "0" or "1" adds BIAS_VAL_n; any
        // other string adds the constant 1, and BIAS_VAL_n is not referenced. A null entry there
        // throws.
        if (weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("0") || weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("1")) {
            for (int m = 0; m < F_MAPS; m++) {
                String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0," + Integer.toString(m) + ")));\n";
                DB_2 = DB_2.concat(ABIAS_2);
            }
        } else {
            for (int m = 0; m < F_MAPS; m++) {
                String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0," + Integer.toString(m) + ")));\n";
                DB_2 = DB_2.concat(ABIAS_2);
            }
        }

        String ABIAS_3 = "\t\t\tEnable_ReLU<='1';\n\t\t\t\n\t\tend if;\n";
        // Counts SIG_STRIDE down while ReLU is enabled and reloads it to STRIDE while
        // VALID_NXTLYR_PIX is below IMAGE_WIDTH-F_SIZE.
        String ABIAS_4 = "\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n";

        ABIAS = ABIAS.concat(ABIAS_1 + "\n" + DB_2 + "\n" + ABIAS_3 + "\n" + ABIAS_4 + "\n");


        return ABIAS;
    }

    private String process_relu() //f ReLu
    {
        String ARELU = "";
        String DR_2 = "";
        String DR_4 = "";
        // Outputs are written only when SIG_STRIDE is above STRIDE-1 and the pixel lies within
        // IMAGE_WIDTH-F_SIZE. In other cycles EN_NXT_LYR and every DOUT_BUF are cleared.
        String ARELU_1 = "\tif  Enable_ReLU='1' then\n" + "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";

        for (int m = 0; m < F_MAPS; m++) {
            // Zero and negative sums both give zero. BIAS_n reaches DOUT_BUF_n_<INDEX> only when
            // it is strictly positive.
            String ARELU_2 = "\t\t\tif BIAS_" + Integer.toString(m + 1) + ">0 then\n\t\t\tReLU_" + Integer.toString(m + 1) + "<=BIAS_" + Integer.toString(m + 1) + ";\n\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=std_logic_vector(BIAS_" + Integer.toString(m + 1) + ");\n\t\t\telse\n\t\t\tReLU_" + Integer.toString(m + 1) + "<= (others => '0');\n\t\t\tDOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n\t\t\tend if;\n";
            DR_2 = DR_2.concat(ARELU_2);
        }

        String ARELU_3 = "\t\t\tEN_NXT_LYR_" + INDEX + "<='1';FRST_TIM_EN_" + INDEX + "<='1';\n" + "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n\t\telse\n               EN_NXT_LYR_" + INDEX + "<='0';";
        for (int m = 0; m < F_MAPS; m++) {
            String ARELU_4 = "               DOUT_BUF_" + Integer.toString(m + 1) + "_" + INDEX + "<=(others => '0');\n";
            DR_4 = DR_4.concat(ARELU_4);
        }
        // VALID_NXTLYR_PIX wraps after IMAGE_WIDTH*STRIDE counts. With IMAGE_WIDTH 28 and STRIDE 2
        // it runs 0 to 55, then resets to 0 and reloads SIG_STRIDE.
        String ARELU_5 = "\t\tend if; -- VALIDPIXELS\n\n\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n" + "\tend if;  --ReLU\n\n";
        // INDEX must parse as an integer, or this throws NumberFormatException. Neither result
        // adds a VHDL statement, since the second is a comment line.
        String ARELU_6 = Integer.parseInt(INDEX) <= 1 && INPUT_DEPTH == 1 ? "" : "\t--end if;  --enable window              canceled \n\n ";

        ARELU = ARELU.concat(ARELU_1 + "\n" + DR_2 + "\n" + ARELU_3 + "\n" + DR_4 + "\n" + ARELU_5 + ARELU_6);

        return ARELU;
    }

}
