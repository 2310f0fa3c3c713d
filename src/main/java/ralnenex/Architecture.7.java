package ralnenex;

public class Architecture {

	int LSIZE  = weights_loader.SZ;
	String INDEX = "1";
	int INPUT_DEPTH;
	int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
	int F_MAPS;
	int F_SIZE;
	int ADD_TREE_DEPTH = ATDEPTH();
	
	private String process_weightsL(){

		int cnt=1;
		String AWEIGHT="";
		String DW_2="",DW_3="",AWEIGHT_1,DW_4,AWEIGHT_2,AWEIGHT_3=null,AWEIGHT_4,DW_5,AWEIGHT_5;
		int layer_index,bias_index,m,n,i,j,indxx,P_FMAP;
		// Layers are numbered from 1 in INDEX, but loaded_weights is indexed from 0, so INDEX 2
		// reads loaded_weights[1].
		layer_index=Integer.parseInt(INDEX)-1;
		// Each filter's weights sit at positions 1 to F_SIZE*F_SIZE, and the bias comes right
		// after them, so for F_SIZE 3 the weights are 1 to 9 and the bias is at 10.
		bias_index=(F_SIZE*F_SIZE)+1;
		// Layer L's configuration row is 4+L, as instantiationL reads the next layer at 5+INDEX,
		// so 3+INDEX is the previous layer's row and P_FMAP is this layer's input map count.
		indxx=5+Integer.parseInt(INDEX)-2;
		P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		// format flag: "0" writes hex literals (x"..."), "1" writes bit-string literals ("...")
		if(weights_loader.loaded_weights[LSIZE -1][0][0][2].equals("0")){
			
		 	AWEIGHT_1="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
			DW_2="";  
			DW_3="";  
		// Maps run from 1, and entry 0 of that dimension is only read for the bias. Input maps run
		// from 0 but are named from n+1.
		for(m=1;m<=F_MAPS;m++){
		for(n=0;n<P_FMAP;n++){
				DW_4="";  
				DW_3="";  
			 AWEIGHT_2="constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
			for(i=1;i<=F_SIZE;i++){

				// Weights are read row by row, so element (i,j) comes from position
				// (i-1)*F_SIZE+j.
				for(j=1;j<=F_SIZE;j++){
					// The last element of a row and the last row take no trailing comma, or the
					// generated VHDL aggregate would not parse.
					if(j==F_SIZE){
					AWEIGHT_3="x\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"";}
					else
					AWEIGHT_3="x\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\",";
					DW_3=DW_3.concat(AWEIGHT_3);cnt++; 
				}
				if(i==F_SIZE){
				DW_4=DW_4.concat("("+DW_3+")\n");
				DW_3="";}
				else
				{
					DW_4=DW_4.concat("("+DW_3+"),\n                                     ");
					DW_3="";
				}
			}
			// cnt must go back to 1 here, because every filter starts at weight position 1.
			DW_2=DW_2.concat(AWEIGHT_2+DW_4+"                                    );\n\n");cnt=1;
		}}
		
			DW_5="";
			for(m=1;m<=F_MAPS;m++){
				// Each map's bias is read from the slot of input map 0 only.
				AWEIGHT_5="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
				AWEIGHT_4= AWEIGHT_5;
				DW_5=DW_5.concat(AWEIGHT_4+"\n");}
				
		
				AWEIGHT=AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");}
		else if(weights_loader.loaded_weights[LSIZE -1][0][0][2].equals("1")){
			 	AWEIGHT_1="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
				DW_2="";  
				DW_3="";  
			for(m=1;m<=F_MAPS;m++){
			for(n=0;n<P_FMAP;n++){
					DW_4="";  
					DW_3="";  
				 AWEIGHT_2="constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
				for(i=1;i<=F_SIZE;i++){

					for(j=1;j<=F_SIZE;j++){
						if(j==F_SIZE){
						AWEIGHT_3="\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"";}
						else
						AWEIGHT_3="\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\",";
						DW_3=DW_3.concat(AWEIGHT_3);cnt++; 
					}
					if(i==F_SIZE){
					DW_4=DW_4.concat("("+DW_3+")\n");
					DW_3="";}
					else
					{
						DW_4=DW_4.concat("("+DW_3+"),\n                                     ");
						DW_3="";
					}
				}
				DW_2=DW_2.concat(AWEIGHT_2+DW_4+"                                    );\n\n");cnt=1;
			}}
			
				DW_5="";
				for(m=1;m<=F_MAPS;m++){
					AWEIGHT_5="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
					AWEIGHT_4= AWEIGHT_5;
					DW_5=DW_5.concat(AWEIGHT_4+"\n");}
					
			
					AWEIGHT=AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");}
			
		return AWEIGHT;
	}
	
	private String instantiationL() {
		int NL_INDEX_1,FMAPS_PL,PL_INDEX,i;
		String NL_INDEX,NL_SIGS_1,NL_SIGS_2,NL_SIGS_3,NL_SIGS_4,INSTANTIATE,NAME_L,NL_SIGS_5,NL_SIGS_6,NL_SIGS_7,NL_SIGS_8,NL_SIGS_9,NL_SIGS_10,NL_SIGS_11,NL_SIGS_12,NS_4,INDEX_NL;
		NAME_L="";
		INSTANTIATE="";
		// only layers before the last one instantiate a following layer
		if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
		NL_INDEX=Integer.toString(Integer.parseInt(INDEX)+1);
		NL_INDEX_1=5+Integer.parseInt(INDEX);
		// An unmatched layer type leaves NAME_L empty, and the component is then named "_LAYER_n".
		switch(weights_loader.configuration_table[NL_INDEX_1][0]) {
		case "Pooling" :
			 NAME_L="POOL";
		     break;
		case "Convolution" :
			 NAME_L="CONV";
		     break;	
		case "Fully-Connected" :
			 NAME_L="FC";
		     break;	
		}

		 NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
		 NL_SIGS_2="COMPONENT "+NAME_L+"_LAYER_"+NL_INDEX+"\n";
		 NL_SIGS_3= "    port(\tCLK,RST\t\t\t:IN std_logic;\n";
		 NL_SIGS_4="";NS_4="";INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
		 PL_INDEX=(Integer.parseInt(INDEX)-1);
		 // Row 4+INDEX is this layer's own row, so its map count sets how many DIN ports the next
		 // layer has, e.g. INDEX 2 reads row 6.
		 FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		for(i=1;i<=FMAPS_PL;i++){
			NL_SIGS_4="\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
			NS_4=NS_4.concat(NL_SIGS_4);
		}

		 NL_SIGS_6="\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
		String NS_7="";
		// The next component always gets one DOUT port per class, whatever its type.
		for(i=1;i<=CLASSES;i++){
			NL_SIGS_7="\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
			NS_7=NS_7.concat(NL_SIGS_7);
		}
		
		 // These ports come last, so EN_LOC_STREAM has no semicolon, as VHDL wants for the final
		 // port.
		 NL_SIGS_5="\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NL_INDEX+"\t:IN std_logic\n";
		 NL_SIGS_8="      \t\t\t);\nEND COMPONENT "+NAME_L+"_LAYER_"+NL_INDEX+";\n\nbegin\n\n"+NAME_L+"_LYR_"+NL_INDEX+" : "+NAME_L+"_LAYER_"+NL_INDEX+" \n          port map(\n          CLK                 => CLK,\n          RST                 => RST,\n";
         String NS_9="";
         for(i=1;i<=FMAPS_PL;i++){
         NL_SIGS_9="          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
         NS_9=NS_9.concat(NL_SIGS_9);}
         
         String NS_10="";
         
 		for(i=1;i<=CLASSES;i++){
 		NL_SIGS_10="          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";
 		NS_10=NS_10.concat(NL_SIGS_10);}
         
         NL_SIGS_11="          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";
         NL_SIGS_12="          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n          EN_STREAM           => EN_STREAM\n                );\n\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";
       
		INSTANTIATE=NL_SIGS_1+NL_SIGS_2+NL_SIGS_3+NS_4+NL_SIGS_6+NS_7+NL_SIGS_5+NL_SIGS_8+NS_9+NS_10+NL_SIGS_11+NL_SIGS_12;}
		else
		{
			INSTANTIATE="";
		}
		
		return INSTANTIATE;
	}
	
	private String reset_signalsL(){
		int looper=0,i,j,k,l;
		int indxx,P_FMAP;
		if(ADD_TREE_DEPTH>looper)
		looper=ADD_TREE_DEPTH;
		if(F_SIZE>looper)
		looper=F_SIZE;
		if(F_MAPS>looper)
		looper=F_MAPS;
		
	    indxx=5+Integer.parseInt(INDEX)-2;
		P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		String FIFO,DS,DT,DM,MUL_1,DF,FM_1,INSUM,INSUM_2,INSUM_3,IN_2;
		
		INSUM="";DF="";
		DM="";IN_2="";INSUM_2="";INSUM_3="";
		DT="";
	
		String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n"+"LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\nif rising_edge(CLK) then\n  if RST = '1' then\n\t-------------------FIXED SIGNALS RESET------------------------\n    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n    EN_NXT_LYR_"+INDEX+"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n\n-------------------DYNAMIC SIGNALS RESET------------------------\n";
		String windw="",wind="";
		
		for(l=1;l<=P_FMAP;l++){
			wind="    WINDOW_"+Integer.toString(l)+"<=((others=> (others=> (others=>'0'))));\n";
			windw=windw.concat(wind);
		}
		
		for(l=1;l<=INPUT_DEPTH;l++){
			for(j=1;j<F_MAPS;j++){
				    for(k=1;k<=P_FMAP;k++){
			INSUM_2=INSUM_2.concat("    MULTS_"+Integer.toString(l)+"_"+Integer.toString(j)+"_"+Integer.toString(k)+"<=((others=> (others=> (others=>'0'))));\n");
				    }}
			INSUM_3="    EN_SUM_MULT_"+Integer.toString(l)+"<='0';\n";		
			IN_2=IN_2.concat(INSUM_2+INSUM_3);
		}
	   for(i=1;i<=ADD_TREE_DEPTH;i++){
		   DS="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
			DT=DT.concat(DS);}
		String MUL="";
		MUL_1="";
		for(l=1;l<=F_MAPS;l++){
			MUL="";
			for(j=1;j<=P_FMAP;j++){
			MUL_1="    MULT_"+Integer.toString(l)+"_"+Integer.toString(j)+"<=((others=> (others=> (others=>'0'))));";
			MUL=MUL.concat(MUL_1);
			}MUL=MUL.concat("\n    DOUT_BUF_"+Integer.toString(l)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(l)+"<=(others => '0');ReLU_"+Integer.toString(l)+"<=(others => '0');\n");
		DM=DM.concat(MUL);}
		for(j=1;j<=P_FMAP;j++){
		// Each input map gets F_SIZE-1 row FIFOs, because window row 0 is fed straight from DIN.
		// F_SIZE 1 gives none.
		for(i=1;i<F_SIZE;i++){

			FIFO="----------------- FIFO_"+Integer.toString(j)+"_"+Integer.toString(i)+" RESET---------------\n    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
			DF=DF.concat(FIFO);}
		DF=DF.concat("\n");}
		FM_1="";
		RESET_SIGNALS=RESET_SIGNALS.concat(windw+"\n"+IN_2+"\n"+DT+"\n"+DM+"\n"+DF+"\n"+FM_1+"\n"+INSUM+"\n");return RESET_SIGNALS;}
	
	private String process_start_inSumL(){
		String STARTSUM="",INSUM="";
		// This text opens an else branch and an if that are left unclosed. The process and window
		// sections appended later must come inside them, in order.
		String PS="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n   else \t\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n"; 
		STARTSUM=STARTSUM.concat(PS+INSUM+"\n");
		return STARTSUM;
	}
	
	private String process_windowL() {
		int i,j,k,PL_INDEX,P_FMAP;
		String PS,PS_2="",PS_1="",PS_5="",PS_4="",PS_3="";
		PL_INDEX=(Integer.parseInt(INDEX)-2);
		// 5+INDEX-2 is the same previous-layer row that process_weightsL reads.
		P_FMAP = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
		PS="";
		for(k=1;k<=P_FMAP;k++){
		// The new pixel enters at column 0 of row 0. Rows from 1 upward get their column 0 from
		// the FIFO reads in process_fifoL.
		PS_1="\n               WINDOW_"+Integer.toString(k)+"(0,0)<=DIN_"+Integer.toString(k)+"_"+INDEX+";\n";
		PS_2="";
		// shift every window row one column to the right
		for(i=0;i<F_SIZE;i++){
			for(j=1;j<F_SIZE;j++){
		// In a clocked VHDL process every right-hand side is the old value, so the order of these
		// shift statements does not matter.
		String WIN="               WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j)+")<=WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+","+Integer.toString(j-1)+");\n";
		PS_2=PS_2.concat(WIN);}
		PS_2=PS_2.concat("\n");}
		PS=PS.concat(PS_1+PS_2+"\n");
		// PS_3 and PS_5 are rewritten on each pass, but PS_4 builds up. One PIXEL_COUNT check
		// after the loop then starts WriteEn_k_1 for every input map.
		PS_3="                if PIXEL_COUNT=(F_SIZE-1) then\n";
		PS_4=PS_4.concat("                WriteEn_"+Integer.toString(k)+"_1 <= '1';\n");
		PS_5="                else\n                PIXEL_COUNT<=PIXEL_COUNT+1;\n                end if;";
		}
		PS=PS.concat(PS_3+PS_4+PS_5+"\n\n");
	return PS;}
		
	private String process_fifoL(){
		int i,k;
		String DF="";
		String NXT_ENABLE;
		int indxx=5+Integer.parseInt(INDEX)-2;
		int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
		for(k=1;k<=P_FMAP;k++){
		for(i=1;i<F_SIZE;i++){
			// the last FIFO row enables the multipliers, the others the next row's write
			if(i>=F_SIZE-1){NXT_ENABLE="Enable_MULT";}
			else
			{NXT_ENABLE="WriteEn_"+Integer.toString(k)+"_"+Integer.toString(i+1);}
	
			// FIFO i takes the pixel leaving the right edge of window row i-1 and returns it to
			// column 0 of row i. Once it first fills, it starts the next FIFO's writes, or the
			// multipliers if it is the last one. Reading starts once, when HEAD first reaches
			// FIFO_DEPTH-2, and Async_Mode stops that happening again. The "else if" opens a
			// nested if, so there are three "end if" lines. Changing it to elsif means removing
			// one.
			String PSF="           ----------------- Enable Read FIFO-"+Integer.toString(k)+"-"+Integer.toString(i)+" START -------------------\n"+
					"\t\t\t\tif (ReadEn_"+Integer.toString(k)+"_"+Integer.toString(i)+" = '1') then \n"+
					"\t\t\t\t \t  WINDOW_"+Integer.toString(k)+"("+Integer.toString(i)+",0) <= FIFO_"+Integer.toString(k)+"_ROW_"+Integer.toString(i)+"(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+");\n"+
					"\t\t\t\tif(TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = FIFO_DEPTH-1) then\n"+
					"\t\t\t\t   \tTAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=0;  -- Rest Tail\n"+
					"\t\t\t\telsif (TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+" = F_SIZE-1) then "+NXT_ENABLE+"<='1'; TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"+
					"\t\t\t\telse\n"+
					"\t\t\t\t  \t TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"<=TAIL_"+Integer.toString(k)+"_"+Integer.toString(i)+"+1;\n"+
					"\t\t\t\tend if;\n"+
					"\t\t\t\tend if;\t\n"+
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
		   			"\t\t\t----------------- Enable Write to FIFO_"+Integer.toString(k)+"-"+Integer.toString(i)+" END --------------\n\n\n\t";
		DF=DF.concat(PSF);}
		DF=DF.concat("\n\n");}return DF;
	}

}
