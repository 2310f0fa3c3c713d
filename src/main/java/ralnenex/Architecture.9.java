package ralnenex;

import java.util.Date;

public class Architecture {
     
	/**
	 * The fields below are read once, when the object is built, so later changes to the shared
	 * tables do not reach an existing instance.
	 */
	int LSIZE=weights_loader.SZ;
	String DeviceName=main.Device;
	int TNOC=0;
	String Concatenation;
	String INDEX=new String("1");
	String LAYER_NAME;
	int INPUT_DEPTH,F_MAPS,F_SIZE;
	/**
	 * Throws NumberFormatException at construction if this table entry is not an integer.
	 */
	int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);
	/**
	 * This runs before F_SIZE, F_MAPS and INPUT_DEPTH are set, so it sees their default value of
	 * 0.
	 */
	int ADD_TREE_DEPTH=ATDEPTH();
	private String  p_describe(){
		Date cur_date = new Date();
		// Example: F_MAPS=4 and F_SIZE=3 give 4*2*9 + 4*2 = 80.
		int NOP=( F_MAPS*2*F_SIZE* F_SIZE)+( F_MAPS*2);	
		int NOC=ATDEPTH()+1;
		// TNOC adds up across calls, so each call adds this layer's cycles again.
		TNOC=TNOC+NOC;
		// Integer division happens before the double conversion, so the fraction is lost: NOP=80
		// and NOC=5 give 16/10 = 1, which prints as 1.0.
		double GOPS=(((NOP/NOC)/10)*(1));
		String DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"+"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: JANE DOE\n"
			+"--TOOL VERSION: 0.1"+"\n"+
			"--GENERATION DATE/TIME:"+cur_date+"\n"
			+"------------------------------------------HEADER END\"--------------------------------------------\n"
			+"\n\n"
			+"------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------"
			+"\n-- Engineer:       Jane Doe"+
			"\n-- Design Name:    HDL GENERATION - CONV LAYER "+
			"\n-- Module Name:    " +LAYER_NAME+" - Behavioral " +
			"\n-- Project Name:   CNN accelerator"+
			"\n-- Target Devices: "+DeviceName+ 	
			"\n-- Number of Total Operaiton: "+Integer.toString(NOP)+
			"\n-- Number of Clock Cycles: "+Integer.toString(NOC)+
			"\n-- Number of GOPS = " +Double.toString(GOPS)+
			"\n-- Description: "+ 
			"\n-- Dependencies: "+ 
			"\n-- Revision:0.010 "+ 
			"\n\n\nlibrary IEEE;" +
			"\nuse IEEE.STD_LOGIC_1164.ALL;" +
			"\nuse IEEE.std_logic_arith.all;";
	return DESCRIBE;
    }

  /**
   * Builds stage 1 of the adder tree. The F_SIZE*F_SIZE products are paired into ceil(F_SIZE^2/2)
   * rows per map. The loop on i runs once.
   */
  private String process_ATD_multL(){
    String ATDMULT=new String();
    String DA_2=new String();
    String DA_3=new String();
    String DA_4=new String();
    String ABIAS_1;
    String ABIAS_2;
    String ABIAS_3;
    String ABIAS_4;
    int FSC_i=0,FSC_j=1;
    int DEPTH;
    boolean odd=false;
    int Filter_sqr=F_SIZE*F_SIZE;
    for (int i=1;i<2;i++){
      // odd is true exactly when F_SIZE is odd. Example: F_SIZE=3 turns 9 into 5 rows with odd
      // true.
      if (Filter_sqr%2 ==0){Filter_sqr=Filter_sqr/2;odd=false;}
          else {Filter_sqr=(Filter_sqr/2)+1;odd=true;}
      // With an odd count, product (0,0) has no partner, so row 0 copies it alone.
      if(odd==true){
      DEPTH=0;
      ABIAS_1="\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n"+
              "\t\t\t------------------------------------STAGE-"+ Integer.toString(i) + "--------------------------------------\n" ;
      for(int m =0; m<F_MAPS;m++){               
        ABIAS_2="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ "0"+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + "0"+ ",0));\n";
	DA_2=DA_2.concat(ABIAS_2);}
      DEPTH=DEPTH+1;FSC_i=0;FSC_j=1;  
             // The step is 2 because b is also incremented inside the body. This pairs (b,b) with
             // (b+1,b+1). For F_SIZE=3 it emits only row 1 = (1,1)+(2,2).
             for(int b=1; b<F_SIZE;b++){ 
                   for(int m =0; m<F_MAPS;m++){ 
                   ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(DEPTH)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b) + "," + Integer.toString(b) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b+1) + ","+ Integer.toString(b+1)+"));\n";
	        DA_3=DA_3.concat(ABIAS_3);}b=b+1;DEPTH=DEPTH+1;DA_3=DA_3.concat("\n");}
	          // The remaining rows pair each upper-triangle product (i,j) with its mirror (j,i).
	          // For F_SIZE=3 this gives rows 2..4 = (0,1),(0,2),(1,2) with their mirrors, for 5
	          // rows in total.
	          for(int n=DEPTH; n<Filter_sqr;n++){ 
	              for(int m =0; m<F_MAPS;m++){ 
	       	       ABIAS_4="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_j) + ","+ Integer.toString(FSC_i)+"));\n";
	               DA_4=DA_4.concat(ABIAS_4);}
	                // Stops once the triangle walk has passed its last cell. The n bound already
	                // limits the row count.
	                if (FSC_i==(F_SIZE-1) || FSC_j==F_SIZE){break;}
	                FSC_j=FSC_j+1;
	                
	                if(FSC_j==F_SIZE){
	                	FSC_i=FSC_i+1;FSC_j=FSC_i+1;
	            }
	                
	                DA_4=DA_4.concat("\n");}
	              DA_4=DA_4.concat("\n");
	              ATDMULT=ATDMULT.concat(ABIAS_1 + "\n" +DA_2 + "\n" +DA_3+ "\n" + DA_4+"\n");}
      
      
    else {DEPTH=0;FSC_i=0;FSC_j=1;

    ABIAS_1="\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n"+
    "\t\t\t------------------------------------STAGE-"+ Integer.toString(i) + "--------------------------------------\n" ;
          // With an even count, the diagonal pairs start at (0,0)+(1,1), so there is no
          // pass-through row. For F_SIZE=2 this gives rows (0,0)+(1,1) and (0,1)+(1,0).
          for(int b=0; b<F_SIZE;b++){
            for(int m =0; m<F_MAPS;m++){
             ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(DEPTH)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b) + "," + Integer.toString(b) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(b+1) + ","+ Integer.toString(b+1)+"));\n";
             DA_3=DA_3.concat(ABIAS_3);}b=b+1;DEPTH=DEPTH+1;DA_3=DA_3.concat("\n");}
          for(int n=DEPTH; n<Filter_sqr;n++){
              for(int m =0; m<F_MAPS;m++){ 
            ABIAS_4="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_i) + "," + Integer.toString(FSC_j) + "))"+ " + " +"signed(MULTS_"+INPUT_DEPTH+"_"+Integer.toString(m+1)+"_1(" + Integer.toString(FSC_j) + ","+ Integer.toString(FSC_i)+"));\n";
              DA_4=DA_4.concat(ABIAS_4);}
              
              if (FSC_i==(F_SIZE-1) || FSC_j==F_SIZE){break;}
              FSC_j=FSC_j+1;
              
              if(FSC_j==F_SIZE){
              FSC_i=FSC_i+1;FSC_j=FSC_i+1;
              }
              DA_4=DA_4.concat("\n");}
              DA_4=DA_4.concat("\n");  
              ATDMULT=ATDMULT.concat(ABIAS_1+"\n" +DA_3+ "\n" + DA_4+"\n");}}   

    return ATDMULT;
  

    }

  
/**
 * Emits stages 2..ADD_TREE_DEPTH. Each stage halves the previous row count, rounded up, until row
 * 0 holds the full sum, which process_biasL reads.
 */
private String process_ATREEL(){
  String ATREE=new String();
  String ABIAS_3;
  String DA_3;String DA_2;
  String ABIAS_1;
  int Filtr_sqr=0;
   boolean odd=false;
  if( ((F_SIZE*F_SIZE)%2) == 0){Filtr_sqr=(F_SIZE*F_SIZE)/2;}
  else{Filtr_sqr=((F_SIZE*F_SIZE)/2)+1;}

  String ABIAS_2;
  for (int i=2;i<=ADD_TREE_DEPTH;i++ ){
    // odd refers to the previous stage's row count. Example: 5 rows become 3, then 2, then 1 for
    // F_SIZE=3.
    if (Filtr_sqr%2 ==0){Filtr_sqr=Filtr_sqr/2;odd=false;}
    else {Filtr_sqr=(Filtr_sqr/2)+1;odd=true;}
    System.out.println("FILTER SIZE @ LAYER:"+INDEX+"==>"+Integer.toString(Filtr_sqr));

  if(odd==true){
   DA_3=new String();
   DA_2=new String();  
   int cnt=1;
    // Sets this stage's enable inside the previous stage's if block and then closes that block.
    // Each stage therefore fires one clock after the one before it.
    ABIAS_1="\t\t\t\tEnable_STAGE_"+ Integer.toString(i) +"<= '1';\n"+
    "\t\t\tend if; \n"+   
    "\t\t\t------------------------------------STAGE-" +Integer.toString(i) +  "--------------------------------------\n"+
    "\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n";
   // With an odd count, row 0 passes through unchanged, and row n sums previous rows 2n-1 and 2n.
   for(int m =0; m<F_MAPS;m++){ 
    ABIAS_2="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ "0"+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + "0"+ ","+ Integer.toString(m)+"));\n";
    DA_2=DA_2.concat(ABIAS_2);} 
    for(int n=1; n<Filtr_sqr;n++){ 
      System.out.println("Printing Copyies @ LAYER:"+INDEX+"==>"+Integer.toString(n));
       for(int m =0; m<F_MAPS;m++){ 
       ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt)+ ","+ Integer.toString(m)+"))"+ " + " +"signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt+1)+ ","+ Integer.toString(m)+"));\n";
       DA_3=DA_3.concat(ABIAS_3);}
    cnt=cnt+2;    
    DA_3=DA_3.concat("\n");}
    ATREE=ATREE.concat( ABIAS_1+"\n"+DA_2+ "\n" +DA_3+"\n");}
    else {
     DA_3=new String();
     DA_2=new String();  
      int cnt=0;
      ABIAS_1="\t\t\t\tEnable_STAGE_"+ Integer.toString(i) +"<= '1';\n"+
      "\t\t\tend if; \n"+   
      "\t\t\t------------------------------------STAGE-" +Integer.toString(i) +  "--------------------------------------\n"+
      "\t\tif Enable_STAGE_"+ Integer.toString(i) +" = '1' then\n";
      ABIAS_2="";
      // With an even count, row n sums previous rows 2n and 2n+1.
      for(int n=0; n<Filtr_sqr;n++){ 
        for(int m =0; m<F_MAPS;m++){ 
         ABIAS_3="\t\t\tADD_DEPTH_"+ Integer.toString(i) +"("+ Integer.toString(n)+ ","+ Integer.toString(m)+")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt)+ ","+ Integer.toString(m)+"))"+ " + " +"signed(ADD_DEPTH_"+Integer.toString(i-1)+"(" + Integer.toString(cnt+1)+ ","+ Integer.toString(m)+"));\n";
         DA_3=DA_3.concat(ABIAS_3);}
         cnt=cnt+2;    
         DA_3=DA_3.concat("\n");}
         ATREE=ATREE.concat( ABIAS_1+"\n"+DA_2+ "\n" +DA_3+"\n");}
    
    
    }//end of for

    return ATREE;



}

/**
 * Closes the last adder stage and opens the bias stage. The summed value drops its lowest bit
 * through the PERCISION downto 1 slice.
 */
private String process_biasL() {
    String ABIAS;
    String ABIAS_3; 
    String ABIAS_4;
    String ABIAS_1;
    String ABIAS_2;
    String DB_2 = new String();
    ABIAS = "";
    ABIAS_1 = "\t\t\tEnable_BIAS<='1'; \n"
            + "\t\tend if;\n" + "\t\t------------------------------------STAGE-BIAS"
            + "--------------------------------------\n\t\t\n"
            + "\t\tif Enable_BIAS = '1' then\n";
    // When this loaded entry is exactly "0" or "1", the per-map BIAS_VAL is added. Any other value
    // adds the constant 1 instead. LSIZE of 0 would index out of range.
    if (!weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("0")
            && !weights_loader.loaded_weights[LSIZE - 1][0][0][2].equals("1")) {
        for (int m = 0; m < F_MAPS; m++) {
            ABIAS_2 = ("\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed"
                    + "(ADD_DEPTH_" + Integer.toString(ADD_TREE_DEPTH) + "(0,"
                    + Integer.toString(m) + ")(PERCISION downto 1)));\n");
            DB_2 = DB_2.concat(ABIAS_2);
        }
    } else {
        for (int m = 0; m < F_MAPS; m++) {
            ABIAS_2 = ("\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed"
                    + "(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed" + "(ADD_DEPTH_"
                    + Integer.toString(ADD_TREE_DEPTH) + "(0,"
                    + Integer.toString(m) + ")(PERCISION downto 1)));\n");
            DB_2 = DB_2.concat(ABIAS_2);
        }
    }
    ABIAS_3 = "\t\t\tEnable_ReLU<='1';\n"
            + "\t\t\t\n"
            + "\t\tend if;\n";
    // Counts SIG_STRIDE down while ReLU is enabled, and reloads it while the window is still
    // inside the image width.
    ABIAS_4 = "\t\tif SIG_STRIDE>1 and Enable_ReLU='1' then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n               " 
            + "elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n\t\t SIG_STRIDE<=STRIDE; end if;\n";
    ABIAS = ABIAS.concat(ABIAS_1 + "\n" + DB_2 + "\n" + ABIAS_3 + "\n" + ABIAS_4 + "\n");
    return ABIAS;
}

private String process_reluL(){
  String ARELU=new String();
  String DR_2=new String(); 
  String DR_4=new String(); 
  String ARELU_1;
  String ARELU_2;
  String ARELU_3;
  String ARELU_4;
  String ARELU_5;
  String ARELU_6;
  
  // Outputs are written only when the stride counter marks this position as a kept pixel. Other
  // positions drive DOUT_BUF to zero.
  ARELU_1="\tif  Enable_ReLU='1' then\n"+
                      "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";
             for( int m=0; m<F_MAPS;m++ ){
    // Values of 0 or below are written out as all zeros.
    ARELU_2= "\t\t\tif BIAS_"+Integer.toString(m+1)+">0 then\n"+
           "\t\t\tReLU_"+ Integer.toString(m+1) +"<=BIAS_"+ Integer.toString(m+1) +";\n"+
                "\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=std_logic_vector(BIAS_"+Integer.toString(m+1)+");\n"+
             "\t\t\telse\n"+
          "\t\t\tReLU_"+Integer.toString(m+1)+"<= (others => '0');\n"+
          "\t\t\tDOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"+ 
                "\t\t\tend if;\n";  
                DR_2=DR_2.concat(ARELU_2);}
                ARELU_3="\t\t\tEN_NXT_LYR_"+INDEX+"<='1';FRST_TIM_EN_"+INDEX +"<='1';\n"+
                 "\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n"+
                        "\t\telse\n"+ 
                        "               EN_NXT_LYR_" +INDEX +  "<='0';" ;    
                        for( int m=0; m<F_MAPS;m++ ){
                          ARELU_4= "               DOUT_BUF_"+Integer.toString(m+1)+"_"+INDEX+"<=(others => '0');\n"; 
                          DR_4=DR_4.concat(ARELU_4);}                       
                           // The pixel counter wraps after IMAGE_WIDTH*STRIDE positions, and the
                           // stride is reset at the same time.
                           ARELU_5="\t\tend if; -- VALIDPIXELS\n\n"+
                                "\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n"+
                                "\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n"+
                                "\tend if;  --ReLU\n\n";
      // INDEX must parse as an integer. The first layer with single-depth input gets no trailing
      // line.
      if (Integer.parseInt(INDEX)<=1 && INPUT_DEPTH==1){ARELU_6= "";}
      else{ ARELU_6= "\t--end if;  --enable window              canceled \n\n ";}

     

    ARELU=ARELU.concat(ARELU_1 + "\n" + DR_2 + "\n" + ARELU_3+"\n" +DR_4+ "\n" +ARELU_5+ ARELU_6);


	
	 return ARELU;

}

private String  process_endL(){
  String AEND;
  // The elsif and the closing end ifs extend an if chain that is opened earlier in the generated
  // process text.
  AEND="elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+
 INDEX+"<='1';  -- order is very important\n"+
 "else  EN_NXT_LYR_"+INDEX+"<='0';"+"-- In case stream stopped\n"+"\n"+"end if; -- end enable \n" +
 "end if; -- for RST\t\nend if; -- rising edge\nend process LAYER_"+INDEX+";\n\n";

  return AEND;
}
private String call_outputsL(){
  String CALLOUT;
  String CALLOUT_1;
  String CALLOUT_3;
  String CALLOUT_2;
  // Every layer except the last forwards the outputs of layer INDEX+1, with one DOUT per class.
  if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0])){
  String INDEX_NL=Integer.toString(Integer.parseInt(INDEX)+1);
  CALLOUT_1=    "EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+ ";\n"+
                      "VALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";
  String CO_2="";
  for( int i=1; i<=CLASSES; i++ ){
                    CALLOUT_2=   "DOUT_"+Integer.toString(i)+"_"+INDEX+"<=DOUT_"+Integer.toString(i)+"_"+INDEX_NL+";\n";                        
                    CO_2=CO_2.concat(CALLOUT_2);                                             
       }                            
  CALLOUT_3= "\nend Behavioral;\n"+
                        "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------"; 
  
   CALLOUT= CALLOUT_1+CO_2+CALLOUT_3;}
   else{
    CALLOUT= "\nend Behavioral;\n"+ 
    "------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

   }
  
  return CALLOUT;
}
private String convolutionL(){
// Concatenation order is required: each section closes the if block that the one before it opened.
Concatenation= describeL()+entityL()+dynamic_signalsL()+process_weightsL()+instantiationL()+reset_signalsL()+process_start_inSumL()+process_windowL()
	+process_fifoL()+process_multL()+process_sum_multL()+process_ATD_multL()+process_ATREEL()+process_biasL()+process_reluL()+process_endL()+call_outputsL();
	return Concatenation;}


}
