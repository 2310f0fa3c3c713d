package ralnenex;

public class Architecture {
    
    /**
     * The last slot of loaded_weights, index LSIZE-1, holds the literal-format flag at [0][0][2]
     * that every weight method checks.
     */
    int LSIZE = weights_loader.SZ;
    
    int INPUT_DEPTH;
    int F_MAPS;
    int F_SIZE; 
    int P_FMAP;  
    /**
     * INDEX is kept as a decimal string and parsed on each use, so a non-numeric value throws
     * NumberFormatException in every generator method.
     */
    String INDEX = "1";
    /**
     * Field initializers run at construction, so weights_loader's tables and model must be loaded
     * before an Architecture is created.
     */
    int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
    
    int LastP_IMSIZE = model.IMSIZE();
    int Flatten_FMAPS; // To save flatten layers configurations
    int Flatten_Flag = 1;// 1 means that the FC layer input is the flatten vector output
    boolean FIRST_FC = true;
    
    
    /* FULLY CONNECTED RELATED FUNCTIONS */
    private String fc_dynamic_signalsL() 
    {
        
        // This local shadows the P_FMAP field. The weight methods use the field, so both must
        // agree for the declared MULT_ signals to match the FMAP_ constants.
        int P_FMAP;//  Number of parallel mapping
                    
        if ( Flatten_Flag == 1) 
            P_FMAP = Flatten_FMAPS;   
        else{
            // Layer rows start at 5, so the current layer is row 5+INDEX-1 and this row is the
            // previous layer. For example, with INDEX "3" it reads row 6.
            int indxx = 5+Integer.parseInt(INDEX)-2;
            P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);   
        }

        String DYNAMIC_SIGNALS = "\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
        String DT = "" ;
        String DM = "" ;  
        String DMS = "";
        String INSUM = "";
        String IN_2 = "";
        String INSUM_1 = "";
        String INSUM_2 = "";
        String INSUM_3 = "";
        String DMS_1 = "";
        
        /* Multiplication TYPE Signals Decleration */
        DMS  = "type   MULT_X\t\tis array (0 to FEATURE_MAPS-1) of signed(MULT_SIZE- 1 downto 0);\n";
        for(int i = 1;i<=P_FMAP;i++)
                DMS_1 = DMS_1.concat("signal MULT_"+Integer.toString(i)+":MULT_X;\n");
        DMS = DMS.concat(DMS_1);
       
       
        // Define Internal signals holds feature maps
        for(int i = 1;i<=F_MAPS;i++)
        {
                String MUL = "signal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n"+
                        "signal BIAS_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n"+
                        "signal ReLU_"+Integer.toString(i)+"\t\t: signed(BIAS_SIZE-1   downto 0);\n";
             DM = DM.concat(MUL);
        }
       
        /* Summation of Multiplictions Signals Declerations */         
        String INSUM_PIX = "";
        INSUM_1 =   "\n------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
        for(int m = 1;m<=P_FMAP;m++)     
                INSUM_PIX =  INSUM_PIX.concat("signal SUM_PIXELS_"+Integer.toString(m)+": signed(SUM_PEXILS-1 downto 0);\n");
        INSUM_3 = "";    

         for(int i = 1;i<= INPUT_DEPTH; i++)
        {
               INSUM_3 ="";
               INSUM_2 = "type    MULT_X_SUM_"+Integer.toString(i)+"\tis array (0 to FEATURE_MAPS-1 ) of signed(MULT_SUM_SIZE_"+Integer.toString(i)+"- 1 downto 0);\n"+
                       "signal  EN_SUM_MULT_"+Integer.toString(i)+"\t: std_logic;\n";
               for(int k=1;k<=P_FMAP;k++)
                    INSUM_3 = INSUM_3.concat("signal  MULTS_"+Integer.toString(i)+"_"+Integer.toString(k)+":MULT_X_SUM_"+Integer.toString(i)+";\n");
             
               IN_2 = IN_2.concat(INSUM_2 + INSUM_3); 
        }
        IN_2 = IN_2.concat("\n");   
        INSUM = INSUM_1+INSUM_PIX+IN_2;
        
        /* OUTPUT FROM LOWER COMPONENT SIGNALS HANDLING (CLASSES AS OUTPUT FROM FINAL LYR IS FULLY CONNECTED)*/
        String NL_SIGS ;
        String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
        // Only a layer below the count in configuration_table[0][0] drives a next layer. The last
        // layer declares no next-layer signals.
        if( Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]) )
        {     
            String NL_SIGS_1  = "-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
            String NL_SIGS_2  = "";
            String NL_SIGS_3  = "";
            String NS_2  = "";
            
            for(int i=1 ; i<=CLASSES; i++)
            { 
                // These names must match the DOUT_ actuals in fc_instantiationL's port map, one
                // signal per class.
                NL_SIGS_2  = "signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";    
                NS_2  =  NS_2 .concat(NL_SIGS_2);
            }           
            NL_SIGS_3 = "signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n"+
                    "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n";
            
            NL_SIGS  = NL_SIGS_1+NS_2+NL_SIGS_3;
               
        }
        else
              NL_SIGS = "";  
        
        // DT is always empty here.
        DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DT + "\n" + DMS + DM  + "\n" + INSUM + "\n" + NL_SIGS + "\n");
        return DYNAMIC_SIGNALS;
    }
    
    /**
     * This builds the weight and bias constants for a fully connected layer. It returns an empty
     * string if the format flag is neither "0" nor "1".
     */
    private String fc_process_weightsL() {
       
        int cnt =1;
        String AWEIGHT = "";
        String DW_2 = "";
        String DW_5 = "";
        // Weight rows are zero-based while INDEX is one-based. Inside a row, m counts from 1, n
        // from 0, and constant names use n+1.
        int layer_index = Integer.parseInt(INDEX)-1 ;
       
        if(FIRST_FC) 
        {
            System.out.println("Mass out");
            // The first FC layer has one weight per flattened pixel at indices 1..LastP_IMSIZE²,
            // and the bias follows. For example, LastP_IMSIZE 4 gives weights 1..16 and a bias at
            // 17.
            int bias_index = LastP_IMSIZE*LastP_IMSIZE+1;
            
            // "0" selects hexadecimal literals written with an x prefix. "1" selects binary string
            // literals.
            if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
            {    
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": FILTER_TYPE:= (x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\"";

                            // Element 1 opens the aggregate above. The final element closes it
                            // with ");".
                            for (int d =2; d<=LastP_IMSIZE*LastP_IMSIZE ; d++) 
                            {
                                if (d < LastP_IMSIZE*LastP_IMSIZE) {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\"");
                                }
                                else {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\");\n");
                                }  
                            }
                            DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                    DW_2 = DW_2.concat("\n");
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");                                   
            }
            else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
            {
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": FILTER_TYPE:= (\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\"";

                            for (int d =2; d<=LastP_IMSIZE*LastP_IMSIZE ; d++) 
                            {
                                if (d < LastP_IMSIZE*LastP_IMSIZE) {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\"");
                                }
                                else {
                                    AWEIGHT_2 = AWEIGHT_2.concat (",\""+weights_loader.loaded_weights[layer_index][m][n][d] + "\");\n");
                                }  
                            }
                            DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                    DW_2 = DW_2.concat("\n");
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }
            
        }//if(first FC)
        else{
            // A later FC layer has one weight per (m, n) at index 1 and its bias at index 2.
            int bias_index = 2;
            if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
            {     
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
               AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }
            else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
            {    
                String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= \""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                   
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
            }  
           
        }
       
        return AWEIGHT;
    }
   
    /**
     * This emits one scalar weight per (m, n) from index 1. The bias is read after an
     * F_SIZE×F_SIZE block. For example, F_SIZE 3 puts the bias at index 10.
     */
    private String fc_process_weightsSigL() 
    {
       
        int cnt =1;
        String AWEIGHT = "";
        String DW_2 = "";
        String DW_5 = "";
        int layer_index = Integer.parseInt(INDEX)-1 ;
        // With F_SIZE 3 this is 10. Only index 1 is read for weights here.
        int bias_index = F_SIZE*F_SIZE+1;
       
        if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")) // hexadecimal literals
        {
            String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= x\""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
        AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
        }
        else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")) // binary literals
        {
            String AWEIGHT_1 = "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for(int m = 1; m <=F_MAPS; m++) 
                {
                    for(int n =0; n <P_FMAP ; n++)
                    {   
                        String DW_4 = "";
                        String DW_3 =  "";
                        String AWEIGHT_2 = "constant FMAP_"+Integer.toString(m)+"_"+Integer.toString(n+1)+": signed(WEIGHT_SIZE- 1 downto 0):= \""+weights_loader.loaded_weights[layer_index][m][n][1] + "\";\n";
                        DW_2 = DW_2.concat(AWEIGHT_2);
                    }
                   
                }
                for (int m=1; m <=F_MAPS;m++) 
                {
                     String AWEIGHT_5 = "constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index] + "\";\n";
                     DW_5 = DW_5.concat(AWEIGHT_5);        
                }
                AWEIGHT = AWEIGHT.concat(AWEIGHT_1+ "\n" +  DW_2 + "\n" + DW_5 + "\n\n");
        }
        return AWEIGHT;
    }
    
    /**
     * This emits the next layer's component declaration and port map, then "begin". On the last
     * layer it emits only "BEGIN". Either way the text opens the architecture body, so component
     * declarations must come before it.
     */
    private String fc_instantiationL()  
    {
       /* This part is responsible for mapping the next layer component and its port connections */
        String INSTANTIATE = "";
        String NAME_L = "";
       
        if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])) 
        {              
                        String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX)+1);           
                        // The next layer's row is one past the current layer's row, 5+INDEX-1.
                        int NL_INDEX_1 = 5+Integer.parseInt(INDEX);
                        // "Fully-Connected" falls into the default break, which is harmless. An
                        // unknown type leaves NAME_L empty, so the component is named "_LAYER_n".
                        switch (weights_loader.configuration_table[NL_INDEX_1][0]) 
                        {   
                            case "Pooling":
                                NAME_L = "POOL"; 
                                break;
                            case "Convolution":
                                NAME_L = "CONV";
                                break;
                            case "Fully-Connected":
                                NAME_L = "FC";
                           default:
                                break;
                        }  
                        
            String NL_SIGS_1  = "---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
            String NL_SIGS_2 = "COMPONENT "+NAME_L+"_LAYER_" +NXT_INDEX+"\n";
            String NL_SIGS_3 = "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
            String NL_SIGS_4 = "";
            String NS_4 = "";
            String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
            int PL_INDEX = Integer.parseInt(INDEX)-1;
            // Its column 1 gives the DIN_ port count. Each DIN_i is fed by DOUT_BUF_i_INDEX, which
            // fc_dynamic_signalsL declares for i up to F_MAPS, so the two counts must agree.
            int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]); // get the number of feature maps in this layer

            for(int i=1;i<=FMAPS_PL;i++)
            {
                NL_SIGS_4 = "\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
                NS_4  =  NS_4 .concat(NL_SIGS_4); 
            }

                String NL_SIGS_6 = "\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n"+
                            "\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";

            /* OUT INTERFACE to	next Layer */        
            String NS_7 = "";
            for(int i=1;i<=CLASSES;i++)
            {
                String NL_SIGS_7 = "\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                NS_7  =  NS_7 .concat(NL_SIGS_7); 
            }               
            // These two ports come last in the declaration. EN_LOC_STREAM has no trailing
            // semicolon because VHDL forbids one after the final port.
            String NL_SIGS_5 = "\t\tEN_STREAM\t\t:IN std_logic;\n"+
                        "\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n" ;
            
            // The component declaration must precede "begin". The instance itself is placed after
            // it.
            String NL_SIGS_8 = "      \t\t\t);\n"+
                                    "END COMPONENT "+NAME_L+"_LAYER_" +NXT_INDEX+";\n\n"+
                                    "begin\n\n"+
                                    NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_" +NXT_INDEX+" \n"+
                                    "          port map(\n"+
                                    "          CLK                 => CLK,\n"+
                                    "          RST                 => RST,\n";

            String NS_9 = "";
            for(int i=1;i<=FMAPS_PL;i++)
            {
                 String NL_SIGS_9 = "          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";	
                         NS_9  =  NS_9 .concat(NL_SIGS_9); 
            }
            
            String NS_10 = "";
            // Each DOUT_ port maps to a signal of the same name declared in fc_dynamic_signalsL
            // when INDEX is below the layer count.
            for(int i=1;i<=CLASSES;i++)
            {
               String  NL_SIGS_10 = "          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
                        NS_10  =  NS_10 .concat(NL_SIGS_10); 
            }
              
           String  NL_SIGS_11 = "          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n"+
                                "          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";

           // The next layer's local stream enable is driven by this layer's EN_NXT_LYR_ signal.
           // EN_STREAM is the last association, so it has no comma.
           String NL_SIGS_12 = "          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n"+
                               "          EN_STREAM           => EN_STREAM\n                );\n\n"+
                               "----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";

           INSTANTIATE = NL_SIGS_1 + NL_SIGS_2 + NL_SIGS_3 + NS_4 + NL_SIGS_6 + NS_7 + NL_SIGS_5 + NL_SIGS_8 + NS_9 + NS_10 + NL_SIGS_11 + NL_SIGS_12;
        }
        else
                INSTANTIATE = "BEGIN\n";
              
       return INSTANTIATE;
    }
}
