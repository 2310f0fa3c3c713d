package ralnenex;

/**
 * Emits VHDL text for one layer. F_SIZE, F_MAPS and INPUT_DEPTH must be set before generating; at
 * their default of 0 the loops emit only the enclosing header and footer lines.
 */
public class Architecture{
    String INDEX="1";
    int INPUT_DEPTH;
    int F_MAPS;
    int F_SIZE;

   // Generates the VHDL block that multiplies every window element with the matching filter weight.
   private String process_multL(){
    // INDEX is parsed as a decimal number and selects row INDEX+3, so the default "1" reads row 4.
    // A non-numeric INDEX throws NumberFormatException.
    int indxx=5+Integer.parseInt(INDEX)-2;
    // Column 1 gives how many products per filter element and map are emitted, one for each k from
    // 1 to P_FMAP.
    int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

    String MULT="";
    String MULT_1="";
    String MULT_2="";
    String MULT_3="";

    MULT_1=MULT_1+"      -------------------------------------------- Enable MULT START --------------------------------------------";
    MULT_1=MULT_1+"\t\t\t\t\n";
    MULT_1=MULT_1+"\t\n";
    MULT_1=MULT_1+"\t\tif Enable_MULT='1' then\n";
    MULT_1=MULT_1+"\t\t\t------------------------ NAME OF MULT CORROSPONDS TO WEIGHT INDEX------------------------";

        String DM="";

        int FSC_i=F_SIZE-1;
        int FSC_j=F_SIZE-1;
        int i_FSC=0;
        int j_FSC=0;

        // Emits F_SIZE*F_SIZE*F_MAPS*P_FMAP assignments. For example, F_SIZE 3, F_MAPS 2 and
        // P_FMAP 4 give 72.
        for (int i = 0; i < F_SIZE*F_SIZE ; i++) {
            for (int j = 0; j < F_MAPS; j++) {
                for (int k = 1; k <= P_FMAP ; k++) {
                    // process_sum_multL reads the products by this exact name pattern,
                    // MULT_<map>_<k>(row,col), so both must change together.
                    MULT_2="\t\t\tMULT_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                    +Integer.toString(i_FSC)+","
                    +Integer.toString(j_FSC)+")"
                    +"<=signed(WINDOW_"+Integer.toString(k)+"("
                    +Integer.toString(FSC_i)+","
                    +Integer.toString(FSC_j)+"))"
                    +"*signed("
                    +"FMAP_"+Integer.toString(k)+"_"+Integer.toString(j+1)+"("
                    +Integer.toString(i_FSC)+","
                    +Integer.toString(j_FSC)
                    +"));\n";
                    DM=DM.concat(MULT_2);
                }
                DM=DM.concat("\t\t\t------------------------- END FMAP("+Integer.toString(j+1)+") ---------------------\n");

            }
            DM=DM.concat("\t\t\t-------------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") -----------------------\n\n");

            // window indices run backwards while filter indices run forwards
            if ((i+1)%F_SIZE==0) {
                // After every F_SIZE elements the filter row advances and the column restarts.
                // With F_SIZE 3, filter (0,0), (0,1), (0,2), (1,0) pair with window (2,2), (2,1),
                // (2,0), (1,2).
                i_FSC++;
                FSC_i-=1;
                FSC_j=F_SIZE-1;

                j_FSC=0;
            }
            else {
                FSC_j=FSC_j-1;
                j_FSC++;
            }
            
        }

 
    // This is raised inside the Enable_MULT branch and is the enable that gates stage 1 in
    // process_sum_multL.
    MULT_3=MULT_3+"\t\t\tEN_SUM_MULT_1<='1';"+"\t\n";
    MULT_3=MULT_3+"\t\tend if;\n\n";

    MULT_3=MULT_3+"\t\t------------------------- Enable SUM_MULT START -----------------------\n";


    MULT = MULT.concat(MULT_1+"\n"+DM+"\n"+MULT_3);
    
    return MULT;
    }

   // Generates the VHDL stages that sum the products pairwise, halving their count each stage.
   private String process_sum_multL(){


    
    String sum_1="  if EN_SUM_MULT_1 = '1' then\n\n";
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
    // This reads the same table entry as process_multL, so the operand count here matches the
    // number of MULT_<map>_<k> signals emitted there.
    int indxx=5+Integer.parseInt(INDEX)-2;
    int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);
    int P_MAPs=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

    boolean odd=false;

    int Filter_sqr=F_SIZE*F_SIZE;
    // One VHDL stage per i, guarded by EN_SUM_MULT_i. INPUT_DEPTH sets the number of stages, not
    // the halving; with P_FMAP 5 it takes 3 stages to reach a single sum per map. If INPUT_DEPTH
    // is below 1, nothing is emitted and an empty string is returned.
    for (int i = 1; i <= INPUT_DEPTH; i++)
    {
        
        // an odd count leaves one operand that is passed through unsummed
        if ((P_FMAP%2)==0)
        {
            P_FMAP=P_FMAP/2;
            odd=false;
        }
        else
        {
            // The count rounds up. For example, 5 operands become 3 (one passed through and the
            // pairs 2+3, 4+5), then 3 becomes 2 and 2 becomes 1. Once the count is 1 it stays 1,
            // and any further stage only passes that value through, still shifted.
            P_FMAP=P_FMAP/2;
            P_FMAP++;
            odd=true;
        }
        // Only stage 1 reads MULT_* from process_multL; every later stage reads MULTS_<i-1>_*.
        if (i<=1) {

                if (odd) {
                    MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                    MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";
                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int m = 1; m <=F_MAPS; m++) {

                            // The first operand of each map is copied unsummed into slot 1. The
                            // slice MULT_SIZE-2 downto MULT_SIZE-PERCISION-2 is PERCISION+1 bits
                            // wide.
                            MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_1("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULT_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));"+"\n");

                        }
                        MS_2=MS_2.concat("\n");
                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    // The pass-through loop left the position counters at the end, and the pair
                    // loop must walk the same F_SIZE x F_SIZE positions again.
                    i_FSC=0;
                    FSC_i=F_SIZE-1;
                    j_FSC=0;
                    FSC_j=F_SIZE-1;


                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int j = 0; j < F_MAPS; j++) {
                         
                            // Start at 2 because operand 1 was passed through above, so the pairs
                            // are (2,3), (4,5) and so on.
                            int cnt=2;
                            for (int k = 2; k <= P_FMAP ; k++) {

                                // Stage 1 reads the raw products. Each operand is the sign bit
                                // MULT_SIZE-1 joined to bits MULT_SIZE-3 down to
                                // MULT_SIZE-PERCISION-2, which gives PERCISION+1 bits, the same
                                // width as the pass-through slice above.
                                MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                                +Integer.toString(i_FSC)+","
                                +Integer.toString(j_FSC)+")"
                                +"<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +");\n");
                                cnt=cnt+2;
                            }
                            MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") ------------------\n\n");
                        }
                        MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    // Pass-through assignments are emitted ahead of the pair sums within the
                    // stage.
                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


                }
                else {
                    MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                    MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";


                    for (int n = 0; n < Filter_sqr; n++) {
                        for (int j = 0; j < F_MAPS; j++) {
                       
                            // With an even count nothing is passed through, and the pairs are
                            // (1,2), (3,4) and so on.
                            int cnt=1;
                            for (int k = 1; k <= P_FMAP ; k++) {

                                MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                                +Integer.toString(i_FSC)+","
                                +Integer.toString(j_FSC)+")"
                                +"<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-1)"
                                +" & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                                +"(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
                                +");\n");
                                
                                cnt=cnt+2;
                            
                            }
                            MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") -----------------------\n\n");
                      
                        }
                        MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                        if ((n+1)%F_SIZE==0) {
                            i_FSC++;
                            FSC_i-=1;
                            FSC_j=F_SIZE-1;
                            j_FSC=0;
                        }
                        else {
                            FSC_j=FSC_j-1;
                            j_FSC++;
                        }
                        
                    }
                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


                }
        }
        else{
            // Clear both buffers for each new stage, otherwise the earlier stage's assignments
            // would be appended to sum_mult a second time. The counters restart because the
            // previous stage left i_FSC at F_SIZE.
            i_FSC=0;
            FSC_i=F_SIZE-1;
            j_FSC=0;
            FSC_j=F_SIZE-1;
            MULTS_3="";
            MS_2="";
            if (odd) {
                MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";


                for (int n = 0; n < Filter_sqr; n++) {
                    for (int m = 1; m <=F_MAPS; m++) {

                        // The lone operand is shifted right the same way as the summed ones, so
                        // every value in a stage carries the same scale.
                        MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_1("
                        +Integer.toString(i_FSC)+","
                        +Integer.toString(j_FSC)+")"
                        +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                        +"(PERCISION"
                        +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_1("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                        +"(PERCISION"
                        +" downto 1));"+"\n");

                    }
                    MS_2=MS_2.concat("\n");
                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }
                i_FSC=0;
                FSC_i=F_SIZE-1;
                j_FSC=0;
                FSC_j=F_SIZE-1;


                for (int n = 0; n < Filter_sqr; n++) {
                    for (int j = 0; j < F_MAPS; j++) {
                        int cnt=2;
                        for (int k = 2; k <= P_FMAP ; k++) {

                            // In later stages each operand is shifted right by one, repeating bit
                            // PERCISION and dropping bit 0, so it stays PERCISION+1 bits wide and
                            // the sum of two halved values cannot overflow that width. Every stage
                            // after the first therefore scales the result by 1/2.
                            MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION)"
                            +" & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +");\n");
                            cnt=cnt+2;
                        }
                        MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") ------------------\n\n");
                    }
                    MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }
                sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

            }
            else {
                int DEPTH=0;
                MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n";
                MULTS_1=MULTS_1+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n";



                for (int n = 0; n < Filter_sqr; n++) {
                    for (int j = 0; j < F_MAPS; j++) {
                    
                        int cnt=1;
                        for (int k = 1; k <= P_FMAP ; k++) {

                            MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+"("
                            +Integer.toString(i_FSC)+","
                            +Integer.toString(j_FSC)+")"
                            +"<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +") & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION)"
                            +" & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(cnt+1)+"(" +Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")"
                            +"(PERCISION"
                            +" downto 1)"
                            +");\n");
                            cnt=cnt+2;
                        
                        }
                        MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP"+"("+Integer.toString(j+1)+") -----------------------\n\n");
                 
                    }
                    MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

                    if ((n+1)%F_SIZE==0) {
                        i_FSC++;
                        FSC_i-=1;
                        FSC_j=F_SIZE-1;
                        j_FSC=0;
                    }
                    else {
                        FSC_j=FSC_j-1;
                        j_FSC++;
                    }
                    
                }

                    sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);


            }




        }



        // Each stage but the last raises the enable of the next one. The last stage raises
        // Enable_STAGE_1 instead, which hands over to the adder tree.
        if (i<INPUT_DEPTH) {
            String MULT_4="\n\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n"+"\t\tend if;\n\n\n\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n";
            sum_mult=sum_mult.concat(MULT_4);
        }
        else{
            String MULT_3="\n\n"+"\t\tEnable_STAGE_1<='1';\n"+"\t\tend if;\n\n\n\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";
            sum_mult=sum_mult.concat(MULT_3);
        }
        
    }

    
    
    
    return sum_mult;
  }

}
