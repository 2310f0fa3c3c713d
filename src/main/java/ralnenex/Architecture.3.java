package ralnenex;

public class Architecture {

	int LSIZE= weights_loader.SZ;;
	String INDEX="1";
	boolean GRAY= GRAY();
	int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);;
	int F_MAPS;//get Filter maps 
	int F_SIZE;//get Fsize
	int ADD_TREE_DEPTH=ATDEPTH(); //depth of the adder tree

	
	////////////////////////////////////////MIDDLE SECTION OF ARCHITECTURE////////////////////////////////////////////////////
	private String process_weights(){		
		
			int cnt=1;
			String weights_text="";
			String fmap_constants="";
			String bias_constants="";
			// INDEX is 1-based while the first dimension of loaded_weights is 0-based, so INDEX
			// "1" reads layer slot 0.
			int layer_index=Integer.parseInt(INDEX)-1;
			// Each filter's weights sit at indices 1..F_SIZE*F_SIZE of the last dimension, and the
			// bias follows them. With F_SIZE=3 the weights are read from 1..9 and the bias from
			// 10.
			int bias_index=F_SIZE*F_SIZE+ 1;  //location of bias in table
			
			////////////////////////////////////// WEIGHT FORMAT CHECKING//////////////////////////////////////////////////////////	
			if(!weights_loader.configuration_table[2][0].equals("Grayscale")){ //this if handles the three-channel case 			
			
					//format flag: 0 = hex literals, 1 = bit-string literals
					if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")){
							// The format flag is read from the last layer slot LSIZE-1, not from
							// layer_index, so one flag decides the literal style for every layer.
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
							// Maps are counted from 1, so index 0 of the map dimension is never
							// read as a filter. In the last layer slot, position [0][0][2] holds
							// the format flag.
							for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
								String matrix_text="";
								String cell_text="";
								for(int n=0 ; n<3 ; n++){ //loop over the three channels
										matrix_text="";cell_text="";		
									// Three-channel constants are named FMAP_<channel>_<map>, with
									// channels numbered 1..3 for n=0..2. For example, the second
									// channel of map 4 becomes FMAP_2_4.
									String fmap_decl="constant FMAP_"+Integer.toString(n+1)+"_"+ Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													// The last weight of a row takes no trailing comma,
													// and the last row takes none either, so the emitted
													// VHDL aggregate stays well formed.
													if (j==F_SIZE){weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\"";	}
													else{ weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     ");  cell_text="";}												
											}
										
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										// cnt restarts at 1 for every channel of every map,
										// because each filter's weights start at index 1.
										cnt=1;
								}
							}								
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										// Only channel 0 of each map is read for the bias, giving
										// one BIAS_VAL per map rather than per channel.
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");	
																								
					} 
					
					else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")){
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";						
							for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
								String matrix_text="";
								String cell_text="";
								for(int n=0 ; n<3 ; n++){ //loop over the three channels
										matrix_text="";cell_text="";		
									String fmap_decl="constant FMAP_"+Integer.toString(n+1)+"_"+ Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													// Bit-string mode drops the x prefix, so each stored
													// value is emitted as a plain quoted VHDL literal
													// exactly as it is.
													if (j==F_SIZE){weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] + "\"";	}
													else{ weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][n][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");  cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text="";}												
											}
										
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}
								}
								
								for(int m=1 ; m<=F_MAPS ; m++){ 														
								String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
								bias_constants=bias_constants.concat(bias_decl+"\n");												
								}
								weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");								
					} 		
			}
			else if(weights_loader.configuration_table[2][0].equals("Grayscale")){
				
					if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0")){
							String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
										
								for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
									String matrix_text="";
									String cell_text="";										
										// Grayscale filters have a single channel, read from
										// channel 0, and are named FMAP_<map> with no channel
										// number.
										String fmap_decl="constant FMAP_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													if (j==F_SIZE){weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\"";	}
													else{ weight_entry="x\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text=""; }												
											}
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}										
								
									
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");										
										
					}					
					else if(weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1")){
						String header="--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
										
								for (int m=1 ; m<=F_MAPS ; m++){ //loop over feature maps									
									String matrix_text="";
									String cell_text="";										
										String fmap_decl="constant FMAP_"+Integer.toString(m)+": FILTER_TYPE:=\t\t(";
										for(int i=1 ; i<=F_SIZE ; i++){ //loop for matrix rows										
												for(int j=1 ; j<=F_SIZE;j++){ //loop for matrix row lines
													
													String weight_entry;
													if (j==F_SIZE){weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\"";	}
													else{ weight_entry="\""+ weights_loader.loaded_weights[layer_index][m][0][cnt] +"\","; }
													cell_text=cell_text.concat(weight_entry);
													++cnt;													
												} 
												if (i==F_SIZE){	matrix_text=matrix_text.concat("("+cell_text+")\n");	 cell_text="";} 
												else{ matrix_text=matrix_text.concat("("+cell_text+"),\n                                     "); cell_text=""; }												
											}
										fmap_constants=fmap_constants.concat(fmap_decl+matrix_text+"                                    );\n\n");
										cnt=1;
								}										

									
									for(int m=1 ; m<=F_MAPS ; m++){ 														
										String bias_decl="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=\""+ weights_loader.loaded_weights[layer_index][m][0][bias_index] +"\";";
										bias_constants=bias_constants.concat(bias_decl+"\n");												
									}
									weights_text=weights_text.concat(header+"\n"+fmap_constants +"\n"+bias_constants+"\n\n");										
					}																	
			}
							
			// This is an empty string when the format flag is neither "0" nor "1", because no
			// branch then runs.
			return weights_text;
	}
	private String instantiation(){	
	
			String INSTANTIATE="";
			String NAME_L="";
			// Only layers before the last one emit a next-layer component. When INDEX reaches the
			// layer count in configuration_table[0][0], the result is empty.
			if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){ 
			String NXT_INDEX = Integer.toString(Integer.parseInt(INDEX)+1);			
			// With INDEX 1 the next layer's type is read from row 6, column 0. The input-port
			// count below comes from row 5, column 1, one row above.
			int layer_type_row=5+Integer.parseInt(INDEX); //this is to navigate down the column 
			
				// A type string other than these three leaves NAME_L empty, so names come out as
				// _LAYER_2 and so on.
				switch(weights_loader.configuration_table[layer_type_row][0]){
					case "Pooling": NAME_L="POOL"; break;
					case "Convolution": NAME_L="CONV"; break;
					case "Fully-Connected": NAME_L="FC"; break;
				}
				String banner="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
				String component_decl="COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+"\n";
				String port_start="    port(\tCLK,RST\t\t\t:IN std_logic;\n";
				
				String din_port="";
				String din_ports="";
				
				
					String INDEX_NL = Integer.toString(Integer.parseInt(INDEX)+1);
					int PL_INDEX = Integer.parseInt(INDEX)-1;
					int FMAPS_PL=Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);			
				// The next layer gets one DIN port per feature map counted in FMAPS_PL. Each port
				// is wired to DOUT_BUF_<i>_<INDEX> of this layer.
				for (int i=1; i<=FMAPS_PL ; i++){
					din_port="\t\tDIN_"+Integer.toString(i)+"_"+INDEX_NL+"\t\t:IN std_logic_vector(LOCAL_OUTPUT-1 downto 0);\n";
					din_ports=din_ports.concat(din_port);
				}
				
				String out_ports	="\t\tEN_STREAM_OUT_"+INDEX_NL+"\t:OUT std_logic;\n\t\tVALID_OUT_"+INDEX_NL+"\t\t:OUT std_logic;\n";
				// EN_LOC_STREAM ends the port list, so it has no semicolon. en_ports must
				// therefore stay last in the port part of the concatenation.
				String en_ports		="\t\tEN_STREAM\t\t:IN std_logic;\n\t\tEN_LOC_STREAM_"+NXT_INDEX+"\t:IN std_logic\n";		
					
				String dout_ports="";
				// The next layer always gets CLASSES output ports, whatever its type.
				for(int i=1 ; i<=CLASSES ;i++){
					String dout_port="\t\tDOUT_"+Integer.toString(i)+"_"+INDEX_NL+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
					dout_ports=dout_ports.concat(dout_port);
				}
									
				// This string closes the component declaration and emits "begin", so the returned
				// text must sit exactly where the architecture's declarations end.
				String component_end="      \t\t\t);\nEND COMPONENT "+NAME_L+"_LAYER_"+NXT_INDEX+";\n\nbegin\n\n"+NAME_L+"_LYR_"+NXT_INDEX+" : "+NAME_L+"_LAYER_"+NXT_INDEX+" \n          port map(\n          CLK                 => CLK,\n          RST                 => RST,\n";				
				
				String din_map="";
				for(int i=1 ; i<=FMAPS_PL ; i++){
					String din_map_line="          DIN_"+Integer.toString(i)+"_"+INDEX_NL+"             => DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+",\n";
					din_map=din_map.concat(din_map_line);
				}
				
				String dout_map="";
				for (int i=1 ; i<=CLASSES ; i++){
				String dout_map_line="          DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"            => DOUT_"+Integer.toString(i)+"_"+INDEX_NL+",\n";	
				dout_map=dout_map.concat(dout_map_line);
				}
				String valid_map="          VALID_OUT_"+INDEX_NL+"         => VALID_OUT_"+INDEX_NL+",\n          EN_STREAM_OUT_"+INDEX_NL+"     => EN_STREAM_OUT_"+INDEX_NL+",\n";						
				// The next layer's local stream enable is driven by this layer's
				// EN_NXT_LYR_<INDEX>. EN_STREAM is the last association, so it has no comma.
				String en_map="          EN_LOC_STREAM_"+INDEX_NL+"     => EN_NXT_LYR_"+INDEX+",\n          EN_STREAM           => EN_STREAM\n                );\n\n----------------------------------------------- MAP NEXT LAYER - COMPONENTS END----------------------------------------------------\n\n\n\n";			
						
				// The order here mirrors the VHDL port list and port map. Moving en_ports or
				// en_map away from the end breaks the separators.
				INSTANTIATE=banner+component_decl+port_start+din_ports+out_ports+dout_ports+en_ports+component_end+din_map+dout_map+valid_map+en_map;							
								
			}
			else{INSTANTIATE="";	}			
		
		return INSTANTIATE;
	}
	private String reset_signals(){
		int looper=0;
		if(ADD_TREE_DEPTH>looper){looper=ADD_TREE_DEPTH;}
		if(F_SIZE>looper){looper=F_SIZE;}
		if(F_MAPS>looper){looper=F_MAPS;}
		
		String depth_reset="";
		String map_reset="";
		String fifo_reset="";
		String insum_reset="";
		String fm_reset="";
		
		
		// The emitted text opens the process, the rising_edge if and the RST if without closing
		// them. The "else" emitted by process_start_inSum has to come right after this text.
		String RESET_SIGNALS="-------------------------------------------------------- ARCHITECTURE BEGIN--------------------------------------------------------\n\n" +
		"LAYER_"+INDEX+": process(CLK)\n\n\nbegin\n------------------------------------------------ RESET AND PROCESS TOP START ------------------------------------------------------\n"+
		"if rising_edge(CLK) then\n  if RST = '1' then\n\t-------------------FIXED SIGNALS RESET------------------------\n"+
		"    PIXEL_COUNT<=0;VALID_NXTLYR_PIX<=0;OUT_PIXEL_COUNT<=0;\n    EN_NXT_LYR_"+ INDEX +"<='0';FRST_TIM_EN_"+INDEX+"<='0';\n"+
		"    Enable_MULT<='0';Enable_ADDER<='0';Enable_ReLU<='0';Enable_BIAS<='0';\n    INTERNAL_RST<='0';PADDING_count<=0;ROW_COUNT<=0;SIG_STRIDE<=STRIDE;\n"+
		"\n-------------------DYNAMIC SIGNALS RESET------------------------\n";
		
		
		
		String window_reset="";
		String window_line="";
		// When GRAY is false, three channels get WINDOW_1..3 and FIFO_<channel>_ROW_<i>. Grayscale
		// uses a single WINDOW and FIFO_ROW_<i>.
		if (GRAY==false){
				for(int i=1 ; i<=3 ;i++){						
				window_line="    WINDOW_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n";
				window_reset=window_reset.concat(window_line);
				}
				window_reset=window_reset.concat("    Enable_SUM_MULT<='0';\n");
				
			for(int i=1; i<=ADD_TREE_DEPTH ; i++){
				String depth_line="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
				depth_reset=depth_reset.concat(depth_line);
			}
			
				String mult_line_all="";
				for(int i=1; i<=F_MAPS ; i++){			
				String mult_line="";					
					for(int j=1 ; j<=3 ; j++){
						mult_line_all="    MULT_"+Integer.toString(j)+"_"+Integer.toString(1)+"<=((others=> (others=> (others=>'0'))));";
						mult_line=mult_line.concat(mult_line_all);
					}
					mult_line=mult_line.concat("\n    DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n");
					mult_line=mult_line.concat("    MULT_SUM_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));\n");
				map_reset=map_reset.concat(mult_line);	
				}				
				for(int j=1 ; j<=3 ; j++){						
					// Every window row except the last gets a FIFO row, since i<F_SIZE. F_SIZE=3
					// therefore resets FIFO rows 1 and 2 for each channel.
					for(int i=1 ; i<F_SIZE ; i++){				
						String fifo_line="----------------- FIFO_"+ Integer.toString(j)+"_"+ Integer.toString(i)+" RESET---------------\n" +
						"    FIFO_"+Integer.toString(j)+"_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+
						Integer.toString(j)+"_"+Integer.toString(i)+"<=0;TAIL_"+Integer.toString(j)+"_"+Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(j)+"_"+Integer.toString(i)+
						"<= '0';ReadEn_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(j)+"_"+Integer.toString(i)+"<= false;\n";
						fifo_reset=fifo_reset.concat(fifo_line);
					}
					fifo_reset=fifo_reset.concat("\n");				
				}				
				
		}
		else{ //grayscale
			
				window_reset="    WINDOW<=((others=> (others=> (others=>'0'))));\n";
				
				for(int i=1; i<=ADD_TREE_DEPTH ; i++){
					String depth_line="    ADD_DEPTH_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));Enable_STAGE_"+Integer.toString(i)+"<='0';\n";
					depth_reset=depth_reset.concat(depth_line);
				}
				
				for(int i=1; i<=F_MAPS ; i++){							
					String mult_line="    MULT_"+Integer.toString(i)+"<=((others=> (others=> (others=>'0'))));    " +
					"DOUT_BUF_"+Integer.toString(i)+"_"+INDEX+"<=(others => '0');BIAS_"+Integer.toString(i)+"<=(others => '0');ReLU_"+Integer.toString(i)+"<=(others => '0');\n";
					map_reset=map_reset.concat(mult_line);	
				}				
				for(int i=1 ; i<F_SIZE ; i++){				
				String fifo_line="----------------- FIFO_"+ Integer.toString(i)+" RESET---------------\n"+"    FIFO_ROW_"+Integer.toString(i)+"<= ((others=> (others=>'0')));HEAD_"+
				Integer.toString(i)+"<=0;\n    WriteEn_"+Integer.toString(i)+"<= '0';ReadEn_"+Integer.toString(i)+"<= '0';Async_Mode_"+Integer.toString(i)+"<= false;\n";
				fifo_reset=fifo_reset.concat(fifo_line);	
				}	
			
		}
		
		RESET_SIGNALS=RESET_SIGNALS.concat(window_reset+"\n"+depth_reset+"\n"+map_reset+"\n"+fifo_reset+"\n"+fm_reset+"\n" + insum_reset +"\n");
		return RESET_SIGNALS;
		
	}
	private String process_start_inSum(){
		
		boolean odd = false;
		boolean toggle_odd = false;
		boolean toggle_even = false;
		boolean ess_flag = false;
		
		
		String STARTSUM="";
		String insum_text="";
		
		
		String in_4="";
		String insum_1="";
		String insum_2="";
		String insum_3="";
		String insum_4="";		
		String insum_5="";
		String in_6="";
		String in_7="";
		String in_8="";
		String in_9="";
		String insum_6="";
		String insum_7="";
		String insum_8="";
		String insum_9="";
		String insum_10="";	
	
		
		// Processing only runs while both stream enables are high and fewer than VALID_CYCLES
		// output pixels have been counted. The enable if stays open, so the text appended after it
		// must close it along with the reset if, the clock if and the process.
		String start_text="------------------------------------------------ PROCESS START------------------------------------------------------\n\t  \n"+
		"   else \t\n\tif EN_LOC_STREAM_"+INDEX+"='1' and EN_STREAM= '1' and OUT_PIXEL_COUNT<VALID_CYCLES  then    -- check valid data and enable stream\n\t\t\n"+
		"\t\tif  FRST_TIM_EN_"+INDEX+"='1' then EN_NXT_LYR_"+INDEX+"<='1';end if;\n";			
					
		STARTSUM =STARTSUM.concat(start_text+insum_text+"\n");
		
		return STARTSUM;
		
	}

}
