package ralnenex;

/**
 * Generates the VHDL text of one fully connected layer's clocked process. Each private method
 * returns one fragment. The fragments only nest into valid VHDL when joined in this order: reset,
 * start, window multiply, stage 1, stages 2 and up, bias, ReLU, end. The if/else blocks opened in
 * one fragment are closed in a later one.
 */
public class Architecture {
   
   
    int LSIZE=weights_loader.SZ;
    int Flatten_FMAPS;
    /**
     * Must parse as an int, since every method calls Integer.parseInt on it. It is also pasted
     * into the generated signal and process names.
     */
    String INDEX="1";
    int INPUT_DEPTH;
    int Flatten_Flag=1;
    int F_MAPS;
    int F_SIZE;
    /**
     * Evaluated once when the object is built, so later changes to the other fields do not
     * recompute it.
     */
    int ADD_TREE_DEPTH=ATDEPTH();
    boolean FIRST_FC=true;
    
    private String fc_reset_signalsL()
    {
        int looper=0;
        if (ADD_TREE_DEPTH>looper) looper=ADD_TREE_DEPTH;
        if (F_SIZE>looper) looper=F_SIZE;
        if (F_MAPS>looper) looper=F_MAPS;
        String DT="";
        String DM="";    
        String INSUM="";
        // Opens rising_edge and the RST branch; fc_process_start_inSumL supplies the matching else
        // and fc_process_endL closes both.
        String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"+
                             "LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n"+
                             "------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"+
                             "if rising_edge(CLK) then\n"+
                             "  if RST = '1' then\n"+
                             "\t-------------------FIXED SIGNALS RESET------------------------\n"+
                             "    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n"+
                             "    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';INTERNAL_RST<='0';\n"+
                             "    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n"+
                             "    PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;COUNT_PIX<=0;\n\n"+
                             "-------------------DYNAMIC SIGNALS RESET------------------------\n";
        
                            // One reset line per output map (1..F_MAPS); with F_MAPS of 0 no
                            // dynamic output signals are reset.
                            for (int i=1;i<=F_MAPS;i++)
                            { String MUL =  "    "+"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');"+
                                            "BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n";
                              DM=DM.concat(MUL);
                              
                            }
                            // Number of inputs feeding each output: Flatten_FMAPS when flattening,
                            // otherwise column 1 of the configuration table.
                            int P_FMAP;
                            if (Flatten_Flag==1) P_FMAP=Flatten_FMAPS;
                            else
                                {
                                  // The table row is INDEX+3, e.g. INDEX "1" reads row 4.
                                  int indxx=(5+Integer.parseInt(INDEX))-2;
                                  P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                                }
                            
                            String INSUM_PIX="";         // for multtes 
                            for(int m=1;m<=P_FMAP;m++){
                                INSUM_PIX=INSUM_PIX.concat("    "+"SUM_PIXELS_"+Integer.toString(m)+"<=(others=>'0');"+
                                        "MULT_"+Integer.toString(m)+"<=((others=> (others=>'0')));\n");
                            }
                            
                           String INSUM_3="";
                           String INSUM_2="";
                           String IN_2="";
                            
                          // Resets the enable and all P_FMAP partial sums of every adder stage
                          // 1..INPUT_DEPTH, even though later stages use fewer sums.
                          for (int i=1;i<=INPUT_DEPTH;i++) {
                            INSUM_3="";
                            INSUM_2="    "+"EN_SUM_MULT_"+Integer.toString(i)+"<='0';\n";
                            for(int k=1;k<=P_FMAP;k++){
                              INSUM_3=INSUM_3.concat("    "+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(k)+"<=((others=> (others=>'0')));\n");
                          
                              } 
                          IN_2=IN_2.concat(INSUM_2+INSUM_3);
                              
                            } 
                            IN_2=IN_2.concat("\n");
                            
                            
                            RESET_SIGNALS=RESET_SIGNALS.concat(DM+"\n"+INSUM_PIX+"\n"+IN_2);
                            return RESET_SIGNALS;
    }
    private String fc_process_start_inSumL()
    {
        String STARTSUM="";
        // Opens the stream-enable if; its elsif and closing end if are emitted by fc_process_endL.
        String PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t\n"+
                  "\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n"+
                  "\t\t\n"+
                  "\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
        int indxx=(5+Integer.parseInt(INDEX))-2;
        int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
        
        int MAP_DIVID=P_FMAP;
        STARTSUM=STARTSUM.concat(PS+"\n");
        return STARTSUM;
    }
    private String fc_process_window_multL() {
       
        String PS_1="";
        String PS_2="";
        String PS_3="";
        String PS="";
         String INSUM_PIX="";
         
        int P_FMAP;
        if (Flatten_Flag==1) P_FMAP=Flatten_FMAPS;
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
            }
        
        String DM="";
        String MULT="";
        String MULT_2="";
        // FIRST_FC accumulates one product per COUNT_PIX cycle into MULT, indexing the weights by
        // COUNT_PIX. Otherwise each cycle forms a single product. fc_process_reluL must see the
        // same FIRST_FC value, because it closes the COUNT_PIX if opened here.
        if (FIRST_FC) {
        
        for(int i=0;i<F_MAPS;i++)
        
        {
          for (int j=1;j<=P_FMAP;j++)
          {
          // i is the 0-based output map (FMAP uses i+1) and j the 1-based input, e.g. i=0,j=2
          // gives MULT_2(0) += DIN_2 * FMAP_1_2(COUNT_PIX).
          MULT_2="\t\t\t"+"MULT_"+Integer.toString(j)+"("+Integer.toString(i)+")<=signed(MULT_"+Integer.toString(j)+"("+Integer.toString(i)+"))"+
                         " + signed(DIN_"+Integer.toString(j)+"_"+INDEX+")*signed(FMAP_"+Integer.toString(i+1)+"_"+Integer.toString(j)+"(COUNT_PIX));\n";
          DM=DM.concat(MULT_2);
          
          }
          DM=DM.concat("\n");
        }
        
       PS_3= PS_3.concat(PS_2+"                       COUNT_PIX<=COUNT_PIX+1;\n\n");
       // In a VHDL process the later assignment wins, so on the last pixel the COUNT_PIX<=0 and
       // MULT clears below override the increment and accumulation above.
       String WIN="      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n\n"+
                  "\t\tif COUNT_PIX= PF_X2_SIZE-1 then       ---- enable all module and disable it too\n" ;
       
        
        for (int m=1;m<=P_FMAP;m++){
            PS_1=PS_1.concat("\t\t\t"+"MULT_"+Integer.toString(m)+"<=((others=> (others=>'0')));\n"); 
        }
        PS_1=PS_1.concat("\t\t\t"+"COUNT_PIX<=0;\n\n");
        PS=PS.concat(DM+"\n"+PS_3+"\n                        EN_SUM_MULT_1<='1';\n\n"+WIN+"\n"+PS_1);
    }
    else {
        for(int i=0;i<F_MAPS;i++)
        
        {
          for (int j=1;j<=P_FMAP;j++)
          {
          MULT_2="\t\t\t"+"MULT_"+Integer.toString(j)+"("+Integer.toString(i)+")<=signed(DIN_"+Integer.toString(j)+"_"+INDEX+")*signed(FMAP_"+Integer.toString(i+1)+"_"+Integer.toString(j)+");\n";
         DM=DM.concat(MULT_2);
          
          }
          DM=DM.concat("\n");
        }
     String WIN="      -------------------------------------------- Enable MULT START --------------------------------------------\t\t\t\t\n\n";
        
    PS=PS.concat(DM+"\n                        EN_SUM_MULT_1<='1';\n\n"+WIN+"\n");   
       
    
    
    }
     return PS;   
    }
    // first adder-tree stage: sums pairs of the MULT_ products
    private String fc_process_mult_sumL() {
        String MULT_2="";
        String sum_mult="";
        String MULTS_1="";
        String MULTS_2="";
        String MS_2="";
        String MULTS_3="";
        String MS_3="";
        String MULTS_4="";
        String MS_4="";
        String MULTS_5="";
        String MS_5="";
        String DM="";
        int FSC_i=F_SIZE-1;
        int FSC_j=F_SIZE-1;
        int i_FSC=0;
        int j_FSC=0;
        int P_FMAP;
        int P_FMAP_ABS;
        if (Flatten_Flag==1) {P_FMAP=Flatten_FMAPS;P_FMAP_ABS=Flatten_FMAPS;}
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                P_FMAP_ABS=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
            }
        
        
        boolean odd=false;
        int Filter_sqr=F_SIZE*F_SIZE;
        for (int i=1;i<=1;i++){
            
              // P_FMAP becomes the stage-1 output count, rounded up: 5 inputs give 3 sums, 4 give
              // 2.
              if (P_FMAP%2==0){P_FMAP=P_FMAP/2;odd=false;}
              else 
              { 
               P_FMAP=P_FMAP/2;
               P_FMAP=P_FMAP+1;
               
               
              
              
             odd=true;
              
              }
              if(odd) {
              
              // With an odd input count MULT_1 passes through alone as MULTS_1_1 and pairing
              // starts at MULT_2. With 5 inputs: MULTS_1_1=MULT_1, MULTS_1_2=MULT_2+MULT_3,
              // MULTS_1_3=MULT_4+MULT_5.
              MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
              int cnt=2;
              for(int m=0;m<F_MAPS;m++ ){
                 MS_2= MS_2.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+1+"("+Integer.toString(m)+")<=signed(MULT_1("+Integer.toString(m)+")"+"(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));\n");
    
                         }   
                         MS_2= MS_2.concat("\n");
              for(int k=2;k<=P_FMAP_ABS;k++){
                   
                   
                  for (int j=0;j<F_MAPS;j++){
                  // Each operand keeps the sign bit MULT_SIZE-1 and drops bit MULT_SIZE-2, which
                  // in a signed product normally repeats the sign. The result is PERCISION+1 bits
                  // wide.
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULT_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2))+"+"signed(MULT_"+Integer.toString(k+1)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k+1)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");
                             
                  
                  }
                   cnt=cnt+1;
                  // Together with the loop's own k++, k steps by 2, so each pass consumes one
                  // pair.
                  k=k+1;  
                MULTS_3= MULTS_3.concat("\n"); 
                              
                            }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);
         }
              else {
                  MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                  int cnt=1;
                  for(int k=1;k<=P_FMAP_ABS;k++){
                  
                for (int j=0;j<F_MAPS;j++){
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULT_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2))+"+"signed(MULT_"+Integer.toString(k+1)
                          +"("+Integer.toString(j)+")"+"(MULT_SIZE-1) & MULT_"+Integer.toString(k+1)+"("+Integer.toString(j)+")"+"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");
                             
                  
                  }
                  cnt=cnt+1;
                  k=k+1;
                  MULTS_3= MULTS_3.concat("\n");
                
             }
             sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);   
              
                        }
            
             
             
             
         
         MS_2="";MULTS_3=""; 
              // Closes this stage's if and raises the next stage's enable.
              String MULT_4="\n\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n" +"\t\tend if;\n\n\n"+
                      "\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n" ;
              sum_mult=sum_mult.concat(MULT_4);            
                            }
        

        return sum_mult;
    }
    
    /**
     * Emits adder stages 2..INPUT_DEPTH, each adding pairs of the previous stage's sums.
     */
    private String fc_process_mult_sum_2upL() {
        String sum_mult="";
        String MULTS_1="";
        String MS_2="";
        String MULTS_3="";
        int P_FMAP;
        int temp_PMAPS=0;
        
        if (Flatten_Flag==1) {P_FMAP=Flatten_FMAPS;}
        else
            {
                int indxx=(5+Integer.parseInt(INDEX))-2;
                P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
                // Outside flattening P_FMAP starts as the stage-1 output count, e.g. 5 inputs give
                // 3.
                if (P_FMAP%2==0) P_FMAP=P_FMAP/2;
                else
                {
                  P_FMAP=P_FMAP/2+1;
                 
                }
               }
        System.out.println("pmasssssss:"+P_FMAP);
        
        
        boolean odd=false;
        for (int i=2;i<=INPUT_DEPTH;i++){
            
                if (Flatten_Flag==1) {
                  // When flattening, P_FMAP still holds the stage-1 input count on the first pass.
                  // Its parity is taken from the halved count: Flatten_FMAPS 5 gives RND 3, odd,
                  // so P_FMAP becomes 3 and temp_PMAPS 2. Stage 2 then copies MULTS_1_1 and adds
                  // MULTS_1_2 and MULTS_1_3.
                  int RND=(int) Math.ceil(P_FMAP/2d);
                  if (RND%2==0){P_FMAP=P_FMAP/2;odd=false;}
                      else 
                     { 
                          
                          P_FMAP=P_FMAP/2;
                          P_FMAP=P_FMAP+1;
                          odd=true;
                      }
              
                  // Last index k may take in the odd case; pairing starts at 2, so only
                  // k=2..temp_PMAPS is used.
                  temp_PMAPS=P_FMAP-1;}
            
              else {
                        if (P_FMAP%2==0){P_FMAP=P_FMAP/2;odd=false;}
                          else 
                          { 
                           P_FMAP=P_FMAP/2;
                           P_FMAP=P_FMAP+1;


                        odd=true;

                        }
                     temp_PMAPS=P_FMAP; 
                  }
              
              System.out.println("Odddd:"+odd+" "+i+" "+P_FMAP);
             
              MS_2="";MULTS_3=""; 
              if(odd) {
              
              MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
              int cnt=2;
              for(int m=0;m<F_MAPS;m++ ){
                 MS_2= MS_2.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+1+"("+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(i-1)+"_1("+Integer.toString(m)+"));\n");
              }   
                         MS_2= MS_2.concat("\n");
              for(int k=2;k<=temp_PMAPS;k++){
                   
                   
                  for (int j=0;j<F_MAPS;j++){
                  // Sign bit PERCISION concatenated with bits PERCISION downto 1 is an arithmetic
                  // shift right by one. Each operand is halved before the add so the sum keeps
                  // PERCISION+1 bits.
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1))+"+"signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)+")(PERCISION) & MULTS_"
                          +Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1));\n");
                             
                  
                  }
                  cnt=cnt+1;
                  k=k+1;  
                MULTS_3= MULTS_3.concat("\n"); 
                              
                            }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);
         }
              else {
                  MULTS_1 = "\t\tif EN_SUM_MULT_" +Integer.toString(i)+ " = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                  int cnt=1;
                  for(int k=1;k<=P_FMAP;k++){
                  
                for (int j=0;j<F_MAPS;j++){
                    
                  MULTS_3=MULTS_3.concat("\t\t\t"+"MULTS_"+Integer.toString(i)+"_"+Integer.toString(cnt)+"("+Integer.toString(j)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)
                          +"("+Integer.toString(j)+")"+"(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1))+"+"signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)+")(PERCISION) & MULTS_"
                          +Integer.toString(i-1)+"_"+Integer.toString(k+1)+"("+Integer.toString(j)
                          +")"+"(PERCISION downto 1));\n");
                             
                  
                  }
                  k=k+1;
                   cnt=cnt+1;
                  MULTS_3= MULTS_3.concat("\n");
                
             }
             sum_mult=sum_mult.concat(MULTS_1+MULTS_3);   
              
                        }
            // Every stage but the last enables the next one; the last enables the bias stage
            // instead.
            if (i<INPUT_DEPTH) {
      
                            String MULT_4="\n\n                         EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n" +"\t\tend if;\n\n\n"+
                              "\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n" ;
                     sum_mult=sum_mult.concat(MULT_4);
            }
            else {
            String MULT_3="\n\n                        Enable_BIAS<='1';\n" +"\t\tend if;\n\n\n";
          sum_mult=sum_mult.concat(MULT_3);
            
            
            }
            
        }
        
     return sum_mult;
    }
   
    private String fc_process_biasL(){
    String DB_2="";
    String ABIAS="";
        String ABIAS_1="\t\t------------------------------------STAGE-BIAS--------------------------------------\n"+
                "\t\tif "+"Enable_BIAS = '1' then\n";
    
    // The last layer's bias entry decides the form. If it is neither "0" nor "1", the literal 1 is
    // added; only for "0" or "1" are the BIAS_VAL_ constants used. A null entry throws
    // NullPointerException here.
    if (!weights_loader.loaded_weights[LSIZE-1][0][2].equals("0") && !weights_loader.loaded_weights[LSIZE-1][0][2].equals("1"))
    {
    
        
        for(int m=0;m<F_MAPS;m++){
            String ABIAS_2="\t\t\t"+"BIAS_"+Integer.toString(m+1)+"<="+"(1+signed( MULTS_"+Integer.toString(INPUT_DEPTH)+
                     "_1("+Integer.toString(m)+")"+"(PERCISION downto 1)));\n";
                
                DB_2=DB_2.concat(ABIAS_2);
        }
    
    
    }
    else {
        
        
        for(int m=0;m<F_MAPS;m++){
            String ABIAS_2="\t\t\t"+"BIAS_"+Integer.toString(m+1)+"<="+"(signed(BIAS_VAL_"+Integer.toString(m+1)+")+ "+
                    "                        signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_1("+Integer.toString(m)+")(PERCISION downto 1)));\n";
                
                DB_2=DB_2.concat(ABIAS_2);
        }
    
    
    
    }
    String ABIAS_3="\t\t\t"+"Enable_ReLU<='1';\n"+"\t\t\t"+"\n"+"\t\tend if;\n";
    // Counts SIG_STRIDE down from STRIDE while ReLU is enabled. The ReLU block emits only while it
    // still equals STRIDE, giving one output every STRIDE cycles.
    String ABIAS_4="\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n"+"                 SIG_STRIDE<=SIG_STRIDE-1; end if;\n";
    ABIAS=ABIAS.concat(ABIAS_1+"\n"+DB_2+"\n"+ABIAS_3+"\n"+ABIAS_4+"\n");
        
    
    
        return ABIAS;
    }
    
    private String fc_process_reluL(){
    String DR_2="";

    
    String DR_4="";
   
    String ARELU="";
    String ARELU_1="\t"+"if  Enable_ReLU='1' then\n"+
                    "\t\tif VALID_NXTLYR_PIX<VALID_LOCAL_PIX and SIG_STRIDE>(STRIDE-1) then\n";
   String ARELU_2="";
    for(int m=0;m<F_MAPS;m++){
           ARELU_2="\t\t\t"+"if BIAS_"+Integer.toString(m+1)+">0 then\n"+
                        "\t\t\t"+"ReLU_"+Integer.toString(m+1)+"<="+"BIAS_"+Integer.toString(m+1)+";\n"
                        +"\t\t\t"+"DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=std_logic_vector(BIAS_"+Integer.toString(m+1)+");\n"
                        +"\t\t\t"+"else"+"\n"
                        +"\t\t\t"+"ReLU_"+Integer.toString(m+1)+"<= (others => '0');\n"+"\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"
                        +"\t\t\t"+"end if;\n";              
            DR_2=DR_2.concat(ARELU_2);
    }
    // OUT_PIXEL_COUNT counts emitted outputs; the start and end blocks compare it against
    // VALID_CYCLES.
    String ARELU_3="\t\t\t"+"EN_NXT_LYR_"+INDEX+"<='1';"+"FRST_TIM_EN_"+INDEX+"<='1';"+"\n"+"\t\t\t"+"OUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n"+
                    "\t\telse\n"+"                       EN_NXT_LYR_"+INDEX+"<='0';";
    
    String ARELU_4="";
    // Outputs are zeroed on cycles that emit nothing.
    for(int m=0;m<F_MAPS;m++){
    ARELU_4="                       DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n";
   
    DR_4=DR_4.concat(ARELU_4);
    }
         String ARELU_5= "\t\tend if; -- VALIDPIXELS\n\n"+
                           "\t\tif VALID_NXTLYR_PIX=((VALID_LOCAL_PIX*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n"+
                          "\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n"+
                          "\tend if;  --ReLU\n";
         // Closes the COUNT_PIX if that fc_process_window_multL opens only in FIRST_FC mode.
         if(FIRST_FC) ARELU_5=ARELU_5.concat("\tend if; -- end COUNT_PIX \n\n");
   
    ARELU=ARELU.concat(ARELU_1+"\n"+DR_2+"\n"+ARELU_3+"\n"+DR_4+"\n"+ARELU_5);
    return ARELU;
    }
    
    private String fc_process_endL(){
    String AEND="";
    
     // The elsif belongs to the stream-enable if. Once VALID_CYCLES outputs are done it raises
     // INTERNAL_RST and keeps the next layer enabled. The three end ifs close enable, RST and
     // rising_edge in that order.
     AEND="elsif OUT_PIXEL_COUNT>=" +"VALID_CYCLES"+"  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\n"+
            "else  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n"+
            "\nend if; -- end enable \nend if; -- for RST\t\nend if; -- rising edge\n"+
            "end process LAYER_"+INDEX+";\n\n";
        return AEND;
    }
    
    
    
    
    
    
}
