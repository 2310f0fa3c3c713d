package ralnenex;

/*
 * Builds the VHDL text for the next layer's instantiation, the reset block,
 * the process start, the sliding window, the FIFO handling and the one-hot
 * output stage of a layer.
 */
public class Architecture {

	/**
	 * Kept as text and parsed with Integer.parseInt wherever it is used, so it must hold a decimal
	 * integer or every generator throws NumberFormatException.
	 */
	String INDEX = "1";
	int INPUT_DEPTH;
	/**
	 * These initializers run when the object is built, so weights_loader.configuration_table and
	 * model must be loaded before any Architecture is constructed.
	 */
	int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
	int LastP_IMSIZE = model.IMSIZE();
	int F_MAPS;
	int F_SIZE;
	int IMAGE_WIDTH = Integer.parseInt(weights_loader.configuration_table[1][0]);


    /**
     * This function will generate the instantiation of the subsequent layer.
     * The instantiation signals are mapped according to the next layer connectivity.
     *
     * @param        No Parameters.
     * @return       The function returns the VHDL code that instantiates the next layer of the current layer under design.
    */
	private String fl_instantiation()
    {
      String INSTANTIATE = "";
	  String NAME_L = "";
      // Only layers before the one counted in configuration_table[0][0] get a next-layer
      // component. The last layer takes the else branch.
      if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])) {
    	  String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX) + 1);              // NXT_INDEX is the index of the next layer
          // Layer n is described in table row 4+n, so the next layer (INDEX+1) is read from row
          // 5+INDEX. For example, INDEX 3 reads row 8.
          int NL_INDEX_1 = 5 + Integer.parseInt(INDEX) ;
          switch (weights_loader.configuration_table[NL_INDEX_1][0]) {
              case "Pooling":
                  NAME_L = "POOL";
                  break;
              case "Convolution":
                  NAME_L = "CONV";
                  break;
              case "Fully-Connected":
                  NAME_L = "FC";
                  break;
              case "Flatten":
                  NAME_L = "Flatten";
                  break;
              // An unlisted type leaves NAME_L empty, which gives a component named "_LAYER_<n>".
              default:
                  break;
          }
          String NL_SIGS_1 = "---------------------------------- MAP NEXT LAYER - COMPONENTS START" + "----------------------------------" +"\n";
          String NL_SIGS_2 = "COMPONENT "+ NAME_L +"_LAYER_"+NXT_INDEX+"\n";
          String NL_SIGS_3 = "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
          String NL_SIGS_4 = "";
          String NS_4 = "";
          String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
          // The previous layer (INDEX-1) is in row 5+INDEX-2, and column 1 holds its feature-map
          // count. For example, INDEX 3 reads row 6.
          int PL_INDEX = Integer.parseInt(INDEX)-2;
          int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
          // One DIN port per pixel of every previous-layer map. For example, 2 maps at width 4
          // give DIN_1 to DIN_32. This count must match the DOUT_BUF loops in the port map and in
          // the reset block.
          for (int i=1; i<=(FMAPS_PL*IMAGE_WIDTH*IMAGE_WIDTH); i++) {
              NL_SIGS_4 = "\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL +"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
              NS_4 = NS_4.concat(NL_SIGS_4);
          }
          
          String NL_SIGS_6 = "\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
          String NL_SIGS_5 = "\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";
          String NS_7 = "";
          for (int i=1; i<=(CLASSES); i++) {
              String NL_SIGS_7 = "\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL + "        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
              NS_7 = NS_7.concat(NL_SIGS_7);
          }
          
          String NL_SIGS_8 = "      \t\t\t);\n"+"END COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n"+"\nbegin\n\n"
                  +NAME_L+"_LYR_"+NXT_INDEX + " : "+ NAME_L+"_LAYER_"+NXT_INDEX + " \n" + "          port map(\n" +
                  "          CLK                 => CLK,\n" +
                  "          RST                 => RST,\n";
          String NS_9 = "";
          for (int i=1; i<=(FMAPS_PL*IMAGE_WIDTH*IMAGE_WIDTH); i++) {
              String NL_SIGS_9 = "          DIN_"+Integer.toString(i)+"_"+INDEX_NL + "             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
              NS_9 = NS_9.concat(NL_SIGS_9);
          }
          
          String NS_10 = "";
          for (int i=1; i<=(CLASSES); i++) {
              // Each next-layer DOUT port maps to a signal with the same name, so this
              // architecture must declare DOUT_<i>_<INDEX+1> signals.
              String NL_SIGS_10 = "          DOUT_"+Integer.toString(i)+"_"+INDEX_NL + "            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
              NS_10 = NS_10.concat(NL_SIGS_10);
          }
          
          String NL_SIGS_11 = "          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n" +
                  "          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";
          // The next layer's local stream enable is driven by this layer's EN_NXT_LYR. EN_STREAM
          // comes last and has no comma, because VHDL forbids a trailing comma in a port map.
          String NL_SIGS_12 = "          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n" +
                  "          EN_STREAM           => EN_STREAM\n" +
                  "                );\n" + "\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END" +
                  "----------------------------------------------------\n\n\n" +
                  "\n";
          // NL_SIGS_5 is placed after the DOUT ports because its last port has no semicolon. VHDL
          // requires the final port of a list to have none.
          INSTANTIATE = NL_SIGS_1 + NL_SIGS_2 + NL_SIGS_3 + NS_4+ NL_SIGS_6 + NS_7 +NL_SIGS_5   + NL_SIGS_8 + NS_9 + NS_10+NL_SIGS_11 + NL_SIGS_12 ;

      }
      else{

          // The last layer has nothing to instantiate, so only the architecture "begin" is
          // returned.
          INSTANTIATE = "begin";

      }
      
      return INSTANTIATE;
    }

    /**
     * This function will generate the reset block of a layer.
     * @param        No Parameters.
     * @return       The function returns the VHDL code that reset block of a layer under design.
    */
	private String fl_reset_signals()
    {
       
    int looper = 0;
    int F_SIZE1;
    int ADD_TREE_DEPTH_1;
    F_SIZE1 = LastP_IMSIZE;
    ////////////////////////////////////// Adder Tree Depth ////////////////////////////////////////////
    ADD_TREE_DEPTH_1 =0;
    double res;
    int cells = F_SIZE1;
    cells=cells*cells;
    res=cells;
        // This counts how many halvings take cells^2 to 1 or below. For F_SIZE1 3, 9 becomes 4.5,
        // 2.25, 1.125 and then 0.5625, giving a depth of 4. A size of 0 gives a depth of 0.
        for(int i=0;i<cells;i++)  {
            res=res/2;
            Math.ceil(res);
            ADD_TREE_DEPTH_1++;
            if(res<=1) break;
        }

    if(ADD_TREE_DEPTH_1>looper) looper=ADD_TREE_DEPTH_1;
    if(F_SIZE1>looper) looper=F_SIZE1;
    if(F_MAPS>looper) looper=F_MAPS;

    // This is the same previous-layer row as in fl_instantiation. Its map count sizes the window
    // and DOUT_BUF resets.
    int indxx = 5 + Integer.parseInt(INDEX)-2 ;
    int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
    
    String DT = "";
    String DM = "";
    String DF = "";
    String FIFO = "";
    String FM_1 = "";
    String D_BUF = "";
    String DB = "";
    String INSUM = "";
    String IN_3 = "";
    String INSUM_2 = "";
    String IN_2 = "";
    String INSUM_3 = "";
    
    
    
    ////////////////////////////////////////// RESET AND PROCESS TOP //////////////////////////////
    String RESET_SIGNALS =
    		"-------------------------------------------------------- ARCHITECTURE BEGIN"+
            "--------------------------------------------------------\n\n"+
    		"LAYER_"+INDEX+": process(CLK)\n\n\n"+
    		"begin\n------------------------------------------------ RESET AND PROCESS TOP START" +
            " ------------------------------------------------------\n"+
      
            "if rising_edge(CLK) then\n"+
 	        "  if RST = '1' then\n"+
 		    "\t-------------------FIXED SIGNALS RESET------------------------\n"+
            "    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n" +
    	    "    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n" +
            "    Enable_ONEHOT<='0';\n" + 
    	    "    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n\n"+
    	    "-------------------DYNAMIC SIGNALS RESET------------------------\n";
   

     ////////////////////////////// SLIDING WINDOW RESET ///////////////////////////////////
    String windw="";
    String wind="";
    // One WINDOW reset is written per previous-layer feature map.
    for(int i=1;i<=P_FMAP;i++) {
    wind="    WINDOW_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n";
    windw=windw.concat(wind);}


    for(int i=1;i<=INPUT_DEPTH;i++)
      {
        for(int j=1;j<F_MAPS;j++)
          {
            for(int k=1;k<=P_FMAP;k++)
              {
                INSUM_2 =INSUM_2.concat("    MULTS_"+ Integer.toString(i)+"_" +Integer.toString(j)+ "_"
                          +Integer.toString(k)+"<=((others=> (others=> (others=>'0'))));\n");
              }
          }
        INSUM_3="    EN_SUM_MULT_"+Integer.toString(i)+"<='0';\n";
        IN_2=IN_2.concat(INSUM_2+INSUM_3);
      }

    ////////////////////////////// ADD ////////////////////////////////////////////////////

    for(int i=1;i<=ADD_TREE_DEPTH_1;i++)
    {
    	String DS="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
    	DT=DT.concat(DS);
    }
    
    ////////////////////////////// MULT  ////////////////////////////////////////////////////

       String MUL_1="";
    for(int i=1;i<=F_MAPS;i++)
    {
    	String MUL="";
        for(int j=1;j<=P_FMAP;j++)
        {
        	MUL_1="    MULT_"+Integer.toString(i)+"_"+Integer.toString(j)+"<=((others=> (others=> (others=>'0'))));"
        			;		
        	MUL=MUL.concat(MUL_1);
        }
        
          MUL=MUL.concat("\n    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n");
          DM=DM.concat(MUL);
    }
    

    
    
    ////////////////////////////// FIFO  ////////////////////////////////////////////////////
    for(int j=1;j<=P_FMAP;j++) {
      for(int i=1;i< F_SIZE1;i++){
        FIFO ="----------------- FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" RESET---------------\n    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)
                +"<= ((others=> (others=>'0')));HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n" +
                "    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';" +
                "Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
        DF=DF.concat(FIFO);
      }
      DF=DF.concat("\n");
    }

    ////////////////////////////// DOUT_BUF  ////////////////////////////////////////////////////
    for(int j=1;j<=(P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH);j++) { 
        // The DOUT_BUF count here is P_FMAP*IMAGE_WIDTH^2, the same as the DIN ports mapped in
        // fl_instantiation.
        D_BUF="    DOUT_BUF_"+Integer.toString(j)+"_"+INDEX+"<=(others => '0');" ;
        DB=DB.concat(D_BUF+"\n");
      }

    // The returned text opens "if rising_edge(CLK)" and "if RST = '1'" without closing them.
    // fl_process_start_inSum starts with "else", so its text must directly follow this block.
    RESET_SIGNALS =RESET_SIGNALS.concat(windw+"\n\n"+ DB+ "\n");

    return RESET_SIGNALS;
    }



    /**
     * Writes the else branch of the reset if. It then opens an if that only runs while both stream
     * enables are high and fewer than VALID_CYCLES output pixels have been produced.
     */
    private String fl_process_start_inSum()
    {
	String STARTSUM = "";
	boolean odd = false;
	boolean toggle_odd = false;
	boolean toggle_even= false;
	boolean ESS = false;
	String INSUM = "" ;
	String IN_3 = "" ;
	String IN_4="";
	String INSUM_1 = "";
	String INSUM_2="";
	String INSUM_3="";
	String INSUM_4="";
	String INSUM_5="";
	String IN_6="";
	String IN_7="";
	String IN_8="";
	String IN_9 = "";
	String INSUM_6 = "";
	String INSUM_7 = "";
	String INSUM_8 = "";
	String INSUM_9 = "";
	String  INSUM_10= "";

  //******************************************   Start Sum  ********************************************************
      String PS="------------------------------------------------ PROCESS START" +
              "------------------------------------------------------\n"
              +"\t  \n   else \t\n"+
              "\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n"
              +"\t\t\n" +
              "\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
      // INSUM is always empty here. The opened stream-enable if is not closed in this text.
      STARTSUM =STARTSUM.concat(PS + INSUM +"\n");

    return STARTSUM;
}

    /**
     * Builds one shift-register assignment per window cell for each previous-layer map, then the
     * pixel counter that raises Enable_ONEHOT.
     */
    private String fl_process_window()
{

	String PS_2 = "";
	String PS_1 = "";
	String PS = "";
	String PS_3="";
	String PS_4="";
	String PS_5="";
	String WIN="";
   
    int PL_INDEX = Integer.parseInt(INDEX)-2;
    int P_FMAP = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
    int F_SIZE1 = LastP_IMSIZE;
    
    for(int k=1;k<=P_FMAP;k++)
    {
    	PS_2="";
        for(int i=0;i< F_SIZE1;i++)   //************************** HEIGHT (H) Enabled for squared image
        {
            for(int j=0;j< F_SIZE1;j++) //************************** WIDTH (W) Enabled for squared image
            {
              if (i==0 && j==0)
              {
            	    // Cell (0,0) of window k takes the new pixel from port DIN_k of this layer.
            	    WIN="\n               WINDOW_"+Integer.toString(k)+"(0,0)<=DIN_"+Integer.toString(k)+"_"+INDEX+";\n";
              }

              else if(i>j)
              {
            	  WIN ="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)
            	  +")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i-1)+","+Integer.toString(F_SIZE1-1)+");\n";
              }              
              else
              {
            	  // Other cells on or above the diagonal take the value of their left neighbour in
            	  // the same row.
            	  WIN ="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)
            	  +")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i) + ","+Integer.toString(j-1)+");\n";
              }

              PS_2 =PS_2.concat(WIN);
            }
        }
        PS=PS.concat(PS_2+"\n");
    }
    

     // After PF_X2_SIZE pixels, Enable_ONEHOT is set and the counter stops. Until then it
     // increments. This if is closed within the returned text.
     PS_3="                if PIXEL_COUNT=(PF_X2_SIZE-1) then\n";
     PS_4 =PS_4.concat("                Enable_ONEHOT<='1';\n");
     PS_5="                else\n                PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";
     
     
    PS =PS.concat(PS_3+PS_4+PS_5+"\n\n");
    

//********************************************************************************************************************************
// END SLIDING WINDOW
//********************************************************************************************************************************

    return PS;
}

    /**
     * Builds read and write logic for F_SIZE1-1 row FIFOs per previous-layer map. Row i's FIFO
     * stores the value leaving the end of window row i-1 and feeds it back into column 0 of row i.
     */
    private String fl_process_fifo()
{


String PSF="";
String NXT_ENABLE="";
String DF="";

int indxx = 5 + Integer.parseInt(INDEX)-2 ;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
int F_SIZE1 = LastP_IMSIZE;
for(int k=1;k<=P_FMAP;k++) {

    	
        for(int i=1;i<F_SIZE1;i++)   //************************** HEIGHT (H) Enabled for squared image
        {

          // FIFOs are chained. Each one enables the write of the next row's FIFO, and the last row
          // enables Enable_MULT instead.
          if(i >= F_SIZE1-1) { NXT_ENABLE="Enable_MULT";}
          else NXT_ENABLE= "WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i+1);

        	// TAIL wraps to 0 at FIFO_DEPTH-1. When HEAD reaches FIFO_DEPTH-2 while Async_Mode is
        	// false, reading starts and Async_Mode becomes true, so this can happen only once per
        	// reset. The VHDL "else if" opens a nested if, which is why the write section ends
        	// with three "end if" lines.
        	PSF="           ----------------- Enable Read FIFO-"+Integer.toString(k)+"-"+Integer.toString(i)+" START -------------------\n"
              +"\t\t\t\tif (ReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then \n"
              +"\t\t\t\t \t  WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+",0) <= FIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+");\n"
              +"\t\t\t\tif(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH-1) then\n"
              +"\t\t\t\t   \tTAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Tail\n"
              +"\t\t\t\telsif (TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = F_SIZE-1) then "+ NXT_ENABLE+"<='1'; "+
    		  "TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"
              +"\t\t\t\telse\n\t\t\t\t  \t "+
    		  "TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"
              +"\t\t\t\tend if;\n"
              +"\t\t\t\tend if;\t\n"+
              "\t\t\t----------------- Enable Read FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" END -------------------\n\n"+    

              "\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"_"+Integer.toString(i)+" START --------------\t\n"+
              "\t\t\t\tif (WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then\n"+
              "\t\t\t\t\tFIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+")<= WINDOW_"+Integer.toString(k)+"("+Integer.toString(i-1)+","+Integer.toString(F_SIZE-1)+");\n"+
              "\t\t\t\tif (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH - 2 and Async_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+" = false) then\t\t\t\t \n"+
              "\t\t\t\t\tReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+"<='1';\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
              "\t\t\t\t\tAsync_Mode_"+Integer.toString(k)+"_"+Integer.toString(i)+"<= true;\n"+
              "\t\t\t\telse if (HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH -1) then\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Head\n"+
              "\t\t\t\telse\n"+
              "\t\t\t\t\tHEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" <= HEAD_"+Integer.toString(k)+"_"+Integer.toString(i)+" + 1;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t\tend if;\n"+
              "\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"-"+Integer.toString(i)+" END --------------\n"+"\n\n\t";
        	DF=DF.concat(PSF);
        }
        DF=DF.concat("\n\n");
    }

return DF;
   
}


    /**
     * Despite its name, this method writes the one-hot output block, which copies every window
     * cell of every map into a DOUT_BUF.
     */
    private String fl_process_mult()
{
String DM="";
String DM1="";
String MULT_1 = "";
String MULT_3 = "";
String MULT_2 = "";
String MULT = "";

int indxx = 5 + Integer.parseInt(INDEX)-2 ;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
int F_SIZE1 = LastP_IMSIZE;
   
//*********************************************** ONE_HOT OUTPUT **********************************************************************************

      MULT_1 = "      -------------------------------------------- Enable ONE_HOT START --------------------------------------------\t\t\t\t\n\t\n\t\tif Enable_ONEHOT='1' then\n\n";
      	 
   
      	MULT_3="\t\t------------------------- Enable ONE_HOT END -----------------------\n";
      
////////////////////////////////////////////////////////////////////////////////////////////////

    	  
   	
       int FSC_i = (F_SIZE1-1);
       int FSC_j = (F_SIZE1-1);
       int i_FSC=0;
       int j_FSC=0;
       int counter=1;
       // The counter runs across all maps. Map k fills DOUT_BUF (k-1)*F^2+1 to k*F^2, where F is
       // F_SIZE1. For example, F 2 with 3 maps gives DOUT_BUF_1 to DOUT_BUF_12. The port count
       // uses IMAGE_WIDTH instead, so every buffer is driven only when the two sizes agree.
       for(int k=1;k<=P_FMAP;k++)
       {
           for(int i=0;i<F_SIZE1;i++)
           {
             for(int j=0;j<F_SIZE1;j++)
             {
            	 if (i==0 && j==0)
                 {
            		 
            		 MULT_2 ="               DOUT_BUF_"+Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"(0,0)));\n";
                 }
               else if(i>j)
    			   {
            		   MULT_2 ="               DOUT_BUF_" + Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")));\n";    
    				   }
               else
    			   {
            		   MULT_2 ="               DOUT_BUF_" + Integer.toString(counter)+"_"+INDEX+"<=std_logic_vector(signed(WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")));\n";  
    				   }
     
    			   DM1=DM1.concat(MULT_2);       			   			   
            
            	counter++;
        
            	
             }
           }
           
           
           DM=DM.concat(DM1+'\n');
           DM1="";  	
       }
       
    
       // MULT_3 is only a VHDL comment line, so the "if Enable_ONEHOT" opened in MULT_1 is still
       // open in the returned text.
       MULT = MULT.concat(MULT_1+"\n"+DM+"\n"+MULT_3);
    
return MULT;
}



};
