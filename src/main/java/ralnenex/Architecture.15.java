package ralnenex;

import java.util.Date;

public class Architecture {
    /**
     * Field initializers run top to bottom, so LSIZE must stay above the lines that index
     * loaded_weights with LSIZE-1, the last loaded entry.
     */
    int LSIZE = weights_loader.SZ;
    int Flatten_FMAPS;

   String DeviceName=main.Device;

    int TNOC = 0;
    String Concatenation;
          /**
           * INDEX is kept as text but parsed as an int in several methods, so it must stay a
           * decimal number.
           */
          String INDEX = "1";
    String LAYER_NAME;
    int INPUT_DEPTH;
    int PERCISION = Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
    int CLASSES = Integer.parseInt(weights_loader.configuration_table[3][0]);
     int WEIGHT_SIZE =  Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]);
    int BIASES_SIZE =  Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][1]);
    int LastP_IMSIZE =  model.IMSIZE();
    int Flatten_Flag=1;

    int PADDING ;
    int STRIDE;
    int F_MAPS;

    int F_SIZE;
    int PF_X2_SIZE ;
    int IMAGE_WIDTH = Integer.parseInt(weights_loader.configuration_table[1][0]);
    int VALID_LOCAL_PIX = IMAGE_WIDTH;
    int VALID_CYCLES;
    /**
     * ATDEPTH() and LDW() run during field initialization, so any field declared below them still
     * holds 0, false or null when they read it.
     */
    int ADD_TREE_DEPTH = ATDEPTH();
    int P_FMAP;
    int BASE_DIN_WIDTH = LDW();
    int DIN_WIDTH =8;
    int IMAGE_SIZE = IMAGE_WIDTH * IMAGE_WIDTH;
    int INNER_PXL_SUM ;
boolean FIRST_FC= true ;

 private String fl_process_ATREE() {
        // This local shadows the F_SIZE field; the tree is sized from LastP_IMSIZE.
        int F_SIZE=LastP_IMSIZE;

        // depth of the adder tree needed to sum F_SIZE*F_SIZE inputs
        int i1=F_SIZE*F_SIZE , ADD_TREE_DEPTH=0 ;
        double res = i1;
  // Math.ceil's result is not stored, so res stays fractional and the count is ceil(log2(i1)) for
  // i1 of 2 or more: 9 gives 4.5, 2.25, 1.125, 0.5625, so depth 4. An i1 of 1 gives 1; for 0 the
  // loop never runs and the depth stays 0.
  for (int i = 0; i < i1; i++)
        {res/=2 ;
            Math.ceil(res);


            ADD_TREE_DEPTH++ ;
             if (res<=1) {break;}
        }


String ATREE = "";
boolean odd=false;
int Filtr_sqr;
        if((F_SIZE*F_SIZE)%2 == 0) {Filtr_sqr=(F_SIZE*F_SIZE)/2;
        }
        else             {Filtr_sqr=(F_SIZE*F_SIZE)/2+1;
        }

// Filtr_sqr starts at ceil(F_SIZE²/2), and each pass halves it, rounding up, so the last stage
// leaves one entry at index 0. With F_SIZE 5 (depth 5) it starts at 13, then becomes 7, 4, 2 and 1
// for stages 2 to 5.
for (int i = 2; i <= ADD_TREE_DEPTH; i++)

        {
         // odd records that the previous stage's count was odd, which leaves one entry without a
         // partner.
         if(Filtr_sqr%2 == 0) {Filtr_sqr=Filtr_sqr/2 ; odd=false;
        }
                else             {Filtr_sqr=(Filtr_sqr/2)+1; odd=true;}




        System.out.println("FILTER SIZE @ LAYER:"+INDEX+"==>"+Integer.toString(Filtr_sqr));



            if (odd)
            {String DA_3 = "";
                String DA_2 = "";
           int cnt =1;



    // The text raises this stage's enable and closes the previous stage's if block before it opens
    // this one, so stages must be appended in increasing i for the ifs to nest.
    String ABIAS_1 = "\t\t\t\tEnable_STAGE_"+Integer.toString(i)+"<= '1';\n\t\t\tend if; \n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n";

    // odd stage: element 0 is passed through unchanged
    for (int m = 0; m < F_MAPS; m++) {



      String ABIAS_2 = "\t\t\tADD_DEPTH_"+Integer.toString(i)+"(0," + Integer.toString(m) + ")<=signed(ADD_DEPTH_"+Integer.toString(i-1)+"(0," + Integer.toString(m) + "));\n";


        DA_2 = DA_2.concat(ABIAS_2);
    }




            // Entry n sums previous entries 2n-1 and 2n. From 13 entries, n=1..6 takes pairs 1-2
            // up to 11-12, and entry 0 carries the unpaired first one.
            for (int n = 1; n < Filtr_sqr; n++) {
System.out.println("Printing Copyies @ LAYER:"+INDEX+"==>"+Integer.toString(n));
    for (int m=0;m<F_MAPS;m++)
    {

      String ABIAS_3 = "\t\t\tADD_DEPTH_"+Integer.toString(i) +"(" + Integer.toString(n) +","+ Integer.toString(m) +  ")<=signed(ADD_DEPTH_"+Integer.toString(i-1) + "("+Integer.toString(cnt)+"," + Integer.toString(m) +  ")) + signed(ADD_DEPTH_"+Integer.toString(i-1)+"("+Integer.toString(cnt+1)+","  + Integer.toString(m) +  "));\n";
        DA_3= DA_3.concat(ABIAS_3);
    }
             cnt=cnt+2;

             DA_3= DA_3.concat("\n");
}

ATREE = ATREE.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n");


            }
            else
            {
               String DA_3 = "";
                String ABIAS_2 = "";
                String DA_2 = "";

                int cnt =0;




    String ABIAS_1 = "\t\t\t\tEnable_STAGE_"+Integer.toString(i)+"<= '1';\n\t\t\tend if; \n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------\n\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n";



            for (int n = 0; n < Filtr_sqr; n++) {



    for (int m=0;m<F_MAPS;m++)
    {

      // Entry n sums previous entries 2n and 2n+1. From 4 entries, n=0 takes 0-1 and n=1 takes
      // 2-3.
      String ABIAS_3 = "\t\t\tADD_DEPTH_"+Integer.toString(i) +"(" + Integer.toString(n) +","+ Integer.toString(m) +  ")<=signed(ADD_DEPTH_"+Integer.toString(i-1) + "("+Integer.toString(cnt)+"," + Integer.toString(m) +  ")) + signed(ADD_DEPTH_"+Integer.toString(i-1)+"("+Integer.toString(cnt+1)+"," + Integer.toString(m)+  "));\n";
        DA_3= DA_3.concat(ABIAS_3);
    }
             cnt=cnt+2;

             DA_3= DA_3.concat("\n");
}

ATREE = ATREE.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n");

}

}

return ATREE;

}

 private String fl_process_bias() {

        int F_SIZE=LastP_IMSIZE;

        int i1=F_SIZE*F_SIZE , ADD_TREE_DEPTH=0 ;
        double res = i1;
  for (int i = 0; i < i1; i++)
        {res/=2 ;
            Math.ceil(res);


            ADD_TREE_DEPTH++ ;
             if (res<=1) {break;}
        }


String DB_2 = "";
 String ABIAS= "";
           String ABIAS_1  = "\t\t\tEnable_BIAS<='1'; \n\t\tend if;\n\t\t------------------------------------STAGE-BIAS--------------------------------------\n\t\t\n\t\tif Enable_BIAS = '1' then\n";
        if ((weights_loader.loaded_weights[LSIZE-1][0][0][2].equals ("0"))  || (weights_loader.loaded_weights[LSIZE-1][0][0][2].equals ("1")))
        {for (int m = 0; m < P_FMAP; m++) {
        String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(signed(BIAS_VAL_" + Integer.toString(m + 1) + ")+signed(ADD_DEPTH_"+ Integer.toString(ADD_TREE_DEPTH) +"(0," + Integer.toString(m) + ")(PERCISION downto 1)));\n";
        DB_2 = DB_2.concat(ABIAS_2);
    }

}

else
{
    for (int m = 0; m < F_MAPS; m++) {
    String ABIAS_2 = "\t\t\tBIAS_" + Integer.toString(m + 1) + "<=(1+signed(ADD_DEPTH_"+ Integer.toString(ADD_TREE_DEPTH) +"(0," + Integer.toString(m) + ")(PERCISION downto 1)));\n";
     DB_2 = DB_2.concat(ABIAS_2);
    }

}

String ABIAS_3  = "\t\t\tEnable_ReLU<='1';\n\t\t\t\n\t\tend if;\n";

String ABIAS_4    =  "\n\t\t------------------------------------STAGE-PIXEL--------------------------------------\n\t\tif SIG_STRIDE>1 then\n                 SIG_STRIDE<=SIG_STRIDE-1;\n        elsif VALID_NXTLYR_PIX<(IMAGE_WIDTH-F_SIZE) then\n                   SIG_STRIDE<=STRIDE; end if;\n";



ABIAS = ABIAS.concat(ABIAS_4+"\n");
return ABIAS;

}

  private String fl_process_relu() {
 String ARELU = "";
       String DR_2 = "";
        String DR_4 = "";
        // Only passes when SIG_STRIDE equals STRIDE and the counter, which wraps every
        // IMAGE_WIDTH*STRIDE pixels, is at most IMAGE_WIDTH-F_SIZE. Width 28 with F_SIZE 5 gives
        // 24 outputs per output row.
        String ARELU_1    =  "\t\tif SIG_STRIDE>(STRIDE-1) and VALID_NXTLYR_PIX<=(IMAGE_WIDTH-F_SIZE) then          --VALID_NXTLYR_PIX<IMAGE_WIDTH and  VALID_LOCAL_PIX\n";




         // This ends in an open else that the first end if of ARELU_5 closes, so the two must stay
         // adjacent and in this order.
         String ARELU_3 = "\t\t\tEN_NXT_LYR_"+INDEX+"<='1';FRST_TIM_EN_"+INDEX+"<='1';\n\t\t\tOUT_PIXEL_COUNT<=OUT_PIXEL_COUNT+1;\n\t\telse\n               EN_NXT_LYR_"+INDEX+"<='0';";



        String ARELU_5 = "\t\tend if; -- VALIDPIXELS\n\n\t\tif VALID_NXTLYR_PIX=((IMAGE_WIDTH*STRIDE)-1) then VALID_NXTLYR_PIX<=0;SIG_STRIDE<=STRIDE;   -- reset sride and valid pixels\n\t\telse VALID_NXTLYR_PIX<=VALID_NXTLYR_PIX+1;end if; \n\n";

        String ARELU_6 ;
        // The one-hot closing end if is left out only for INDEX 1 or lower with INPUT_DEPTH 1. The
        // emitted ifs stay balanced only where that block is opened under the same condition.
        if (((Integer.parseInt(INDEX)<=1) && (INPUT_DEPTH==1)  ))
             ARELU_6 = "";
        else ARELU_6 = "\tend if;  --Enable ONEHOT \n\n " ;

ARELU = ARELU.concat(ARELU_1+"\n"+ARELU_3+"\n"+ARELU_5+ARELU_6);
return ARELU;


 }

  private String fl_process_end() {

      // This text starts with elsif, so it must directly follow the fl_process_relu text. It then
      // closes the enable, reset and clock-edge ifs and ends the layer process.
      String AEND = "elsif OUT_PIXEL_COUNT>=VALID_CYCLES  then INTERNAL_RST<='1';SIG_STRIDE<=STRIDE;EN_NXT_LYR_"+INDEX+"<='1';  -- order is very important\nelse  EN_NXT_LYR_"+INDEX+"<='0';-- In case stream stopped\n\nend if; -- end enable \nend if; -- for RST\t\nend if; -- rising edge\nend process LAYER_"+INDEX+";\n\n";

      return AEND;
}
     private String fl_call_outputs() {

         String CALLOUT;
        // Layers below the value in configuration_table[0][0] pass the stream, valid and DOUT
        // signals of layer INDEX+1 out through their own ports. Otherwise only the architecture is
        // closed.
        if ( Integer.parseInt(INDEX) < ((Integer.parseInt(weights_loader.configuration_table[0][0])))   )
         {String INDEX_NL      = Integer.toString(Integer.parseInt(INDEX)+1);
            String CALLOUT_1 =  "EN_STREAM_OUT_"+INDEX+"<= EN_STREAM_OUT_"+INDEX_NL+";\nVALID_OUT_"+INDEX+"<= VALID_OUT_"+INDEX_NL+";\n";

            String CALLOUT_3;
            String CO_2 = "";

if ( Integer.parseInt(INDEX) < ((Integer.parseInt(weights_loader.configuration_table[0][0])))   )
{
    for (int i = 1; i <=CLASSES; i++) {

        String CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_" + Integer.toString(i) + "_" + INDEX_NL + ";\n";
        CO_2 = CO_2.concat(CALLOUT_2);
    }

}

else {
    for (int i = 1; i <=CLASSES; i++) {

        String CALLOUT_2 = "DOUT_" + Integer.toString(i) + "_" + INDEX + "<=DOUT_BUF_" + Integer.toString(i) + "_" + INDEX + ";\n";
        CO_2 = CO_2.concat(CALLOUT_2);
    }


}
 CALLOUT_3  =    "\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";


CALLOUT = "";
       CALLOUT = CALLOUT.concat (CALLOUT_1+CO_2+CALLOUT_3);

}
         else {
CALLOUT    =  "\nend Behavioral;\n------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

         }


return  CALLOUT;

}

  private String flatten() {

// Concatenation order is the order of the emitted VHDL, and pieces close blocks that earlier ones
// opened, so the calls must not be reordered.
Concatenation =  fl_describe() + fl_entity() + fl_dynamic_signals() + fl_instantiation() + fl_reset_signals() + fl_process_start_inSum() + fl_process_window() + fl_process_mult() + fl_process_bias() + fl_process_relu() + fl_process_end() + fl_call_outputs() ;
// This is cleared only after every piece is built, so each call above sees FIRST_FC as it was on
// entry.
FIRST_FC = false;
return Concatenation;
}

private String fc_describeL() {
Date cur_date = new Date();

// With F_MAPS 10 and F_SIZE 5 this gives 10*2*25 + 10*2 = 520.
int NOP=F_MAPS*2*F_SIZE*F_SIZE + F_MAPS*2;
int NOC = P_MAP_DEPTH()+3;
// TNOC grows with every call on this instance, so the header reports a running total.
TNOC = TNOC+NOC;
// Both divisions are integer, so the fraction is lost before the conversion to double: NOP 520 and
// NOC 20 give 26/10 = 2.0. An NOC of 0 throws ArithmeticException.
double GOPS = (NOP/NOC)/10;
        String DESCRIBE = "------------------------------------------HEADER START\"------------------------------------------\n--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX EXAMPLE\n--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date+"\n------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n-- Engineer:       Alex Example\n-- Design Name:    HDL GENERATION - CONV LAYER \n-- Module Name:    "+LAYER_NAME+" - Behavioral \n-- Project Name:   CNN accelerator\n-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n-- Number of Clock Cycles: "+Integer.toString(TNOC)+"\n-- Number of GOPS = " + Double.toString(GOPS) +"\n-------------------------------------------------Total Number of Operations for the Entire Model:"+Integer.toString(NOC) +              "\n-- Target Devices: "+DeviceName+"\n-- Description: \n-- Dependencies: \n-- Revision:0.010 \n\n\nlibrary IEEE;\nuse IEEE.STD_LOGIC_1164.ALL;\nuse IEEE.std_logic_arith.all;";

    return DESCRIBE;

}



private String fc_entityL() {

        // Every generic is typed positive, so each value written here must be at least 1 for the
        // VHDL to elaborate. MULT_SIZE is PERCISION+WEIGHT_SIZE, for example 8+8 = 16. The
        // DIN_WIDTH generic comes from PERCISION; the DIN_WIDTH field only enters SUM_PEXILS.
        String entity_1 = "\n\nentity "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\nGENERIC\n \t( \n\tconstant PERCISION      : positive := "+PERCISION+"; \t"+"\n\tconstant DOUT_WIDTH     : positive := "+PERCISION+"; \t"+"\n\tconstant BIAS_SIZE      : positive := "+Integer.toString(PERCISION)+";\n\tconstant MULT_SIZE      : positive := "+Integer.toString(PERCISION +WEIGHT_SIZE)+";\n\tconstant BASE_DIN_WIDTH : positive := "+Integer.toString(BASE_DIN_WIDTH)+";\n\tconstant DIN_WIDTH      : positive := "+Integer.toString(PERCISION)+";\n\tconstant IMAGE_WIDTH    : positive := "+Integer.toString(IMAGE_WIDTH)+";\n\tconstant IMAGE_SIZE     : positive := "+Integer.toString(IMAGE_SIZE)+";\t"+"\n\tconstant F_SIZE         : positive := "+Integer.toString(F_SIZE)+";\n\tconstant PF_X2_SIZE     : positive := "+Integer.toString(PF_X2_SIZE)+";\n\tconstant WEIGHT_SIZE    : positive := "+Integer.toString(WEIGHT_SIZE)+";\n\tconstant BIASES_SIZE\t: positive := "+Integer.toString(BIASES_SIZE)+";\n\tconstant PADDING        : positive := "+Integer.toString(PADDING)+";\n\tconstant STRIDE         : positive := "+Integer.toString(STRIDE)+";\n\tconstant FEATURE_MAPS   : positive := "+Integer.toString(F_MAPS)+";\n\tconstant VALID_CYCLES   : positive := "+Integer.toString(VALID_CYCLES)+";\n\tconstant VALID_LOCAL_PIX: positive := "+Integer.toString(VALID_LOCAL_PIX)+";\n\tconstant ADD_TREE_DEPTH : positive := "+Integer.toString(ADD_TREE_DEPTH)+";\n\tconstant INPUT_DEPTH    : positive := "+Integer.toString(INPUT_DEPTH)+";\n\tconstant INNER_PXL_SUM  : positive := "+Integer.toString(INNER_PXL_SUM)+";\n\tconstant SUM_PEXILS     : positive := "+Integer.toString(DIN_WIDTH+PF_X2_SIZE)+";\n";

double fmap = P_FMAP;


String entity_8 = ""; String EA = "";
// one pair of adder-size constants per input-depth level, halving the map count each time
for (int i = 1; i <=INPUT_DEPTH; i++) {
 // Only the emitted size is rounded, not fmap itself: a P_FMAP of 6 over three levels gives 3,
 // then 2 (from 1.5), then 1 (from 0.75).
 fmap=fmap/2;
int fm_size = (int) Math.ceil(fmap);

        entity_8 = "\tconstant MULT_SUM_D_"+Integer.toString(i)+"   : positive := "+Integer.toString(fm_size)+";\n\tconstant MULT_SUM_SIZE_"+Integer.toString(i)+": positive := "+Integer.toString(PERCISION + 1)+";\n";

    EA = EA.concat(entity_8);


}
entity_8 = EA;

String entity_7  = "\tconstant LOCAL_OUTPUT   : positive := "+Integer.toString(PERCISION)+"\t\n";
String entity_3_1 = "\t\t); \n\nport(\n";
String EN_3_2 = "";

// This local shadows the P_FMAP field, which sized MULT_SUM_D above, and the two values can
// differ.
int P_FMAP;
if (Flatten_Flag==1)
    P_FMAP  = Flatten_FMAPS;
else { int indxx = (5 + Integer.parseInt(INDEX) - 2);



    // indxx equals INDEX+3, so layer 2 reads row 5, and that row must exist or indexing throws.
    P_FMAP = Integer.parseInt ((weights_loader.configuration_table[indxx][1] ));
}




 // This emits one DIN port per input map, so a count of 0 leaves no DIN ports.
 for (int i = 1; i <=P_FMAP; i++) {
        String entity_3_2  = "\tDIN_"+Integer.toString(i)+"_"+INDEX+"         "+":IN std_logic_vector(DIN_WIDTH-1 downto 0);\n";
        EN_3_2 = EN_3_2.concat(entity_3_2);
    }

String entity_3_3 = "\tCLK,RST         "+":IN std_logic;\n   \tDIS_STREAM      :OUT std_logic; \t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n   \tEN_STREAM       :IN std_logic; \t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n\tEN_STREAM_OUT_"+INDEX+" :OUT std_logic; \t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n\tVALID_OUT_"+INDEX+"     :OUT std_logic;                         -- M_AXIS_TVALID  : Data out is valid\n\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";


String entity_3  = entity_3_1+EN_3_2+entity_3_3;


String DT = "";
for (int i = 1; i <=CLASSES; i++) {
    String DOUT_C1 = "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"        :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
DT = DT.concat(DOUT_C1);
}

String entity_4  = DT;


// The last port has no trailing semicolon, so new ports must go before INTERNAL_RST.
String entity_5  = "\tINTERNAL_RST    :OUT std_logic\n";

// The pixel stage counts VALID_NXTLYR_PIX up to IMAGE_WIDTH*STRIDE-1, so VALID_CYCLES must be at
// least that for the declared range to hold.
String entity_6  = "\t);\t\n\nend "+LAYER_NAME+"_LAYER_"+INDEX+";\n\n------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\narchitecture Behavioral of "+LAYER_NAME+"_LAYER_"+INDEX+" is\n\n------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\ntype       FILTER_TYPE             is array (0 to PF_X2_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\nsignal     VALID_NXTLYR_PIX        :integer range 0 to VALID_CYCLES;\nsignal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\nsignal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\nsignal     EN_NXT_LYR_"+INDEX+"            :std_logic;\nsignal     FRST_TIM_EN_"+INDEX+"           :std_logic;\nsignal     Enable_MULT             :std_logic;\nsignal     Enable_ADDER            :std_logic;\nsignal     Enable_ReLU             :std_logic;\nsignal     Enable_BIAS             :std_logic;\nsignal     COUNT_PIX               :integer range 0 to PF_X2_SIZE;\nsignal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\nsignal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\nsignal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n";

String ENTITY = "";
ENTITY = ENTITY.concat(entity_1+entity_8+entity_7+entity_3+entity_4+entity_5+entity_6);

return ENTITY;
}



}
