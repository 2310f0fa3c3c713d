package ralnenex;

import java.util.Date;

/**
 *
 * THIS MODEL DESCRIBES THE CALL SCHEME, AND THE GENERATION SCHEME
 * WHICH PUTS EVERYTHING TOGETHER.
 *
 */
public class Architecture {
    
    //THIS MODLE FOLLOWS INPUT FILE INDEXING, WHILE THE PARAMETERS TABLE INDEXES FROM ZERO
    
    
    int TRUE_FFC=1; //A FLAG TO SHOW THE FIRST FULLY CONNECTED IN THE CASE OF FLATTENING
    int Flatten_FMAPS;
    //GENERAL PARAMETERS
    String DeviceName=main.Device;
    String Concatenation; //AN ACCUMULTATOR IS DEFINED TO CONCATENATE THE GENERATED HDL CODE
    String LAYER_INDEX="1";
    String INDEX="1";
    String LAYER_NAME;
    
    int CONV_INDEX=1;
    /**
     * Field initializers run top to bottom, so GRAY is set before any later initializer that reads
     * it.
     */
    boolean GRAY=GRAY(); // ** PARSE **
    int POOL_INDEX=1;
    int FC_INDEX=1;
    int INPUT_DEPTH;
    int PERCISION=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
    int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);
    int WEIGHT_SIZE=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]);
    int LastP_IMSIZE=model.IMSIZE() ;// ** PARSE **
    
    
    
    //FALTTEN VARIABLES
    int Flatten_Flag=1; //A FLAG TO INDICATE LAYERS AFTER FLATTEN; 
    
    //LOCAL CONV VARIABLES
    int PADDING; 
    int STRIDE; 
    int F_MAPS; 
    int F_SIZE;
    int PF_X2_SIZE;
    
    //LOCAL PARAMETERS
    int IMAGE_WIDTH=Integer.parseInt(weights_loader.configuration_table[1][0]); //THIS VARIABLE INDICATES THE WIDTH OF THE CURRENT LAYER INPUTS
    /**
     * Starts at the input width and shrinks with every layer in Model, because each call reuses
     * the previous result.
     */
    int VALID_LOCAL_PIX=IMAGE_WIDTH; // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
    int VALID_CYCLES; // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
    int STRIDE_CYCLES; // ** PARSE **     // IMAGE WIDTH ARCHITECTURE
    int ADD_TREE_DEPTH=ATDEPTH(); // ** PARSE **     //ATDEPTH IMAGE WIDTH FILTER ARCHITECTURE
    int FIFO_DEPTH; // ** PARSE **    //FILTER ARCHITECTURE
    int USED_FIFOS; // ** PARSE **     //FILTER ARCHITECTURE
    int INNER_PXL_SUM;
    int P_FMAP;
    
    //BASE_DIN WIDTH FILTER ARCHITECTURE IMAGE WIDTH
    int BASE_DIN_WIDTH= LDW(); //THIS VARIABLE IS EQUALE TO 8 FOR THE FIRST CONV LAYER, OTHERWISE EQUAL TO THE LAST BUS WIDTH
    /**
     * THIS VARIABLE GIVES THE INPUT WIDTH
     * Inputs bitwidth is defined as BASE_DIN_WIDTH for internal layers.
     * but first layers suppose to have only 8 bits.
     */
    int DIN_WIDTH=8;
    /**
     * THIS VARIABLES ARE NEEDED TO CALCULATE THE NEXT BITWIDTH
     * where MULT_SIZE-is based on the input and weight widths,
     *  MULT_SUM-is the sum of two mults,
     *  BIAS_SIZE-inludes the addition of the bias.
     */
    int MULT_SIZE=DIN_WIDTH+WEIGHT_SIZE;
    /**
     * With WEIGHT_SIZE 8 and DIN_WIDTH 8 this is 18 bits, against 16 for MULT_SIZE.
     */
    int MULT_SUM_SIZE=DIN_WIDTH+2+WEIGHT_SIZE;
    /**
     * Uses ADD_TREE_DEPTH, which is already set because its initializer comes earlier in the
     * class.
     */
    int BIAS_SIZE=pre_mult_1st()+ADD_TREE_DEPTH+1; // ** PARSE **    //MULT SIZE PERCISION IMAGE ARCHITECTURE FILTER ARCHITECTURE
    int LOCAL_OUTPUT=BIAS_SIZE; // ** PARSE **     //WEIGHT SIZE PERCISION IMAGE ARCHITECTURE FILTER ARCHITECTURE 
    
    boolean FIRST_FC=true;// ** PARSE **
    
    /**
     * SPECIFIES WHETHER THE IMPLEMENTED LAYER CALLS THE OUTPUTS OF THE FOLLOWING LAYER, OR IS THE LAST ONE,
     * WHERE ITS OWN BUFFERED OUTPUTS ARE CALLED
     * @return the output assignments and the end of the architecture
     */
    private String fc_call_outputsL(){
        String CALLOUT;
        // Every layer but the last forwards the next layer's enable, valid and class outputs; the
        // last layer drives its outputs from its own DOUT_BUF registers.
        if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
            String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
            String CALLOUT_1="EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\n"
                    +"VALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";
            String CO_2="";
            // One DOUT line per class; with CLASSES at zero only the enable and valid lines are
            // emitted.
            for(int i=1;i<=CLASSES;i++){
                String CALLOUT_2="DOUT_"+Integer.toString(i)+"_"+INDEX+"<="+"DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";
                CO_2=CO_2.concat(CALLOUT_2);
            }
            String CALLOUT_3="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
            CALLOUT=CALLOUT_1+CO_2+CALLOUT_3;
        }else{
            String output="";
            String out1="";
            for(int i=1;i<=CLASSES;i++){
                out1="DOUT_"+Integer.toString(i)+"_"+INDEX+"<="+"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+";\n";
                output=output.concat(out1);
            }
            String callout1="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
            CALLOUT=output+callout1;      
        }
        return CALLOUT;
    }
    
    private String fully_connectedL(){
        // The order of these calls is the order of the sections in the generated file;
        // fc_call_outputsL must stay last because it closes the architecture.
        Concatenation=fc_describeL()+fc_entityL()+fc_dynamic_signalsL()+fc_process_weightsL()
                +fc_instantiationL()+fc_reset_signalsL()+fc_process_start_inSumL()+fc_process_window_multL()
                +fc_process_mult_sumL()+fc_process_mult_sum_2upL()+fc_process_biasL()
                +fc_process_reluL()+fc_process_endL()+fc_call_outputsL();
        // From here on, Model treats the following layers as inner FC layers instead of the first
        // FC.
        FIRST_FC=false;
        return Concatenation;
    }
    
    private String tb_describe(){
        Date cur_date=new java.util.Date();
        String DESCRIBE="------------------------------------------HEADER START-----------------------------------------------------------\n"
                + "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"
                + cur_date +"\n"+"------------------------------------------HEADER END-----------------------------------------------------------\n\n\n"
                + "\n----------------------------------DESCRIPTION AND LIBRARY DECLARATION-START--------------------------------------\n-- Engineer:       Alex Morgan"
                + "\n-- Design Name:    HDL GENERATION - CONV LAYER \n-- Module Name:    TESTBENCH - Behavioral \n-- Project Name:   CNN accelerator\n" +
                "-- Target Devices: "+DeviceName+"\n-- Description: \n-- Dependencies: \n-- Revision:0.010 \n\n\n" +
                "library IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";
        return DESCRIBE;
    }
    
    private String tb_entity(){
        // This local string shadows the DIN_WIDTH field; the testbench input width comes from the
        // configuration table, not from the current layer.
        String DIN_WIDTH= weights_loader.configuration_table[2][1];
        String entity_1="  ENTITY conv_layer_tb IS\n  END conv_layer_tb;\n\n"
                + "ARCHITECTURE behavior OF conv_layer_tb IS \n"
                + "constant DOUT_WIDTH\t\t: positive := "+PERCISION+";\n"
                + "constant DIN_WIDTH\t\t: positive := "+DIN_WIDTH+";\n"
                + "  COMPONENT CONV_LAYER_1\n\n\n"
                + "          PORT(\n"
                + "\t\tCLK\t\t: IN std_logic;\n"
                + "\t\tRST\t\t: IN std_logic;\t\t\n"
                + "\t\tDIN\t\t: IN std_logic_vector(DIN_WIDTH-1 downto 0);\n"
                + "\t\tEN_STREAM\t: IN std_logic;\n"
                + "\t\tDIS_STREAM\t: out std_logic;\n"
                + "\t\tEN_STREAM_OUT_1\t: OUT std_logic; \n"
                + "\t\tEN_LOC_STREAM_1\t: IN std_logic;\n";
        String DT="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_C1="\t\tDOUT_"+Integer.toString(i)+"_1        : OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT=DT.concat(DOUT_C1);
        }
        String entity_2="\t\tINTERNAL_RST    : OUT std_logic\n\t\t\t\t\t);\n"
                + "          END COMPONENT;\n\n\n";
        String entity_3="  \t \tSIGNAL CLK \t\t: std_logic := '0';\n"
                + "  \t  \tSIGNAL RST \t\t: std_logic := '0';\n"
                + "       \tSIGNAL DIN \t\t: std_logic_vector(DIN_WIDTH-1 downto 0);\n"
                + "\t\tSIGNAL EN_STREAM\t: std_logic;\n"
                + "\t  \tSIGNAL DIS_STREAM\t: std_logic;\n"
                + "\t\tSIGNAL EN_STREAM_OUT_1\t: std_logic;\n"
                + "\t\tSIGNAL EN_LOC_STREAM_1\t: std_logic;\n"
                + "\t\tSIGNAL INTERNAL_RST \t: std_logic;\n";
        String DTB="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_TB="\t\tSIGNAL DOUT_"+Integer.toString(i)+"_1        : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DTB=DTB.concat(DOUT_TB);
        }
        String entity_4="\t  \tCONSTANT clk_period \t: time := 10 ns;   -- 100MHz\n\n  BEGIN\n\n"
                + "          CONV_LYR_1: CONV_LAYER_1 PORT MAP(\n"
                + "        \tCLK => CLK,\n"
                + "        \tRST => RST,\n"
                + "\t\tINTERNAL_RST =>INTERNAL_RST,\n"
                + "\t\tDIN => DIN,\n"
                + "\t\tEN_STREAM_OUT_1 => EN_STREAM_OUT_1,\n"
                + "\t\tEN_LOC_STREAM_1\t=>EN_LOC_STREAM_1,\n";
        String DTBP="";
        for(int i=1;i<=CLASSES;i++){
            String DOUT_TBP="\t\tDOUT_"+Integer.toString(i)+"_1=> DOUT_"+Integer.toString(i)+"_1,\n";
            DTBP=DTBP.concat(DOUT_TBP);
        }
        String entity_5="\t\tEN_STREAM => EN_STREAM,\n"
                + "\t\tDIS_STREAM  => DIS_STREAM \n          );";
        String entity_tb=entity_1+DT+entity_2+entity_3+DTB+entity_4+DTBP+entity_5+"\n";
       return entity_tb;
    }
    
    /**
     * RST is high from 5 ns to 25 ns, and pixel stimulus starts at 30 ns.
     */
    private String tb_process_1(){
        String PTB="   -- Clock process definitions( clock with 50% duty cycle is generated here."+"\n"+
               "   clk_process :process\n" +
                "   begin\n" +
                "        CLK <= '0';\n" +
                "        wait for clk_period/2;  --for 0.5 ns signal is '0'.\n" +
                "        CLK <= '1';\n" +
                "        wait for clk_period/2;  --for next 0.5 ns signal is '1'.\n" +
                "   end process;\n\n\n"+ 
                
                 "\t ---  stimulus ---"+"\n"+
                 "\tcnn: process\n" +
                 "        begin   \t\n" +
                 "        wait for 5 ns;\n" +
                 "        RST <='1';\n" +
                 "        wait for 20 ns;\n" +
                 "        RST <='0';\n" +
                 "        wait for 5 ns;\n\n\n";
        return PTB;
    }
    
    private String tb_process_2(){
        String TBP="";
        String TBP_1="";
        String TB_1="";
        String TBP_2="0";
        String TB_2="";
        String TB_3="";
        int IMAGE_WID=Integer.parseInt(weights_loader.configuration_table[1][0]);
        // One pixel per clock, row by row, IMAGE_WID squared values in all; EN_STREAM and
        // EN_LOC_STREAM_1 go high with the first pixel only.
        if(!GRAY){
            Integer.toHexString(IMAGE_WID);
        for(int i=1;i<= IMAGE_WID;i++){
            TB_1="";
            TBP="\n"+"\t-------------ROW-"+Integer.toString(i)+"---------- \n";
            for(int j=1;j<=IMAGE_WID;j++){
               
                TBP_1="\t wait for CLK_period * 1; \n";
                if((i==1)&&(j==1)){
                    TB_3="\t EN_STREAM<='1';\n"
                        + "\t EN_LOC_STREAM_1<='1';\n";
                }
                else{
                    TB_3="";
                }
                // The pixel value is its column number j, written as two hex digits and repeated
                // for three channels, so j=10 gives x"0a0a0a" and j=20 gives x"141414".
                if(j<16){
                    TBP_2= "\t DIN<=x\"0"
                            +Integer.toHexString(j)+"0"
                            +Integer.toHexString(j)+"0"
                            + Integer.toHexString(j)+"\";\n";
                }else{
                     TBP_2= "\t DIN<=x\""
                            +Integer.toHexString(j)+""
                            +Integer.toHexString(j)+""
                            + Integer.toHexString(j)+"\";\n"; 
                }
                TB_1=TB_1.concat(TBP_1+TB_3+TBP_2);
            }
            TB_2=TB_2.concat(TBP+TB_1+"\n");
        } 
        }
        else{
        Integer.toHexString(IMAGE_WID);
        for(int i=1;i<=IMAGE_WID;i++){
            TB_1="";
            TBP="\n"+"\t-------------ROW-"+Integer.toString(i)+"---------- \n";
            for(int j=1;j<=IMAGE_WID;j++){
               
                TBP_1="\t wait for CLK_period * 1; \n";
                if((i==1)&&(j==1)){
                    TB_3="\t EN_STREAM<='1';\n"
                        + "\t EN_LOC_STREAM_1<='1';\n";
                }
                else{
                    TB_3="";
                }
                // Grayscale uses one channel, so j=10 gives x"0a".
                if(j<16){
                    TBP_2= "\t DIN<=x\"0"+Integer.toHexString(j)+"\";\n";
                }else{
                     TBP_2= "\t DIN<=x\""+Integer.toHexString(j)+"\";\n";      
                }
                TB_1=TB_1.concat(TBP_1+TB_3+TBP_2);
            }
            TB_2=TB_2.concat(TBP+TB_1+"\n");
        } 
        }
        return TB_2;
    }
    
    private String tb_end(){
        String tb_end="    wait; -- will wait forever\n"
                + "    END PROCESS cnn;\n"
                + "  --  End Test Bench \n\n"
                + "  END;";
        return tb_end;
    }
    
    public String TB_MODEL(){
        String TEST_BEMCH=tb_describe()+tb_entity()+tb_process_1()+tb_process_2()+tb_end();
        return TEST_BEMCH;
    }
    
    /**
     * Generates the HDL of one layer and prepares the bit widths for the next layer.
     * @param i the layer index, starting from zero
     * @return the generated HDL code
     * @throws InterruptedException 
     */
    public String Model(int i) throws InterruptedException{
        Concatenation="";
        INDEX=Integer.toString(i+1);
        LAYER_INDEX=Integer.toString(i+1);
        // Layer rows start at row 5 of the configuration table; row 0 column 0 holds the layer
        // count, and row 1 column 0 holds the input width.
        LAYER_NAME=weights_loader.configuration_table[5+i][0];// 0 IS THE START OF THE LAYERS, when i=0 as the first layer
        if(i>0){
            // Only set from the second layer on.
            PF_X2_SIZE=LastP_IMSIZE*LastP_IMSIZE;
        }
        
        // Stored as the table value plus one.
        PADDING=Integer.parseInt(weights_loader.configuration_table[5+i][3])+1;
        STRIDE=Integer.parseInt(weights_loader.configuration_table[5+i][4]) ;
        F_MAPS=Integer.parseInt(weights_loader.configuration_table[5+i][1]);
        F_SIZE=Integer.parseInt(weights_loader.configuration_table[5+i][2]);
        // Integer output size (W-F)/S+1. For example, 28 wide, F_SIZE 5 and STRIDE 1 give 24, and
        // a following 2x2 pool with stride 2 gives 12. A STRIDE of zero throws
        // ArithmeticException.
        VALID_LOCAL_PIX=(VALID_LOCAL_PIX-(F_SIZE))/STRIDE+1;
        VALID_CYCLES=VALID_LOCAL_PIX*VALID_LOCAL_PIX;
        // For example, STRIDE 2 on a 24 wide input gives 47.
        STRIDE_CYCLES=(STRIDE*IMAGE_WIDTH)-1;
        // For example, a 28 wide input with F_SIZE 5 gives 24 entries per FIFO, with 4 FIFOs used.
        FIFO_DEPTH=IMAGE_WIDTH-(F_SIZE-1);
        USED_FIFOS=F_SIZE-1;
        // Recomputed after this layer's fields are set, so any of them that ATDEPTH reads hold
        // current values.
        ADD_TREE_DEPTH=ATDEPTH();
        
        System.out.println("layerrrrr:"+LAYER_NAME);
        
        // The first switch maps table names to short names and per-type counters; the second
        // switch dispatches on the short name. Any name not listed here, including
        // "Fully-Connected", is generated as an FC layer.
        switch (LAYER_NAME) { //CHECK THE lAYER NAME AND RENAME ACCORDINGLY
                case "Convolution":
                    LAYER_INDEX=Integer.toString(CONV_INDEX);
                    LAYER_NAME="CONV";
                    CONV_INDEX++; 
                    MULT_SIZE=DIN_WIDTH+WEIGHT_SIZE;
                    //BIAS CALCULATIONS
                    if((!GRAY)&&(i==0)){
                        MULT_SUM_SIZE=DIN_WIDTH+2+WEIGHT_SIZE;
                        BIAS_SIZE=pre_mult_1st()+ADD_TREE_DEPTH+1;
                    }
                    else if(i>0){
                        BIAS_SIZE=MULT_SIZE+P_MAP_DEPTH()+ADD_TREE_DEPTH+1;
                    }  
                    else{
                        BIAS_SIZE=MULT_SIZE+ADD_TREE_DEPTH+1;
                    }
                    LOCAL_OUTPUT=BIAS_SIZE;
                break;
                case "Pooling":
                    LAYER_INDEX=Integer.toString(POOL_INDEX);
                    LAYER_NAME="POOL";
                    POOL_INDEX++;
                break;
                case "Fully-Connected":
                    LAYER_INDEX=Integer.toString(FC_INDEX);
                    LAYER_NAME="FC";
                    FC_INDEX++;
                break;
                case "Flatten":
                    LAYER_INDEX=Integer.toString(FC_INDEX);
                    LAYER_NAME="Flatten";
                break;   
                default:
                break;
            }
        
        switch (LAYER_NAME) { //CHECK NEXT LAYER LOCAL MODEL

                case "CONV":
                    // INDEX is reset to i+1 at the top of each call, so only layer one uses
                    // convolution().
                    if(INDEX.equals("1")){
                        convolution();}
                    else{convolutionL();}
                break;
                case "POOL":
                    pooling();
                break;
                //FC EITHER FLATTEN, LINEAR, OR FC
                case "Flatten":
                    flatten();
                break;  
                default:
                    //FC FOR InNER CALC, THIS FUNCTION WILL ACCCUNT FOR 2 POSSIBLITILY: 
                    //  1. CONNECTION AFTER FLATTEN, WHERE THE ROW AND COLUMNS COMES REAL INPUT
                    //  2. CONNECTION OF FC TO FC G.M.
                    /**
                        * FlATTEN FLAG, YES OR NO, TO DETERMINE ITS A FC LAYER AFTER FLATTEN OR SIMPLY AN INNER FC
                        */
                    if(weights_loader.configuration_table[5+i-1][0].equals("Flatten")){
                       // 1 marks an FC fed directly by Flatten; 2 marks an FC fed by another FC.
                       Flatten_Flag=1;
                    }
                    else{Flatten_Flag=2;}
                   
                   fully_connectedL();
                   System.out.println("F_mapssss2:"+P_FMAP);
                break;  
        }
        
       /**
        * AFTER ANALYSING THE CURRENT LAYER CALCULATIONS, ANALYSE NEXT LAYER AND DETERMINE THE NEXT INPUT IMAGE BIT WIDTH
        */ 
        if((i+1)<Integer.parseInt(weights_loader.configuration_table[0][0])){
             if(weights_loader.configuration_table[5+i+1][0].equals("Pooling")){
                 IMAGE_WIDTH=VALID_LOCAL_PIX;

                 BASE_DIN_WIDTH=LOCAL_OUTPUT;
                 DIN_WIDTH=LOCAL_OUTPUT;
                 INPUT_DEPTH=IDFM(0);
                 P_FMAP=F_MAPS;
                 

            }else
             if(weights_loader.configuration_table[5+i+1][0].equals("Convolution")){
                        INDEX="2";
                        IMAGE_WIDTH=VALID_LOCAL_PIX;

                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        INPUT_DEPTH=IDFM(0);
                        P_FMAP=F_MAPS;
                    }
                    else if((FIRST_FC==true)){
                        INPUT_DEPTH=IDFM(0);
                        INDEX="2";
                        INNER_PXL_SUM=FC_IDPTH(VALID_LOCAL_PIX);

                        IMAGE_WIDTH=VALID_LOCAL_PIX;
                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        // Adds F_SIZE squared bits for the window sum; for example, LOCAL_OUTPUT
                        // 20, F_SIZE 2 and WEIGHT_SIZE 8 give 32.
                        MULT_SIZE=LOCAL_OUTPUT+F_SIZE*F_SIZE+WEIGHT_SIZE;
                        BIAS_SIZE=MULT_SIZE+INPUT_DEPTH+1;
                        LOCAL_OUTPUT=BIAS_SIZE;
                        // Flattened input count is the previous layer's feature maps times the
                        // area, so 16 maps of 4x4 give 256.
                        P_FMAP=Integer.parseInt(weights_loader.configuration_table[5+i-1][1])*IMAGE_WIDTH*IMAGE_WIDTH;
                        INNER_PXL_SUM=1;
                    }
                    else{/**
                        * THE P_FMAP VALUE MUST TAKE CARE OF TWO CASES, 
                        *      1. The first flatten to FC layer, where the P_FMAP is the PX2 times F_MAPS
                        *      2. Inner FC to FC, P_FMAP= F_MAPS, not used in calc.
                        */
                        if(TRUE_FFC==1){
                            INPUT_DEPTH=IDFM(1);
                            P_FMAP=Flatten_FMAPS;
                            TRUE_FFC=0;
                        }
                        else{
                            INPUT_DEPTH=IDFM(0);
                            P_FMAP=F_MAPS;
                        }
                        
                        // FC inputs arrive as single values, so the width is 1.
                        IMAGE_WIDTH=1;
                        BASE_DIN_WIDTH=LOCAL_OUTPUT;
                        DIN_WIDTH=LOCAL_OUTPUT;
                        MULT_SIZE=LOCAL_OUTPUT+WEIGHT_SIZE;
                        BIAS_SIZE=MULT_SIZE+INPUT_DEPTH+1;
                        LOCAL_OUTPUT=BIAS_SIZE;
                    }
        }
        return Concatenation;
    }
}
