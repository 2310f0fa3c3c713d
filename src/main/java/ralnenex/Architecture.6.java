package ralnenex;

import java.util.Date;

public class Architecture {
    
    String DeviceName=main.Device;
    int TNOC=0; // Total number of clock cycles
    String Concatenation;
    String INDEX="1";
    String LAYER_NAME;
    boolean GRAY=GRAY();
    int INPUT_DEPTH;
    /**
     * PERCISION, WEIGHT_SIZE and BIASES_SIZE come from indexes 3, 0 and 1 of entry
     * [LSIZE-1][0][0]. parseInt throws during construction if that text is not an integer.
     */
    int PERCISION=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
    int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);
    int WEIGHT_SIZE=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]);
    int BIASES_SIZE=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][1]);
    int PADDING;
    int STRIDE;
    int F_MAPS;
    int F_SIZE;
    int IMAGE_WIDTH=Integer.parseInt(weights_loader.configuration_table[1][0]);
    /**
     * Copies IMAGE_WIDTH at construction, so this line must stay below IMAGE_WIDTH. The same
     * ordering applies to IMAGE_SIZE.
     */
    int VALID_LOCAL_PIX=IMAGE_WIDTH;
    int VALID_CYCLES;
    int STRIDE_CYCLES;
    int ADD_TREE_DEPTH=ATDEPTH();
    int FIFO_DEPTH;
    int USED_FIFOS;
    /**
     * Field initializers run top to bottom. This line reads ADD_TREE_DEPTH, so it has to stay
     * below that field; placed above it, the line would read 0.
     */
    int BIAS_SIZE=pre_mult_1st()+ADD_TREE_DEPTH+1;
    int IMAGE_SIZE=IMAGE_WIDTH*IMAGE_WIDTH;


// ----------------------------------------------------- PROCESS OUT PIXELS COUNT METHOD --------------------------------------  

   
    private String process_end()
    {
        // closes the layer process (after each conv layer)
        String AEND="elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\n"+
                    "else  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n\n"+
                    "end if; -- end enable \n"+"end if; -- for RST\t\n"+"end if; -- rising edge\n"+
                    "end process LAYER_"+INDEX+";\n\n";

        // This text closes the enable, reset and clock-edge ifs and the LAYER process, all opened
        // by earlier fragments. It only compiles when it follows them in convolution().
        return AEND;
    }

    private String call_outputs()
    {
        String CALLOUT;
        // Only a layer whose index is below configuration_table[0][0] has a following layer whose
        // outputs are passed through to this layer's ports.
        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
                 {         
                    String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
                    String CALLOUT_1="EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\nVALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";  
                    String CALLOUT_3,CO_2="";
                    String CALLOUT_2;

                    for (int i=1;i<=CLASSES;i++)
                                     { 
                                      CALLOUT_2="DOUT_"+Integer.toString(i)+"_"+INDEX+"<=DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";
                                      CO_2=CO_2.concat(CALLOUT_2);
                                }
                    
                   // Both branches end the architecture with "end Behavioral", so call_outputs()
                   // must be the last fragment concatenated.
                   CALLOUT_3="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";
                    
                   CALLOUT=CALLOUT_1+CO_2+CALLOUT_3;
                 }
        else
                {CALLOUT="\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";}
       

        return CALLOUT;
    }

 
   
    private String convolution()
    {
        String GRAY_STATE;
        // The MULT SUM process is emitted only when GRAY is false. The empty string keeps the
        // concatenation below unchanged otherwise.
        if (!GRAY) 
        {
            GRAY_STATE=process_sum_mult();
        }
        else
        {
             GRAY_STATE="";
        }

       // The fragments are concatenated in VHDL file order: header, entity, declarations,
       // processes, then the architecture end. Reordering them breaks the generated file.
       Concatenation=describe()+entity()+dynamic_signals()+process_weights()+instantiation()+
                     reset_signals()+process_start_inSum()+process_window()+
                     process_fifo()+process_mult()+ GRAY_STATE +process_ATD_mult()+process_ATREE()+
                     process_bias()+process_relu()+process_end()+call_outputs();
      return Concatenation;  
    }

    // Description
    private String describeL(){
        // The generation time is written into the header, so two runs never give identical files.
        Date cur_date = new Date();   

        // For example, F_MAPS=2 and F_SIZE=3 give 2*2*9+2*2=40.
        int NOP=F_MAPS*2*F_SIZE*F_SIZE+F_MAPS*2;
        int NOC=ATDEPTH()+P_MAP_DEPTH()+3;
        // TNOC keeps adding across calls on the same object; it is never reset here.
        TNOC=TNOC+NOC;
        // Both divisions are integer divisions, and the result is only widened to double
        // afterwards. For example, NOP=40 and NOC=7 give 40/7=5, then 5/10=0, so GOPS is 0.0.
        double GOPS=((NOP/NOC)/10);

        String DESCRIBE;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"+
        "--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: JANE DOE\n"+
        "--TOOL VERSION: 0.1\n"+
        "--GENERATION DATE/TIME:"+cur_date+"\n"+"------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n"+
        "------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n"+
        "-- Engineer:       "+"Jane Doe\n"+"-- Design Name:    HDL GENERATION - CONV LAYER \n"+
        "-- Module Name:    "+LAYER_NAME+" - Behavioral \n"+
        "-- Project Name:   "+"CNN accelerator\n"+
        "-- Target Devices: "+DeviceName+"\n"+"-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n"+"-- Number of Clock Cycles: "+Integer.toString(NOC)+"\n"+
         "-- Number of GOPS = "+Double.toString(GOPS)+"\n"+
        "-- Description: \n"+"-- Dependencies: \n"+"-- Revision:0.010 \n\n\n"+
        "library IEEE;\n"+"use IEEE.STD_LOGIC_1164.ALL;\n"+
        "use IEEE.std_logic_arith.all;"
        ;
        return DESCRIBE;
                
    }

    // Entity
    private String entityL()
    {
        // Row INDEX+3 of configuration_table; for example, INDEX=2 reads row 5. Column 1 is used
        // as the previous layer's feature-map count, so each DIN port and each window below is
        // sized from it.
        int indxx=5+Integer.parseInt(INDEX)-2;
        int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

        System.out.println(Integer.toString(BIAS_SIZE)+"--> This is my BIAS SIZE");
        
        String entity_1="\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is"+"\n\nGENERIC\n \t( \n"+
                        "\tconstant PERCISION      : positive := "+PERCISION+"; \t\n"+
                        "\tconstant DOUT_WIDTH     : positive := "+PERCISION+"; \t\n"+
                        "\tconstant BIAS_SIZE      : positive := "+Integer.toString(PERCISION)+";\t\n"+ 
                        "\tconstant MULT_SIZE      : positive := "+Integer.toString(PERCISION+WEIGHT_SIZE)+";\t\n"+ 
                        "\tconstant DIN_WIDTH      : positive := "+Integer.toString(PERCISION)+";\t\n"+
                        "\tconstant IMAGE_WIDTH    : positive := "+Integer.toString(IMAGE_WIDTH)+";\t\n"+
                        "\tconstant IMAGE_SIZE     : positive := "+Integer.toString(IMAGE_SIZE)+";\t\n"+
                        "\tconstant F_SIZE         : positive := "+Integer.toString(F_SIZE)+";\t\n"+
                        "\tconstant WEIGHT_SIZE    : positive := "+Integer.toString(WEIGHT_SIZE)+";\t\n"+ 
                        "\tconstant BIASES_SIZE\t: positive := "+Integer.toString(BIASES_SIZE)+";\n"+
                        "\tconstant PADDING        : positive := "+Integer.toString(PADDING)+";\t\n"+
                        "\tconstant STRIDE         : positive := "+Integer.toString(STRIDE)+";\t\n"+
                        "\tconstant FEATURE_MAPS   : positive := "+Integer.toString(F_MAPS)+";\t\n"+
                        "\tconstant VALID_CYCLES   : positive := "+Integer.toString(VALID_CYCLES)+";\t\n"+
                        "\tconstant STRIDE_CYCLES  : positive := "+Integer.toString(STRIDE_CYCLES)+";\t\n"+
                        "\tconstant VALID_LOCAL_PIX: positive := "+Integer.toString(VALID_LOCAL_PIX)+";\t\n"+ 
                        "\tconstant ADD_TREE_DEPTH : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\t\n"+
                        "\tconstant INPUT_DEPTH    : positive := "+Integer.toString(INPUT_DEPTH)+";\n"+ 
                        "\tconstant FIFO_DEPTH     : positive := "+Integer.toString(FIFO_DEPTH)+";\t\n" 
                        ;
            

        String UFIFO;
        // USED_FIFOS is only emitted for F_SIZE>1. A 1x1 filter gets no row FIFOs, which matches
        // the FIFO loop in dynamic_signalsL producing none.
        if (F_SIZE>1)
        {
            UFIFO="\tconstant USED_FIFOS     : positive := "+Integer.toString(USED_FIFOS)+";\t\n"; 
        }
        else
        {
            UFIFO="";
        }
        
        String en_9="";
        String FM_1="";
        
        int fm_size;
        double fmap;

        //************************ MULT SUM PARALLELIZATION*****************
        String EA="";
        fmap=P_FMAP;
        for (int i=1;i<=INPUT_DEPTH;i++)
        {
            // Each level halves the unrounded value and then rounds up. For example, P_FMAP=5
            // gives 3, 2, 1, and any further levels stay at 1, so the positive generic never
            // reaches 0 while P_FMAP is at least 1.
            fmap=(double)fmap/2;
            fm_size=(int) Math.ceil(fmap);
            String entity_8="";
            entity_8= "\tconstant MULT_SUM_D_"+Integer.toString(i)+"   : positive := "+Integer.toString(fm_size)+";\n"+
                        "\tconstant MULT_SUM_SIZE_"+Integer.toString(i)+": positive := "+Integer.toString(PERCISION+1)+";\n";
            EA=EA.concat(entity_8);
        }
        String entity_8=EA;
        //**********************************************************************

            
        //***********************************************************************
        String AT="";
        int a=F_SIZE*F_SIZE;
        int size;
        double res=a;
        for (int i=1;i<=ADD_TREE_DEPTH;i++)
        {
            // The stage sizes come from F_SIZE*F_SIZE products, halved the same way. For example,
            // F_SIZE=3 gives 9, then 5, 3, 2, 1. Every stage gets the same PERCISION+1 width.
            res=(double)res/2;
            size=(int) Math.ceil(res);
            String ADDERTREE_C1= "\tconstant ADD_"+Integer.toString(i)+"        : positive := "+Integer.toString(size)+";    \t\n"+
                                 "\tconstant ADD_SIZE_"+Integer.toString(i)+"   : positive := "+Integer.toString(PERCISION+1)+";   \t\n";
            AT=AT.concat(ADDERTREE_C1);
        }
        String entity_2=AT;
        //***************************************************************************

        String entity_7= "\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
        String entity_3_1="\t\t); \n\nport(\n";
        String EN_3_2="";
        
        // This reaches the same row as indxx above, 5+INDEX-2.
        int PL_INDEX=Integer.parseInt(INDEX)-2;
        int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
        
        for (int i=1;i<=FMAPS_PL;i++)
                       { 
                        String entity_3_2="\tDIN_"+Integer.toString(i)+"_"+INDEX+"         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
                        EN_3_2=EN_3_2.concat(entity_3_2);
                        }
        
        String entity_3_3="\tCLK,RST         :IN std_logic;\n"+
                "   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"+
                "   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"+
                "\tEN_STREAM_OUT_"+INDEX+"     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"+
                "\tVALID_OUT_"+INDEX+"         :OUT std_logic;                             -- M_AXIS_TVALID  : Data out is valid\n"+ 
                "\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
        String entity_3=entity_3_1+EN_3_2+entity_3_3;
       
        //****************************************************************************************************

        // Total number of classes: CLASSES
        String DT="";
        // One DOUT port per class, named DOUT_<class>_<INDEX>. The next-layer signals and
        // call_outputs() rely on this same naming.
        for (int i=1;i<=CLASSES;i++)
        {
            String DOUT_C1="";
            DOUT_C1= "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            DT=DT.concat(DOUT_C1);
        }
        String entity_4=DT;
        //****************************************************************************************************
        
        String entity_5;
        // INTERNAL_RST also has no semicolon, so it must remain the last port, emitted after the
        // DOUT ports.
        entity_5="\tINTERNAL_RST        :OUT std_logic\n";
      
        // ARCHITECTURE DECLARATION
       
        String entity_6=
        "\t);\t\n\n"+
        "end "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n"+
        "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"+
        "architecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n"+
        "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"+
        "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"+
        "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"+
        "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"+
        "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n"+
        "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"+
        "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"+
        "signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"+
        "signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"+
        "signal     Enable_MULT             :std_logic;\n"+
        "signal     Enable_ADDER            :std_logic;\n"+
        "signal     Enable_ReLU             :std_logic;\n"+
        "signal     Enable_BIAS             :std_logic;\n"+
        "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n"+
        "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n"+
        "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
        
        

        // one sliding window per feature map of the previous layer
        String mulsum="";
        for (int i=1;i<=P_FMAP;i++)
        {

            mulsum=mulsum.concat("signal     WINDOW_"+Integer.toString(i)+":SLIDING_WINDOW; \n");
        }
        entity_6=entity_6.concat(mulsum);

         String ENTITY="";
         
         ENTITY=ENTITY.concat(entity_1+UFIFO+entity_8+entity_2+entity_7+entity_3+entity_4+entity_5+entity_6);
        return ENTITY;

                 
    }

    


    private String dynamic_signalsL(){
        int looper=0;
        if (ADD_TREE_DEPTH>looper)
        {
            looper=ADD_TREE_DEPTH;
        }
        if(F_SIZE>looper)
        {
            looper=F_SIZE;
        }
        if(F_MAPS>looper)
        {
            looper=F_MAPS;
        }
        
        String DYNAMIC_SIGNALS="\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
        
        //*****************************************************************************************
        
        String DT="",DM="",DM_1="",DMS="",DF="";
        String MUL="",INSUM="",IN_2="",INSUM_1="",INSUM_2="",INSUM_3="",INSUM_4="";
        
        int indxx=5+Integer.parseInt(INDEX)-2;
        int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
        
        //***************************************** ADDER TREE VARIABLE SIGNALS********************************
        
        String DS="";
        for (int i=1;i<=ADD_TREE_DEPTH;i++)
        {
                   DS="type    AADD_DEPTH_"+Integer.toString(i)+"\tis array (0 to ADD_"+Integer.toString(i)+"-1, 0 to FEATURE_MAPS-1 ) of signed(ADD_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                      "signal  ADD_DEPTH_"+Integer.toString(i)+":AADD_DEPTH_"+Integer.toString(i)+";\n"+
                      "signal  Enable_STAGE_"+Integer.toString(i)+"\t: std_logic;\n" 
                      ;
            DT=DT.concat(DS);
        }
        
        
        //******************************************* MULT SUM PARALLEL SIGNALS ***********************************
        
        INSUM_1="\n------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
        INSUM_3="";

       
        for (int i=1;i<=INPUT_DEPTH;i++)
        {
            // Cleared on each level so that one level's MULTS signals are not repeated under the
            // next level's type.
            INSUM_3="";
            INSUM_2= "type    MULT_X_SUM_"+Integer.toString(i)+"\tis array (0 to F_SIZE-1, 0 to F_SIZE-1 ) of signed(MULT_SUM_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                 "signal  EN_SUM_MULT_"+Integer.toString(i)+"\t: std_logic;\n" 
                 ;
        

        
                // One MULTS signal per level, output map and input map. For example,
                // INPUT_DEPTH=2, F_MAPS=4 and P_FMAP=3 give 24 signals.
                for (int j=1;j<=F_MAPS;j++)
                    {
                    for (int k=1;k<=P_FMAP;k++)
                            {
                                INSUM_3=INSUM_3.concat("signal  MULTS_"+Integer.toString(i)+"_"+Integer.toString(j)+"_"+Integer.toString(k)+":MULT_X_SUM_"+Integer.toString(i)+";\n");
                            }
                    }

        
            IN_2=IN_2.concat(INSUM_2+INSUM_3);
        }
        IN_2=IN_2.concat("\n");
        INSUM=INSUM_1+IN_2;
        
        
        DMS="type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE-1 downto 0);\n";
       
        for (int i=1;i<=F_MAPS;i++)
        {
        
                for (int j=1;j<=P_FMAP;j++)
                {
                    // These signals have no newline between them, so they share one line until the
                    // leading newline of DOUT_BUF.
                    MUL="signal MULT_"+Integer.toString(i)+"_"+Integer.toString(j)+":MULT_X;";
                    DM=DM.concat(MUL);
                 }
                
        
            String temp="\nsignal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n"+
                          "signal BIAS_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n"+
                          "signal ReLU_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n";
            DM=DM.concat(temp+"\n");
        }
        
       
        // This declares F_SIZE-1 FIFOs per previous-layer map. For example, F_SIZE=3 and P_FMAP=2
        // give 4 FIFOs; F_SIZE=1 gives none.
        for (int i=1;i<F_SIZE;i++)
        {
                for (int j=1;j<=P_FMAP;j++)
                {
                    String FIFO="";
                    FIFO="\n------------------------------------------------------ FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n"+
                            "signal FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"  \t: FIFO_Memory;\n"+
                            "signal HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"       : natural range 0 to FIFO_DEPTH - 1;\n"+
                            "signal TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"       : natural range 0 to FIFO_DEPTH - 1;\n"+
                            "signal WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"\t: std_logic;\n"+
                            "signal ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+" \t: std_logic;\n"+
                            "signal Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+" : boolean;";
                    DF=DF.concat(FIFO+"\n");
                }
        }

        
      
        String NL_SIGS;
        String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1); // Next layer Index
        String NL_SIGS_1="",NL_SIGS_2="",NS_2="";
        String NL_SIGS_3="";

        
        
        //Next layer signals
        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
                  {
                    NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
                    for (int i=1;i<=CLASSES;i++)
                                     { 
                                      NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                                      NS_2=NS_2.concat(NL_SIGS_2);
                                     }
                    
                    NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n"+
                              "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n";
 
                    NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;
                  }
        else
                 {NL_SIGS="";} // there is no next layer
       
      
                 
 //*******************************************************************************************************************       
        DYNAMIC_SIGNALS=DYNAMIC_SIGNALS.concat(DT+"\n"+INSUM+DMS+DM+"\n"+DF+"\n\n"+NL_SIGS+"\n");

        return DYNAMIC_SIGNALS;
}
}
