package ralnenex;

/**
 * Builds generated VHDL text for a layer: the entity header, dynamic signal declarations,
 * next-layer instantiation and reset logic.
 */
public class Architecture {

	String INDEX = "1";
	String LAYER_NAME;
	int  INPUT_DEPTH;
	/**
	 * Field initializers read weights_loader's tables when the object is built, so those tables
	 * must already be filled before an Architecture is created. Columns 3, 0 and 1 of this row
	 * give precision, weight size and bias size.
	 */
	int  PERCISION = Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
	int  CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
	int  WEIGHT_SIZE = Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]);
	int  BIASES_SIZE = Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][1]);
	int  PADDING;
	int  STRIDE;
	int  F_MAPS;
	int  F_SIZE;
	int  IMAGE_WIDTH = Integer.parseInt(weights_loader.configuration_table[1][0]);
	/**
	 * Field initializers run in textual order, so IMAGE_WIDTH must stay above this line. The copy
	 * is taken once, and later changes to IMAGE_WIDTH do not update it.
	 */
	int  VALID_LOCAL_PIX = IMAGE_WIDTH;
	int  VALID_CYCLES;
	int  ADD_TREE_DEPTH = ATDEPTH();
	int  FIFO_DEPTH;
	int  USED_FIFOS;
	/**
	 * Fixed at construction as width squared, for example 28 gives 784. Reassigning IMAGE_WIDTH
	 * later leaves this value stale.
	 */
	int  IMAGE_SIZE = IMAGE_WIDTH*IMAGE_WIDTH;

  /**
   * Builds the entity with its generics and ports, then the architecture header and fixed signals,
   * as one VHDL string.
   */
  private String p_entity()
  {
    String  imports,entity_1,entity_2,DS,DT,ENTITY;
		String entity_4,entity_5,entity_6,AT,ADDERTREE_C1,entity_7,INPUT;

 			int i,f_size;
			AT="";
			imports="\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n";

			entity_1=imports+"GENERIC\n \t( \n\t"+"constant PERCISION"+"      : positive := "+PERCISION+"; "
            		+"\t\n"+"\tconstant DOUT_WIDTH"+"     : positive := "+PERCISION+"; \n"
            		+"\tconstant BIAS_SIZE"+"      : positive := "+Integer.toString(PERCISION)+";\n"
            		+"\tconstant MULT_SIZE"+"      : positive := "+Integer.toString(PERCISION)+";\n"     // multiplication size
            		+"\tconstant DIN_WIDTH"+"      : positive := "+Integer.toString(PERCISION)+";"      //   input data size
            		+"\t\n"+"\tconstant IMAGE_WIDTH"+"    : positive := "+Integer.toString(IMAGE_WIDTH)+";\n" 
            		+"\tconstant IMAGE_SIZE"+"     : positive := "+Integer.toString(IMAGE_SIZE)+";"  
            		+"\t\n\tconstant F_SIZE"+"         : positive := "+Integer.toString(F_SIZE)+";\n"
            		+"\tconstant WEIGHT_SIZE"+"    : positive := "+Integer.toString(WEIGHT_SIZE)+";\n"
            		+"\tconstant BIASES_SIZE"+"\t: positive := "+Integer.toString(BIASES_SIZE)+";\n"
            		+"\tconstant PADDING"+"        : positive := "+Integer.toString(PADDING)+";\n"
            		+"\tconstant STRIDE"+"         : positive := "+Integer.toString(STRIDE)+";\n"
					+"\tconstant FEATURE_MAPS"+"   : positive := "+Integer.toString(F_MAPS)+";\n"
            		+"\tconstant F_SIZEX2"+"       : positive := "+Integer.toString(F_SIZE*F_SIZE)+";\n"
            		+"\tconstant VALID_CYCLES"+"   : positive := "+Integer.toString(VALID_CYCLES)+";\n"
            		+"\tconstant VALID_LOCAL_PIX"+": positive := "+Integer.toString(VALID_LOCAL_PIX)+";\n"
            		+"\tconstant MAX_DEPTH"+"      : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\n"
					+"\tconstant INPUT_DEPTH"+"    : positive := "+Integer.toString(INPUT_DEPTH)+";\n"
            		+"\tconstant FIFO_DEPTH"+"     : positive := "+Integer.toString(FIFO_DEPTH)+";"
            		+"\t\n\tconstant USED_FIFOS"+"     : positive := "+Integer.toString(USED_FIFOS)+";\t\n";
			// One MAX_i generic per adder-tree stage, each ceil(F_SIZE² / 2^i). For example F_SIZE
			// 3 and depth 4 give 9 → 5, 3, 2, 1.
			f_size=F_SIZE*F_SIZE;
			double res=f_size;
			for(i=1;i<=ADD_TREE_DEPTH;i++)
			{
			res=res/2;
			int size=(int) Math.ceil(res);
			ADDERTREE_C1="\tconstant MAX_"+Integer.toString(i)+"          : positive := "+Integer.toString(size)+";    \t\n";
			AT=AT.concat(ADDERTREE_C1);
			}
			entity_2=AT;
			// LOCAL_OUTPUT has no trailing semicolon, so it must remain the last generic, because
			// INPUT opens with the ");" that closes the list.
			entity_7="\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
			// Layer 1 takes a single DIN stream. Later layers get one DIN_i_n port per feature map
			// of the previous layer.
			if (INDEX.equals("1"))
			   {
			INPUT= "\t\t); \n\nport(\n\tDIN                 :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n"
					+"\tCLK,RST             :IN std_logic;\n\tDIS_STREAM          :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
					+"\tEN_STREAM           :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
                    +"\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
                    +"\tVALID_OUT_"+INDEX+"     :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
                    +"\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
			   }
			else
			   {
    		
			INPUT= "\t\t); \n\nport(\n";
			DS="";
			// one input per feature map of the previous layer
			int PL_INDEX=Integer.parseInt(INDEX)-2;
			// Layer k's settings sit in configuration_table row 4+k, so INDEX 2 reads row 5 for
			// layer 1's feature-map count.
			int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
			for(i=1;i<=FMAPS_PL;i++)
			{
				DS="\tDIN_"+Integer.toString(i)+"_"+INDEX+"         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
				INPUT=INPUT.concat(DS);
			}
			DS="\tCLK,RST         :IN std_logic;\n   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
			   +"   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
			   +"\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
               +"\tVALID_OUT_"+INDEX+"     :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
               +"\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";
			INPUT=INPUT.concat(DS);   
			   }
		DT="";
			for(i=1;i<=CLASSES;i++)
			{
			  DS="\tDOUT_"+Integer.toString(i)+"_"+INDEX+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			  DT=DT.concat(DS);
			}
			entity_4=DT;
			// Last port, so it has no semicolon before the closing ");".
			entity_5="\tINTERNAL_RST    :OUT std_logic\n";
			entity_6="\t);\t\n\nend "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n"
            +"------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"
            +"architecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n"
            +"------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"

            +"type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"
            +"type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"
            +"type       SLIDING_WINDOW          is array (0 to FEATURE_MAPS-1, 0 to F_SIZEX2-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"
            +"signal     WINDOW:SLIDING_WINDOW;\n"
            +"signal     VALID_NXTLYR_PIX        :integer range 0 to VALID_CYCLES;\n"
            +"signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"
            +"signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"
            +"signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"
            +"signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"
            +"signal     Enable_MAX              :std_logic;\n"
            +"signal     Enable_ADDER            :std_logic;\n"
            +"signal     EN_OUT_BUF              :std_logic;\n"
            +"signal     POOL_STRIDE             :integer range 0 to IMAGE_SIZE;\n"
            +"signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n"
            +"signal     VALID_ROWS              :integer range 0 to IMAGE_SIZE;\n"
            +"signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n"
            +"signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";
			ENTITY="";
			// Order matters: generics, adder-tree generics, LOCAL_OUTPUT, then ports, outputs,
			// INTERNAL_RST and the architecture header.
			ENTITY= ENTITY.concat(entity_1+entity_2+entity_7+INPUT+entity_4+entity_5+entity_6);
			return ENTITY;
  }
  /**
   * Declares the signals whose count depends on adder depth, filter size and feature maps, plus
   * next-layer signals when a next layer exists.
   */
  private String p_dynamic_signals() {
  	
  	String DS,DT,DM,DUT,DO,DF,FIFO,DFF,DYNAMIC_SIGNALS,DUTT,DUT_1,INDEX_NL,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS,NS_2,WIN,DSA;
  	  
  	int looper=0,i,m;
  	
	// iterate up to the largest of adder tree depth, filter size and feature map count
	if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
	if(F_SIZE>looper)
		looper=F_SIZE;
	if(F_MAPS>looper)
		looper=F_MAPS;
	
	DYNAMIC_SIGNALS="\n\n------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
	DT="";DM="";DF="";WIN="";DO="";DUT="";DSA="";
	// A single loop runs to the largest of the three counts, and each list below guards its own
	// bound.
	for(i=1;i<=looper;i++)
	{		
	if(i<=ADD_TREE_DEPTH)
		{
		DS="type    MAX_X_"+Integer.toString(i)+"\tis array ( 0 to FEATURE_MAPS-1 , 0 to MAX_"+Integer.toString(i)+"-1 ) of std_logic_vector(DIN_WIDTH- 1 downto 0);\n"
		+"signal  MAX_D_"+Integer.toString(i)+":MAX_X_"+Integer.toString(i)+";\n";
		// Enable_MX exists only for stages 2 through ADD_TREE_DEPTH, so stage 1 has none.
		if(i<ADD_TREE_DEPTH)
		DSA="signal  Enable_MX_"+Integer.toString(i+1)+"\t: std_logic;\n";
		else
		DSA="";	
		DT=DT.concat(DS+DSA);
		}	
	DFF="";
	// F_SIZE-1 line FIFOs per feature map, for example F_SIZE 3 gives FIFO_ROW_1_m and
	// FIFO_ROW_2_m.
	if(i<F_SIZE)
		{
		DFF="";
		for(m=1;m<=F_MAPS;m++)
		{
					FIFO="------------------------------------------------------ FIFO_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n"
							+"signal FIFO_ROW_"+Integer.toString(i)+"_"+Integer.toString(m)+"  \t : FIFO_Memory;\n"
							+"signal HEAD_"+Integer.toString(i)+"_"+Integer.toString(m)+" \t   : natural range 0 to FIFO_DEPTH - 1;\n"
							+"signal TAIL_"+Integer.toString(i)+"_"+Integer.toString(m)+"  \t   : natural range 0 to FIFO_DEPTH - 1;\n"
							+"signal WriteEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"\t   : std_logic;\n"
							+"signal ReadEn_"+Integer.toString(i)+"_"+Integer.toString(m)+" \t   : std_logic;\n"
							+"signal Async_Mode_"+Integer.toString(i)+"_"+Integer.toString(m)+"  : boolean;\n";
					DFF=DFF.concat(FIFO);
					
			}
		DF=DF.concat(DFF+"\n");
		}
	
	DUT="------------------------------------------------------ DOUT NEXT LAYER SIGS DECLARATION---------------------------------------------------------\n";
		// One DOUT_BUF per feature map. p_instantiation wires these to the next layer's DIN ports.
		if(i<=F_MAPS)
		{
		DUTT="signal DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"        : std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
		DO=DO.concat(DUTT);		
		 }
	}
	DUT_1=DUT+"\n"+DO;
	INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
	// This test must match the one in p_instantiation, because the port map there drives the DOUT
	// and VALID_OUT signals declared here.
	if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
	{
		NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
		NL_SIGS_2="";NL_SIGS_3="";NS_2="";
		for(i=1;i<=CLASSES;i++)
			{
			NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"\t: std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			NS_2=NS_2.concat(NL_SIGS_2);
			}
		NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t: std_logic;\n"
			+"signal VALID_OUT_"+INDEX_NL+"          : std_logic;\n";			
		NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;	
	}
	else NL_SIGS="";
	 
	DYNAMIC_SIGNALS=DYNAMIC_SIGNALS.concat(DT+DM+"\n"+DF+"\n"+DUT_1+"\n"+NL_SIGS+"\n");
	 
	return DYNAMIC_SIGNALS;
  }

  /**
   * Emits the component declaration and port map for layer INDEX+1 when INDEX is below
   * configuration_table[0][0], and an empty string otherwise.
   */
  private String p_instantiation()
  {
  	String INSTANTIATE,NAME_L,NXT_INDEX,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS_4;
  	String NL_SIGS_5,NL_SIGS_6,NL_SIGS_7,NL_SIGS_8,NL_SIGS_9,NL_SIGS_10,NL_SIGS_11,NL_SIGS_12,NS_4,NS_7,NS_9,NS_10,INDEX_NL;
  	
  	int NL_INDEX,FMAPS_PL,i;
  	INSTANTIATE="";NAME_L="";
	if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
		{
		NXT_INDEX=Integer.toString(Integer.parseInt(INDEX)+1);
		NL_INDEX=5+Integer.parseInt(INDEX);	
		// Row 5+INDEX holds the next layer's type. An unrecognized type leaves NAME_L empty, which
		// gives the component name "_LAYER_n".
		switch(weights_loader.configuration_table[NL_INDEX][0])
			{
			case "Pooling": NAME_L="POOL";break;
			case "Convolution": NAME_L="CONV";break;
			case "Fully-Connected": NAME_L="FC";break;
			case "Flatten": NAME_L="Flatten";break;
			default : break;
			}	

		NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n"; 
		NL_SIGS_2="COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+"\n";
		NL_SIGS_3="    port(\tCLK,RST\t\t:IN std_logic;\n";
		NL_SIGS_4="";NS_4="";
		
		
		INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
		int PL_INDEX=Integer.parseInt(INDEX)-1;
		// Row 4+INDEX is this layer. Its feature-map count must equal F_MAPS, since the port map
		// expects a DOUT_BUF_i for each i up to this count.
		FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		for(i=1;i<=FMAPS_PL;i++)
		{
		NL_SIGS_4="\t\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";		
		NS_4=NS_4.concat(NL_SIGS_4);
		}
		
		
		NL_SIGS_6="\t\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\t\tVALID_OUT_"+INDEX_NL+"\t:OUT std_logic;\n";
		// Appended after the DOUT ports so that EN_LOC_STREAM, which carries no semicolon, closes
		// the port list.
		NL_SIGS_5="\t\t\tEN_STREAM\t:IN std_logic;\n\t\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";
		NS_7="";
		for(i=1;i<=CLASSES;i++)		
		{
		NL_SIGS_7="\t\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
		NS_7=NS_7.concat(NL_SIGS_7);
		}
		NL_SIGS_8="      \t\t\t);\n"
		+"END COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n\n"
		+"begin\n\n"
		+NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_"+NXT_INDEX+" \n          port map(\n"
		+"            CLK              => CLK,\n            RST              => RST,\n";
		
		NS_9="";
		for(i=1;i<=FMAPS_PL;i++)		
		{
		NL_SIGS_9="            DIN_"+Integer.toString(i)+"_"+INDEX_NL+" \t     => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
		NS_9=NS_9.concat(NL_SIGS_9);
		}
		
		NS_10="";
		for(i=1;i<=CLASSES;i++)		
		{
		NL_SIGS_10="            DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"         => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
		NS_10=NS_10.concat(NL_SIGS_10);
		}
		
		NL_SIGS_11="            VALID_OUT_"+INDEX_NL+"      => VALID_OUT_"+INDEX_NL+",\n"
		+"            EN_STREAM_OUT_"+INDEX_NL+"  => EN_STREAM_OUT_"+INDEX_NL+",\n";
		// The next layer's local enable is this layer's EN_NXT_LYR. EN_STREAM is shared, and as
		// the last association it has no comma.
		NL_SIGS_12="            EN_LOC_STREAM_"+INDEX_NL+"  => EN_NXT_LYR_"+INDEX+",\n"
		+"            EN_STREAM        => EN_STREAM\n                );\n"
		+"\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n";
		INSTANTIATE=NL_SIGS_1+NL_SIGS_2+NL_SIGS_3+NS_4+NL_SIGS_6+NS_7+NL_SIGS_5+NL_SIGS_8+NS_9+NS_10+NL_SIGS_11+NL_SIGS_12;
		}
		else INSTANTIATE="";
	
	return INSTANTIATE;
  }

  /**
   * Opens the clocked process and resets every dynamic signal. Its loops must mirror
   * p_dynamic_signals so that each declared signal is reset.
   */
  private String p_reset_signals()
  {
  	String RESET_SIGNALS,DS,DT,DM,MUL,DF,FIFO,DFF,DSS;
  	int looper=0,i,m;
  	
	if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
	if(F_SIZE>looper)
		looper=F_SIZE;
	if(F_MAPS>looper)
		looper=F_MAPS;

	
	
    // SIG_STRIDE resets to STRIDE rather than zero.
    RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"
    +"LAYER_"+INDEX+": process(CLK)\n\nbegin\n"
    +"------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"
    +"if rising_edge(CLK) then\n  if RST = '1' then\n"
    +"\t-------------------FIXED SIGNALS RESET------------------------\n"
    +"    WINDOW<=((others=> (others=> (others=>'0'))));\n"
    +"    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n"
    +"    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';EN_OUT_BUF<='0';\n"
    +"    Enable_MAX<='0';Enable_ADDER<='0';\n"
    +"    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;VALID_ROWS<=0;\n\n"
    +"-------------------DYNAMIC SIGNALS RESET------------------------\n";
    
    DT="";DM="";DF="";DFF="";DSS="";
	for(i=1;i<=looper;i++)
		{
		if(i<=ADD_TREE_DEPTH)
			{
			DS="    MAX_D_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));";
			if(i<ADD_TREE_DEPTH)
			DSS="Enable_MX_"+Integer.toString(i+1)+"<='0';\n";
			else
			DSS="\n";
			DT=DT.concat(DS+DSS);
			}
		if(i<=F_MAPS)	{
						MUL="    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');\n";
						DM=DM.concat(MUL);
						}
	
		if(i<F_SIZE)
		{
		DFF="";
		for(m=1;m<=F_MAPS;m++)
		{
			FIFO="----------------- FIFO_"+Integer.toString(i)+" RESET---------------\n"
				+"    FIFO_ROW_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= ((others=> (others=>'0')));"
				+"HEAD_"+Integer.toString(i)+"_"+Integer.toString(m)+"<=0;\n"
				+"    WriteEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= '0';"
				+"ReadEn_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= '0';"
				+"Async_Mode_"+Integer.toString(i)+"_"+Integer.toString(m)+"<= false;\n";
			DFF=DFF.concat(FIFO);
					
		}
		DF=DF.concat(DFF+"\n");
		}
		}
	
	
    RESET_SIGNALS=RESET_SIGNALS.concat(DT+"\n"+DM+"\n"+DF+"\n");
	
   return RESET_SIGNALS;
  }
  /**
   * The text starts with "else", pairing with "if RST = '1'" from p_reset_signals, so it must be
   * emitted right after that block.
   */
  private String p_process_start_inSum()
  {
  	String PS;
  	// Layer 1 runs on EN_STREAM alone. Later layers also wait for EN_LOC_STREAM, which the
  	// previous layer drives.
  	if (INDEX.equals("1"))
		PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t"
		+"\n\tif EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"
        +"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";						
		else
		PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t"
		+"\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"
        +"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";
  	return PS;
  }
}
